/*
 * Wraps another X5 `WebViewClient` and forwards nearly every callback to it unchanged, adding
 * JS-bridge handling on top. Navigation requests pass through a shared `UrlFilter`; a URL the
 * filter matches goes to the attached `JsMessageHandler` as a message and is not loaded. On page
 * finish, the bridge flushes its pending messages if it reports itself ready, and only then does
 * the wrapped client get the callback. The bridge arrives later through `setBridge`, so it must be
 * attached before pages load or filtered URLs appear.
 */
package com.cydezo.biz_webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;
import android.view.InputEvent;
import android.view.KeyEvent;

import androidx.annotation.NonNull;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.JsMessageHandler;
import com.cydezo.bridge.filter.UrlFilter;
import com.cydezo.bridge.util.Logger;
import com.tencent.smtt.export.external.interfaces.ClientCertRequest;
import com.tencent.smtt.export.external.interfaces.HttpAuthHandler;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class GatewayWebViewClient extends WebViewClient {

    /**
     * Receives every callback not fully handled here; every override calls it directly, so it must
     * be non-null from construction.
     */
    private WebViewClient delegate;
    /**
     * Stays null until `setBridge` is called; `onPageFinished` and filtered URLs in
     * `shouldOverrideUrlLoading` call it without a check.
     */
    private JsMessageHandler bridge;

    private Logger logger;

    private static final String GATEWAY_TAG = "--GATEWAY--";

    public GatewayWebViewClient(WebViewClient delegate) {
        this.delegate = delegate;
        // The logger is taken from the shared `BridgeConfig` supplier once per instance, so a
        // supplier swapped later does not affect existing clients.
        logger = BridgeConfig.ConfigHolder.getInstance().getLoggerSupplier().get();
    }

    public void setBridge(JsMessageHandler bridge) {
        this.bridge = bridge;
    }

    @Override
    public void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        delegate.onFormResubmission(webView, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        delegate.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished(@NonNull WebView webView, String url) {
        // Pending bridge messages are flushed only once the bridge reports ready, and before the
        // delegate sees the finish callback.
        if (bridge.isReady()) {
            if (bridge.isReady()) {
                bridge.flushPending();
            }
        }
        delegate.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap favicon) {
        logger.info("JsBridge", GATEWAY_TAG + "onPageStarted, url: " + url);
        delegate.onPageStarted(webView, url, favicon);
    }

    @TargetApi(21)
    @Override
    public void onReceivedClientCertRequest(WebView webView, ClientCertRequest clientCertRequest) {
        delegate.onReceivedClientCertRequest(webView, clientCertRequest);
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(webView, httpAuthHandler, host, realm);
    }

    @Override
    @TargetApi(23)
    public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse
            webResourceResponse) {
        delegate.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
    }

    @Override
    @TargetApi(12)
    public void onReceivedLoginRequest(WebView webView, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        delegate.onReceivedSslError(webView, sslErrorHandler, sslError);
    }

    @Override
    public void onScaleChanged(WebView webView, float oldScale, float newScale) {
        delegate.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView webView, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(webView, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView webView, KeyEvent keyEvent) {
        delegate.onUnhandledKeyEvent(webView, keyEvent);
    }

    @Override
    @TargetApi(11)
    public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        return delegate.shouldInterceptRequest(webView, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView webView, KeyEvent keyEvent) {
        return delegate.shouldOverrideKeyEvent(webView, keyEvent);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        logger.debug("JsBridge", GATEWAY_TAG + "a new url request: " + url);
        // When the shared filter matches, the URL is a bridge message, not a page. It goes to
        // `handleJsMessage`, and returning true stops the WebView from navigating; the delegate
        // never sees it.
        if (UrlFilter.FilterHolder.getInstance().isFiltered(url) &&
                !TextUtils.isEmpty(url)) {
            logger.debug("JsBridge", GATEWAY_TAG + "url after decoded: " + url);
            bridge.handleJsMessage(url);
            return true;
        }
        // Unfiltered URLs keep whatever loading decision the wrapped client makes.
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Routes raw input to the delegate: key events go to `onUnhandledKeyEvent`, and any other
     * `InputEvent` goes to a method named `onUnhandledInputEventInternal`, looked up by reflection
     * on the delegate's runtime class.
     */
    public void dispatchInputEvent(WebView view, InputEvent event) {
        if (event instanceof KeyEvent) {
            delegate.onUnhandledKeyEvent(view, (KeyEvent) event);
        } else {
            try {
                // `getMethod` finds only public methods, inherited ones included. If the
                // delegate's class has none with this exact signature, `NoSuchMethodException` is
                // printed and the event is dropped.
                Method method = delegate.getClass().getMethod("onUnhandledInputEventInternal", WebView.class, InputEvent.class);
                method.setAccessible(true);
                // An exception thrown inside the invoked method arrives wrapped in
                // `InvocationTargetException`, which is printed and not rethrown.
                method.invoke(delegate, view, event);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    @TargetApi(23)
    public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError
            webResourceError) {
        delegate.onReceivedError(webView, webResourceRequest, webResourceError);
    }

    @Override
    @TargetApi(21)
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return delegate.shouldInterceptRequest(webView, webResourceRequest);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, @NonNull WebResourceRequest webResourceRequest) {
        // The request-based overload turns the request into a URL string and reuses the string
        // overload, so the bridge filter applies on both callback paths.
        return shouldOverrideUrlLoading(webView, webResourceRequest.getUrl().toString());
    }
}
