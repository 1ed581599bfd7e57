/*
 * Hosts a web page that drives a native video player, keyboard and share panels through a message
 * bridge. onCreate injects the route parameters (url, uid, bgColor, bgImage) and calls finish when
 * url is empty. It then styles the status bar, finds the views and builds the input and video
 * controllers. The page itself loads only on the first window-focus gain, with the uid appended.
 * Methods marked @HandlerRegister each take a BridgeMessage and answer through message.callback,
 * using 200 for success, 300 for missing data and 500 for a failed navigation, while share results
 * and full-screen changes are also pushed into the page as scripts from JsCallbackScript.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.sharepanel.VerScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.bridge.business.model.PlayerPosition;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.dravavik.live.mintv.R;
import com.dravavik.live.mintv.ui.live.hybrid.controller.InputController;
import com.dravavik.live.mintv.ui.live.hybrid.controller.PlayerControl;
import com.dravavik.live.mintv.ui.live.hybrid.controller.VideoController;
import com.dravavik.live.mintv.ui.popupwindow.HorScreenSharePopWindow;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.alibaba.android.arouter.launcher.ARouter;

@Route(path = "/app/live/hybrid")
public class HybridLiveActivity extends AppCompatActivity {

    private static final String TAG = "HybridLiveActivity";

    /**
     * 控制键盘隐藏、显示
     */
    private InputController keyboardHelper;
    /**
     * Created in initHelpers from playerView, so initHelpers must run after initViews has found
     * that view.
     */
    private PlayerControl playerController;

    /**
     * Last URL accepted by the play handler, written to the saved state under "streamUrlCached".
     */
    private String streamUrl;

    private FrameLayout rootView;
    private ImageView closeButton;
    private QMVideoView playerView;
    private BaseQMX5WebView webView;

    private HybridBridge bridge;

    /**
     * Makes sure onWindowFocusChanged loads the page only once, even though focus can be gained
     * many times.
     */
    private boolean urlLoaded;

    /**
     * left, top, width and height from the last setPosition message, in that order. It is null
     * until one arrives and is saved with the instance state.
     */
    private int[] playerPosition;

    /**
     * The fields below are filled by ARouter.inject in onCreate from the route's extras, which is
     * why they are not private.
     */
    @Autowired(name = "url")
    String pageUrl;

    @Autowired(name = "uid")
    int userId;

    @Autowired(name = "bgColor")
    String bgColor;

    @Autowired(name = "bgImage")
    String bgImage;

    /**
     * Null when bgColor could not be parsed. A null bgColor becomes "#null", which fails to parse
     * and leaves this null too.
     */
    private Integer parsedBgColor;
    private ImageView bgImageView;

    private void initHelpers() {

        keyboardHelper = new InputController(this);
        playerController = new VideoController(playerView);
    }

    private void setupStatusBar() {


        StatusBarUtil.setLightMode(getWindow(), true);
        // Only API 23+ gets the white bar; that is where the platform supports dark status bar
        // icons. Older versions get a different fixed color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            StatusBarUtil.setStatusBarColor(this, Color.WHITE);

        } else {
            StatusBarUtil.setStatusBarColor(this, Color.parseColor("#90000000"));
        }
    }

    private void initViews() {
        rootView = findViewById(R.id.root_view);
        bgImageView = findViewById(R.id.iv_bg_hybrid_live);
        // Applied only when parseParams produced a color; otherwise the layout's own background
        // stays.
        if (parsedBgColor != null) {
            rootView.setBackgroundColor(parsedBgColor);
        }


        if (!TextUtils.isEmpty(bgImage)) {
            ImageLoader.load(bgImage, bgImageView);
        }

        playerView = findViewById(R.id.player_hybrid_live);
        closeButton = findViewById(R.id.close_hybrid_live);
        closeButton.setOnClickListener((v) -> finish());
        webView = findViewById(R.id.wb_hybrid_live);
        // A transparent web view lets the root background color and background image show through
        // the page.
        webView.setBackgroundColor(0);

        // Built with this activity and released in onPause once the activity is finishing.
        bridge = new HybridBridge(webView.getBridgeInterface(), this);

        // Registers UrlStr as the data model for "navigateTo", so message.data arrives in
        // handleNavigateTo as a UrlStr.
        webView.getBridgeInterface().registerModel("navigateTo", UrlStr.class);

    }

    private void parseParams() {


        // finish only marks the activity to close; onCreate still goes on to set up the views
        // after this returns.
        if (TextUtils.isEmpty(pageUrl)) {
            finish();
            return;
        }

        try {
            // A bgColor of "ff0000" becomes "#ff0000". Any parse failure is swallowed and
            // parsedBgColor stays null.
            parsedBgColor = Color.parseColor("#" + bgColor);
        } catch (Exception e) {

        }
    }

    private void enterFullScreen() {


        // Acts only in portrait: it hides the close button, forces landscape and tells the page,
        // sending javascript:onNativeMessage("full_screen", "request");.
        if (!isLandscape(this)) {
            closeButton.setVisibility(View.GONE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            webView.loadUrl(JsCallbackScript.buildCallScript("full_screen", "request"));
        }

    }

    private void exitFullScreen() {


        // The mirror of enterFullScreen: in landscape only, it restores the close button and
        // portrait and sends the "exit" message to the page.
        if (isLandscape(this)) {
            closeButton.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            webView.loadUrl(JsCallbackScript.buildCallScript("full_screen", "exit"));
        }

    }


    @HandlerRegister("exitFullScreen")
    public void handleExitFullScreen(BridgeMessage message) {
        Logger.tagWarn(TAG, "exitFullScreen invoked");
        exitFullScreen();
        message.callback.respond(null, 200, null);

    }

    @HandlerRegister("hideKeyboard")
    public void handleHideKeyboard(BridgeMessage message) {
        Logger.tagWarn(TAG, "hideKeyboard invoked");
        keyboardHelper.hideKeyboard();
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("hidePlayer")
    public void handleHidePlayer(BridgeMessage message) {

        Logger.tagWarn(TAG, "hidePlayer");
        playerController.hide();
        message.callback.respond(null, 200, "hide");

    }

    @HandlerRegister("invokeNativeShare")
    public void handleNativeShare(BridgeMessage<ShareModel> message) {
        // message.data is read without a null check, so the page must send a share model here.
        ShareModel shareModel = message.data;
        ShareContent shareContent = ShareUtils.buildShareInfo(shareModel.title,
                shareModel.desc,
                shareModel.link,
                shareModel.imgUrl,
                R.drawable.logo);
        // Landscape uses the horizontal popup and portrait the vertical one, and both report the
        // same way. On success the page gets "share"/"success" and the bridge reply is 1 with 200;
        // on error or cancel the reply is 0 with 200.
        if (isLandscape(this)) {

            new HorScreenSharePopWindow(this)
                    .showShare(shareContent,
                            new UMShareListener() {

                                // Created once per listener, so each share dialog has its own
                                // script sender.
                                StringCallback jsCallback = createJsCallback("share");


                                @Override
                                public void onStart(SHARE_MEDIA shareMedia) {

                                }

                                @Override
                                public void onResult(SHARE_MEDIA shareMedia) {
                                    jsCallback.onResult("success");
                                    message.callback.respond(1, 200, "success");
                                }

                                @Override
                                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                    jsCallback.onResult("fail");
                                    message.callback.respond(0, 200, "fail");
                                }

                                @Override
                                public void onCancel(SHARE_MEDIA share_media) {
                                    jsCallback.onResult("cancel");
                                    message.callback.respond(0, 200, "cancel");
                                }
                            });

        } else {
            new VerScreenSharePopWindow(shareContent, this, new UMShareListener() {
                StringCallback jsCallback = createJsCallback("share");

                @Override
                public void onStart(SHARE_MEDIA shareMedia) {

                }

                @Override
                public void onResult(SHARE_MEDIA shareMedia) {
                    jsCallback.onResult("success");
                    message.callback.respond(1, 200, "success");
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    jsCallback.onResult("fail");
                    message.callback.respond(0, 200, "fail");

                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    jsCallback.onResult("cancel");
                    message.callback.respond(0, 200, "cancel");

                }
            });
        }

    }

    @HandlerRegister("navigateTo")
    public void handleNavigateTo(BridgeMessage<UrlStr> message) {
        Logger.tagWarn(TAG, "navigateTo invoked: " + message.data);


        // A missing model is answered with 300 before url is read.
        if (message.data == null) {
            message.callback.respond(null, 300, "empty data");
            return;
        }

        if (!TextUtils.isEmpty(message.data.url)) {

            try {
                // A URL with this custom scheme prefix is opened through an ACTION_VIEW intent.
                // Any other URL is opened on the common webview route with the uid appended. Both
                // reply 200 and close this activity.
                if (message.data.url.startsWith("tuji://mobile.app/")) {
                    Uri uri = Uri.parse(message.data.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                    message.callback.respond(null, 200, null);
                    finish();
                } else {

                    ARouter.getInstance()
                            .build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(message.data.url, userId + ""))
                            .navigation();

                    message.callback.respond(null, 200, null);
                    finish();
                }

            } catch (Exception e) {
                // A failure to start the target, such as no app handling the intent, is answered
                // with 500 and the activity stays open.
                message.callback.respond(null, 500, "");
            }

        } else {
            message.callback.respond(null, 300, "empty url");
        }
    }

    @HandlerRegister("pause")
    public void handlePause(BridgeMessage message) {
        Logger.tagWarn(TAG, "pause invoked");
        playerController.pause();
        // Unlike the other handlers, this one tolerates a null message or callback and simply
        // skips the reply.
        if (message != null && message.callback != null)
            message.callback.respond(null, 200, null);

    }

    @HandlerRegister("play")
    public void handlePlay(BridgeMessage<UrlStr> message) {
        Logger.tagWarn(TAG, "play");

        if (message.data == null) {
            message.callback.respond(null, 300, "empty data");
            return;
        }

        Logger.tagWarn(TAG, "play invoked, url: " + pageUrl);

        // An empty URL is reported twice: to the page as a "play" script and as a 300 bridge
        // reply. The player is left untouched.
        if (TextUtils.isEmpty(message.data.url)) {
            createJsCallback("play").onResult("url is not valid");
            message.callback.respond(null, 300, "url is not valid");
            return;
        }
        // The 200 reply goes out before the player receives the URL.
        message.callback.respond(null, 200, null);

        playerController.setUrl(message.data.url);
        streamUrl = message.data.url;
    }

    @HandlerRegister("requestFullScreen")
    public void handleRequestFullScreen(BridgeMessage message) {
        Logger.tagWarn(TAG, "requestFullScreen invoked");
        enterFullScreen();
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("setPosition")
    public void handleSetPosition(BridgeMessage<PlayerPosition> message) {
        if (message.data == null) {
            message.callback.respond(null, 300, "empty data");
            return;
        }
        Logger.tagWarn(TAG, "setPosition invoked");

        // In landscape setPlayerPosition does nothing, yet the reply is still 200 and the position
        // is still recorded for the saved state.
        setPlayerPosition(message.data.left, message.data.top, message.data.width, message.data.height);
        message.callback.respond(null, 200, null);
        playerPosition = new int[]{
                message.data.left, message.data.top, message.data.width, message.data.height
        };

    }

    @HandlerRegister("shareApp")
    public void handleShareApp(BridgeMessage<ShareModel> message) {

        // Only type is required. title, desc, link and imgUrl go through as they are, even when
        // null.
        if (message.data == null || message.data.type == null) {
            message.callback.respond(null, 300, null);
            return;
        }
        shareToPlatform(message.data.type, message.data.title, message.data.desc, message.data.link, message.data.imgUrl, message.callback);


    }

    @HandlerRegister("showKeyboard")
    public void handleShowKeyboard(BridgeMessage message) {
        Logger.tagWarn(TAG, "showKeyboard invoked");
        webView.clearFocus();
        keyboardHelper.showKeyboard();
        message.callback.respond(null, 200, null);
    }

    @HandlerRegister("showPlayer")
    public void handleShowPlayer(BridgeMessage message) {
        Logger.tagWarn(TAG, "showPlayer");
        playerController.show();
        message.callback.respond(null, 200, "show");
    }


    @Override
    public void onBackPressed() {
        // In landscape, back leaves full screen instead of closing the activity.
        if (isLandscape(this)) {
            exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.tagWarn(TAG, "onConfigurationChanged invoked");
        // The player learns the new orientation before the default handling runs.
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        playerController.onConfigurationChanged(landscape);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Injection must come first so parseParams sees pageUrl and bgColor. Both steps run before
        // super.onCreate.
        ARouter.getInstance().inject(this);

        parseParams();

        Logger.tagWarn(TAG, "onCreate invoked");
        super.onCreate(savedInstanceState);
        setupStatusBar();

        setContentView(R.layout.activity_hybrid_live);

        initViews();

        initHelpers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UShare.INSTANCE.release(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        webView.pauseTimers();
        // Full teardown happens only when the activity is finishing. The web view is detached from
        // rootView before destroy, and the bridge objects are released before it.
        if (isFinishing()) {
            bridge.release();


            rootView.removeView(webView);
            playerController.destroy();
            keyboardHelper.hideKeyboard();
            webView.getBridgeInterface().release();
            webView.destroy();


        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        Logger.tagWarn(TAG, "onResume");
        super.onResume();
        webView.onResume();
        webView.resumeTimers();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("streamUrlCached", streamUrl);
        outState.putIntArray("playerPosition", playerPosition);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loads on the first focus gain only, with userId appended as a string; later focus
        // changes skip this.
        if (hasFocus && !urlLoaded) {
            urlLoaded = true;

            // 添加 uid 参数
            webView.loadUrl(UrlUtils.appendFuid(pageUrl, userId + ""));

        }
    }

    @HandlerRegister("currentRoomID")
    public void handleCurrentRoomId(BridgeMessage message) {

        // Replies with userId as text, for example "0" when no uid was injected.
        message.callback.respond(userId + "", 200, null);

    }

    private void setPlayerPosition(int left, int top, int width, int height) {

        // Bounds are applied only in portrait; in landscape the request is dropped.
        if (isLandscape(this)) {

            return;
        }
        playerController.setBounds(left, top, width, height);
        playerController.restoreLayout();

    }

    public static boolean isLandscape(Activity activity) {

        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    private void shareToPlatform(@NonNull String type, String title, String desc, String link, String imgUrl, BridgeCallback callback) {
        SHARE_MEDIA shareMedia = null;
        // The type is lowercased first, so "WeChatTimeline" matches "wechattimeline". An unknown
        // type leaves shareMedia null, and that null is still passed to the logging and share
        // calls.
        switch (type.toLowerCase()) {
            case "wechat":
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case "wechattimeline":
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "sina":
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case "qq":
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case "qzone":
                shareMedia = SHARE_MEDIA.QZONE;
                break;


        }

        ShareStatistics.logShareByMedia(shareMedia);

        ShareContent shareContent = ShareUtils.buildShareInfo(title,
                desc,
                link,
                imgUrl,
                R.drawable.logo);

        // Each outcome goes both to the page's "share" script and to the bridge callback: success
        // replies 1 and fail or cancel replies 0, all with status 200.
        UShare.INSTANCE.share(this, shareContent, shareMedia, new UMShareListener() {

            StringCallback jsCallback = createJsCallback("share");


            @Override
            public void onStart(SHARE_MEDIA shareMedia) {

            }

            @Override
            public void onResult(SHARE_MEDIA shareMedia) {
                jsCallback.onResult("success");
                callback.respond(1, 200, "success");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                jsCallback.onResult("fail");

                callback.respond(0, 200, "fail");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                jsCallback.onResult("cancel");

                callback.respond(0, 200, "cancel");
            }
        });
    }

    /**
     * Returns a sender bound to one type. For example, type "share" with result "cancel" loads
     * javascript:onNativeMessage("share", "cancel"); into webView.
     */
    private StringCallback createJsCallback(String type) {
        return result -> {
            String script = JsCallbackScript.buildCallScript(type, result);

            Logger.tagWarn(TAG, "invoke js callback: " + script);

            webView.loadUrl(script);
        };
    }
}
