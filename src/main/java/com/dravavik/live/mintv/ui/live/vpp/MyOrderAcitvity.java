/*
 * Shows the mall order page in a web view and connects that page's login requests to the app's own
 * account state. onCreate builds the login bridge first and then hands it to the web view before
 * the order URL loads. When the page asks for the current user, the bridge builds a user object
 * from the cached account, but only if someone is logged in. When the page asks for a login, it
 * opens the phone-login screen and closes this activity. The back key moves through the page
 * history before it leaves the activity.
 */
package com.dravavik.live.mintv.ui.live.vpp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;

import cn.com.venvy.common.bean.PlatformUserInfo;
import cn.com.venvy.common.interf.IPlatformLoginInterface;
import cn.com.venvy.keep.MallConfig;
import cn.com.venvy.mall.view.MallWebView;

import com.dravavik.live.mintv.R;

import account.UserInfoCache;

import la.shanggou.live.models.User;

public class MyOrderAcitvity extends Activity {

    private MallWebView webView;
    private IPlatformLoginInterface loginInterface;
    private PlatformUserInfo userInfo;

    @Override
    public void onBackPressed() {
        // The back key goes through the web view's history first, so the activity only closes once
        // the page has nothing left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getLayoutId());
        // This must run before initWebView, because initWebView passes loginInterface to the view;
        // in the other order the view would receive null.
        initLoginInterface();
        initWebView();
    }

    private void initWebView() {
        webView = findViewById(R.id.mallWebView);
        // The session id is the current time in milliseconds as a string, so each time the
        // activity is created it gets a new value.
        webView.setSsId("" + System.currentTimeMillis());
        webView.setPlatformLoginInterface(loginInterface);
        webView.loadUrl(MallConfig.getOrderUrl());
    }

    protected int getLayoutId() {
        return R.layout.activity_my_order;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MyOrderAcitvity.class);
        context.startActivity(intent);
    }

    private void initLoginInterface() {
        loginInterface = new IPlatformLoginInterface() {
            @Override
            public void screenChanged(IPlatformLoginInterface.ScreenChangedInfo changeInfo) {
            }

            @Override
            public void login(IPlatformLoginInterface.LoginCallback loginCallback) {
                // The loginCallback is not called here; the phone-login route opens and this page
                // closes, so the user returns to the orders by starting the activity again.
                ARouter.getInstance()
                        .build("/login/phone/on")
                        .navigation();
                MyOrderAcitvity.this.finish();
            }

            @Override
            public void userLogined(PlatformUserInfo userInfo) {
                if (userInfo != null) {
                    userInfo.getUserToken();
                }
            }

            @Override
            public PlatformUserInfo getLoginUser() {
                // When no one is logged in, this returns whatever userInfo already holds, which is
                // null if loadUserInfo has never run.
                if (UserInfoCache.isLoggedIn()) {
                    loadUserInfo();
                }
                return userInfo;
            }
        };
    }


    /**
     * A new object is built on every call; the numeric uid becomes a string by concatenation, so
     * uid 42 becomes "42". This relies on getCurrentUser returning a user, which is why it is only
     * called after the isLoggedIn check.
     */
    private void loadUserInfo() {
        userInfo = new PlatformUserInfo();
        User user = UserInfoCache.getCurrentUser();
        userInfo.setUid("" + user.uid);
        userInfo.setNickName(user.nickname);
    }
}
