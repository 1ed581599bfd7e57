package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;


import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.sharepanel.H5ScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.OnLoadListener;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.tencent.smtt.sdk.WebView;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

@Route(path = "/h5/hor/ads/web")
public class HorAdsWebActivity extends BaseActivity {
    @Autowired(name = "web")
    String webUrl;
    @Autowired(name = "title")
    String title;
    @Autowired(name = "anchor_id")
    String anchorId;

    FrameLayout container;
    MultiStateView multiStateView;
    private BaseQMX5WebView webView;
    private TopBar topBar;
    private ImageView closeButton;
    private String callbackUrl;

    private String tag = VerAdsWebActivity.class.getSimpleName();
    /**
     * Defaults to false, and the injector keeps this value when the extra is missing.
     */
    @Autowired(name = "shareable")
    boolean shareable = false;
    private ShareBridgeDispatcher bridgeHandler;
    private int loadCount = 0;

    private void reportLeaveEvent() {
        LogEventModel model = new LogEventModel();
        model.c = "page";
        model.a = "leave";
        model.v1 = "web";
        Analytics.getInstance().trackEvent(model);
    }

    private void reportViewEvent() {
        LogEventModel model = new LogEventModel();
        model.c = "page";
        model.a = "view";
        // The route title is appended to the page url and also sent as v2. This runs on every
        // resume, so returning to the page logs another view.
        model.url = "m.liveapp.example/act/" + title;
        model.v1 = "web";
        model.v2 = title;
        Analytics.getInstance().trackEvent(model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before the fields are read. The null checks that follow give
        // webUrl and title empty defaults, so startsWith and loadUrl never see null.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.h5_activity_ads_web);
        StatusBarUtil.setTranslucentStatus(this);

        if (this.webUrl == null) {
            this.webUrl = "";
        }

        if (this.title == null) {
            this.title = "";
        }
        topBar = findViewById(R.id.topbar);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setVisibility(View.VISIBLE);
        // Only the close button is visible at first; the top bar starts hidden even though its
        // title and share button are set below.
        topBar.setVisibility(View.GONE);
        closeButton.setOnClickListener(v -> {
            finish();
        });
        if (!TextUtils.isEmpty(title)) {
            topBar.setTitle(title);
        }
        if (shareable) {
            topBar.setRightImg(R.drawable.ic_share_h5_selector);
            topBar.setRightClickListener(v -> {
                // The share uses the route title, the default share text, the page url and the app
                // logo.
                ShareContent shareInfo = ShareUtils.buildShareInfo(this.title, ShareUtils.getDefaultShareText(), webUrl+"",null, R.drawable.logo);
                new H5ScreenSharePopWindow.Builder(this)
                        .setShareInfo(shareInfo)
                        .build().show();
            });
        }

        this.container = (FrameLayout) findViewById(R.id.lay_container);
        this.multiStateView = MultiStateView.createInto(container);
        this.multiStateView.setShowLoading(true);
        // Reload retries the same url after a load error.
        multiStateView.setOnClickReloadListener(() -> {
            this.webView.loadUrl(webUrl);
        });

        webView = (BaseQMX5WebView) findViewById(R.id.wv_my_adsweb);
        BaseQMX5WebView.ChromeClient webChromeClient = new BaseQMX5WebView.ChromeClient() {
            // HorAdsWebActivity.this.title is the route title, not the page title passed in as the
            // parameter of the same name.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // h5 传递过来的标题，以前台传过来的标题为准
                if (TextUtils.isEmpty(HorAdsWebActivity.this.title)) {
                    topBar.setTitle(title);
                }
            }
        };
        webView.setWebChromeClient(webChromeClient);

        // Custom-scheme urls are never loaded in the web view: they are opened through an
        // ACTION_VIEW intent and the activity closes. If starting that intent throws, the
        // exception is printed, finish is not reached, and the page stays in its loading state
        // with no bridge.
        if (webUrl.startsWith("liveapp://")) {
            try {
                Uri uri = Uri.parse(webUrl);
                startActivity(new Intent("android.intent.action.VIEW", uri));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // The dispatcher is built from the web view's bridge interface before the page starts
            // loading.
            bridgeHandler = new ShareBridgeDispatcher(webView.getBridgeInterface(), this);
            webView.loadUrl(webUrl);
            webView.setOnLoadListener(new OnLoadListener() {
                @Override
                public void onSuccess() {
                    multiStateView.setShowLoading(false);
                }

                @Override
                public void onError(@NonNull String msg) {
                    multiStateView.setShowReload(true);
                }
            });
            MessageQueue.getInstance().clear();
        }
    }


    @Override
    protected void onPause() {
        if (webView != null) {
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();
        // On finishing, the application component callbacks are unregistered and the web view is
        // torn down. The second finishing block below also releases the bridge handler.
        if (isFinishing()) {
            BaseApplication.getApplication().unregisterComponentCallbacks(this);
            if (webView != null) {
                webView.destroyWebView();
            }
        }
        // The leave event is logged on every pause, not only on finish, pairing with the view
        // event logged on every resume.
        reportLeaveEvent();
        if (isFinishing()) {
            if (bridgeHandler != null) bridgeHandler.release();
            if (webView != null) {
                webView.onPause();
                webView.destroy();
            }
            BaseApplication.getApplication().unregisterComponentCallbacks(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        reportViewEvent();
    }


    /**
     * Forwards the page's share request, with its ShareModel payload, to WebShareUtil. The
     * annotation value is the message name used for lookup.
     */
    @HandlerRegister("shareApp")
    public void shareApp(BridgeMessage<ShareModel> bridgeMessage) {
        WebShareUtil.share(this, bridgeMessage);
    }
}
