/*
 * Sets up ARouter when the app starts, turning on its logging and debug mode only in debug builds.
 * It also offers a static handler that acts on a banner tap according to the banner's type string.
 */
package com.cydezo.module.homepage;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.LinkObjectBean;

public class TestApplication extends BaseApplication {
    /**
     * 按 Banner 的类型处理点击
     *
     * @param data
     */
    public static void handleBannerAction(BannerData data) {
        // Both data and data.type must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (data.type) {
            case "img":
                break;
            case "ad": // 在网页中打开链接
                // A null or empty link does nothing; otherwise the banner title and link are
                // passed as the title and web extras of the web view route.
                if (!TextUtils.isEmpty(data.link)) {
                    ARouter.getInstance().build("/h5/common/webview").withString("title", data.title)
                            .withString("web", data.link).withBoolean("shareable", true).navigation();
                }
                break;
            case "play":
                LinkObjectBean bean = data.link_object;
                // Leaves the handler early when the banner has no link object or that object has
                // no uid.
                if (bean == null) {
                    return;
                }
                String uid = bean.uid;
                if (TextUtils.isEmpty(uid)) {
                    return;
                }

                int screen = data.link_object.screen;
                break;
            case "app": // 以系统方式打开链接
                // Any failure is swallowed, whether from parsing the link or from finding no
                // activity to handle the URI.
                try {
                    Uri uri = Uri.parse(data.link);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    // The flag is required because the activity is started from the application
                    // context, not from an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getContext().startActivity(intent);
                } catch (Exception e) {
                    // 跳转失败时忽略
                }
                break;
            default:
                // 未定类型，直接忽略
                break;
        }
    }

    @Override
    public void onCreate() {
        // The base application setup runs before routing is configured.
        super.onCreate();

        // Logging and debug mode are switched on before ARouter.init, so they are set when it
        // initializes.
        if (DebugConfig.isDebug(this)) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(this);
    }
}
