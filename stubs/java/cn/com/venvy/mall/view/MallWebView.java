// Stand-in for the Venvy mall SDK (MallWebView).
package cn.com.venvy.mall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import cn.com.venvy.common.bean.PlatformUserInfo;
import cn.com.venvy.common.interf.IPlatformLoginInterface;

/**
 * A WebView for the mall pages; the pages reach the app's login through the "VenvyMall"
 * JavaScript object (getUserId(), login()).
 */
public class MallWebView extends WebView {

    private IPlatformLoginInterface loginInterface;
    private String ssId;

    public MallWebView(Context context) {
        this(context, null);
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public MallWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "VenvyMall");
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public String getSsId() {
        return ssId;
    }

    public void setPlatformLoginInterface(IPlatformLoginInterface loginInterface) {
        this.loginInterface = loginInterface;
    }

    private class Bridge {
        @JavascriptInterface
        public String getUserId() {
            PlatformUserInfo user = loginInterface == null ? null : loginInterface.getLoginUser();
            return user == null ? "" : user.getUid();
        }

        @JavascriptInterface
        public void login() {
            post(() -> {
                if (loginInterface != null) {
                    loginInterface.login(new IPlatformLoginInterface.LoginCallback() {
                        @Override
                        public void loginSuccess(PlatformUserInfo userInfo) {
                            loginInterface.userLogined(userInfo);
                            reload();
                        }

                        @Override
                        public void loginError(String message) {
                        }
                    });
                }
            });
        }
    }
}
