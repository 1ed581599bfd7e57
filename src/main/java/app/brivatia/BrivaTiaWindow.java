/*
 * Shows a bottom or positioned popup that hosts a web page and answers that page's JavaScript
 * bridge calls. The popup's own annotated handler methods receive each bridge message, and each
 * handler replies through message.callback with a status code: 200 on success, 300 for missing or
 * bad input, 500 on failure. openWebPage and the handlers share state: openWebPage stores roomId
 * and categoryId, the handlers read them back, and the bridge flag needWakeUp affects later page
 * loads. initView assigns webView, reloadView and the bridge dispatcher, so it must run before
 * openWebPage, pauseWebView, resumeWebView or destroyWebView. The host drives the web view's
 * lifecycle through the pause, resume and destroy methods.
 */
package app.brivatia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model2.FirstChargeCloseEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.core.util.WeChatShareHelper;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.dialog.LiveRoomSigninGiftDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.HomeApi;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.view.WxShareView;
import com.cydezo.biz.widget.R;
import com.cydezo.biz_webview.QMWebView;
import com.cydezo.biz_webview.OnLoadListener;
import com.cydezo.biz_webview.WebViewJsHelper;
import com.cydezo.biz_webview.bridge.business.BridgeExecutor;
import com.cydezo.biz_webview.bridge.business.event.BridgeEvent;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.SignInModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.biz_webview.event.GoldCoinReceivedEvent;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.IntentUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.dravavik.live.mintv.model.SigninInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import account.UserInfoCache;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

public class BrivaTiaWindow extends BasePopup {

    /**
     * Set by openWebPage. It is returned to the page by currentRoomID and appended to navigated
     * URLs as roomId + "". When it is null, that concatenation yields the text "null", not an
     * empty string.
     */
    private String roomId;
    private String categoryId;
    private boolean showTitleBar;
    private boolean isAnchor;
    /**
     * Optional host listener. Every handler that uses it checks for null first and still replies
     * 200 when it is absent.
     */
    private PopupCallback callback;

    /**
     * Passed to showAtLocation in showDeferred. The first constructor always sets it to
     * Gravity.BOTTOM.
     */
    private int gravity;
    private QMWebView webView;
    private ViewGroup rootLayout;
    private WxShareView shareView;
    private QMHeader loadingIndicator;
    private RelativeLayout reloadView;
    private JsBridgeDispatcher jsBridge;
    private String logTag = "VerWeeklyStarPopupWindow";
    /**
     * Holds the last response body from fetchRoomInfo. It is overwritten on each request,
     * including with null.
     */
    private NewRoomInfoModel roomInfo;
    /**
     * Only the needWakeUp bridge call sets this, and only with type "1". Nothing in this class
     * resets it, so after it is set every later openWebPage injects the wake-up script whatever
     * the URL.
     */
    private boolean needWakeUp = false;

    /**
     * Supplied by the host through setShareExecutor. While it is null, shareTo calls fail with
     * code 500.
     */
    private BridgeExecutor<BridgeEvent> shareExecutor;

    /**
     * Makes a full-width sheet of the given height that slides up from the bottom.
     */
    public BrivaTiaWindow(Context context, View anchorView, int height) {
        super(context, anchorView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(height);
        gravity = Gravity.BOTTOM;
    }

    /**
     * Lets the caller choose both dimensions and the gravity later used by showAtLocation.
     */
    public BrivaTiaWindow(Context context, View anchorView, int width, int height, int gravity) {
        super(context, anchorView);
        setWidth(width);
        setHeight(height);
        this.gravity = gravity;
    }

    /**
     * Checks connectivity before loading. When online, it starts the load, hides the retry view
     * and shows the spinner, which OnLoadListener hides on success or error. When offline, it only
     * shows the retry view and stops the spinner, so nothing is loaded until the user taps retry.
     * The spinner is null-checked because its id comes from a library layout.
     */
    private void loadPage(String url){
        if (NetworkUtils.isNetworkAvailable()) {
            webView.loadUrl(url);
            reloadView.setVisibility(View.GONE);
            if (loadingIndicator != null) {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.startLoading();
            }
        } else {
            reloadView.setVisibility(View.VISIBLE);
            if (loadingIndicator != null) {
                loadingIndicator.clearAnimation();
                loadingIndicator.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Passes showTitleBar as false and no color. The background therefore stays transparent, as
     * openWebPage sets it.
     */
    public void openPageWithTitle(String url, String roomId, String categoryId) {
        openPageWithBackground(url, roomId, categoryId, null);
    }

    public void openPageWithBackground(String url, String roomId, String categoryId, Integer color) {
        openWebPage(url, roomId, categoryId, false);
        // Applied after openWebPage because openWebPage resets the background to transparent.
        // Applying the color first would lose it.
        if (color != null) {
            webView.setBackgroundColor(color);
        }
    }

    public void openWebPage(String pureUrl, String roomId, String categoryId, boolean showTitleBar) {
        // Resumes the page and the timers before loading, because pauseWebView may have paused
        // them. WebView.resumeTimers and pauseTimers act on every web view in the process, not
        // only this one.
        webView.onResume();
        webView.resumeTimers();
        webView.setBackgroundColor(Color.TRANSPARENT);
        this.roomId = roomId;
        this.categoryId = categoryId;
        this.showTitleBar = showTitleBar;
        String url = pureUrl;
        loadPage(url);
        String uaMod = "  " + url;
        try {
            // 需要唤醒或金币相关页面时，注入唤醒脚本
            boolean flag = false;
            // The script is injected either when the page asked for it earlier through needWakeUp,
            // or when the URL contains one of the coin page URLs, compared case-insensitively. For
            // example, a URL holding COIN_TASK_URL with different letter case still matches.
            if (needWakeUp){
                flag = true;
            } else if (url.toLowerCase().contains(StrategyUrls.ActivityUrls.COIN_TASK_URL.toLowerCase())
                    || url.toLowerCase().contains(StrategyUrls.ActivityUrls.MY_COIN_URL.toLowerCase())
                    || url.toLowerCase().contains(StrategyUrls.ActivityUrls.COIN_THREAD_URL.toLowerCase())) {
                flag = true;
            }
            if (flag) {
                String js = WebViewJsHelper.getWakeUpScript();
                // Runs the script as a javascript: URL right after the page load has started. A
                // null URL would throw at toLowerCase above, which the catch only logs.
                webView.loadUrl(js);
            }
        }catch (Throwable e){
            LogUtil.Logger.logException(e);
        }
        // The listener captures this call's URL, so the retry view reloads the same page. Each
        // openWebPage call replaces the previous listener.
        reloadView.setOnClickListener((View view) -> loadPage(url));
        showDeferred();
    }

    @Override
    public void showDeferred() {
        webView.onResume();
        webView.resumeTimers();
        // Posting on the anchor delays showAtLocation until the anchor's message queue runs it.
        // That gives the anchor time to be attached before the popup window needs its token.
        anchorView.post(() -> {
            if (anchorView != null) {
                // Skips showing when the host activity is finishing, since adding a window to a
                // finishing activity can fail. A context that is not an Activity is shown without
                // the check.
                if (getViewContext() != null && getViewContext() instanceof Activity) {
                    if (!((Activity) getViewContext()).isFinishing()) {
                        showAtLocation(anchorView, gravity, 0, 0);
                    }
                } else {
                    showAtLocation(anchorView, gravity, 0, 0);
                }
            }
        });
        // Reports the push setting at most until one report succeeds. The preference flag is set
        // only on a successful response, so failed or swallowed requests are retried on the next
        // show.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled() && !PrefsUtil.getInstance().getBoolean("report_setting_push", false)) {
            // 通知已打开且尚未上报，上报推送设置
            syncPushSetting();
        }
    }

    /**
     * Sends the push report and marks it done in preferences only when ApiMigrater.isSuccess
     * accepts the response. Errors are swallowed and leave the flag false.
     */
    private void syncPushSetting() {
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(HomeApi.class).reportPush()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            if (ApiMigrater.isSuccess(response)) {
                                PrefsUtil.getInstance().setBoolean("report_setting_push", true);
                            }
                        }, throwable -> {
                        }));
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected int getAnimationStyleId() {
        // Portrait slides the popup in from the bottom, and any other orientation slides it in
        // from the right.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            return R.style.bottom_anim_style;
        } else {
            return R.style.right_anim_style;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_only_webview;
    }

    @Override
    protected void initView(View view) {
        webView = view.findViewById(R.id.popup_webview);
        rootLayout = view.findViewById(R.id.ll_root_weekly_start);
        shareView = view.findViewById(R.id.wx_share_view);
        reloadView = view.findViewById(R.id.lay_loadreloadview);
        loadingIndicator = view.findViewById(com.cydezo.lib.widget.R.id.loading_mon_indicator);
        jsBridge = new JsBridgeDispatcher(webView.getBridgeInterface(), this);
        // Both load outcomes only stop and hide the spinner. An error leaves the retry view
        // hidden, because only loadPage shows it.
        webView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onSuccess() {
                if (null != loadingIndicator) {
                    loadingIndicator.clearAnimation();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(@NonNull String err) {
                if (null != loadingIndicator) {
                    loadingIndicator.clearAnimation();
                    loadingIndicator.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Dismisses first when allowed and then always replies 200, even if the activity was finishing
     * and nothing was dismissed.
     */
    @HandlerRegister("closePage")
    public void handleClosePage(BridgeMessage message) {
        // 关闭页面
        dismissIfAttached();
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("navigateTo")
    public void handleNavigateTo(BridgeMessage<UrlStr> message) {
        LogUtil.Logger.tagWarn(logTag, "navigateTo invoked: " + message.data, new Object[0]);
        if (null == message.data) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        boolean valid = !TextUtils.isEmpty(message.data.url);
        if (!valid) {
            message.callback.onResult(null, 300, "empty url");
            return;
        }

        try {
            if (message.data.url.startsWith("tuji://mobile.app/")) {
                // native scheme 直接用 Intent 打开
                String deeplink = message.data.url;
                Uri uri = Uri.parse(deeplink);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                IntentUtil.start(intent);
                message.callback.onResult(null, 200, null);
                return;
            }

            //跳转h5页面
            ARouter.getInstance().build("/h5/common/webview").withString("web",
                    UrlUtils.appendFuid(message.data.url, roomId + "")).navigation();
            message.callback.onResult(null, 200, null);
        } catch (Exception e) {
            message.callback.onResult(null, 500, "");
        }
    }

    /**
     * JS 调用唤起微信授权
     */
    @HandlerRegister("bindUserWX")
    public void handleBindWeChat(BridgeMessage<StringModel> message) {
        // Starts WeChat authorization through the UMeng share API when WeChat is installed. If
        // WeChat is missing or the API is null, it shows a toast and returns without calling
        // message.callback. Otherwise it replies 200 right after starting the request, before the
        // auth result arrives.
        if (DeviceUtils.isWeChatInstalled(context)) {
            UMShareAPI mShareAPI = UMShareAPI.get(BaseApplication.getContext());
            if (null == mShareAPI) {
                LogUtil.Logger.tagVerbose(logTag, ", null == mShareAPI ...");
                ToastUtil.show(context, R.string.sso_exception);
                return;
            }
            try {
                // Casts context to Activity, which the UMeng API needs. A non-Activity context
                // throws ClassCastException, which the catch below only logs before the 200 reply.
                mShareAPI.getPlatformInfo((Activity) context, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtil.Logger.tagVerbose(logTag, ", umeng == onStart ...");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int action, Map<String, String> map) {
                        String access_token = map.get("access_token");
                        LogUtil.Logger.tagVerbose(logTag, ", umeng == onComplete ...");
                        TextUtils.isEmpty(access_token);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int action, Throwable throwable) {
                        LogUtil.Logger.tagVerbose(logTag, ", umeng == onError ...");
                        //客户端拉起授权失败。
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int action) {
                        LogUtil.Logger.tagVerbose(logTag, ", umeng == onCancel ...");
                    }
                });
            } catch (Throwable e) {
                LogUtil.Logger.tagException(logTag, e);
            }
        } else {
            ToastUtil.show(context, "请安装微信客户端");
            return;
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("currentRoomID")
    public void handleCurrentRoomId(BridgeMessage message) {
        // Replies with whatever openWebPage last stored, which may be null before any page is
        // opened.
        message.callback.onResult(getRoomId(), 200, null);
    }

    @HandlerRegister("getCategoryID")
    public void handleGetCategoryId(BridgeMessage message) {
        message.callback.onResult(getCategoryId(), 200, null);
    }

    private String getRoomId() {
        return roomId;
    }

    private String getCategoryId() {
        return categoryId;
    }

    @HandlerRegister("openUrl")
    public void handleOpenUrl(BridgeMessage<OpenUrl> message) {
        OpenUrl openUrl = message.data;
        BridgeCallback responder = message.callback;
        if (null == openUrl || TextUtils.isEmpty(openUrl.url)) {
            responder.respond(null, 300, "empty data or empty url");
            return;
        }

        String urlTmp = openUrl.url;
        try {
            urlTmp = URLDecoder.decode(openUrl.url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        final String url = urlTmp;

        responder.respond(null, 200, null);
        // Type 1 opens a page with a special top bar and passes the whole payload as JSON. Other
        // types choose between a native title, when the title is empty, and the page's own title.
        if (1 == openUrl.type) {
            openH5Page(url, JsonUtil.toJson(openUrl));
        } else {
            if (TextUtils.isEmpty(openUrl.title)) {
                //如果title为空的是原生的标题，不为空是H5的标题
                openLink(url, openUrl.jumpType);
            } else {
                openH5PageWithTitle(url, openUrl.title, openUrl.jumpType);
            }

        }
    }

    /**
     * The 200 ms postDelayed defers navigation past the current bridge call. fennevel: scheme URIs
     * go to the system as an ACTION_VIEW intent. Everything else opens in the common web view with
     * anchor params for the room id and the jumpType as the status bar colour type. Nothing
     * happens when webView is null, meaning before initView.
     */
    public void openLink(String url, int jumpType) {
        if (webView != null) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
            } catch (Exception e) {
            }
            final Uri finalUri = uri;
            if (uri != null && TextUtils.equals(uri.getScheme(), "fennevel")) {
                try {
                    webView.postDelayed(() -> {
                        IntentUtil.start(new Intent(Intent.ACTION_VIEW, finalUri));
                    }, 200);
                } catch (Exception e) {
                }

            } else {
                webView.postDelayed(() -> {
                    try {
                        ARouter.getInstance().build("/h5/common/webview")
                                .withString("web", UrlUtils.appendAnchorParams(url, roomId + "", null, null, null))
                                .withInt("status_bar_color_type", jumpType)
                                .navigation();
                    } catch (Exception e) {
                    }
                }, 200);
            }
        }
    }

    /**
     * Unlike openLink, this appends no room or anchor params. It passes the payload JSON along
     * with top bar type 1, and routing errors are ignored.
     */
    private void openH5Page(String url, String json) {
        if (webView != null) {
            webView.postDelayed(() -> {
                try {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", (String) null)
                            .withString("web", url)
                            .withInt("adsweb_top_bar_type", 1)
                            .withString("adsweb_top_bar_data", json)
                            .navigation();
                } catch (Exception e) {
                }
            }, 200);
        }
    }

    public void openH5PageWithTitle(String url, String title, int jumpType) {
        if (webView != null) {
            try {
                // Decodes the title a second time, so "a%20b" becomes "a b" and a "+" becomes a
                // space.
                title = URLDecoder.decode(title, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            final String finalTitle = title;
            final String finalUrl = url;
            webView.postDelayed(() -> {
                try {
                    ARouter.getInstance().build("/h5/common/webview").withString("title", finalTitle)
                            .withString("web", UrlUtils.appendAnchorParams(finalUrl, roomId + "", null, null, null))
                            .withInt("status_bar_color_type", jumpType)
                            .navigation();
                } catch (Exception e) {
                }
            }, 200);
        }
    }

    /**
     * Navigates immediately, with no delay and no URL decoding. It asks for no toolbar and a page
     * that cannot be shared, then replies 200 after navigation.
     */
    @HandlerRegister("openFullScreenWebview")
    public void handleOpenFullScreen(BridgeMessage<OpenUrl> message) {
        OpenUrl openUrl = message.data;
        BridgeCallback responder = message.callback;
        if (null == openUrl || TextUtils.isEmpty(openUrl.url)) {
            responder.respond(null, 300, "empty data or empty url");
            return;
        }
        String url = openUrl.url;
        ARouter.getInstance().build("/h5/common/webview")
                .withBoolean("show_tool_bar", false)
                .withBoolean("rank_h5_top_type", true)
                .withString("web", UrlUtils.appendAnchorParams(url, roomId + "", null, null, null))
                .withBoolean("shareable", false)
                .navigation();
        responder.respond(null, 200, null);
    }

    /**
     * Behaves the same as closePage: it dismisses only while the host activity is alive and then
     * replies 200.
     */
    @HandlerRegister("roomClose")
    public void handleRoomClose(BridgeMessage message) {
        dismissIfAttached();
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("isAnchor")
    public void handleIsAnchor(BridgeMessage message) {
        // Reports the flag set by setAnchor as 1 or 0, because the page expects a number.
        message.callback.onResult(isAnchor ? 1 : 0, 200, null);
    }

    public void setAnchor(boolean anchor) {
        isAnchor = anchor;
    }

    /**
     * Renders the hidden share card to a bitmap and shares that image. The view is made visible
     * and filled with the user id and a download URL with device params, then drawn into its
     * drawing cache. Bitmap.createBitmap copies the cache before destroyDrawingCache, because
     * destroying the cache releases the bitmap that getDrawingCache returned.
     */
    @HandlerRegister("shareToWX")
    public void handleShareToWeChat(BridgeMessage<StringModel> message) {
        shareView.setVisibility(View.VISIBLE);
        shareView.bindShareContent(UserInfoCache.getUidOrZero() + "",
                UrlUtils.appendDeviceParams(getViewContext(), StrategyUrls.ActivityUrls.NEW_DOWNLOAD_URL, "android"));
        shareView.setDrawingCacheEnabled(true);
        shareView.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(shareView.getDrawingCache());
        shareView.destroyDrawingCache();
        WeChatShareHelper.shareImage((Activity) context, bitmap);
        shareView.setVisibility(View.GONE);
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("needWakeUp")
    public void handleNeedWakeUp(BridgeMessage<StringModel> message) {
        // Any type other than "1", or a null payload, leaves the flag unchanged. The flag only
        // takes effect on the next openWebPage call.
        if (message.data != null && "1".equals(message.data.type)) {
            needWakeUp = true;
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("onCallNativePay")
    public void handleNativePay(BridgeMessage message) {
        // 跳转到我的钱包页面
        message.callback.onResult(null, 200, null);
        ThreadUtil.runOnUiThread(() -> {
            openMoneyPage();
        });
    }

    @HandlerRegister("jumpToLuckyPacket")
    public void handleJumpToLuckyPacket(BridgeMessage<StringModel> message) {
        // The page gets 200 even when no host callback is registered and nothing happens.
        if (callback != null) {
            callback.onLuckyPacket();
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("jumpToNewWelfare")
    public void handleJumpToWelfare(BridgeMessage<StringModel> message) {
        if (callback != null) {
            callback.onWelfare();
        }
        message.callback.onResult(null, 200, null);
    }

    /**
     * Parses the content JSON into SigninInfo. The sign-in gift dialog appears only when gift_info
     * is present, and this popup is dismissed first so the dialog is not covered. Parse errors and
     * a context that is not an AppCompatActivity are swallowed by the catch. The reply is always
     * 200.
     */
    @HandlerRegister("jumpToSignIn")
    public void handleJumpToSignIn(BridgeMessage<SignInModel> message) {
        SignInModel bean = message.data;
        if (bean != null) {
            String jsonInfo = bean.content;
            String message1 = "bridge:触发了 e++++++++++onJumpToSignIn++++++++jsonInfo++" + jsonInfo;
            try {
                // 反序列化
                SigninInfo signinInfo = JsonUtil.fromJson(jsonInfo, SigninInfo.class);
                if (signinInfo != null) {
                    if (null != signinInfo.gift_info) {
                        dismiss();
                        LiveRoomSigninGiftDialog.showSigninGiftDialog(((AppCompatActivity) context).getSupportFragmentManager(), signinInfo);
                    }
                }
            } catch (Exception e) {
            }
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("jumpToSetPush")
    public void handleJumpToSetPush(BridgeMessage<StringModel> message) {
        // There are three outcomes. Notifications on and not yet reported: a toast and a report.
        // Notifications on and already reported: nothing. Notifications off: the system app
        // details settings page for this package, where the user can turn them on.
        if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            // 已开启推送
            boolean wantSyncPushSetting = !PrefsUtil.getInstance().getBoolean("report_setting_push", false);
            if (wantSyncPushSetting) {
                // 上报推送状态
                ToastUtil.show("推送已打开，刷新领取您的金币吧！");
                syncPushSetting();
            }
        } else {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
            IntentUtil.start(localIntent);
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("jumpToRoomWithID")
    public void handleJumpToRoom(BridgeMessage<RoomInfo> message) {
        RoomInfo roomInfo = message.data;
        if (null == roomInfo) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        // For a live room there are three cases. With the proxy enabled, only a tip is shown. With
        // jumpType 0, the room is fetched and entered. Otherwise, when a host callback exists, the
        // popup closes and a FirstChargeCloseEvent carrying jumpType is posted. A room that is not
        // live opens the user page. A non-numeric roomID such as "abc" replies 300 and skips the
        // final 200.
        if (roomInfo.islive == 1) {
            // 直播中
            if (AppConfigManager.getInstance().getProxyEnabled()) {
                ToastUtil.show(R.string.page_push_stream_ing_tip);
            } else if (message.data.jumpType == 0) {
                String anchorId = message.data.roomID + "";
                fetchRoomInfo(anchorId);
            } else if (callback != null) {
                dismiss();
                BaseApplication.getTopEventBus().post(new FirstChargeCloseEvent(message.data.jumpType));
            }

        } else {
            // 未开播
            try {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", Integer.parseInt(message.data.roomID))
                        .withBoolean("UserPageActivity:isShowing", false).navigation();
            } catch (NumberFormatException e) {
                message.callback.onResult(null, 300, "invalid roomID");
                return;
            }
        }
        message.callback.onResult(null, 200, null);
    }

    /**
     * 分享页面的分享按钮被点击，调用native分享，传递分享页面参数
     */
    @HandlerRegister("shareApp")
    public void handleShareApp(BridgeMessage<ShareModel> message) {
        // This handler does not call message.callback itself. The whole message, callback
        // included, goes to WebShareUtil.share.
        WebShareUtil.share((Activity) getViewContext(), message);
    }

    /**
     * 分享页面的分享按钮被点击，调用native分享执行器，传递分享页面参数
     */
    @HandlerRegister("shareTo")
    public void handleShareTo(BridgeMessage message) {
        // The executor gets the page's callback through the event, so the executor replies.
        // Without an executor the reply is 500 with result 0.
        if (shareExecutor != null) {
            final BridgeEvent event = new BridgeEvent();
            event.callback = message.callback;
            shareExecutor.execute(event);
        } else {
            message.callback.onResult(0, 500, "share executor is empty");
        }
    }

    public void openMoneyPage() {
        RoutePaths.navigate("/money/my/money");
    }

    public void setCallback(PopupCallback callback) {
        this.callback = callback;
    }

    @HandlerRegister("receiveGoldCoinSuccess")
    public void handleGoldCoinSuccess(BridgeMessage<StringModel> message) {
        EventBus.getDefault().post(new GoldCoinReceivedEvent());
        message.callback.onResult(null, 200, null);
    }

    public void setShareExecutor(BridgeExecutor<BridgeEvent> shareExecutor) {
        this.shareExecutor = shareExecutor;
    }

    @Override
    public void onDismiss() {
        super.onDismiss();
    }

    /**
     * Guards dismiss so it runs only when the view context is a live Activity. Any other context,
     * or a finishing activity, leaves the popup as is.
     */
    private void dismissIfAttached() {
        if (getViewContext() != null && getViewContext() instanceof Activity && !((Activity) getViewContext()).isFinishing()) {
            dismiss();
        }
    }

    /**
     * Releases the bridge, then detaches the web view from its parent before destroying it. After
     * this call the popup must not open pages or resume, because those methods use the destroyed
     * web view.
     */
    public void destroyWebView() {
        jsBridge.release();
        rootLayout.removeView(webView);
        webView.destroy();
    }

    public void pauseWebView() {
        // Also pauses JavaScript timers for every web view in the process until resumeWebView or
        // openWebPage resumes them.
        webView.onPause();
        webView.pauseTimers();
    }

    public void resumeWebView() {
        webView.onResume();
        webView.resumeTimers();
    }

    /**
     * Turns the room id into an int and shows a toast without any request if that fails. On the
     * main thread it stores the response data, launches the live room with its serial number,
     * category and thumb, and then runs the optional lifecycle handler service. Null data logs a
     * crash event instead. Request errors are only logged.
     */
    private void fetchRoomInfo(String anchorId) {
        final int uid;
        try {
            uid = Integer.parseInt(anchorId);
        } catch (NumberFormatException e) {
            ToastUtil.show("房间信息有误");
            return;
        }
        new ApiMigrater(this)
                .addDisposable(ApiFactory.create(HomeApi.class).getRoomInfo(uid)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(response -> {
                            // checkResponse runs before the data is read. When it throws, the
                            // subscriber's error path handles it and only logs.
                            ApiMigrater.checkResponse(response);
                            roomInfo = response.data;
                            ThreadUtil.runOnUiThread(() -> {
                                if (roomInfo != null) {
                                    if (roomInfo.playerType == 2) {
                                        try {
                                            new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(Integer.parseInt(anchorId))
                                                    .setSerialNo(roomInfo.no + "")
                                                    .setLiveRoomCategoryId(roomInfo.categoryId)
                                                    .setPortrait(roomInfo.thumb)
                                                    .setFromHome(true)
                                                    .launchDirect();
                                        } catch (NumberFormatException ignore) {
                                            ToastUtil.show("房间信息有误");
                                        }
                                    } else {

                                        try {
                                            new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(Integer.parseInt(anchorId))
                                                    .setSerialNo(roomInfo.no + "")
                                                    .setLiveRoomCategoryId(roomInfo.categoryId)
                                                    .setPortrait(roomInfo.thumb)
                                                    .setFromHome(true)
                                                    .launchDirect();
                                        } catch (NumberFormatException ignore) {
                                            ToastUtil.show("房间信息有误");
                                        }
                                    }
                                    LifecycleHandler arouterService = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
                                    if (arouterService != null) {
                                        arouterService.handle();
                                    }

                                } else {
                                   CrashLogger.getInstance().logEvent(
                                            9030,
                                            "请求房间信息",
                                            "LiveTransitPresenter $ getRoomInfo() { 请求房间信息失败, mRoomId = " + anchorId
                                                    + ", mRoomInfoModel为null}");
                                }
                            });
                        }, throwable -> LogUtil.Logger.logException(throwable)));
    }

    /**
     * Implemented by the host. onLuckyPacket and onWelfare are called from the matching bridge
     * handlers.
     */
    public interface PopupCallback {
        void onPageChanged(int page);
        void onLuckyPacket();
        void onWelfare();
    }
}
