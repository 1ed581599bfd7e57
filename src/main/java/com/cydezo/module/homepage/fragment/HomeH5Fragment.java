/*
 * Hosts a home-page tab that shows a web page in an X5-based web view and answers named calls from
 * that page through a JavaScript bridge. Route arguments are injected in onCreateView.
 * onViewCreated then wires the web view, and tryLoadData loads webUrl once viewCreated and
 * userVisible hold and pageLoaded does not. The tab titled "玩呗" reloads on every call instead. The
 * @HandlerRegister methods open other screens, share dialogs or room lookups, and each reports a
 * result code through the message's callback. Visibility changes and pause/resume emit paired view
 * and exit analytics events tagged with the uuid taken at each resume.
 */
package com.cydezo.module.homepage.fragment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.fragment.BaseH5Fragment;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.MessageStateEvent;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.sharepanel.H5ScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.HomeApi;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.url.WebBaseUrl;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.OnLoadListener;
import com.cydezo.biz_webview.QMWebView;
import com.cydezo.biz_webview.WebViewJsHelper;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.SelectedNobleType;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.listener.RefreshListener;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.tencent.smtt.sdk.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

/**
 *
 * 首页H5
 */

@Route(path = "/homepage/to/home/h5")
public class HomeH5Fragment extends BaseH5Fragment implements RefreshListener {

    private static final String TAG = HomeH5Fragment.class.getSimpleName();

    /**
     * onActivityResult treats this request code with RESULT_OK as a finished login and reloads
     * pendingUrl.
     */
    public static final int REQUEST_LOGIN = 0x01;
    /**
     * Values for loggerType. TYPE_NONE is only its initializer, and route injection overwrites it.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_DEFAULT = 1;

    /** title */
    @Autowired(name = "title")
    String title = "";

    /** 连接 */
    @Autowired(name = "web")
    String webUrl = "";

    /** 主播id */
    @Autowired(name = "anchor_id")
    String anchorId;
    /**
     * 埋点数据模块类型
     */
    @Autowired(name = "logger_type")
    int loggerType = TYPE_NONE;

    /**
     * When true, onCreateView pads the top of the inflated layout by 64dp.
     */
    @Autowired(name = "h5_fragment_needheader")
    boolean needHeader;


    /**
     * Loading and reload overlay created over rootView in initWebView. Its reload action loads
     * webUrl again and shows the loading state.
     */
    private MultiStateView stateView;
    /** h5分享标题 */
    private String webTitle;

    /** 根布局 */
    private FrameLayout container;

    /**
     * Taken from the inflated layout in onCreateView. Pause, resume, destroy, back handling and
     * the open helpers check it for null. The loading paths and onMessage call it directly.
     */
    private QMWebView webView;

    /** 是否已经创建界面 */
    private boolean viewCreated;

    /** 页面是否已经加载 */
    private boolean pageLoaded;

    /** 页面是否可见 */
    private boolean userVisible;

    private JsBridgeDispatcher bridge;

    /**
     * Set in onCreateView and cleared only by a successful page load, so onRefresh cannot notify a
     * page that has not loaded yet.
     */
    private boolean skipResumeRefresh;

    /**
     * Loaded by onActivityResult after a successful REQUEST_LOGIN result, but only when the device
     * is online and the value is non-empty.
     */
    private String pendingUrl;

    /** Page-view id put into every analytics event of this page; renewed in onResume. */
    private String uuid;

    /**
     * Latest room info from loadRoomInfo. The posted UI task reads this field rather than the
     * response itself.
     */
    private NewRoomInfoModel roomInfo;

    private String lastUrl;

    /**
     * Item index the page last sent through the _webview_getNobleType handler.
     */
    int selectedNobleItem = 0;

    /**
     * Set in onPause from hintVisible, so onResume re-logs a view event only for a tab that was
     * showing when it paused.
     */
    private boolean wasVisibleOnPause = false;
    /**
     * Mirrors the last setUserVisibleHint value for tabs other than "玩呗". It stays false for that
     * tab, so pause and resume log nothing for it.
     */
    private boolean hintVisible = false;


    private String getIndexPrefix() {
        return "index_1004_";
    }

    //根据roomId获取房间信息后跳转
    private void loadRoomInfo(final String roomId) {
        // roomId is parsed before any request is made. A non-numeric id only shows a toast.
        final int rid;
        try {
            rid = Integer.parseInt(roomId);
        } catch (NumberFormatException ex) {
            ToastUtil.show("房间信息有误");
            return;
        }
        // The subscription's disposable is handed to an ApiMigrater built on this fragment.
        ApiMigrater migrater = new ApiMigrater(this);
        migrater.addDisposable(ApiFactory.create(HomeApi.class).getRoomInfo(rid)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // In RxJava a throw in this consumer, such as one from checkResponse, goes to
                    // the error consumer below, which only logs it.
                    ApiMigrater.checkResponse(response);
                    roomInfo = response.data;
                    ThreadUtil.runOnUiThread(() -> {
                        if (roomInfo!= null) {
                            // Both branches route to the live room with roomId as the anchor uid
                            // and the room's no, categoryId and thumb. A parse failure there only
                            // shows a toast.
                            if(roomInfo.playerType == 2){
                                try{
                                    new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(Integer.parseInt(roomId))
                                            .setSerialNo(roomInfo.no+"")
                                            .setLiveRoomCategoryId(roomInfo.categoryId)
                                            .setPortrait(roomInfo.thumb)
                                            .setFromHome(true).launchDirect();
                                }catch (NumberFormatException ex){
                                    ToastUtil.show("房间信息有误");
                                }
                            }else {
                                try{
                                    new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(Integer.parseInt(roomId))
                                            .setSerialNo(roomInfo.no+"")
                                            .setLiveRoomCategoryId(roomInfo.categoryId)
                                            .setPortrait(roomInfo.thumb)
                                            .setFromHome(true).launchDirect();
                                }catch (NumberFormatException ex){
                                    ToastUtil.show("房间信息有误");
                                }
                            }

                            // The lifecycle handler service, resolved by its route path, is called
                            // only after a launch attempt and only if the route resolves.
                            LifecycleHandler service = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
                            if (service != null) {
                                service.handle();
                            }
                        } else {
                            // A response with null data is only written to the crash logger with
                            // the room id. The user sees nothing.
                            CrashLogger.getInstance().logEvent(9030, "请求房间信息", "LiveTransitPresenter $ getRoomInfo() { 请求房间信息失败, mRoomId = "+roomId+", mRoomInfoModel为null}");
                        }

                    });
                }, throwable -> Logger.logException(throwable)));
    }


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Holds back onRefresh notifications until the load listener's onSuccess clears this flag.
        skipResumeRefresh = true;
        View view = inflater.inflate(R.layout.fragment_h5, container, false);
        // Injection has to come before needHeader, title or webUrl are read. Otherwise the field
        // initializers would still be in place.
        ARouter.getInstance().inject(this);
        if(needHeader){
            view.setPadding(0, DensityUtil.dp2px(64.0F), 0, 0);
        }
        webView = view.findViewById(R.id.wv_my_adsweb);
        this.container = view.findViewById(R.id.lay_container);
        // Subscribes onMessage. onDestroyView unregisters, so each created view matches one
        // registration.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The web view is set up before viewCreated is set, so tryLoadData's first branch cannot
        // load until the listeners and overlay exist.
        initWebView();
        viewCreated = true;
        tryLoadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        String logMsg = "setUserVisibleHint: " + isVisibleToUser;

        // Tabs other than "玩呗" log a view event when shown. They log an exit event when hidden
        // only while resumed, so hiding before onResume is not counted.
        if (!title.equals("玩呗")) {
            LogEventModel data = new LogEventModel();
            data.new_flag = 1;
            //统计用
            if (isVisibleToUser) {
                data.action = "view";
                data.verify = "13000_005";
                data.block = "home_page";          //区域
                data.zone = "page_top";            //分区
                data.carrier = "activity_tab"; //内容
                data.extra = title;             //备注
                // uuid comes from the last onResume and can still be null if the hint arrives
                // before the first resume.
                data.uuid = uuid;
                data.type = "s";
                data.evid = 13000;
                data.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(data);
                // onPause reads this flag to decide whether to log an exit event and to let
                // onResume log the view again.
                hintVisible = true;
            } else {
                if (isResumed()) {
                    data.action = "exit";
                    data.verify = "13000_006";
                    data.block = "home_page";          //区域
                    data.zone = "page_top";               //分区
                    data.carrier = "activity_tab"; //内容
                    data.extra = title;             //备注
                    data.uuid = uuid;
                    data.type = "s";
                    data.evid = 13000;
                    data.evname = "user_behavior_statis";
                    Analytics.getInstance().trackEvent(data);
                }

                hintVisible = false;
            }
        }

        // Every hint change retries the load, and tryLoadData decides whether anything actually
        // loads.
        userVisible = isVisibleToUser;
        tryLoadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK login result reloads pendingUrl. Every other result, including a
        // cancelled login, is passed to the share SDK.
        if (Activity.RESULT_OK == resultCode && REQUEST_LOGIN == requestCode) {
            if (NetworkUtils.isConnected() && !TextUtils.isEmpty(pendingUrl)) {
                //noinspection ConstantConditions
                webView.loadUrl(pendingUrl);
            }
        } else {
            UShare.INSTANCE.onActivityResult(requestCode, resultCode, data);
        }
    }


    private void initWebView() {
        // The overlay is created before the app-link return below, so stateView exists even when
        // the page is opened outside.
        stateView = MultiStateView.createInto((ViewGroup) rootView);
        // Keeps the page's reported title in webTitle, which handleShareTo uses as the share
        // title.
        BaseQMX5WebView.ChromeClient chromeClient = new BaseQMX5WebView.ChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                webTitle = title;
            }
        };
        //noinspection ConstantConditions
        webView.setWebChromeClient(chromeClient);

        if (webUrl.startsWith("fennevel://")) {
            try {
                Uri uri = Uri.parse(webUrl);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        bridge = new JsBridgeDispatcher(webView.getBridgeInterface(), this);
        //noinspection ConstantConditions
        webView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onError(@NonNull String msg) {
                // pageLoaded stays false on error, so a later visibility change tries to load
                // again.
                stateView.setShowReload(true);

            }

            @Override
            public void onSuccess() {
                // Setting pageLoaded stops repeat loads on later visibility changes, except on the
                // "玩呗" tab. Clearing skipResumeRefresh lets onRefresh reach the page from now on.
                stateView.hideAll(0);
                pageLoaded = true;
                notifyWebResumed();
                skipResumeRefresh = false;
            }
        });
        stateView.setOnClickReloadListener(() -> {
            webView.loadUrl(webUrl);
            stateView.setShowLoading(true);
        });
        // Empties the MessageQueue singleton so that messages queued before this web view was set
        // up are dropped.
        MessageQueue.getInstance().clear();
    }

    private void notifyWebResumed() {
        // Only a page whose current URL starts with the game index URL receives the
        // notifyOnResumed bridge call. An empty URL and any other page are skipped.
        String loadUrl = webView.getUrl();
        if (!TextUtils.isEmpty(loadUrl) && loadUrl.startsWith(WebBaseUrl.GAME_INDEX_URL)) {
            //noinspection ConstantConditions
            webView.getBridgeInterface().callHandler("notifyOnResumed", (Object) null);
        }
    }

    private void tryLoadData() {
        // Loads at most once per view. For example, a visible hint before view creation does
        // nothing, and onViewCreated then finds both flags set and loads. Offline, the reload
        // overlay is shown instead.
        if(viewCreated && userVisible && !pageLoaded){
            if (NetworkUtils.isConnected()) {
                stateView.setShowLoading(true);
                //noinspection ConstantConditions
                webView.loadUrl(webUrl);
            } else {
                stateView.setShowReload(true);
            }
        }
        else if (title.equals("玩呗")) {
            //首页玩呗界面，每次都重新加载
            if (NetworkUtils.isConnected()) {
                stateView.setShowLoading(true);
                //noinspection ConstantConditions
                webView.loadUrl(webUrl);
            } else {
                stateView.setShowReload(true);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reinjects the login or wake-up script on both hide and show.
        refreshWebview();
    }

    @Override
    public void onPause() {
        // The web view and its JavaScript timers are paused before the base onPause runs.
        if (webView != null){
            //noinspection ConstantConditions
            webView.onPause();
            webView.pauseTimers();
        }
        super.onPause();

        String logMsg = "onPause: " + hintVisible;

        // A visible tab logs an exit event, skipped for "玩呗", and records that onResume should log
        // the matching view event.
        if (hintVisible) {
            wasVisibleOnPause = true;
            if (!title.equals("玩呗")) {
                LogEventModel data = new LogEventModel();
                data.new_flag = 1;
                //统计用
                data.action = "exit";
                data.verify = "13000_006";
                data.block = "home_page";          //区域
                data.zone = "page_top";               //分区
                data.carrier = "activity_tab"; //内容
                data.extra = title;             //备注
                data.uuid = uuid;
                data.type = "s";
                data.evid = 13000;
                data.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(data);
            }
        } else {
            wasVisibleOnPause = false;
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        String logMsg = "onResume: " + wasVisibleOnPause;
        if (webView != null) {
            //noinspection ConstantConditions
            webView.onResume();
            webView.resumeTimers();
        }
        // Reinjects the login or wake-up script on each resume, before the new uuid is taken.
        refreshWebview();
        // A fresh id on each resume. It is set before the view event below so that event and the
        // next pause's exit event share the same id.
        uuid = DeviceUtils.getUuid();

        if (wasVisibleOnPause) {
            if (!title.equals("玩呗")) {
                LogEventModel data = new LogEventModel();
                data.new_flag = 1;
                //统计用
                data.action = "view";
                data.verify = "13000_005";
                data.block = "home_page";          //区域
                data.zone = "page_top";               //分区
                data.carrier = "activity_tab"; //内容
                data.extra = title;             //备注
                data.uuid = uuid;
                data.type = "s";
                data.evid = 13000;
                data.evname = "user_behavior_statis";
                Analytics.getInstance().trackEvent(data);
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases share state, the bridge and the container's children before the web view is
        // paused and destroyed.
        UShare.INSTANCE.release(getActivity());
        if (bridge != null) {
            bridge.release();
        }
        if (container != null) {
            container.removeAllViews();
        }
        if (webView != null) {
            //noinspection ConstantConditions
            webView.onPause();
            //noinspection ConstantConditions
            webView.destroy();
        }
        if (stateView != null) {
            stateView.clearState();
        }
        // Matches the registration in onCreateView. Without it the event bus would keep this
        // fragment alive after its view is gone.
        EventBus.getDefault().unregister(this);
        BaseApplication.getApplication().unregisterComponentCallbacks(this);
        // Resetting these flags lets a recreated view load again. userVisible is kept, so a tab
        // that is already visible loads straight away in onViewCreated.
        viewCreated = false;
        pageLoaded = false;
    }

    @Override
    public void onRefresh() {
        // Ignored until the first successful load. After that it forwards to notifyWebResumed,
        // which only affects the game index page.
        if (!skipResumeRefresh) {
            notifyWebResumed();
        }
    }

    @Override
    public boolean onBackPressed() {
        //noinspection ConstantConditions
        if (webView != null && webView.canGoBack()) {
            //noinspection ConstantConditions
            webView.goBack();
            // Back goes through the web history first. Returning false lets the host handle it
            // when there is no history or no web view.
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MessageStateEvent event){
        // Delivered on the main thread. Only the tab whose title equals the event's title runs the
        // page's actAttactionrefresh function.
        if(title.equals(event.title)) {
            webView.loadUrl("javascript:actAttactionrefresh()");
        }
    }

    @SuppressWarnings("unused")
    @HandlerRegister("navigateTo")
    public void handleNavigateTo(BridgeMessage<UrlStr> msg) {
        Logger.tagWarn(TAG, "navigateTo invoked: " + msg.data, new Object[0]);
        if (msg.data == null) {
            msg.callback.onResult(null, 300, "empty data");
            return;
        }
        if (!TextUtils.isEmpty(msg.data.url)) {
            try {
                if (msg.data.url.startsWith("tuji://mobile.app/")) {
                    Uri uri = Uri.parse(msg.data.url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } else {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendFuid(msg.data.url, "" + UrlUtils.getQueryParam(msg.data.url)))
                            .navigation();

                }
                msg.callback.onResult(null, 200, null);
            } catch (Exception e) {
                msg.callback.onResult(null, 500, "");
            }
        } else {
            msg.callback.onResult(null, 300, "empty url");
        }
    }

    @SuppressWarnings("unused")
    @HandlerRegister("jumpToLuckyPacket")
    public void handleJumpToLuckyPacket(BridgeMessage<StringModel> msg) {
        // The message data is not read. 200 is reported after the navigate call returns.
        ARouter.getInstance().build("/luckyredpacket/message").navigation();
        msg.callback.onResult(null, 200, null);
    }


    @SuppressWarnings("unused")
    @HandlerRegister("onCallNativePay")
    public void handleCallNativePay(BridgeMessage msg) {
        // 200 is reported before the money page opens on the UI thread, so the page sees success
        // even if navigation fails.
        msg.callback.onResult(null, 200, null);
        ThreadUtil.runOnUiThread(this::openMoneyPage);
    }

    public void openMoneyPage() {
        RoutePaths.navigate("/money/my/money");
    }

    @JavascriptInterface
    public void webviewPaySuccess(String result) {
    }

    /**刷新webview**/
    public void refreshWebview(){
        if(webView!=null) {
            // Logged-in users get the login script and everyone else gets the wake-up script.
            // Before the web view exists, nothing runs.
            if (UserInfoCache.isLoggedIn()) {
                //noinspection ConstantConditions
                webView.loadUrl(WebViewJsHelper.getLoginScript());
            } else {
                String logMsg = "=========refreshWebview=3===" + title;
                //noinspection ConstantConditions
                webView.loadUrl(WebViewJsHelper.getWakeUpScript());
            }
        }
    }

    @SuppressWarnings({"unused", "ConstantConditions"})
    @HandlerRegister("openUrl")
    public void handleOpenUrl(BridgeMessage<OpenUrl> msg) {
        OpenUrl openUrl = msg.data;
        BridgeCallback callback = msg.callback;
        // The callback gets 300 when data or its url is missing, and otherwise 200 before any
        // navigation is attempted.
        if (openUrl == null || TextUtils.isEmpty(openUrl.url)) {
            callback.onResult(null, 300, "empty data or empty url");
            return;
        }
        String url;
        try {
            url = URLDecoder.decode(openUrl.url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            url = openUrl.url;
        }
        // Success goes back to the page here, although the navigation runs 200 ms later and its
        // errors are swallowed.
        callback.onResult(null, 200, null);
        // type 1 opens a page with a top bar fed the whole OpenUrl as JSON. Otherwise an empty
        // title picks openLink, and a non-empty one picks openWebViewWithTitle.
        if (1 == openUrl.type) {
            openAdsWebWithBar(url, JsonUtil.toJson(openUrl));
        } else if (TextUtils.isEmpty(openUrl.title)) {
            openLink(url, openUrl.jumpType, openUrl.closeCurrentPage);
        } else {
            openWebViewWithTitle(url, openUrl.title, openUrl.jumpType, openUrl.closeCurrentPage);
        }
    }

    private void openAdsWebWithBar(String url, String data) {
        if (webView == null) {
            return;
        }
        // Posted on the web view 200 ms later with a null title. Any exception from the navigation
        // is ignored.
        webView.postDelayed(() -> {
            try {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", (String) null)
                        .withString("web", url)
                        .withInt("adsweb_top_bar_type", 1)
                        .withString("adsweb_top_bar_data", data)
                        .navigation();
            } catch (Exception ignored) {
            }
        }, 200);
    }

    public void openLink(String url, int jumpType, int closeCurrentPage) {
        if (webView == null) {
            return;
        }
        // uri stays null if parsing throws, and the common web-view branch is taken.
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception ignored) {
        }

        // A fennevel-scheme URL starts an intent after 200 ms. Any other URL opens the common web
        // view with anchorId added by appendAnchorParams, sharing off and jumpType as the status
        // bar color type.
        if (uri != null && TextUtils.equals(uri.getScheme(), "fennevel")) {
            try {
                Uri finalUri = uri;
                webView.postDelayed(() -> startActivity(new Intent(Intent.ACTION_VIEW, finalUri)), 200);
            } catch (Exception ignored) {
            }
        } else {
            webView.postDelayed(() -> {
                try {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", UrlUtils.appendAnchorParams(url, "" + anchorId, "", "" , null))
                            .withBoolean("shareable", false)
                            .withInt("status_bar_color_type", jumpType)
                            .navigation();
                } catch (Exception ignored) {
                }
            }, 200);
        }
    }

    public void openWebViewWithTitle(String url, String title,  int jumpType, int closeCurrentPage) {
        if (webView == null) {
            return;
        }
        try {
            // The title is decoded separately from the url in handleOpenUrl. If decoding fails,
            // the raw title is kept.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String finalTitle = title;
        webView.postDelayed(() -> {
            try {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", finalTitle)
                        .withString("web", UrlUtils.appendAnchorParams(url, "" + anchorId, "", "" , null))
                        .withBoolean("shareable", false)
                        .withInt("status_bar_color_type", jumpType)
                        .navigation();
            } catch (Exception ignored) {
            }
        }, 200);
    }

    @SuppressWarnings("unused")
    @HandlerRegister("shareApp")
    public void handleShareApp(BridgeMessage<ShareModel> msg) {
        // WebShareUtil handles the message, including its callback.
        WebShareUtil.shareApp(getActivity(), msg);
    }

    @SuppressWarnings("unused")
    @HandlerRegister("shareTo")
    public void handleShareTo(BridgeMessage msg) {
        ThreadUtil.post(() -> {
            // Runs in a task posted through ThreadUtil. webTitle comes from the chrome client, or
            // the default share text is used if it is empty, and webUrl is the shared link.
            // ShareResultListener receives msg for the reply.
            String shareTitle = TextUtils.isEmpty(webTitle) ? ShareUtils.getDefaultShareText() : webTitle;
            ShareContent shareInfo = ShareUtils.buildShareInfo(shareTitle, ShareUtils.getDefaultShareText(), "" + webUrl, null, R.drawable.logo);
            new H5ScreenSharePopWindow.Builder(getContext())
                    .setShareInfo(shareInfo)
                    .setShareListener(new ShareResultListener(this, msg))
                    .build().show();
        });
    }


    @SuppressWarnings("unused")
    @HandlerRegister("jumpToRoomWithID")
    public void handleJumpToRoom(BridgeMessage<RoomInfo> msg) {
        // When islive is 1, the handler shows a toast if the proxy is enabled and otherwise starts
        // the room lookup. Any other value opens the user page, with roomID parsed as the uid.
        if (msg.data == null) {
            msg.callback.onResult(null, 300, "empty data");
            return;
        }
        // 获取最新的房间信息
        if (msg.data.islive == 1) {
            boolean proxyEnabled = AppConfigManager.getInstance().getProxyEnabled();
            if(proxyEnabled){
                ToastUtil.show(com.cydezo.biz.widget.R.string.page_push_stream_ing_tip);
            }else{
                // The lookup is asynchronous, so the 200 below is sent before its result is known.
                // Its outcome is never reported to the page.
                loadRoomInfo(msg.data.roomID+"");
            }

        } else {
            try {
                ARouter.getInstance().build("/userpage/user/page")
                        .withInt("UserPageActivity:uid", Integer.parseInt(msg.data.roomID))
                        .withBoolean("UserPageActivity:isShowing", false)
                        .navigation();
            } catch (NumberFormatException ex) {
                // A non-numeric roomID answers 300 and returns before the final 200.
                msg.callback.onResult(null, 300, "invalid roomID");
                return;
            }
        }
        msg.callback.onResult(null, 200, null);
    }

    @SuppressWarnings("unused")
    @HandlerRegister("_webview_getNobleType")
    public void handleGetNobleType(BridgeMessage<SelectedNobleType> msg) {
        if (msg.data == null) {
            msg.callback.onResult(null, 300, "data empty");
            return;
        }
        // Stores the index as given, with no range check. 300 is sent only when data is missing.
        selectedNobleItem = msg.data.selectItem;
        msg.callback.onResult(null, 200, null);
    }
}
