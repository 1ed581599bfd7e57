/*
 * Hosts web pages in an smtt WebView and links them to native code through a NativeBridge. Each
 * constructor runs initSettings, which sets up the settings, creates the bridge, registers
 * handlers and installs the page client, chrome client and download listener. Ordinary loads go
 * through loadUrl, which syncs cookies and appends a timestamp and common query parameters;
 * javascript: URLs and the raw loaders skip that. Load errors set shared fields that
 * onPageFinished turns into success or error callbacks. Lifecycle callbacks pause and resume
 * timers, replay queued login scripts and load tasks on resume, and release the receiver,
 * subscriptions and handlers on detach.
 */
package com.cydezo.biz_webview;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.strategy.game.DownloadGameService;
import com.cydezo.biz_webview.bridge.business.BusinessBridgeRegistry;
import com.cydezo.biz_webview.bridge.business.WebViewBridge;
import com.cydezo.biz_webview.bridge.business.event.BridgeEvent;
import com.cydezo.biz_webview.bridge.business.model.Download;
import com.cydezo.biz_webview.message.BaseMessage;
import com.cydezo.biz_webview.message.ErrorMessage;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.biz_webview.util.PreferencesCookieStore;
import com.cydezo.bridge.NativeBridge;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import account.UserInfoCache;
import io.reactivex.disposables.CompositeDisposable;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Implements BroadcastListener so that the login and logout broadcasts, registered on the first
 * non-script loadUrl, reach onBroadcast.
 */
public class BaseQMX5WebView
        extends WebView
        implements WebViewLifeCycle , BroadcastListener {
    private static final String LOG_TAG = "webview";
    private static final String JS_PREFIX = "javascript:";
    private static final Pattern URL_SCHEME_PATTERN = Pattern.compile(
            "(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    /**
     * Created in initSettings and read at call time by bridgeInterface and by the wrapped
     * WebViewClient, so both need initSettings to have run first.
     */
    private NativeBridge bridgeManager;
    OnLoadListener onLoadListener;
    SimpleCallback googleAdsShowListener;
    protected WebSettings settings;
    private ListBroadCastReceiver broadcastReceiver;
    private PageLoadListener pageLoadListener;

    /**
     * 在 onResume 时处理的等待任务
     */
    private List<BaseMessage> pendingTasks = new LinkedList<>();
    /**
     * Loaded by loadBlankPage after a failed http load, and cleared from history by the client
     * callbacks whenever a URL contains it.
     */
    final String BLANK_URL = "about:blank";
    /**
     * Holds the last error text from onReceivedError or onReceivedHttpError and is passed to
     * OnLoadListener.onError; it is not reset when a new page starts.
     */
    private String errorDescription ="";
    /**
     * Set by every error callback and cleared in onPageStarted only for non-blank URLs, so the
     * blank page shown after a failure still finishes as an error.
     */
    private boolean hasLoadError = false;
    /**
     * Holds the permission-request subscriptions from the download handler; it is disposed in
     * onDetachedFromWindow, after which RxJava disposes any subscription added to it right away.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Every constructor skips initSettings in edit mode, so a layout preview gets a plain WebView
     * with no bridge, clients or receiver.
     */
    public BaseQMX5WebView(Context context) {
        super(context);
        if (isInEditMode()) return;
        initSettings(context);
    }

    public BaseQMX5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;
        initSettings(context);
    }

    public BaseQMX5WebView(@NonNull Context context,
                           @Nullable AttributeSet attrs,
                           @AttrRes int defStyleAttr,
                           boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, privateBrowsing);
        if (isInEditMode()) return;
        initSettings(context);
    }

    public BaseQMX5WebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;
        initSettings(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BaseQMX5WebView(Context context, AttributeSet attrs, int defStyleAttr,
                           Map<String, Object> options, boolean privateBrowsing) {
        super(context, attrs, defStyleAttr, options, privateBrowsing);
        if (isInEditMode()) return;
        initSettings(context);
    }

    /**
     * The listener returns true, which consumes every long press so the view's default long-press
     * handling never runs.
     */
    private void disableLongClick() {
        setOnLongClickListener(v -> true);
    }

    /*桥接事件*/
    private BridgeHost bridgeInterface = new BridgeHost() {
        // Each method forwards to bridgeManager as it is at call time. Field initializers run
        // before the constructor body, so this object already exists when initSettings registers
        // handlers, but it works only after bridgeManager has been assigned.
        @Override
        public void callHandler(String functionName, Object data, @Nullable BridgeCallback callback) {
            bridgeManager.callNative(functionName, data, callback);
        }

        @Override
        public void registerHandlers(Map<String, BridgeHandler> handlers) {
            bridgeManager.getHandlerRegistry().registerHandlers(handlers);
        }

        @Override
        public void release() {
            // Empties the whole handler registry, including handlers added by subclasses or
            // callers, so pages can no longer reach native code after detach.
            bridgeManager.getHandlerRegistry().clear();
        }

        @Override
        public void callHandlerNoCallback(String functionName, Object data) {
            bridgeManager.callNativeNoCallback(functionName, data);
        }

        @Override
        public boolean registerHandler(@NonNull String type, @NonNull BridgeHandler bridgeHandler) {
            return bridgeManager.getHandlerRegistry().registerHandler(type, bridgeHandler);
        }

        @Override
        public void unregisterHandler(@NonNull String type) {
            bridgeManager.getHandlerRegistry().unregisterHandler(type);
        }

        @Override
        public void registerTypes(@NonNull Map<String, Type> typeMap) {
            bridgeManager.registerTypes(typeMap);
        }

        @Override
        public void registerType(@NonNull String type, @NonNull Type type1) {
            bridgeManager.registerType(type, type1);
        }
    };

    /**
     * 可调试的包在页面上绘制进程和内核信息
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        // The overlay is drawn only when the application is flagged debuggable; 0x7FFF0000 is
        // half-transparent red, and the four lines sit 50 pixels apart starting at y 50.
        if (getContext().getApplicationInfo() != null
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            canvas.save();
            Paint paint = new Paint();
            paint.setColor(0x7FFF0000);
            paint.setTextSize(24.0F);
            paint.setAntiAlias(true);
            // A non-null X5 extension means the smtt kernel is active, so its version is shown;
            // otherwise the system kernel is in use.
            if (getX5WebViewExtension() != null) {
                canvas.drawText(getContext().getPackageName() + "-pid:" + android.os.Process.myPid(), 10.0F, 50.0F,
                        paint);
                canvas.drawText("X5  Core:" + QbSdk.getTbsVersion(getContext()), 10.0F, 100.0F, paint);
            } else {
                canvas.drawText(getContext().getPackageName() + "-pid:" + android.os.Process.myPid(), 10.0F, 50.0F,
                        paint);
                canvas.drawText("Sys Core", 10.0F, 100.0F, paint);
            }
            canvas.drawText(Build.MANUFACTURER, 10.0F, 150.0F, paint);
            canvas.drawText(Build.MODEL, 10.0F, 200.0F, paint);
            canvas.restore();
        }
        return result;
    }

    /**
     * 直接加载 url，不追加参数
     */
    public void loadUrlWithoutParams(String url) {
        super.loadUrl(url);
    }

    /*
     * 初始化 WebView 设置
     */
    protected void initSettings(Context context) {
        // Stores the settings in a protected field so subclasses can adjust them after this method
        // returns.
        settings = getSettings();
        settings.setBuiltInZoomControls(true);
        /* 某些WebView中，板式修改(默认Normal)此参数可以使文本适合屏幕尺寸*/
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        /**
         * Use a wide viewport(视窗) 用一个超过窗口设备的视窗，优先使用HTML中指定的宽度
         */
        settings.setUseWideViewPort(true);
        /** Whether the WebView loads a page with overview mode(概览) */
        settings.setLoadWithOverviewMode(true);
        // File URLs may not read other file URLs or any other origin, even though JavaScript is
        // enabled just below.
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // 避免中文的 UA 转码问题
        String userAgent = buildUserAgent(settings);
        settings.setUserAgentString(userAgent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // A stored "enable_web_view_debug" preference wins; without one the debug flag
                // from DebugConfig is used. Any exception leaves debugging at its default.
                boolean enableWebViewDebug = PrefsUtil.getInstance()
                        .getBoolean("enable_web_view_debug", DebugConfig.isDebugEnabled(getContext()));
                setWebContentsDebuggingEnabled(enableWebViewDebug);
            } catch (Exception ignored) {
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 2: 兼容模式，安全页面不加载不安全的脚本等主动内容
            settings.setMixedContentMode(2);
        }

        // 滚动条不自动隐藏
        if (getX5WebViewExtension() != null) {
            getX5WebViewExtension().setScrollBarFadingEnabled(false);
        }

        // The bridge must exist before registerBridgeHandlers and setWebViewClient, since both
        // hand work to bridgeManager. Its callback sends bridge URLs through this class's loadUrl,
        // so they get the same treatment as any other load.
        bridgeManager = new NativeBridge(url -> {
            loadUrl(url);
            Logger.tagWarn("Andy", "Bridge load url: " + url);
        });
        registerBridgeHandlers();
        // Passes through the overridden setWebViewClient, which wraps the client with the bridge.
        setWebViewClient(webViewClient);
        setWebChromeClient(new ChromeClient());
        // 监听下载事件
        setDownloadListener((url, userAgent2, contentDisposition, mimetype, contentLength) -> {
            // A download URL is only acted on when it parses as an intent URI and some activity
            // resolves it; in every other case the download is silently dropped.
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return;
            }
            if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                return;
            }
            // Adding BROWSABLE and clearing the component limits the launch to activities that
            // accept browsable intents, rather than an explicit target named in the URL; the
            // selector is treated the same way.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
            }
        });
        // 屏蔽长按事件
        disableLongClick();
        // Registers the view with the activity's Lifecycle only when the context is a
        // FragmentActivity; with any other context the lifecycle callbacks are never driven this
        // way.
        if (context instanceof FragmentActivity) {
            ((FragmentActivity) context).getLifecycle().addObserver(this);
        }
    }

    public BridgeHost getBridgeInterface() {
        return bridgeInterface;
    }

    /**
     * The sync manager instance is created before CookieManager is used, then every cookie is
     * removed, not just those of the current page.
     */
    protected void clearCookies() {
        CookieSyncManager.createInstance(getContext());
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * 注册接口
     */
    public void registerBridgeHandlers() {
        // Types are registered first, then the shared handlers from WebViewBridge, then the
        // handlers built for this context, and last the login and download handlers defined here.
        registerProviderBridge();
        registerBusinessBridge();
        registerContextBridge();

        // Sends a BridgeEvent carrying this view's id and the page callback to the shared int
        // executor. When no executor is set the callback is never answered.
        BridgeHandler popLoginHandler = (data, callback) -> {
            if (WebViewBridge.Holder.getInstance().getIntExecutor() != null) {
                BridgeEvent<Integer> event = new BridgeEvent<>();
                event.webViewId = getId();
                event.callback = callback;
                WebViewBridge.Holder.getInstance().getIntExecutor().execute(event);
            }
        };

        // Both names map to the same handler, so pages that use either one get the same login
        // behaviour.
        bridgeInterface.registerHandler("invokeNativeLoginEvent", popLoginHandler);
        bridgeInterface.registerHandler("popLogin", popLoginHandler);

        // Replies with code 300 when the payload is missing or not a Download, or when its url is
        // empty. Once the permission is granted it replies 200; on denial or a stream error it
        // replies 500.
        BridgeHandler downloadAPK = (data, callback) -> {
            if (data == null || !(data instanceof Download)) {
                callback.onResult(null, 300, null);
                return;
            }
            Download download = (Download) data;
            if (TextUtils.isEmpty(download.url)) {
                callback.onResult(null, 300, "url is empty!");
                return;
            }
            // Requires the view's context to be a FragmentActivity, which RxPermissions needs in
            // order to request permissions.
            RxPermissions rxPermission = new RxPermissions((FragmentActivity) getContext());
            disposables.add(rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(aBoolean -> {
                if (aBoolean) {
                    ToastUtil.show(getContext(), "开始下载");
                    getContext().startService(new Intent(getContext(), DownloadGameService.class));
                    // The download starts 500 ms after startService rather than right away, and
                    // the binder is read from DownloadGameService only when that delayed task
                    // runs.
                    ThreadUtil.postDelayed(() ->
                            DownloadGameService.getBinder().downloadApk(download.title, download.url), 500L);
                    callback.onResult(null, 200, null);
                } else {
                    ToastUtil.show(getContext(), "需要权限，请在设置－>全部应用中打开");
                    callback.onResult(null, 500, "permission denied");
                }
            }, throwable -> {
                throwable.printStackTrace();
                callback.onResult(null, 500, null);
            }));
        };


        // Registered under two names so both page-side names start the same storage-permission and
        // download flow.
        bridgeInterface.registerHandler("downloadFile", downloadAPK);
        bridgeInterface.registerHandler("downloadAPK_new", downloadAPK);
    }

    private void registerProviderBridge() {
        bridgeInterface.registerTypes(WebViewBridge.Holder.getInstance().typeMap);
    }

    private void registerBusinessBridge() {
        bridgeInterface.registerHandlers(WebViewBridge.Holder.getInstance().getHandlers());
    }

    private void registerContextBridge() {
        bridgeInterface.registerHandlers(BusinessBridgeRegistry.createHandlers(getContext()));
    }

    /**
     * Goes straight to the superclass, so the blank page gets no query parameters, cookie sync or
     * history clearing.
     */
    public void loadBlankPage() {
        super.loadUrl(BLANK_URL);
    }

    /*
     * 同步cookie，并在url后面拼上时间戳和公共参数
     */
    @Override
    public void loadUrl(String url) {
        // Script URLs are diverted before anything else, so they never register the receiver or
        // get parameters appended.
        if (url.startsWith(JS_PREFIX)) {
            evaluateJs(url);
            return;
        }

        // The receiver is created lazily on the first page load and reused afterwards; it is
        // unregistered in onDetachedFromWindow.
        if (broadcastReceiver == null) {
            // 监听登录和登出的广播
            broadcastReceiver = ListBroadCastReceiver.create(getContext(), this);
            broadcastReceiver.addAction("BROAD_ACTION_LOGIN");
            broadcastReceiver.addAction("BROAD_ACTION_LOGINOUT");
            broadcastReceiver.register();
        }

        try {
            // History is cleared and the stored cookies are synced into this view before every
            // ordinary load.
            clearHistory();
            PreferencesCookieStore.sync(this);

            // 在url后面拼上时间戳
            if (shouldAppendTimestamp()) {
                // For example "page?x=1" becomes "page?x=1&_t=" plus the current milliseconds,
                // while "page" becomes "page?_t=" plus the milliseconds. Subclasses can turn this
                // off through shouldAppendTimestamp.
                if (url.contains("?")) {
                    url = url + "&";
                } else {
                    url = url + "?";
                }
                url = url + "_t=" + System.currentTimeMillis();
            }
            // Uri.Builder encodes and appends each parameter after any existing query. uid is -1
            // when no user is logged in, "device" and "dev" carry the same id, and "cv" joins the
            // channel and version code with an underscore.
            Uri.Builder builder = Uri.parse(url).buildUpon();
            builder.appendQueryParameter("appFrom", "tuji_jisu")
                    .appendQueryParameter("from", "tuji_jisu")
                    .appendQueryParameter("appName", "tujilive")
                    .appendQueryParameter("appVersion", String.valueOf(AppUtil.getVersionCode()))
                    .appendQueryParameter("platform", "android")
                    .appendQueryParameter("uid",
                            String.valueOf(UserInfoCache.isLoggedIn() ? UserInfoCache.getUid() : -1))
                    .appendQueryParameter("device", DeviceUtils.getDeviceId())
                    .appendQueryParameter("dev", DeviceUtils.getDeviceId())
                    .appendQueryParameter("cv", BaseApplication.getChannel() + "_" + AppUtil.getVersionCode());
            // If any step above throws, the exception is swallowed and the URL as it stood at that
            // point is loaded, possibly without the parameters.
            url = builder.build().toString();
        } catch (Exception ignored) {
        }

        try {
            // Exceptions from the superclass load are swallowed, so a failed call gives no signal
            // to the caller.
            super.loadUrl(url);
        } catch (Exception ignored) {
        }
    }

    /**
     * 当加载 url 时是否需要添加用于避免缓存刷新的参数
     */
    protected boolean shouldAppendTimestamp() {
        // Subclasses return false to load URLs without the "_t" cache-busting parameter; the
        // common parameters are still appended.
        return true;
    }

    /**
     * Drops queued tasks, child views, tag and history before destroy; exceptions are swallowed,
     * so calling it twice does not throw.
     */
    public void destroyWebView() {
        try {
            pendingTasks.clear();
            removeAllViews();
            setTag(null);
            clearHistory();
            destroy();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Disposing here cancels pending permission requests, and since a disposed
        // CompositeDisposable rejects new entries, later download requests on this view are
        // disposed as soon as they subscribe.
        disposables.dispose();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
        }
        getBridgeInterface().release();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPaused() {
        // Timers are paused before onPause. When the context is an Activity that is finishing, the
        // view is destroyed right away instead of waiting for detach.
        pauseTimers();
        onPause();
        if (getContext() == null) return;
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        }
        if (activity == null) {
            return;
        }
        if (activity.isFinishing()) {
            destroyWebView();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isInEditMode()) return;

        // MessageQueue is a shared singleton, so only entries whose code equals this view's id are
        // handled here; other views' entries are left in place.
        MessageQueue messageQueue = MessageQueue.getInstance();
        if (messageQueue.hasMessages()) {
            Iterator<BaseMessage> iterator = messageQueue.getMessages().iterator();
            while (iterator.hasNext()) {
                BaseMessage baseMessage = iterator.next();
                // Type 1 entries inject the login script and are removed, so each one runs only
                // once.
                if (baseMessage.code == getId()) {
                    if (baseMessage.type == 1) {
                        // 登录消息
                        evaluateJs(WebViewJsHelper.getLoginScript());
                        iterator.remove();
                    }
                }
            }
        }

        // Type 2 entries that are ErrorMessage objects carry a URL in their message field; it is
        // loaded through loadUrl, so parameters are appended, and the entry is removed.
        if (!(pendingTasks == null || pendingTasks.isEmpty())) {
            Iterator<BaseMessage> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                BaseMessage pendingMessage = iterator.next();
                if (pendingMessage.type == 2 && pendingMessage instanceof ErrorMessage) {
                    ErrorMessage errorMessage = (ErrorMessage) pendingMessage;
                    loadUrl(errorMessage.message);
                    Logger.tagWarn("Andy", " a LoadUrlTask executed, url: " + errorMessage.message);
                    iterator.remove();
                }
            }
        }
        // Type 3 entries are not removed, so the login script runs again on every later resume
        // until destroyWebView clears the list.
        if (!(pendingTasks == null || pendingTasks.isEmpty())) {
            for (BaseMessage baseMessage : pendingTasks) {
                if (baseMessage.type == 3) {
                    // loadUrlRaw hands the script to the superclass directly, without the
                    // try/catch wrapper that evaluateJs adds.
                    loadUrlRaw(WebViewJsHelper.getLoginScript());
                    Logger.tagWarn("Andy", "               a wake up ");
                }
            }
        }
    }

    @Override
    public void onResumed() {
        // Resumes timers first, then runs onResume, which replays the queued messages and tasks.
        resumeTimers();
        onResume();
    }

    public void setOnGoogleAdsShowListener(SimpleCallback onGoogleAdsShowListener) {
        this.googleAdsShowListener = onGoogleAdsShowListener;
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    public void setPageLoadListener(PageLoadListener pageLoadListener) {
        this.pageLoadListener = pageLoadListener;
    }

    /**
     * Assigned at field initialization, before the constructor body runs, so initSettings can
     * install it; setWebViewClient wraps it together with the bridge.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onLoadResource(WebView view, String url) {
            // Clearing history whenever the blank page appears keeps it out of back navigation.
            if (url.contains(BLANK_URL)) {
                view.clearHistory();
            }
            super.onLoadResource(view, url);
            Logger.tagObject(LOG_TAG, "onLoadResource, url: " + url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (url.contains(BLANK_URL)) {
                view.clearHistory();
            }
            super.onPageFinished(view, url);
            // Success needs both a network connection and no error since the last non-blank start.
            // onPageLoaded runs only when an OnLoadListener is set.
            if (NetworkUtils.isConnected() && !hasLoadError) {
                // 如果外部埋了页面加载状态的监听，通知其页面加载完毕
                if (onLoadListener != null) {
                    onLoadListener.onSuccess();
                    onPageLoaded();
                }
            } else {
                if (onLoadListener != null) {
                    onLoadListener.onError(errorDescription);
                }
            }
            Logger.tagObject(LOG_TAG, "onPageFinished, url: " + url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logger.tagObject(LOG_TAG, "onPageStarted, url: " + url);
            super.onPageStarted(view, url, favicon);
            // The blank page loaded after a failure must not clear the flag, or its finish would
            // be reported as success.
            if (!url.contains(BLANK_URL)) {
                hasLoadError = false;
            }
            if (pageLoadListener != null) {
                pageLoadListener.onPageStarted(view, url, favicon);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // This overload reads the description only on Android versions above 5.1; on older
            // versions the earlier text in errorDescription is kept.
            hasLoadError = true;
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 &&
                    error != null && error.getDescription() != null) {
                errorDescription = error.getDescription().toString();
            }
            Logger.tagObject(LOG_TAG, "onReceivedError, code: " + error.getErrorCode() + ", desc: " +
                    error.getDescription());
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            hasLoadError = true;
            // The reason phrase replaces errorDescription only when the response and its phrase
            // are present.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && errorResponse != null) {
                if (errorResponse.getReasonPhrase() != null) {
                    errorDescription = errorResponse.getReasonPhrase();
                }
            }
            Logger.tagObject(LOG_TAG,
                    "onReceivedHttpError, url: " + request.getUrl() + ", & error: " + errorResponse.getReasonPhrase());
        }

        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // 证书校验失败时不继续加载
            sslErrorHandler.cancel();
            Logger.tagObject(LOG_TAG, "onReceivedError");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            onUrlNavigate(url);
            // The URL is lower-cased before matching, so the standard schemes are left to the
            // WebView and true is never returned for them.
            if (URL_SCHEME_PATTERN.matcher(url.toLowerCase()).matches()) {
                // 不拦截常规协议
                return false;
            }
            // deal with gadsUrl first
            if (handleGadsUrl(url)) {
                return true;
            }

            // 如果 APP 可以处理对应的协议
            Intent intent;
            try {
                // Custom schemes are treated as intent URIs; when parsing fails or no activity
                // resolves, false lets the WebView try the URL itself.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return false;
            }
            if (getContext().getPackageManager().resolveActivity(intent, 0) == null) {
                return false;
            }
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);

            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException e) {
                return false;
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hasLoadError = true;
            if (description != null) {
                errorDescription = description;
            }

            // 显示空白页
            if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                // Only failing URLs starting with "http" trigger the blank page; other schemes
                // keep whatever the WebView shows.
                loadBlankPage();
            }

            Logger.tagObject(LOG_TAG, "onReceivedError, code: " + errorCode + ", desc: " + description);
        }
    };

    /**
     * 当url发生跳转时就会回调，供子类重写
     */
    public void onUrlNavigate(String url) {

    }

    /**
     * 页面加载完成且无加载错误、网络可用并且设置了 {@link OnLoadListener} 时调用，供子类重写
     */
    protected void onPageLoaded() {
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // 包一层
        GatewayWebViewClient gatewayWebViewClient = new GatewayWebViewClient(client);
        // Every client, including one set later by a caller, is wrapped in GatewayWebViewClient
        // with the bridge, so replacing the client keeps bridge traffic working.
        gatewayWebViewClient.setBridge(bridgeManager);
        super.setWebViewClient(gatewayWebViewClient);
    }

    @Deprecated
    public void loadUrlRaw(String url) {
        // Skips the script wrapper, the receiver setup and parameter handling; the URL reaches the
        // superclass unchanged.
        super.loadUrl(url);
    }

    /**
     * 以 try/catch 包裹执行 javascript: 开头的脚本
     */
    public void evaluateJs(String script) {
        // Does nothing for empty input, input without the "javascript:" prefix, or a prefix with
        // no script after it.
        if (TextUtils.isEmpty(script) || !script.startsWith(JS_PREFIX)) {
            return;
        }
        // Removes only the first prefix, so a script that itself contains "javascript:" keeps the
        // rest intact.
        String  jsStr = script.replaceFirst(JS_PREFIX, "");
        if (TextUtils.isEmpty(jsStr)){
            return;
        }
        Logger.tagWarn("bridge",
                "loadJsInTryCatch: " + String.format("javascript:try{%s}catch(error){console.log(error);}", jsStr));
        // For example "javascript:foo()" becomes
        // "javascript:try{foo()}catch(error){console.log(error);}", so a script error is logged in
        // the page console instead of escaping.
        super.loadUrl(String.format("javascript:try{%s}catch(error){console.log(error);}", jsStr));
    }

    /**
     * 对于无条件的js调用，直接触发js函数回调
     */
    public void invokeJsCallback(String functionName, String json) {
        // JSONObject.quote turns the payload into a JavaScript string literal, so
        // window.functionName receives a string, not an object; a null payload becomes the empty
        // string.
        if (TextUtils.isEmpty(functionName)) return;
        String jsStr = String.format("javascript:(function(){try{window.%s(%s)}catch(error){console.log(error)}})()", functionName,
                JSONObject.quote(json == null ? "" : json));
        Logger.tagWarn("bridge", "jsInvokeInTryCatch: " + jsStr);
        super.loadUrl(jsStr);
    }

    /**
     * window 中存在该函数时才调用
     */
    public void invokeJs(String functionName, String data) {
        // The "in window" check skips the call when the page has not defined the function, so no
        // error is raised; the payload is quoted the same way as in invokeJsCallback.
        if (TextUtils.isEmpty(functionName)) return;
        String jsStr = String.format("javascript:(function(){if('%s' in window){window.%s(%s);}})()",
                functionName, functionName, JSONObject.quote(data == null ? "" : data));
        Logger.tagWarn("Andy", "jsInvoke: " + jsStr);
        super.loadUrl(jsStr);
    }

    /**
     * 处理 gadsUrl
     *
     * @return true 表示拦截
     */
    public boolean handleGadsUrl(String url) {
        try {
            // Only the "gads-cta" scheme is handled; any other scheme, or any exception while
            // parsing, returns false.
            if ("gads-cta".equals(Uri.parse(url).getScheme())) {
                String json = url.split("gads-cta://")[1];
                if ("ready".equals(json)) {
                    // activate googleAds
                    if (googleAdsShowListener != null) {
                        googleAdsShowListener.onCallback();
                    }
                } else {
                    // redirect this url
                    try {
                        // If decoding fails, the stack trace is printed and the raw payload is
                        // used as the target URL.
                        json = URLDecoder.decode(json, "UTF-8");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Opens the payload in a new webview page through ARouter with an empty title
                    // and sharing disabled, instead of loading it in this view.
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "")
                            .withString("web", json)
                            .withBoolean("shareable", false)
                            .navigation();
                }
                // True tells shouldOverrideUrlLoading to stop, so the WebView never loads the gads
                // URL itself.
                return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        // A login syncs the stored cookies into this view; a logout removes all cookies. Any other
        // action is ignored.
        if (TextUtils.equals(action, "BROAD_ACTION_LOGIN")) {
            PreferencesCookieStore.sync(this);
        } else if (TextUtils.equals(action, "BROAD_ACTION_LOGINOUT")) {
            clearCookies();
        }
    }

    /**
     * 添加一个等待任务
     */
    public void addPendingTask(BaseMessage message) {
        // A null message is ignored. Tasks run only in onResume, according to their type.
        if (!(pendingTasks == null || message == null)) {
            pendingTasks.add(message);
        }
    }

    /**
     * 转义 UA 中的非可见 ASCII 字符，并追加 TUJI 版本号
     */
    public static String buildUserAgent(@NonNull WebSettings settings) {
        String userAgent = settings.getUserAgentString();
        StringBuilder sb = new StringBuilder();
        int length = userAgent.length();
        for (int i = 0; i < length; i++) {
            char c = userAgent.charAt(i);
            // The bounds leave out control characters below 0x20, DEL at 0x7f and everything above
            // ASCII.
            if (c > 0x1f && c < 0x7f) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append(" TUJI/" + AppUtil.getVersionCode());
        return sb.toString();
    }

    /**
     * 负责监听网页加载情况
     */
    public interface PageLoadListener {
        /**
         * 当页面开始加载的时候
         */
        void onPageStarted(WebView webView, String url, Bitmap bitmap);
    }


    /**
     * Static, so it holds no reference to the view; it adds only debug progress logging to the
     * default behaviour.
     */
    public static class ChromeClient extends WebChromeClient {
        private static final String TAG = "BaseQMX5WebView$d";

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            super.onProgressChanged(webView, newProgress);
            // Progress is logged only when logging is enabled in DebugConfig; the superclass call
            // always runs first.
            if (!DebugConfig.isLogEnabled()) {
                return;
            }

            Logger.tagObject(TAG, ", [onProgressChanged], newProgress: " + newProgress);
        }

        @Override
        public boolean onCreateWindow(WebView webView, boolean b, boolean b1, Message message) {
            // Defers to the default behaviour of the superclass.
            return super.onCreateWindow(webView, b, b1, message);
        }

    }
}
