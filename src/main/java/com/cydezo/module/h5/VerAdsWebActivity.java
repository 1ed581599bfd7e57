/*
 * Shows a web page in an X5 WebView behind the "/h5/common/webview" route, configured from intent
 * extras that ARouter injects before super.onCreate. onCreate normalizes those extras and picks
 * the top bar, tab strip and status bar styling. It then wires the share button and loads url, or
 * hands links in the app's own scheme to the system. Page script calls back into native code
 * through the @HandlerRegister methods and through the "sylive" JavascriptInterface, and many
 * handlers answer through message.callback with a code and an optional message. EventBus events
 * and onResume re-run wake-up or login scripts, reload after purchases and sync notification
 * state, using the fields wokenUp, wakeUpOnLoaded, guardBuyStatus, subscribeChanged and
 * pendingReload.
 */
package com.cydezo.module.h5;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.core.base.router.LifecycleHandler;
import com.cydezo.biz.core.model2.AppEvent;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.FollowEvent;
import com.cydezo.biz.core.model2.FreezeEvent;
import com.cydezo.biz.core.model2.PayEvent;
import com.cydezo.biz.core.model2.ValueHolder;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.core.util.WeChatShareHelper;
import com.cydezo.biz.recharge.event.PaySuccessEvent;
import com.cydezo.biz.recharge.fragment.VipBuyDialogFragment;
import com.cydezo.biz.sendpanel.noble.NobleSendDialog;
import com.cydezo.biz.sharepanel.H5ScreenSharePopWindow;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.StrategyManager;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.dialog.DailySigninDialog;
import com.cydezo.biz.strategy.event.StrategyUpdateEvent;
import com.cydezo.biz.strategy.launch.StrategyLauncher;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.biz.strategy.view.WxShareView;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.WebViewJsHelper;
import com.cydezo.biz_webview.OnLoadListener;
import com.cydezo.biz_webview.bridge.business.model.FollowInfo;
import com.cydezo.biz_webview.bridge.business.model.Money;
import com.cydezo.biz_webview.bridge.business.model.NobleDescNavigation;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.PlaceOrderInfo;
import com.cydezo.biz_webview.bridge.business.model.RecommStatus;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.SelectedNobleType;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.SignInModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.biz_webview.event.GoldCoinReceivedEvent;
import com.cydezo.biz_webview.event.SubscribeStatusEvent;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.biz_webview.util.WebShareUtil;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.lib.util.DeviceIdUtils;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.MultiStateView;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.awesome.ApiServiceQM;
import com.cydezo.module.awesome.dialog.NobleIpopover;
import com.cydezo.module.homepage.dialog.OpenNotificationDialog;
import com.cydezo.module.h5.model.NativeShareConfig;
import com.cydezo.module.h5.utils.H5Utils;
import com.cydezo.module.h5.utils.SyliveWebChromeClient;
import com.cydezo.msg_data_annotation.HandlerRegister;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.WebView;
import com.dravavik.live.friend.ui.dialog.BottomPaymentMethodDialog;
import com.dravavik.live.luckyredpacket.api.DailyTaskApiProxy;
import com.dravavik.live.luckyredpacket.fragments.HomeRedPacketDialogFragment;
import com.dravavik.live.mintv.model.SigninInfo;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import account.UserInfoCache;


import io.reactivex.android.schedulers.AndroidSchedulers;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Other screens open this activity by this path, with extras such as "web", "title" and
 * "show_tool_bar". openPage, navigateTo and the top-bar links below open this same route again, so
 * a new instance of this activity stacks on top.
 */
@Route(path = "/h5/common/webview")
public class VerAdsWebActivity extends BaseActivity {
    /**
     * Positions in the two-tab segment bar. setupTabs and the tab listener map 0 to
     * categories.get(0) and 1 to categories.get(1); any other value adds no "type" parameter.
     */
    public static final int FIRST_TAB_INDEX = 0;
    public static final int SECOND_TAB_INDEX = 1;
    private final int version = 1;
    private static final String TAG = VerAdsWebActivity.class.getSimpleName();
    /**
     * The page address. It starts as "", injection sets it to null when the "web" extra is
     * missing, and onCreate resets it to "". Tab selection rewrites it, and many later checks call
     * toLowerCase on it, which relies on that non-null reset.
     */
    @Autowired(name = "web")
    String url = "";
    @Autowired(name = "title")
    String title = "";
    @Autowired(name = "local_agreement")
    boolean localAgreement = false;
    @Autowired(name = "status_bar_color_type")
    int statusBarColorType = 0;
    @Autowired(name = "show_tool_bar")
    boolean showToolBar = true;
    @Autowired(name = "shareable")
    boolean shareable = false;
    /**
     * Filled from the "anchor_id" extra. When that is empty, onCreate takes it from the url's
     * anchorID query value. Child page urls get it as anchorId + "", so a null becomes the text
     * null.
     */
    @Autowired(name = "anchor_id")
    String anchorId;
    @Autowired(name = "category_id")
    String categoryId;
    @Autowired(name = "logger_type")
    int loggerType = 0;
    @Autowired(name = "OpenNobleActivity:noble_anchor_name")
    String nobleAnchorName;
    @Autowired(name = "OpenNobleActivity:noble_anchor_no")
    String nobleAnchorNo;
    @Autowired(name = "OpenNobleActivity:noble_from_mine_info")
    int nobleFromMineInfo;
    /**
     * Created in onCreate over the web view's bridge interface together with this activity;
     * released in onPause once the activity is finishing.
     */
    private H5BridgeDispatcher bridgeHandler;
    /**
     * Set by getNobleType from the item the page reports as selected.
     */
    int selectedNobleItem = 0;
    /**
     * False in tab mode (topBarType 1). The back key, the top-bar left button and the floating
     * back button then close the activity instead of walking the web history.
     */
    private boolean webBackEnabled = true; //是否允许H5返回
    /**
     * Set by the addhotSuccess bridge call; the next successful page load reloads once and clears
     * it.
     */
    private boolean pendingReload;

    View customView;
    private String extraText;
    private WxShareView wxShareView;
    /**
     * Becomes true on any changeSubscribeStatus call with data and is never cleared, so each later
     * onResume rewrites the page's notify query value.
     */
    private boolean subscribeChanged = false;
    BottomPaymentMethodDialog paymentDialog;
    /**
     * A value of 1, together with a non-empty topBarData, switches the top bar to the two-tab
     * layout. A value of 0 or an empty topBarData keeps the plain title.
     */
    @Autowired(name = "adsweb_top_bar_type")
    int topBarType = 0;
    /**
     * JSON that setupTabs reads with the keys category1, category2, title1, title2 and
     * defaultColumn. openTopBarPage passes the whole OpenUrl object, serialized, as this string.
     */
    @Autowired(name = "adsweb_top_bar_data")
    String topBarData;
    private List<String> categories;    // 服务器的分类顺序（用于打开链接）
    private List<String> categoryTitles;       // 对应的中文提示
    /**
     * The tab selected on open, read from topBarData's defaultColumn; optInt gives 0 when the key
     * is absent.
     */
    private int defaultColumn;

    private TopBar topBar;
    private MultiStateView stateView;
    /**
     * Whenever the loaded document reports a non-empty title, this replaces the title in both the
     * field and the top bar. Share text and page-view logs therefore use the document's title.
     * onActivityResult also hands results to this client first.
     */
    SyliveWebChromeClient chromeClient = new SyliveWebChromeClient(this) {
        @Override
        public void onReceivedTitle(WebView webView, String receivedTitle) {
            super.onReceivedTitle(webView, receivedTitle);
            if (!TextUtils.isEmpty(receivedTitle)) {
                title = receivedTitle;
                topBar.setTitle(receivedTitle);
            }
        }
    };
    private BaseQMX5WebView webView;
    @Autowired(name = "markId")
    String markId;
    private BridgeCallback callback;
    /**
     * Set by wakeUpOnload or needWakeUp. It decides whether PayEvent and FlagHolder events push
     * the wake-up script.
     */
    private boolean wakeUpOnLoaded = false;

    private FrameLayout containerLayout;
    private ImageView backButton;

    /**
     * Set only by needWakeUp with type "1". Once it is true, the resume step always injects the
     * wake-up script instead of the login script.
     */
    private boolean wokenUp = false;
    /**
     * Share settings pushed by the page through setNativeShareConfig. Non-empty link, title, desc
     * and imgUrl values override the defaults in the share button and in shareTo.
     */
    private NativeShareConfig nativeShareConfig;
    /**
     * Nonzero after a ValueHolder event; the next onResume reloads the page and sets it back to 0.
     */
    private int guardBuyStatus;//守护申请状态
    private JsInteraction jsInteraction = null;
    /**
     * Holds the rid query value of url (or ""), not a url. currentRoomID sends it back, and
     * navigateTo and the record links append it as the room id.
     */
    private String lastUrl;
    private NewRoomInfoModel roomInfo;
    private String deviceId;
    /**
     * The return_url from the last invokeNativePay call; it is loaded when the money page returns
     * RESULT_OK for request code 1.
     */
    private String returnUrl;       // 支付返回页

    /**
     * Runs only when topBarData is present. It fills the category and title lists from the JSON
     * and adds a "type" query value for the default tab. For example, url "p?a=1", category2 "b"
     * and defaultColumn 1 give "p?a=1&type=b". url is assigned only at the end, so any parse error
     * leaves it unchanged.
     */
    private void setupTabs() {
        if (TextUtils.isEmpty(topBarData)) return;
        try {
            categories = new ArrayList<>();
            categoryTitles = new ArrayList<>();
            JSONObject object = new JSONObject(topBarData);
            String category1 = object.optString("category1");
            String category2 = object.optString("category2");
            String title1 = object.optString("title1");
            String title2 = object.optString("title2");
            categories.add(category1);
            categories.add(category2);
            categoryTitles.add(title1);
            categoryTitles.add(title2);
            // optString gives "" for a missing category or title key, so a partial JSON still
            // yields two entries in each list, some of them empty.
            defaultColumn = object.optInt("defaultColumn");
            // 修改url数据
            Uri selectedUrl = Uri.parse(url);
            Uri.Builder builder = selectedUrl.buildUpon();
            // A defaultColumn other than 0 or 1 leaves the query without a type parameter.
            if (defaultColumn == FIRST_TAB_INDEX) {
                builder.appendQueryParameter("type", categories.get(0));
            } else if (defaultColumn == SECOND_TAB_INDEX) {
                builder.appendQueryParameter("type", categories.get(1));
            }
            url = builder.build().toString();
        } catch (Exception e) {
        }
    }

    /**
     * True only when the url's isHiddenShare query value is exactly "1". An empty url, a missing
     * or different value, or a parse failure all give false. This hides the share button even when
     * shareable is set.
     */
    private boolean isShareHidden(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        boolean isGet = false;
        try {
            Uri uri = Uri.parse(url);
            String data = uri.getQueryParameter("isHiddenShare");
            if (!TextUtils.isEmpty(data)) {
                isGet = "1".equals(data);
            }
        } catch (Exception e) {
            isGet = false;
        }
        return isGet;
    }

    /**
     * Appends sid as a query parameter. For example, "p?x=1" with sid "s" gives "p?x=1&sid=s". A
     * null url gives "" instead of a link.
     */
    public static String parseUrlWithSID(String url, String sid) {
        if (url == null) {
            return "";
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("sid", sid);
        return builder.build().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come before everything else, so that url, title and the other extras are
        // filled before super.onCreate and the setup below read them.
        ARouter.getInstance().inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.h5_activity_ads_web);
        // Registered on both the default bus and the application's top bus. onPause undoes both
        // when finishing; onDestroy undoes them only if the default bus still holds this activity.
        EventBus.getDefault().register(this);
        BaseApplication.getTopEventBus().register(this);
        // Concatenating "" turns a null action into the text "null", so action is never null.
        String action = getIntent().getAction() + "";
        // Marks the market page as open while this activity shows it; onDestroy clears the flag
        // using the same prefix test.
        if (url != null && url.startsWith(StrategyUrls.ActivityUrls.MARKET_URL)) {
            StrategyManager.getInstance().setMarketPageOpen(true);
        }
        // 如果是从第三方跳入，action为：android.intent.action.VIEW
        if (Intent.ACTION_VIEW.equals(action)) {
            // For a VIEW intent, only the /gamecenter path is handled. It replaces url, title,
            // shareable and loggerType with fixed game-center values.
            Uri uri = getIntent().getData();
            if (uri != null) {
                String path = uri.getPath();
                Logger.tagObject(TAG, uri.toString());
                if (TextUtils.equals(path, "/gamecenter")) {
                    // finish() only schedules the close, so a logged-out user is sent to login
                    // while the rest of onCreate still runs with the game-center url.
                    if (!UserInfoCache.isLoggedIn()) {
                        ARouter.getInstance().build("/login/phone/on").navigation();
                        finish();
                    }
                    url = UrlUtils.appendRoomId(StrategyUrls.ActivityUrls.GAME_CENTER_URL, null);
                    title = getString(R.string.my_getseed);
                    shareable = false;
                    loggerType = 7;
                }
            }
        } else {
            // 取路由参数的另一种办法
            if (TextUtils.isEmpty(anchorId)) {
                // When no anchor extra came in, the anchor fields are read from the url's query.
                // For example, "p?anchorID=5&anchorNo=9" sets anchorId to "5", nobleAnchorNo to
                // "9" and nobleAnchorName to null. A null url makes Uri.parse throw, and the empty
                // catch absorbs it.
                try {
                    Uri uri = Uri.parse(url);
                    anchorId = uri.getQueryParameter("anchorID");
                    nobleAnchorNo = uri.getQueryParameter("anchorNo");
                    nobleAnchorName = uri.getQueryParameter("anchorName");
                } catch (Exception e) {
                }
            }
        }
        // Injection can leave url and title null when their extras are absent, and the string
        // calls made on them later assume they are non-null.
        if (url == null) {
            url = "";
        }
        if (title == null) {
            title = "";
        }

        String bottomStatus = "开播状态后面：" + AppConfigManager.getInstance().isPushingStream();

        String s = "verads   webactivity  url :" + url;
        // Back button
        backButton = findViewById(R.id.iv_btn_white_back);
        // The floating back button is visible only when the tool bar is hidden. It steps back
        // through web history when tab mode is off and history exists; otherwise it closes the
        // activity.
        backButton.setOnClickListener(v -> {
            if (webBackEnabled && webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        topBar = findViewById(R.id.topbar);
        // Tab mode needs both topBarType 1 and a non-empty topBarData. Any other non-zero type
        // with data changes neither the title nor the tab strip here.
        if (topBarType != 0 && !TextUtils.isEmpty(topBarData)) {
            if (topBarType == 1) {
                webBackEnabled = false;
                // setupTabs must run before setTabData, because it creates categoryTitles and sets
                // defaultColumn and the url that is loaded later.
                setupTabs();
                topBar.setTitleVisibility(View.GONE);
                SegmentTabLayout containerTabs = topBar.getSegmentTabLayoutTitle();
                containerTabs.setVisibility(View.VISIBLE);
                categoryTitles.toArray();
                containerTabs.setTabData(categoryTitles.toArray(new String[categoryTitles.size()]));
                containerTabs.setCurrentTab(defaultColumn);
                containerTabs.setOnTabSelectListener(new OnTabSelectListener() {
                    @Override
                    public void onTabSelect(int position) {
                        // Rebuilds the query without any existing type values and keeps every
                        // other parameter, including repeats. It then appends the chosen category.
                        // For example, "p?a=1&type=x" with tab 1 and category2 "y" becomes
                        // "p?a=1&type=y", which is stored in url and loaded.
                        Uri selectedUrl = Uri.parse(url);
                        Uri.Builder builder = selectedUrl.buildUpon().clearQuery();
                        for (String name : selectedUrl.getQueryParameterNames()) {
                            if (!"type".equals(name)) {
                                for (String value : selectedUrl.getQueryParameters(name)) {
                                    builder.appendQueryParameter(name, value);
                                }
                            }
                        }
                        if (position == FIRST_TAB_INDEX) {
                            builder.appendQueryParameter("type", categories.get(0));
                        } else if (position == SECOND_TAB_INDEX) {
                            builder.appendQueryParameter("type", categories.get(1));
                        }
                        url = builder.build().toString();
                        webView.loadUrl(url);
                    }

                    @Override
                    public void onTabReselect(int position) {

                    }
                });
            }
        } else {
            topBar.setTitleVisibility(View.VISIBLE);
            topBar.getSegmentTabLayoutTitle().setVisibility(View.GONE);
            if (!TextUtils.isEmpty(title)) {
                topBar.setTitle(title);
            }
        }
        // With the tool bar shown, statusBarColorType 1 and 3 restyle both the top bar and the
        // status bar. Types 2, 4 and 5 color only the status bar. Any other value keeps the
        // default back icon with a light status bar.
        if (showToolBar) {
            switch (statusBarColorType) {
                default:
                    topBar.setLeftImg(R.drawable.module_setting_btn_back);
                    StatusBarUtil.setLightMode(this);
                    break;
                case 1:
                    topBar.setBackgroundColor(Color.parseColor("#171C3A"));
                    StatusBarUtil.setColor(this, Color.parseColor("#171C3A"));
                    topBar.setTitleTextColor(Color.parseColor("#e9cf9e"));
                    topBar.setLeftImg(R.drawable.biz_core_ic_back);
                    topBar.setCloseImg(R.drawable.biz_core_ic_close_grey);
                    topBar.applyCustomStyle();
                    StatusBarUtil.setDarkMode(this);
                    break;
                case 2:
                    StatusBarUtil.setColor(this, Color.parseColor("#ffae0e"));
                    StatusBarUtil.setDarkMode(this);
                    break;

                case 3:
                    topBar.setBackgroundColor(Color.parseColor("#EE4A34"));
                    StatusBarUtil.setColor(this, Color.parseColor("#EE4A34"));
                    topBar.setTitleTextColor(Color.parseColor("#FFFFFF"));
                    topBar.setLeftImg(R.drawable.biz_core_ic_back);
                    topBar.setCloseImg(R.drawable.biz_core_ic_close_grey);
                    topBar.applyCustomStyle();
                    StatusBarUtil.setDarkMode(this);
                    break;
                case 4:
                    StatusBarUtil.setColor(this, Color.parseColor("#F0D394"));
                    StatusBarUtil.setDarkMode(this);
                    break;
                case 5:
                    StatusBarUtil.setColor(this, Color.parseColor("#8500FF"));
                    StatusBarUtil.setDarkMode(this);
                    break;
            }
            topBar.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
        } else {
            // Without the tool bar, the floating back button takes its place. Types 1, 2, 4 and 5
            // color the status bar; any other value, including 3, makes the status bar immersive.
            if (statusBarColorType == 1) {
                StatusBarUtil.setColor(this, Color.parseColor("#171C3A"));
                StatusBarUtil.setDarkMode(this);
            } else if (statusBarColorType == 2) {
                StatusBarUtil.setColor(this, Color.parseColor("#ffae0e"));
                StatusBarUtil.setDarkMode(this);

            } else if (statusBarColorType == 4) {
                StatusBarUtil.setColor(this, Color.parseColor("#F0D394"));
                StatusBarUtil.setDarkMode(this);
            } else if (statusBarColorType == 5) {
                StatusBarUtil.setColor(this, Color.parseColor("#8500FF"));
                StatusBarUtil.setDarkMode(this);
            } else {
                H5Utils.setImmersiveStatusBar(this);
            }
            backButton.setVisibility(View.VISIBLE);
            topBar.setVisibility(View.GONE);
        }
        // The close button always finishes. The left button follows the same history-or-finish
        // rule as the floating back button.
        topBar.setCloseClickListener(v -> VerAdsWebActivity.this.finish());
        topBar.setLeftClickListener(v -> {
            if (webBackEnabled && webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        });
        boolean hideShare = isShareHidden(url);

        // The share button appears only when the caller asked for shareable and the url does not
        // carry isHiddenShare=1. appShareShow can add a share button later regardless.
        if (shareable && !hideShare) {
            topBar.setRightImg(R.drawable.ic_share_h5_selector);
            topBar.setRightClickListener(v -> {
                String channel = "";
                String shareUrl = url;
                String shareTitle = title;
                String shareDesc = "";
                String shareImgUrl = "";
                //  pass configuration into share view
                if (null != nativeShareConfig) {
                    channel = nativeShareConfig.c;
                    shareUrl = (StringUtils.isEmpty(nativeShareConfig.link) ? url : nativeShareConfig.link);
                    shareTitle = (StringUtils.isEmpty(nativeShareConfig.title) ? title : nativeShareConfig.title);
                    shareDesc = StringUtils.isEmpty(nativeShareConfig.desc) ? "" : nativeShareConfig.desc;
                    shareImgUrl = StringUtils.isEmpty(nativeShareConfig.imgUrl) ? "" : nativeShareConfig.imgUrl;

                }
                // Marks shared links with download=show and the optional channel, choosing ? or &
                // by whether a query already exists. For example, "p" with channel "ch" becomes
                // "p?download=show&c=ch", and "p?a=1" with no channel becomes
                // "p?a=1&download=show".
                if (!TextUtils.isEmpty(shareUrl)) {
                    if (shareUrl.contains("?")) {
                        shareUrl = shareUrl + "&";
                    } else {
                        shareUrl = shareUrl + "?";
                    }
                    shareUrl = shareUrl + "download=show";
                    if (!StringUtils.isEmpty(channel)) {
                        shareUrl = shareUrl + "&c=" + channel;
                    }
                }
                // An empty description falls back to ShareUtils' default share text, and
                // R.drawable.logo is passed for the share image.
                ShareContent shareInfo = ShareUtils.buildShareInfo(shareTitle,
                        TextUtils.isEmpty(shareDesc) ? ShareUtils.getDefaultShareText() : shareDesc,
                        shareUrl + "", shareImgUrl, R.drawable.logo);

                H5ScreenSharePopWindow screenSharePopWindow = new H5ScreenSharePopWindow.Builder(this)
                        .setShareInfo(shareInfo)
                        .setShareListener(new VerAdsShareListenerFirst(this))
                        .build();
                screenSharePopWindow.show();
            });
        }

        containerLayout = findViewById(R.id.lay_container);
        // The state view overlays the container with loading and reload states; tapping reload
        // loads the current url again.
        stateView = MultiStateView.createInto(containerLayout);
        stateView.setShowLoading(true);
        stateView.setOnClickReloadListener(() -> webView.loadUrl(url));
        webView = findViewById(R.id.wv_my_adsweb);
        wxShareView = findViewById(R.id.wx_share_view);
        webView.setWebChromeClient(chromeClient);
        jsInteraction = new JsInteraction();
        // Page script reaches JsInteraction under the name "sylive". Only its @JavascriptInterface
        // methods can be called from the page.
        webView.addJavascriptInterface(jsInteraction, "sylive");
        // Registers NativeShareConfig as the model for "setNativeShareConfig" calls, matching the
        // type that handler receives. The dispatcher created next is given this activity along
        // with the same bridge interface.
        webView.getBridgeInterface().registerModel("setNativeShareConfig", NativeShareConfig.class);
        //Bridge
        bridgeHandler = new H5BridgeDispatcher(webView.getBridgeInterface(), this);

        // 应用内协议直接交给系统打开
        if (url.startsWith("sampleapp://")) {
            // Links in the app's own scheme go to the system as a VIEW intent, and this activity
            // closes without loading anything. The return also skips the load listener and the
            // queue flush below.
            try {
                Uri uri = Uri.parse(url);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // lastUrl gets the rid query value of the final url, after any tab rewrite, for later
        // room-id replies and links.
        lastUrl = getRoomIdFromUrl();
        // Offline, the page loads only when localAgreement says it can work from local data.
        // Otherwise the reload state stays up until the user retries.
        if (NetworkUtils.isConnected()) {
            webView.loadUrl(url);
            // 如果有网络，直接加载h5页面
        } else {
            // 如果没网络，判断此页面是否需要加载本地数据
            if (localAgreement) {
                webView.loadUrl(url);
            } else {
                // 如果不需要加载本地数据，显示重新加载中间页
                stateView.setShowReload(true);
            }
        }
        // Both outcomes drop the loading state. They show the close button only when tab mode is
        // off and there is web history to leave. An error also shows the reload state.
        webView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onError(@NonNull String errorMsg) {
                //如果网络请求错误要显示重新加载中间页
                stateView.setShowReload(true);
                stateView.setShowLoading(false);
                if (webBackEnabled && webView.canGoBack()) {
                    topBar.setCloseImgVisiblity(View.VISIBLE);
                } else {
                    topBar.setCloseImgVisiblity(View.GONE);
                }
            }

            @Override
            public void onSuccess() {
                stateView.setShowLoading(false);
                if (webBackEnabled && webView.canGoBack()) {
                    topBar.setCloseImgVisiblity(View.VISIBLE);
                } else {
                    topBar.setCloseImgVisiblity(View.GONE);
                }
                // Performs the single deferred reload requested by addhotSuccess once a page has
                // finished loading.
                if (pendingReload) {
                    webView.reload();
                    pendingReload = false;
                }
            }
        });
        // Set once at startup in case the web view already has history; the load listener keeps
        // the close button current afterwards.
        if (webBackEnabled && webView.canGoBack()) {
            topBar.setCloseImgVisiblity(View.VISIBLE);
        }
        MessageQueue.getInstance().flush();
    }

    /**
     * Reports a page view with the current title, which onReceivedTitle may already have replaced.
     * It is called at the end of each onResume and paired with logPageLeave in onPause.
     */
    private void logPageView() {
        LogEventModel logModel = new LogEventModel();
        logModel.c = "page";
        logModel.a = "view";
        logModel.url = "m.samplelive.example/act/" + title;
        logModel.v1 = "web";
        logModel.v2 = title;
        Analytics.getInstance().trackEvent(logModel);
    }

    private void logPageLeave() {
        LogEventModel logModel = new LogEventModel();
        logModel.c = "page";
        logModel.a = "leave";
        logModel.v1 = "web";
        Analytics.getInstance().trackEvent(logModel);
    }

    /**
     * When onPause has already run its finishing cleanup, the default bus no longer holds this
     * activity, so both unregister calls here are skipped. They run here only when that cleanup
     * did not.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
            BaseApplication.getTopEventBus().unregister(this);
        }
        if (url != null && url.startsWith(StrategyUrls.ActivityUrls.MARKET_URL)) {
            StrategyManager.getInstance().setMarketPageOpen(false);
        }
    }

    @Override
    protected void onPause() {
        // Pauses the page and its script timers while hidden. Errors from the web view are
        // ignored, so the leave log and the super call still run.
        try {
            if (webView != null) {
                webView.onPause();    // 停止H5
                webView.pauseTimers();
            }
        } catch (Exception e) {
        }
        logPageLeave();
        super.onPause();
        // Ranking-list pages send an exit event here and a matching view event in onResume. Both
        // carry the device id refreshed in onResume.
        if (url.toLowerCase().contains(StrategyUrls.ActivityUrls.RANKING_LIST_URL.toLowerCase())) {
            LogEventModel logModel = new LogEventModel();
            logModel.new_flag = 1;
            logModel.action = "exit";
            logModel.verify = "13000_011";
            logModel.block = "ranking_list_page";
            logModel.zone = "ranking_list_page";
            logModel.carrier = "ranking_list_page";
            logModel.uuid = deviceId;
            logModel.type = "s";
            logModel.evid = 13000;
            logModel.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(logModel);
        }

        // Once the activity is finishing, cleanup happens here: the bridge and share resources are
        // released, the container's views are removed before the web view is destroyed, and both
        // buses are unregistered.
        if (this.isFinishing()) {
            bridgeHandler.release();
            UShare.INSTANCE.release(this);
            EventBus.getDefault().unregister(this);
            if (this.containerLayout != null) {
                this.containerLayout.removeAllViews();
            }
            if (this.webView != null) {
                this.webView.onPause();
                this.webView.destroy();
            }
            BaseApplication.getApplication().unregisterComponentCallbacks(this);
            BaseApplication.getTopEventBus().unregister(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume, before the ranking-list event and the later exit event use it.
        deviceId = DeviceIdUtils.getUuid();
        if (url.toLowerCase().contains(StrategyUrls.ActivityUrls.RANKING_LIST_URL.toLowerCase())) {
            LogEventModel logModel = new LogEventModel();
            logModel.new_flag = 1;
            logModel.action = "view";
            logModel.verify = "13000_010";
            logModel.block = "ranking_list_page";
            logModel.zone = "ranking_list_page";
            logModel.carrier = "ranking_list_page";
            logModel.uuid = deviceId;
            logModel.type = "s";
            logModel.evid = 13000;
            logModel.evname = "user_behavior_statis";
            Analytics.getInstance().trackEvent(logModel);
        }

        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();

            //唤醒网页
            try {
                // Injects a script on every resume. Pages outside the four excluded url groups get
                // the login script when a user is logged in. Every other case gets the wake-up
                // script, including pages whose needWakeUp call set wokenUp.
                if (!wokenUp
                        && !url.toLowerCase().contains(StrategyUrls.ActivityUrls.WAKE_EXCLUDED_URL.toLowerCase())
                        && !url.toLowerCase().contains(StrategyUrls.ActivityUrls.WAKE_EXCLUDED_ACTIVITY_URL.toLowerCase())
                        && !url.toLowerCase().contains(StrategyUrls.ActivityUrls.FOLLOW_REFRESH_URL.toLowerCase())
                        && !url.toLowerCase().contains(StrategyUrls.ActivityUrls.WAKE_EXCLUDED_EVENT_URL.toLowerCase())
                ) {
                    if (UserInfoCache.isLoggedIn()) {
                        webView.loadUrl(WebViewJsHelper.getLoginScript());
                    } else {
                        webView.loadUrl(WebViewJsHelper.getWakeUpScript());
                    }
                } else {
                    webView.loadUrl(WebViewJsHelper.getWakeUpScript());
                }
            } catch (Throwable throwable) {
                Logger.logException(throwable);
            }

            //守护购买生效后h5刷新
            if (guardBuyStatus != 0) {
                // One reload after a guard purchase reported through a ValueHolder event; clearing
                // the status keeps later resumes from reloading again.
                webView.evaluateJs("javascript:window.location.reload();");
                guardBuyStatus = 0;
            }
            try {
                // Once the page has changed its subscription, the notify value in the page's
                // address is replaced with the current permission state through replaceState,
                // which does not reload. The regex takes everything after notify=, so
                // "p?notify=false&x=1" becomes "p?notify=true".
                if (subscribeChanged) {
                    NotificationManagerCompat manager = NotificationManagerCompat.from(BaseApplication.getContext());    // 判断是否开启通知权限
                    boolean hasPermission = manager.areNotificationsEnabled();
                    webView
                            .evaluateJs("javascript:var newUrl = location.href.replace(/notify=(.*)/, 'notify=' + '" + hasPermission + "');window.history.replaceState(undefined, undefined, newUrl);");
                }
            } catch (Exception e) {
            }
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                // 开启推送，判断是否需要上报
                if (!PrefsUtil.getInstance().getBoolean("report_setting_push", false)) {
                    // reportPushSetting stores report_setting_push only on a successful reply. A
                    // failed report is therefore tried again on a later resume while notifications
                    // stay enabled.
                    reportPushSetting();
                }
            }
        }
        logPageView();
    }

    /**
     * Sends the push-enabled report and stores the report_setting_push preference when the
     * response counts as a success. Errors are dropped, which leaves the preference false.
     */
    private void reportPushSetting() {
        ApiMigrater migrater = new ApiMigrater(this);
        migrater.addDisposable(ApiFactory.create(ApiServiceQM.class).reportSettingPush()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (ApiMigrater.isSuccess(response)) {
                        PrefsUtil.getInstance().putBoolean("report_setting_push", true);
                    }
                }, throwable -> {
                    // do nothing
                }));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the web history when tab mode is off and history exists. Otherwise the key
        // goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && webBackEnabled) {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Follows the same rule as the key handler and the back buttons: go back in the page if
     * allowed and possible, otherwise close.
     */
    @Override
    public void onBackPressed() {
        if (webBackEnabled && webView != null && webView.canGoBack()) {
            webView.goBack();

        } else {
            finish();
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The chrome client gets the first look at every result, and handling stops here when it
        // reports the result as its own.
        if (chromeClient.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // 充值页面返回时加载支付返回页
        if (RESULT_OK != resultCode || 1 != requestCode) {
            // Only request 1 with RESULT_OK is the money page started by invokeNativePay; every
            // other result goes to UShare. For the money result, the stored returnUrl is loaded
            // when online, and otherwise the reload state is hidden.
            UShare.INSTANCE.onActivityResult(requestCode, resultCode, data);
        } else {
            if (NetworkUtils.isConnected() && !TextUtils.isEmpty(returnUrl)) {
                webView.loadUrl(returnUrl);
            } else {
                stateView.setShowReload(false);
            }
        }
    }

    /**
     * The page announces that it can be woken; after this, PayEvent and FlagHolder events inject
     * the wake-up script.
     */
    @HandlerRegister("wakeUpOnload")
    public void wakeUpOnload(BridgeMessage<StringModel> message) {
        message.callback.onResult(null, 200, null);
        wakeUpOnLoaded = true;
    }

    /**
     * Stores the item the page selected and answers 200, or answers 500 if reading it throws
     * NumberFormatException.
     */
    @HandlerRegister("_webview_getNobleType")
    public void getNobleType(BridgeMessage<SelectedNobleType> message) {
        BridgeCallback callback = message.callback;
        try {
            selectedNobleItem = message.data.selectItem;
            callback.onResult(null, 200, null);
        } catch (NumberFormatException e) {
            callback.onResult(null, 500, "selectItem解析失败");
        }

    }

    @HandlerRegister("navigateTo")
    public void navigateTo(BridgeMessage<UrlStr> message) {
        Logger.tagWarn(TAG, "navigateTo invoked: " + String.valueOf(message.data), new Object[0]);
        // Missing data or an empty url is answered with 300. Links with the fixed app-scheme
        // prefix open through the system. Anything else opens a new instance of this route with
        // the rid from lastUrl appended, and this page closes.
        if (message.data == null) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        if (!TextUtils.isEmpty(message.data.url)) {
            try {
                if (message.data.url.startsWith("sampleapp://mobile.example/")) {
                    Uri uri = Uri.parse(message.data.url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    message.callback.onResult(null, 200, null);
                } else {
                    ARouter.getInstance().build("/h5/common/webview").withString("web", UrlUtils.appendRoomId(message.data.url, lastUrl + "")).navigation();
                    message.callback.onResult(null, 200, null);
                    this.finish();
                }
            } catch (Exception e) {
                message.callback.onResult(null, 500, "");
            }
        } else {
            message.callback.onResult(null, 300, "empty url");
        }
    }


    /**
     * Returns the category id from the extras, with "" in place of null, so the page never
     * receives the text null.
     */
    @HandlerRegister("getCategoryID")
    public void getCategoryID(BridgeMessage message) {
        BridgeCallback callback = message.callback;
        String cid = categoryId + "";
        if (categoryId == null) {
            cid = "";
        }
        callback.onResult(cid, 200, null);
    }

    @HandlerRegister("closePage")
    public void closePage(BridgeMessage message) {
        message.callback.onResult(null, 200, null);
        this.finish();
    }

    @HandlerRegister("openUrl")
    public void openUrl(BridgeMessage<OpenUrl> message) {
        // Decodes the url once as UTF-8 and keeps the raw value when it is malformed; the page is
        // answered 200 before any navigation. Type 1 opens a tab-mode page with the whole OpenUrl
        // as JSON. Otherwise the title chooses between openPage and openTitledPage, with jumpType
        // used as the status bar color type.
        OpenUrl openUrl = message.data;
        BridgeCallback callback = message.callback;
        if (openUrl == null || TextUtils.isEmpty(openUrl.url)) {
            callback.onResult(null, 300, "empty data or empty url");
            return;
        }
        String decodedUrl;
        try {
            decodedUrl = URLDecoder.decode(openUrl.url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
            decodedUrl = openUrl.url;
        }
        callback.onResult(null, 200, null);
        if (1 == openUrl.type) {
            openTopBarPage(decodedUrl, JsonUtil.toJson(openUrl));
            return;
        }
        if (TextUtils.isEmpty(openUrl.title)) {
            openPage(decodedUrl, openUrl.jumpType, openUrl.closeCurrentPage);
            return;
        }
        openTitledPage(decodedUrl, openUrl.title, openUrl.jumpType, openUrl.closeCurrentPage);
    }

    @HandlerRegister("openFullScreenWebview")
    public void openFullScreenWebview(BridgeMessage<OpenUrl> message) {
        OpenUrl openUrl = message.data;
        BridgeCallback callback = message.callback;
        if (openUrl == null || TextUtils.isEmpty(openUrl.url)) {
            callback.onResult(null, 300, "empty data or empty url");
            return;
        }
        // Opens a new instance without the tool bar or share button, with this page's anchor id,
        // name and number appended to the url.
        ARouter.getInstance().build("/h5/common/webview").withBoolean("show_tool_bar", false).withString("web", UrlUtils.appendAnchorParams(openUrl.url, anchorId + "", nobleAnchorName, nobleAnchorNo, null)).withBoolean("shareable", false).navigation();
        callback.onResult(null, 200, null);
    }

    @HandlerRegister("qmliveClosePage")
    public void closePageQmlive(BridgeMessage message) {
        message.callback.onResult(null, 200, null);
        this.finish();
    }

    @HandlerRegister("freezeApplied")
    public void freezeApplied(BridgeMessage<StringModel> message) {
        EventBus.getDefault().post(new FreezeEvent());
        // Posts FreezeEvent first and closes the page 200 ms later.
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 200);
    }

    @HandlerRegister("gotoYueBei")
    public void gotoYueBei(BridgeMessage message) {
        EventBus.getDefault().post(new StrategyUpdateEvent());
        finish();
    }


    @HandlerRegister("currentRoomID")
    public void currentRoomID(BridgeMessage message) {
        BridgeCallback callback = message.callback;
        // Returns the rid taken from this page's url at load time, or "" when there was none.
        String roomId = lastUrl;
        if (lastUrl == null) {
            roomId = "";
        }
        callback.onResult(roomId, 200, null);
    }

    @HandlerRegister("jumpToOpenNoble")
    public void jumpToOpenNoble(BridgeMessage<NobleDescNavigation> message) {
        if (message.data == null) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        // The noble dialog opens only when the app config's forceLogin flag is set; the page gets
        // 200 either way. The dialog uses this page's anchor fields and the user's cached noble
        // status and renewal.
        if (AppConfigManager.getInstance().forceLogin) {
            NobleSendDialog noblesendDialog = new NobleSendDialog(this,
                    anchorId + "", nobleAnchorName, nobleAnchorNo);
            noblesendDialog.setNobleInfo(4, UserInfoCache.getNobleLevel(), UserInfoCache.getNoble().status, 600,
                    UserInfoCache.getNoble().renewal);
            noblesendDialog.show();
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("jumpToNewWelfare")
    public void jumpToNewWelfare(BridgeMessage<StringModel> message) {
        // showRedPacketDialog decides whether anything appears; the page is told 200 regardless.
        showRedPacketDialog();
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("jumpToLuckyPacket")
    public void jumpToLuckyPacket(BridgeMessage<StringModel> message) {
        ARouter.getInstance().build("/luckyredpacket/message").navigation();
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("onCallNativePay")
    public void onCallNativePay(BridgeMessage message) {
        // Answers before navigating; opening the wallet route is posted to the UI thread.
        message.callback.onResult(null, 200, null);
        // 跳转钱包
        ThreadUtil.runOnUiThread(this::openMoneyPage);
    }

    public void openMoneyPage() {
        RoutePaths.navigate("/money/my/money");
    }

    @HandlerRegister("onCallNativeVipBuy")
    public void onCallNativeVipBuy(BridgeMessage<StringModel> message) {
        // A data message of "1" is passed to the VIP dialog as true; any other value passes false.
        VipBuyDialogFragment.newInstance(UserInfoCache.getUid(), "1".equals(message.data.message))
                .show(getSupportFragmentManager(), "vipBuyDialogFragment");
        message.callback.onResult(null, 200, null);
    }

    public void showRedPacketDialog() {
        // Does nothing when the task center is disabled. Logged-out users are sent to login
        // instead of seeing the dialog.
        if (AppConfigManager.getInstance().taskCenterEnabled) {
            if (UserInfoCache.isLoggedIn()) {
                HomeRedPacketDialogFragment.newInstance().checkAndShow(getSupportFragmentManager(), "HomeRedPacketDialogFragment");
            } else {
                ARouter.getInstance().build("/login/phone/on").navigation();
            }
        }
    }

    @HandlerRegister("bindUserWX")
    public void bindUserWX(BridgeMessage<StringModel> message) {
        // Requires the WeChat client. It then asks the Umeng SDK for the user's WeChat profile
        // and, on completion, sends unionid, openid, gender, name and icon url to the server
        // through DailyTaskApiProxy. The page is answered 200 once the request has started, not
        // after binding.
        if (!DeviceUtils.isWeChatInstalled(this)) {
            ToastUtil.showToast(this, "请安装微信客户端");
            return;
        }
        UMShareAPI mShareAPI = UMShareAPI.get(BaseApplication.getContext());
        if (null == mShareAPI) {
            Logger.tagVerbose(TAG, ", null == mShareAPI ...");
            ToastUtil.showToastRes(getApplicationContext(), R.string.sso_exception);
            return;
        }
        try {

            mShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    Logger.tagVerbose(TAG, ", umeng == onStart ...");
                }

                /**
                 * this method is called when authorization succeed
                 */
                @Override
                public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                    String unionId = map.get("unionid");
                    String openid = map.get("openid");
                    String sex = map.get("gender");
                    String nickname = map.get("name");
                    String headimgUrl = map.get("iconurl");
                    Logger.tagVerbose(TAG, "dataJson===== = " + unionId + "\n" + "= " + openid + "\n" + "= " + sex + "\n" + "= " + nickname + "\n" + "= " + headimgUrl);

                    DailyTaskApiProxy proxy = new DailyTaskApiProxy();
                    proxy.commitBindWX(unionId, openid, sex, nickname, headimgUrl);
                }

                /**
                 * this method is called when authorization failure
                 * @param share_media
                 */
                @Override
                public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                    Logger.tagVerbose(TAG, ", umeng == onError ...");
                }

                /**
                 * this method is called when cancel the authorization
                 * @param share_media
                 */
                @Override
                public void onCancel(SHARE_MEDIA share_media, int i) {
                    Logger.tagVerbose(TAG, ", umeng == onCancel ...");
                }
            });
        } catch (Throwable rte) {
            Logger.tagException(TAG, rte);
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("invokeNativePay")
    public void invokeNativePay(final BridgeMessage<Money> message) {
        Money money = message.data;
        BridgeCallback callback = message.callback;
        if (money == null) {
            callback.onResult(null, 300, "empty data");
            return;
        }
        // Only a positive amount opens the money page, under request code 1 with the amount and
        // the charge flag, so onActivityResult can load return_url afterwards. An amount of 0 or
        // less is answered with 300.
        if (money.money > 0) {
            returnUrl = money.return_url;
            // 跳转到充值页面，返回后加载return_url
            ARouter.getInstance().build("/money/my/money").withInt("MyMoneyActivity:custom_money", money.money)
                   .withBoolean("MyMoneyActivity:extra_charge", true)
                   .navigation(this, 1);
            callback.onResult(null, 200, null);
            return;
        }
        callback.onResult(null, 300, "金额不能小于等于0");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PayEvent event) {
        // Re-injects the wake-up script after a payment event, but only for pages that asked to be
        // woken.
        if (wokenUp || wakeUpOnLoaded) {
            webView.loadUrl(WebViewJsHelper.getWakeUpScript());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PaySuccessEvent event) {
        UserInfoCache.refreshUserInfo();
        try {
            // The cached user info is refreshed for every page. Recharge pages also refresh their
            // state through the wake-up script; any error is only logged.
            if (url.toLowerCase().contains(StrategyUrls.ActivityUrls.RECHARGE_REFRESH_URL.toLowerCase())) {
                webView.loadUrl(WebViewJsHelper.getWakeUpScript());
            }
        } catch (Throwable throwable) {
            Logger.logException(throwable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowEvent event) {
        UserInfoCache.refreshUserInfo();
        try {
            // Same pattern for follow changes, limited to pages under the follow-refresh url.
            if (url.toLowerCase().contains(StrategyUrls.ActivityUrls.FOLLOW_REFRESH_URL.toLowerCase())) {
                webView.loadUrl(WebViewJsHelper.getWakeUpScript());
            }
        } catch (Throwable throwable) {
            Logger.logException(throwable);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(AppEvent appEvent) {
        // Any AppEvent closes this page.
        VerAdsWebActivity.this.finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder event) {
        if (wakeUpOnLoaded) {
            webView.loadUrl(WebViewJsHelper.getWakeUpScript());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardBuySuccess(ValueHolder event) {
        // Stored until the next onResume, which reloads the page when the value is nonzero.
        guardBuyStatus = event.value;
    }

    @HandlerRegister("jumpToOnlineService")
    public void jumpToOnlineService(BridgeMessage message) {
        message.callback.onResult(null, 200, null);
        //跳转在线客服
        StrategyLauncher.launch(this);
    }

    @HandlerRegister("receiveGoldCoinSuccess")
    public void receiveGoldCoinSuccess(BridgeMessage<StringModel> message) {
        EventBus.getDefault().post(new GoldCoinReceivedEvent());
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("needWakeUp")
    public void needWakeUp(BridgeMessage<StringModel> message) {
        // Type "1" sets both wake flags; other types leave them unchanged and are still answered
        // 200.
        if ("1".equals(message.data.type)) {
            wokenUp = true;
            wakeUpOnLoaded = true;
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("toFansDescPage")
    public void toFansDescPage(BridgeMessage message) {
        // Resolves the browser service through ARouter by path and opens the fans description url
        // with it.
        BrowserService browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
        browserService.openUrl(this, StrategyUrls.ActivityUrls.ZT_LOVE_URL);
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("toNobleDesc")
    public void toNobleDesc(BridgeMessage<NobleDescNavigation> message) {
        // Logged-out users are sent to login with no answer to the page. anchorID, anchorNo and
        // anchorName are all required. The noble description url gets them appended and opens with
        // status bar type 1 and sharing off.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        if (message.data == null) {
            message.callback.onResult(null, 300, "data empty");
            return;
        }
        Integer rid = message.data.anchorID;
        String no = message.data.anchorNo;
        String nickname = message.data.anchorName;
        if (rid == null || TextUtils.isEmpty(no) || TextUtils.isEmpty(nickname)) {
            message.callback.onResult(null, 300, "rid, no, or nickname is empty");
            return;
        }
        ARouter.getInstance().build("/h5/common/webview").withString("title", "乐享贵族")
               .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, rid + "", nickname, no, null))
               .withInt("status_bar_color_type", 1).withBoolean("shareable", false).navigation();
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("shareToWX")
    public void shareToWX(BridgeMessage<StringModel> message) {
        // The share view is visible only long enough to bind the uid and the device-tagged url,
        // render into its drawing cache and be copied into a bitmap for the WeChat share helper.
        // The cache is released and the view hidden again before the page is answered 200.
        wxShareView.setVisibility(View.VISIBLE);
        wxShareView.bindShareContent(UserInfoCache.getUid() + "", UrlUtils.appendDeviceParams(this, StrategyUrls.ActivityUrls.WX_SHARE_URL, "android"));
        wxShareView.setDrawingCacheEnabled(true);
        wxShareView.buildDrawingCache();
        Bitmap screenViewBitmap = Bitmap.createBitmap(wxShareView.getDrawingCache());
        wxShareView.destroyDrawingCache();
        WeChatShareHelper.shareImage(this, screenViewBitmap);
        wxShareView.setVisibility(View.GONE);
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("setNativeShareConfig")
    public void setNativeShareConfig(BridgeMessage<NativeShareConfig> message) {
        if (message.data == null) {
            message.callback.onResult(null, 300, null);
            return;
        }
        // Replaces any earlier config. The share button and shareTo read it at click time, so the
        // latest call wins.
        nativeShareConfig = message.data;
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("shareApp")
    public void shareApp(BridgeMessage<ShareModel> message) {
        // WebShareUtil receives the whole message, including its callback.
        WebShareUtil.share(this, message);
    }

    @HandlerRegister("shareTo")
    public void shareTo(BridgeMessage message) {
        // Builds the same share content as the top-bar button but without download=show or a
        // channel. The outcome goes back through the callback as 1 when the share finishes, or 0
        // on error or cancel, each with code 200.
        if (message.data == null) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        BridgeCallback callback = message.callback;
        String shareUrl = url;
        String shareTitle = title;
        String shareDesc = "";
        String shareImgUrl = "";
        //  pass configuration into share view
        if (null != nativeShareConfig) {
            shareUrl = (StringUtils.isEmpty(nativeShareConfig.link) ? url : nativeShareConfig.link);
            shareTitle = (StringUtils.isEmpty(nativeShareConfig.title) ? title : nativeShareConfig.title);
            shareDesc = StringUtils.isEmpty(nativeShareConfig.desc) ? "" : nativeShareConfig.desc;
            shareImgUrl = StringUtils.isEmpty(nativeShareConfig.imgUrl) ? "" : nativeShareConfig.imgUrl;
        }
        ShareContent info = ShareUtils.buildShareInfo(shareTitle,
                TextUtils.isEmpty(shareDesc) ? ShareUtils.getDefaultShareText() : shareDesc,
                (shareUrl + ""), shareImgUrl, R.drawable.logo);

        H5ScreenSharePopWindow screenSharePopWindow = new H5ScreenSharePopWindow.Builder(this)
                .setShareInfo(info)
                .setShareListener(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        callback.onResult(1, 200, null);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        callback.onResult(0, 200, null);
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        callback.onResult(0, 200, null);
                    }
                })
                .build();
        screenSharePopWindow.show();
    }

    @HandlerRegister("changeSubscribeStatus")
    public void changeSubscribeStatus(BridgeMessage<RecommStatus> message) {
        RecommStatus status = message.data;
        BridgeCallback callback = message.callback;
        if (status == null) {
            callback.onResult(null, 300, "empty data");
            return;
        }
        // Setting the flag makes each later onResume sync the notify value. If the status was on
        // or is now on, SubscribeStatusEvent with markId is posted and 200 returned. Only when
        // both are off does the notification dialog show, with 500.
        subscribeChanged = true;
        boolean lastStatus = status.beforeStatus;
        boolean nowStatus = status.afterStatus;
        if (lastStatus || nowStatus) {
            if (nowStatus) {
                // 获取到了权限
                EventBus.getDefault().post(new SubscribeStatusEvent(markId));
            } else {
                // 用户取消
                EventBus.getDefault().post(new SubscribeStatusEvent(markId));
            }
            callback.onResult(null, 200, null);
        } else {
            OpenNotificationDialog dialog = new OpenNotificationDialog(this);
            dialog.show();
            callback.onResult(null, 500, "没有通知权限");
        }
    }

    @HandlerRegister("jumpToSetPush")
    public void jumpToSetPush(BridgeMessage<StringModel> message) {
        // With notifications on, the first unreported time shows a toast and reports. With them
        // off, the system app-details settings page opens. The page is answered 200 in every case.
        if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            if (!PrefsUtil.getInstance().getBoolean("report_setting_push", false)) {
                ToastUtil.showShort("推送已打开，刷新领取您的金币吧！");
                reportPushSetting();
            }
        } else {
            Intent localIntent = new Intent();
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
            startActivity(localIntent);
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("showMysteryDialog")
    public void showMysteryDialog(BridgeMessage<User> message) {
        // With data, the user popover is shown and the page answered 200; without data, no answer
        // is sent.
        if (message.data != null) {
            new NobleIpopover(this, message.data).show();
            message.callback.onResult(null, 200, null);
        }
    }

    @HandlerRegister("jumpToSignIn")
    public void jumpToSignIn(BridgeMessage<SignInModel> message) {
        SignInModel signInModel = message.data;
        if (signInModel != null) {
            String log = "bridge:触发了 e++++++++++onJumpToSignIn++++++++jsonInfo++" + signInModel.content;
            // The content string is parsed as JSON into SigninInfo for the daily sign-in dialog.
            // Missing data skips the dialog but still answers 200.
            SigninInfo info = JsonUtil.fromJson(signInModel.content, SigninInfo.class);
            DailySigninDialog.showDialog(getSupportFragmentManager(), info);
        }
        message.callback.onResult(null, 200, null);
    }

    @HandlerRegister("appShareShow")
    public void appShareShow(BridgeMessage<StringModel> message) {
        // Hides the right image and text first, so each call starts clean. The message then picks
        // the right-side action: "1" a share button, "2" and "7" a record link, "3" hides the
        // floating back button, "4" to "6" fixed pages with the session id, and "8" a title and
        // url supplied by the page. Any other value leaves the right side hidden.
        topBar.setRightImgVisible(false);
        topBar.setRightTextVisible(false);
        StringModel stringModel = message.data;
        if (stringModel != null) {
            switch (stringModel.message) {
                case "1":
                    // Same share flow as the button built in onCreate, but reporting through
                    // VerAdsShareListenerSecond.
                    topBar.setRightImg(R.drawable.ic_share_h5_selector);
                    topBar.setRightClickListener(v -> {
                        String channel = "";
                        String shareUrl = url;
                        String shareTitle = title;
                        String shareDesc = "";
                        String shareImgUrl = "";
                        //  pass configuration into share view
                        if (null != nativeShareConfig) {
                            channel = nativeShareConfig.c;
                            shareUrl = (StringUtils.isEmpty(nativeShareConfig.link) ? url : nativeShareConfig.link);
                            shareTitle = (StringUtils.isEmpty(nativeShareConfig.title) ? title : nativeShareConfig.title);
                            shareDesc = StringUtils.isEmpty(nativeShareConfig.desc) ? "" : nativeShareConfig.desc;
                            shareImgUrl = StringUtils.isEmpty(nativeShareConfig.imgUrl) ? "" : nativeShareConfig.imgUrl;

                        }
                        if (!TextUtils.isEmpty(shareUrl)) {
                            if (shareUrl.contains("?")) {
                                shareUrl = shareUrl + "&";
                            } else {
                                shareUrl = shareUrl + "?";
                            }
                            shareUrl = shareUrl + "download=show";
                            if (!StringUtils.isEmpty(channel)) {
                                shareUrl = shareUrl + "&c=" + channel;
                            }
                        }
                        ShareContent shareInfo = ShareUtils.buildShareInfo(shareTitle, TextUtils.isEmpty(shareDesc) ? ShareUtils.getDefaultShareText() : shareDesc, shareUrl + "", shareImgUrl, R.drawable.logo);
                        H5ScreenSharePopWindow screenSharePopWindow = new H5ScreenSharePopWindow.Builder(this)
                                .setShareInfo(shareInfo)
                                .setShareListener(new VerAdsShareListenerSecond(this))
                                .build();
                        screenSharePopWindow.show();
                    });
                    break;
                case "2":
                    topBar.setRightText("提现记录");
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(v -> {
                        // Passes the rid held in lastUrl as the room id, together with the anchor
                        // name and number.
                        String url = UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.COIN_RECORD_URL, String.valueOf(lastUrl), nobleAnchorName, nobleAnchorNo, null);
                        if (StringUtils.isEqual(stringModel.message, "7")) {
                            url = UrlUtils.appendExtraParam(url, "1");
                        }
                        ARouter.getInstance().build("/h5/common/webview").withString("title", "提现记录")
                               .withString("web", url)
                               .withBoolean("shareable", false).navigation();
                    });
                    break;
                case "3":
                    backButton.setVisibility(View.GONE);
                    break;
                case "4":
                    topBar.setRightText("我的靓号");
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/h5/common/webview").withString("title", "我的靓号")
                                   .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.MY_LIANG_HAO_URL, UserInfoCache.getSessionId()))
                                   .withBoolean("shareable", false).navigation();
                        }
                    });
                    break;
                case "5":
                    topBar.setRightText("靓号购买说明");
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/h5/common/webview").withString("title", "靓号购买说明")
                                   .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.LIANG_HAO_DESC_URL, UserInfoCache.getSessionId()))
                                   .withBoolean("shareable", false).navigation();
                        }
                    });
                    break;
                case "6":
                    topBar.setRightText("购买记录");
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ARouter.getInstance().build("/h5/common/webview").withString("title", "购买记录")
                                   .withString("web", parseUrlWithSID(StrategyUrls.ActivityUrls.RECORD_URL, UserInfoCache.getSessionId()))
                                   .withBoolean("shareable", false).navigation();
                        }
                    });
                    break;
                case "7":
                    topBar.setRightText("提现记录");
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(v -> {
                        String url = UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.COIN_RECORD_URL, String.valueOf(lastUrl), nobleAnchorName, nobleAnchorNo, null);
                        // In this case the check is true, so the record url also gets the extra
                        // parameter "1".
                        if (StringUtils.isEqual(stringModel.message, "7")) {
                            url = UrlUtils.appendExtraParam(url, "1");
                        }
                        ARouter.getInstance().build("/h5/common/webview").withString("title", "提现记录")
                               .withString("web", url)
                               .withBoolean("shareable", false).navigation();
                    });
                    break;
                case "8":
                    topBar.setRightText(stringModel.title);
                    topBar.setRightTextColor(R.color.black_txt);
                    topBar.setRightClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The session id is appended only when the page's url has the same
                            // scheme and host as RECORD_URL; other urls open unchanged.
                            String web = isSameOrigin(stringModel.value, StrategyUrls.ActivityUrls.RECORD_URL)
                                    ? parseUrlWithSID(stringModel.value, UserInfoCache.getSessionId()) : stringModel.value;
                            ARouter.getInstance().build("/h5/common/webview").withString("title", stringModel.title)
                                   .withString("web", web)
                                   .withBoolean("shareable", false).navigation();
                        }
                    });
                    break;
                default:
                    topBar.setRightImgVisible(false);
                    break;
            }
            message.callback.onResult(null, 200, null);
        }
    }

    @HandlerRegister("updateFollow")
    public void updateFollow(BridgeMessage<FollowInfo> message) {
        FollowInfo bridgeFollowMode = message.data;
        if (bridgeFollowMode == null) {
            return;
        }
        // A follow value of "1" adds the uid to the cached followed users, and any other value
        // removes it; no answer is sent to the page.
        if (bridgeFollowMode.follow != null && bridgeFollowMode.uid != null) {
            if (bridgeFollowMode.follow.equals("1")) {
                UserInfoCache.addFollowedUser(new User(Integer.parseInt(message.data.uid)));
            } else {
                UserInfoCache.removeFollowedUser(new User(Integer.parseInt(message.data.uid)));
            }
        }
    }


    @HandlerRegister("jumpToRoomWithID")
    public void jumpToRoomWithID(BridgeMessage<RoomInfo> message) {
        RoomInfo bridgeRoomInfoModel = message.data;
        if (bridgeRoomInfoModel == null) {
            message.callback.onResult(null, 300, "empty data");
            return;
        }
        // A live room (islive 1) is entered unless the user is currently streaming, which only
        // shows a toast. Otherwise roomID is treated as a user id for the profile page, and a
        // non-numeric value is answered with 300.
        if (bridgeRoomInfoModel.islive == 1) {
            // 直播中跳转房间
            if (AppConfigManager.getInstance().isPushingStream()) {
                ToastUtil.showShortRes(com.cydezo.biz.widget.R.string.page_push_stream_ing_tip);
            } else {
                enterRoom(message.data.roomID + "", message.data.jumpType);
            }
        } else {
            // 跳用户详情
            try {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", Integer.parseInt(message.data.roomID)).withBoolean("UserPageActivity:isShowing", false).navigation();
            } catch (NumberFormatException e) {
                message.callback.onResult(null, 300, "invalid roomID");
                return;
            }
        }

        message.callback.onResult(null, 200, null);

    }

    @HandlerRegister("gotoPaymentOrder")
    public void gotoPaymentOrder(BridgeMessage<PlaceOrderInfo> message) {
        // Dismisses any open payment dialog first, so at most one is showing. A new one opens only
        // for a non-empty orderId, showing the total price and the cached diamond balance.
        if (paymentDialog != null && paymentDialog.isShowing()) {
            paymentDialog.dismiss();
        }
        if (message != null && message.data != null && !StringUtils.isEmpty(message.data.orderId)) {
            paymentDialog = new BottomPaymentMethodDialog(this, R.layout.module_friend1v1_order_payment_method_layout);
            paymentDialog.setOrderAndBalanceInfo(message.data.orderId, message.data.totalPrice, UserInfoCache.getDiamond());
            paymentDialog.show();
        }
    }

    @HandlerRegister("gotoPlaceOrderDetail")
    public void gotoPlaceOrderDetail(BridgeMessage<PlaceOrderInfo> message) {
        if (message != null && message.data != null && !StringUtils.isEmpty(message.data.orderId)) {
            ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", message.data.orderId).navigation();
        }
    }

    @HandlerRegister("applyForBeibei")
    public void applyForBeibei(BridgeMessage message) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        // After login, a granted fine-location permission leads to the review page when isBeibei
        // is "2" and to the data-entry page otherwise. Without the permission, a dialog explains
        // why and offers to request it.
        if (new RxPermissions(this).isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            if ("2".equals(UserInfoCache.getCurrentUser().isBeibei)) {
                ARouter.getInstance().build("/userpage/user/review").navigation();
            } else {
                ARouter.getInstance().build("/userpage/user/dataEntry").navigation();
            }
        } else {
            // 没有定位权限时先提示用户授权
            AwesomeDialog.init(this).setLayout(R.layout.dialog_close_session_tip).setGravity(Gravity.CENTER)
                    .setText(R.id.tv_title,
                            new AwesomeDialog.TextStyle("请先进行位置授权", "#333333", 18, Gravity.CENTER))
                    .setText(R.id.tv_message,
                            new AwesomeDialog.TextStyle("为了发现附近的人，我们需要您的定位。没有位置信息，我们无法将您推荐给用户。\n\n您可以在设置->权限管理->隐私->定位服务中允许乐享极速版进行定位。",
                                    "#333333", 16, Gravity.CENTER))
                    .setText(R.id.tv_cancle, new AwesomeDialog.TextStyle("稍后授权", "#999999", 18, Gravity.CENTER))
                    .setText(R.id.tv_sure, new AwesomeDialog.TextStyle("去授权", "#FFC600", 18, Gravity.CENTER))
                    .setOnClick(R.id.tv_cancle, (dialog, which) -> dialog.dismiss())
                    .setOnClick(R.id.tv_sure, (dialog, which) -> {
                        dialog.dismiss();
                        // If the runtime request is denied or fails, the system app-details
                        // settings page opens so location can be granted there.
                        new RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION")
                                .subscribe(granted -> {
                                    if (!granted) {
                                        Intent localIntent = new Intent();
                                        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                        localIntent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
                                        startActivity(localIntent);
                                    }
                                }, throwable -> {
                                    Logger.logException(throwable);
                                    Intent localIntent = new Intent();
                                    localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri.fromParts("package", BaseApplication.getApplication().getPackageName(), null));
                                    startActivity(localIntent);
                                });
                    }).build().show(getSupportFragmentManager(), "");
        }
    }

    /**
     * Records only that a reload is due; onSuccess performs it after the next successful load.
     */
    @HandlerRegister("addhotSuccess")
    public void addhotSuccess(BridgeMessage message) {
        // 登记热门位完成
        pendingReload = true;
    }

    @Keep
    public class JsInteraction {
        @JavascriptInterface
        public void oncalllogin() {
            ARouter.getInstance().build("/login/phone/on").navigation();
            VerAdsWebActivity.this.finish();
        }

        @JavascriptInterface
        public void onfollows() {

        }

        /**
         * A value of 1 enters room id; any other value opens the user page for id.
         */
        @JavascriptInterface
        public void onCallmonthly(int id, int value) {
            if (value == 1) {
                enterRoom(id + "", 0);

            } else {
                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", id).withBoolean("UserPageActivity:isShowing", false).navigation();
            }

        }
    }

    /**
     * True when the target has a host and both urls parse to the same scheme and host; a matching
     * host with a different scheme gives false. Adding "" stops Uri.parse from receiving null.
     */
    private static boolean isSameOrigin(String target, String base) {
        Uri a = Uri.parse(target + "");
        Uri b = Uri.parse(base + "");
        return a.getHost() != null && TextUtils.equals(a.getScheme(), b.getScheme())
                && TextUtils.equals(a.getHost(), b.getHost());
    }

    /**
     * Returns the rid query value of url, or "" when url is empty, has no rid or fails to parse.
     * For example, "p?rid=42" gives "42".
     */
    private String getRoomIdFromUrl() {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String sid = null;
        try {
            Uri uri = Uri.parse(url);
            sid = uri.getQueryParameter("rid");
        } catch (Exception e) {
            sid = null;
        }
        if (sid == null) {
            sid = "";
        }
        return sid + "";
    }

    /**
     * 延迟打开新页面，samplelive协议交给系统处理
     */
    public void openPage(String url, int statusColorType, int close) {
        // Navigation is posted 200 ms later on the web view. Links in the fixed scheme checked
        // below go to the system. Others open this route again with the anchor parameters, sharing
        // off and statusColorType, and this page closes when close is 1.
        if (this.webView == null) {
            return;
        }
        Uri newUrl = null;
        try {
            newUrl = Uri.parse(url);
        } catch (Exception e) {

        }
        if (newUrl != null && TextUtils.equals(newUrl.getScheme(), "samplelive")) {
            try {
                final Uri targetUrl = newUrl;
                webView.postDelayed(() -> {
                    startActivity(new Intent(Intent.ACTION_VIEW, targetUrl));
                }, 200);
            } catch (Exception e) {
            }
        } else {
            webView.postDelayed(() -> {
                try {
                    ARouter.getInstance().build("/h5/common/webview")
                           .withString("web", UrlUtils.appendAnchorParams(url, anchorId + "", nobleAnchorName, nobleAnchorNo, null))
                            .withBoolean("shareable", false)
                            .withInt("status_bar_color_type", statusColorType)
                            .navigation();

                    if (close == 1) {     //是否关闭当前页面
                        finish();
                    }
                } catch (Exception e) {
                }
            }, 200);
        }
    }

    /**
     * 延迟打开带顶部分类栏的页面
     */
    private void openTopBarPage(String url, String topBarData) {
        // Opens a tab-mode instance 200 ms later with no title, topBarType 1 and the given
        // topBarData for its setupTabs; navigation errors are ignored.
        if (this.webView == null) {
            return;
        }
        webView.postDelayed(() -> {
            try {
                ARouter.getInstance().build("/h5/common/webview")
                       .withString("title", (String) null)
                       .withString("web", url)
                       .withInt("adsweb_top_bar_type", 1)
                       .withString("adsweb_top_bar_data", topBarData)
                       .navigation();

            } catch (Exception e) {
            }
        }, 200);
    }

    /**
     * 延迟打开带标题的新页面
     */
    public void openTitledPage(String url, String title, int statusColorType, int close) {
        if (this.webView == null) {
            return;
        }
        try {
            // The title is decoded as UTF-8 here, while openUrl already decoded the url; an
            // unsupported-encoding error keeps the raw title.
            title = URLDecoder.decode(title, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String finalTitle = title;
        webView.postDelayed(() -> {
            try {
                ARouter.getInstance().build("/h5/common/webview")
                       .withString("title", finalTitle)
                       .withString("web", UrlUtils.appendAnchorParams(url, anchorId + "", nobleAnchorName, nobleAnchorNo, null))
                        .withBoolean("shareable", false)
                        .withInt("status_bar_color_type", statusColorType)
                        .navigation();

                if (close == 1) {     //是否关闭当前页面
                    finish();
                }
            } catch (Exception e) {
            }
        }, 200);
    }

    private void enterRoom(String roomId, int type) {
        ApiMigrater migrater = new ApiMigrater(this);
        // Fetches the room info, then launches the live-room router with the room id, serial
        // number, category, thumbnail and jump type, marked as coming from the web. A room id that
        // is not numeric shows a toast. After launch, the lifecycle handler service, if present,
        // is told that a room was entered.
        migrater.addDisposable(ApiFactory.create(ApiServiceQM.class).getRoomInfo(roomId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // 1. 对请求到到数据进行处理
                    ApiMigrater.checkResponse(response);
                    // checkResponse runs before the data is read; roomInfo is kept in a field, and
                    // the posted UI task below reads it from there.
                    roomInfo = response.data;
                    // 2. 切主线程执行页面跳转
                    ThreadUtil.runOnUiThread(() -> {
                        if (roomInfo != null) {
                            if (roomInfo.playerType == 2) {
                                try {
                                    new DiamondDialogHelper.LiveRoomRouter().
                                            setRoomId(Integer.parseInt(roomId)).
                                            setSerialNo(roomInfo.no + "").
                                            setLiveRoomCategoryId(roomInfo.categoryId).
                                            setPortrait(roomInfo.thumb).
                                            setJumpType(type).
                                            setFromWeb(true).launch();
                                } catch (NumberFormatException e) {
                                    ToastUtil.showShort("房间信息有误");
                                }
                            } else {
                                try {
                                    new DiamondDialogHelper.LiveRoomRouter().
                                            setRoomId(Integer.parseInt(roomId)).
                                            setSerialNo(roomInfo.no + "").
                                            setLiveRoomCategoryId(roomInfo.categoryId).
                                            setPortrait(roomInfo.thumb).
                                            setFromWeb(true).
                                            setJumpType(type).launch();
                                } catch (NumberFormatException e) {
                                    ToastUtil.showShort("房间信息有误");
                                }
                            }
                            LifecycleHandler handler = (LifecycleHandler) ARouter.getInstance().build("/app/lifecycle/handler/service").navigation();
                            if (handler != null) {
                                handler.onEnterRoom();
                            }
                        } else {
                            // A null room body is reported to the crash logger with the room id,
                            // and no navigation happens.
                            CrashLogger.getInstance().report(9030, "请求房间信息", "LiveTransitPresenter $ getRoomInfo() { 请求房间信息失败, mRoomId = " + roomId + ", mRoomInfoModel为null}");
                        }
                    });
                }, throwable -> Logger.logException(throwable)));
    }

    /**
     * Maps a platform name case-insensitively to a Umeng share target, for example
     * "WeChatTimeline" to WEIXIN_CIRCLE; unknown names give null.
     */
    private SHARE_MEDIA toShareMedia(@NonNull String platform) {
        SHARE_MEDIA media = null;
        switch (platform.toLowerCase()) {
            case "wechat":
                media = SHARE_MEDIA.WEIXIN;
                break;
            case "wechattimeline":
                media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case "qq":
                media = SHARE_MEDIA.QQ;
                break;
            case "qzone":
                media = SHARE_MEDIA.QZONE;
                break;
            case "sina":
                media = SHARE_MEDIA.SINA;
                break;
            default:
                break;
        }
        return media;
    }
}
