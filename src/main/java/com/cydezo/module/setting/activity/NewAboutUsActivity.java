/*
 * Builds the about screen: initView binds the top bar, version text, contact fields and logo,
 * shows the version string (with a build tag outside release builds), and shows or hides a
 * debug-tools entry depending on build type. The two agreement labels open the shared in-app
 * webview route with a fixed title and address and sharing turned off. Private helpers read the
 * version name and channel meta-data from the package manager, and saveNetworkTimeout stores a
 * timeout in the "config" preferences and pushes it to the API factory at once.
 */
package com.cydezo.module.setting.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.cydezo.module.setting.R;
import com.cydezo.module.setting.presenter.AboutUsPresenter;
import com.cydezo.module.setting.view.AboutUsView;
import com.cydezo.module.setting.widget.FiveClickImageView;

import tv.fennevel.api.impl.ApiFactory;

/**
 * 关于我们(新)
 */
@Route(path = "/setting/about/us")
public class NewAboutUsActivity extends BaseCommActivity<AboutUsPresenter> implements AboutUsView {

    private TopBarNew topBar;
    private TextView versionText;
    private TextView emailText;
    private TextView web01Text;
    private TextView web02Text;
    private FiveClickImageView logoView;

    /**
     * Asks the package manager for this app's own package info; if the lookup throws, the trace is
     * printed and an empty string is returned instead of null.
     */
    private String getVersionName() {
        PackageManager pm = getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return "";
        } else {
            return packageInfo.versionName;
        }
    }

    private String getChannel() {
        PackageManager pm = getPackageManager();
        ApplicationInfo appInfo;
        String channel = "";
        try {
            // GET_META_DATA is needed, otherwise the returned metaData bundle is not filled in.
            appInfo = pm.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // Bundle.getString gives null when the key is absent, so the result can be null as
            // well as a real channel name.
            channel = metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed package lookup falls back to a fixed channel string rather than an empty
            // one.
            return "tuji";
        }
        return channel;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_setting_activity_about_us_new;
    }


    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case 0:
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView() {
        topBar = (TopBarNew) findViewById(R.id.topbarnew);
        topBar.setLeftImg(R.drawable.module_setting_btn_back);
        topBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through the base class's onBackPressed2 rather than the
                // framework back handling.
                onBackPressed2();
            }
        });
        topBar.update();
        versionText = (TextView) findViewById(R.id.tv_about_version);
        // The version name and suffix are joined with no separator, so a name "2.1.0" with suffix
        // "-beta" gives the product name followed by "2.1.0-beta".
        String version = String.format("兔几极速版 %s%s", AppUtil.getVersionName(), DebugConfig.versionSuffix);
        // Any build type other than "release" adds a space and the build tag, e.g. "... 2.1.0-beta
        // <tag>".
        if (!"release".equals(DebugConfig.getBuildType())) {
            version = version + " " + DebugConfig.buildTag;
        }
        versionText.setText(version);
        // Taps on the version text are routed to this activity's onViewClick.
        versionText.setOnClickListener(this);
        emailText = (TextView) findViewById(R.id.tv_about_email);
        web01Text = (TextView) findViewById(R.id.tv_about_web01);
        web02Text = (TextView) findViewById(R.id.tv_about_web02);
        logoView = (FiveClickImageView) findViewById(R.id.iv_about_logo);
        // This check reads the build type through the application object, separately from the
        // DebugConfig.getBuildType() call used for the version text above.
        if (TextUtils.equals("release", DebugConfig.getBuildTypeOf(getApplication()))) {
            findViewById(R.id.layout_debug_tool).setVisibility(View.GONE);
            findViewById(R.id.text_debug_tool).setVisibility(View.GONE);
            // Removing the listener as well as hiding the view means the debug tool cannot be
            // reached in release builds.
            findViewById(R.id.text_debug_tool).setOnClickListener(null);
        } else {
            findViewById(R.id.layout_debug_tool).setVisibility(View.VISIBLE);
            findViewById(R.id.text_debug_tool).setVisibility(View.VISIBLE);
            // Outside release builds, tapping the label navigates to the debug tool route.
            findViewById(R.id.text_debug_tool).setOnClickListener(v -> RoutePaths
                    .navigate("/setting/debug/tool"));
        }
        findViewById(R.id.tv_phoregister_clause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the common webview route with the service agreement page and sharing
                // disabled.
                ARouter
                        .getInstance()
                        .build("/h5/common/webview")
                        .withString("title", "兔几极速版服务协议")
                        .withString("web", "http://www.videoapp.example/articles/00bca930-8f93-11ea-aff5-edccf35aa0a9")
                        .withBoolean("shareable", false)
                        .navigation();
            }
        });

        findViewById(R.id.tv_phoregister_clause_privacy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same webview route as above, but showing the disclaimer page.
                ARouter
                        .getInstance()
                        .build("/h5/common/webview")
                        .withString("title", "兔几极速版免责条款")
                        .withString("web", "http://www.videoapp.example/articles/5a1d1000-8f93-11ea-aff5-edccf35aa0a9")
                        .withBoolean("shareable", false)
                        .navigation();
            }
        });
        getChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Integer division truncates, so 1999 ms becomes 1 second and values under 1000 become 0.
     */
    private long toSeconds(long ms) {
        return ms / 1000;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The value is saved before it is applied, so it is also present in preferences on later
     * launches; the toast confirms success without checking either step.
     */
    public void saveNetworkTimeout(long timeout) {
        PrefsUtil.getInstance("config").putLong("NETWORK_TIMEOUT", timeout);
        ApiFactory.setTimeout(timeout); // 马上更新api timeout
        ToastUtil.show("设置成功");
    }

}
