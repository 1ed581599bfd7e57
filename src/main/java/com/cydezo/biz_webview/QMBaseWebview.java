/*
 * A `WebView` base class with fixed settings, an internal client that reports each load's outcome
 * to an `OnLoadListener`, and routing of non-web URLs and downloads to other apps through intents.
 * `loadUrl` registers a login broadcast listener on first use, syncs cookies and adds a timestamp
 * plus app query parameters before loading. `hasError` and `errorMessage` are shared between the
 * client callbacks: they are reset when a page starts, set by error callbacks and read when the
 * page finishes. On resume, login messages queued for this view's id are consumed and answered
 * with a login script.
 */
package com.cydezo.biz_webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.cydezo.biz.core.config.DebugConfig;
import com.cydezo.biz.core.util.UserAgent;
import com.cydezo.biz_webview.message.BaseMessage;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.biz_webview.util.PreferencesCookieStore;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import java.net.URISyntaxException;
import java.util.Iterator;
import java.util.regex.Pattern;

@Deprecated
public abstract class QMBaseWebview extends WebView implements BroadcastListener {

    private static final Pattern URL_PATTERN = Pattern.compile(
            "(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private static final String TAG = QMBaseWebview.class.getSimpleName();
    /**
     * Created lazily by the first `loadUrl` and released in `onDetachedFromWindow`, so a detached
     * view listens again only after its next `loadUrl`.
     */
    private ListBroadCastReceiver broadcastReceiver;
    protected WebSettings settings;
    final String homeUrl = "about:blank";
    OnLoadListener loadListener;
    private String errorMessage = "";
    /**
     * True once an error callback fires for the current load; `onPageFinished` reads it to choose
     * between `onSuccess` and `onError`.
     */
    private boolean hasError = false;

    public QMBaseWebview(Context context) {
        super(context);
        // In a layout editor preview, no settings, clients or listeners are installed.
        if (isInEditMode()) {
            return;
        }
        initSettings(context);
    }

    public QMBaseWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initSettings(context);
    }

    public QMBaseWebview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initSettings(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QMBaseWebview(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr,
                         @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) {
            return;
        }
        initSettings(context);
    }

    /**
     * Returning true consumes every long press, so the WebView's default long-press handling never
     * runs.
     */
    private void disableLongClick() {
        setOnLongClickListener(view -> true);
    }

    /**
     * Calls the platform `loadUrl` directly, skipping the receiver registration, cookie sync,
     * history clearing and query parameters that the overridden `loadUrl` adds; `onResume` uses it
     * to run `javascript:` scripts.
     */
    public void loadUrlRaw(String url) {
        super.loadUrl(url);
    }

    public void loadUrlPlain(String url) {
        super.loadUrl(url);
    }

    /**
     * Pauses the view and its timers, drops child views, tag and history, and only then calls
     * `destroy`, since the view must not be used after that call.
     */
    public void destroyWebView() {
        onPause();
        pauseTimers();
        removeAllViews();
        setTag(null);
        clearHistory();
        destroy();
    }

    @Override
    public void loadUrl(String url) {
        // The first load registers for the login broadcast, so `onBroadcast` can resync cookies
        // after a login.
        if (broadcastReceiver == null) {
            broadcastReceiver = ListBroadCastReceiver.create(getContext(), this);
            broadcastReceiver.addAction("BROAD_ACTION_LOGIN");
            broadcastReceiver.register();
        }
        try {
            clearHistory();
            PreferencesCookieStore.sync(this);
            if (shouldAppendTimestamp()) {
                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += "_t=" + System.currentTimeMillis();
            }
            Uri u = Uri.parse(url);
            Uri.Builder builder = u.buildUpon();
            builder.appendQueryParameter("from", "streamco");
            builder.appendQueryParameter("appName", "streamapp");
            builder.appendQueryParameter("appVersion", String.valueOf(AppUtil.getVersionCode()));
            builder.appendQueryParameter("platform", "android");
            url = builder.build().toString();
        } catch (Exception e) {
        }
        try {
            super.loadUrl(url);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (broadcastReceiver != null) {
            broadcastReceiver.unregister();
            broadcastReceiver = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Queue handling is skipped in edit mode, matching the constructors.
        if (isInEditMode()) return;
        MessageQueue messageQueue = MessageQueue.getInstance();
        if (messageQueue.hasMessages()) {
            // An iterator is used so that matched messages can be removed while looping; each
            // matching message is consumed once, and the rest stay for other views.
            Iterator<BaseMessage> it = messageQueue.getMessages().iterator();
            while (it.hasNext()) {
                BaseMessage message = it.next();
                // type 1: login message for this view
                if ((message.code == getId()) && (message.type == 1)) {
                    loadUrlRaw(WebViewJsHelper.getLoginScript());
                    it.remove();
                }
            }
        }
    }

    public void setOnLoadListener(OnLoadListener l) {
        this.loadListener = l;
    }

    public void loadBlankPage() {
        // Goes through the overridden `loadUrl`, so the blank page also gets the timestamp and
        // parameters appended where parsing allows.
        loadUrl(homeUrl);
    }

    /**
     * Hook run after `onSuccess`; it runs only when a load listener is set.
     */
    protected void onPageLoaded() {
    }

    protected void initSettings(Context context) {
        settings = getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setDisplayZoomControls(false);
        settings.setJavaScriptEnabled(true);
        // setup localStorage
        settings.setDomStorageEnabled(true);
        String userAgent = UserAgent.get(context);
        settings.setUserAgentString(userAgent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // A process-wide static switch, so this view's preference value applies to every
            // WebView in the app.
            WebView.setWebContentsDebuggingEnabled(
                    PrefsUtil.getInstance().getBoolean("enable_web_view_debug", DebugConfig.getDefaultDebug(getContext())));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // `contains` also matches the blank page URL with a query appended. Loading the
                // blank page after a failure therefore keeps `hasError` set, and its finish still
                // reports the earlier error.
                if (!url.contains(homeUrl)) {
                    hasError = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // A finished page counts as a success only if the network is reachable and no
                // error callback fired since the last non-blank `onPageStarted`.
                if (NetworkUtils.isNetworkAvailable() && !hasError) {
                    if (loadListener != null) {
                        loadListener.onSuccess();
                        onPageLoaded();
                    }
                } else {
                    if (loadListener != null) {
                        loadListener.onError(errorMessage);
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                hasError = true;
                // Only on API 23 and above is the description read from the `WebResourceError`;
                // below that, `errorMessage` keeps its previous value.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && error != null && error.getDescription() != null) {
                    errorMessage = error.getDescription().toString();
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // Any HTTP error reported by the WebView marks the load as failed, and the reason
                // phrase becomes the message when present.
                hasError = true;
                if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) && (errorResponse != null)) {
                    if (errorResponse.getReasonPhrase() != null) {
                        errorMessage = errorResponse.getReasonPhrase();
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the request, and `hasError` is not set here.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The hook sees every navigation URL before it is routed.
                onUrlIntercepted(url);
                // Returning false lets the WebView load web-style URLs itself.
                if (URL_PATTERN.matcher(url.toLowerCase()).matches()) {
                    return false;
                }

                Intent intent;
                try {
                    intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                } catch (URISyntaxException e) {
                    return false;
                }
                // If no activity handles the parsed intent, false is returned and the WebView is
                // left to handle the URL.
                if (getContext().getPackageManager().resolveActivity(intent, 0) == null) return false;

                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the explicit component makes resolution go by action, category and
                // data, and the `BROWSABLE` category limits matches to activities that accept it;
                // the selector is treated the same way.
                intent.setComponent(null);
                Intent selector = intent.getSelector();
                if (selector != null) {
                    selector.addCategory(Intent.CATEGORY_BROWSABLE);
                    selector.setComponent(null);
                }
                try {
                    getContext().startActivity(intent);
                } catch (ActivityNotFoundException ex) {
                    // If the activity disappears between resolving and starting, the WebView gets
                    // the URL back.
                    return false;
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hasError = true;
                if (description != null) {
                    errorMessage = description;
                }
                // After a main-frame style failure on an http(s) URL, the view switches to the
                // blank page; its finish then reports `onError` with the stored `errorMessage`.
                if (!TextUtils.isEmpty(failingUrl) && failingUrl.startsWith("http")) {
                    loadBlankPage();
                }
            }
        });

        setWebChromeClient(new ProgressChromeClient());
        // Downloads are handed to another app through the same intent parsing and `BROWSABLE`
        // handling used for navigation. Any failure, from parsing through no handler to the
        // activity not being found, silently drops the download.
        setDownloadListener((url, userAgent1, contentDisposition, mimetype, contentLength) -> {
            Intent intent;
            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException e) {
                return;
            }
            if (getContext().getPackageManager().resolveActivity(intent, 0) == null) return;

            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            Intent selector = intent.getSelector();
            if (selector != null) {
                selector.addCategory(Intent.CATEGORY_BROWSABLE);
                selector.setComponent(null);
            }
            try {
                getContext().startActivity(intent);
            } catch (ActivityNotFoundException ex) {
            }
        });
        disableLongClick();
    }

    @Override
    public void onBroadcast(String s, Intent intent) {
        // A login broadcast copies the stored cookies into this view's cookie store again.
        if (TextUtils.equals(s, "BROAD_ACTION_LOGIN")) {
            PreferencesCookieStore.sync(this);
        }
    }

    public static class ProgressChromeClient extends WebChromeClient {
        private static final String TAG = ProgressChromeClient.class.getSimpleName();

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress is logged only in debug builds.
            if (!DebugConfig.isDebug()) {
                return;
            }
            Logger.tagObject(TAG, (Object) (", [onProgressChanged], newProgress: " + newProgress));
        }
    }

    /**
     * No-op hook that subclasses override to observe intercepted navigation URLs.
     */
    public void onUrlIntercepted(String url) {
    }

    /**
     * Subclasses return false to load URLs without the `_t` timestamp.
     */
    protected boolean shouldAppendTimestamp() {
        return true;
    }
}
