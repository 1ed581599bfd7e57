/*
 * Wraps another WebViewClient so that a WebView can carry JavaScript bridge messages. Every
 * callback is forwarded to the wrapped delegate, except that URLs accepted by the shared UrlFilter
 * are handed to the JsMessageHandler and consumed. When a page finishes and the handler reports
 * ready, pending messages are flushed before the delegate is told. The logger is taken from the
 * BridgeConfig singleton at construction. setMessageHandler has to be called before a page
 * finishes or a filtered URL arrives, because both paths dereference the handler without a check.
 */
package com.cydezo.bridge.webview;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.view.InputEvent;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;

import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.JsMessageHandler;
import com.cydezo.bridge.filter.UrlFilter;
import com.cydezo.bridge.util.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 为 WebView 设置 WebViewClient 实例, 根据 url 进行消息拦截
 */
public class BridgeWebViewClient extends WebViewClient {

    /**
     * Receives intercepted bridge URLs and is asked to flush pending messages after a page loads;
     * it stays null until setMessageHandler runs.
     */
    private JsMessageHandler messageHandler;

    private Logger logger;
    private String tag = "JsBridge";

    /**
     * Every overridden callback ends by calling into this, so it must not be null.
     */
    private WebViewClient delegate;

    public BridgeWebViewClient(WebViewClient delegate) {
        // The supplier is read once here, so a logger supplier swapped in BridgeConfig later does
        // not reach this instance.
        logger = BridgeConfig.ConfigHolder.getInstance().getLoggerSupplier().get();
        this.delegate = delegate;
    }

    public void setMessageHandler(JsMessageHandler supplier) {
        this.messageHandler = supplier;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        delegate.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        delegate.onFormResubmission(view, dontResend, resend);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        logger.i(tag, "onLoadResource, url: " + url);
        delegate.onLoadResource(view, url);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onPageCommitVisible(WebView view, String url) {
        delegate.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(@NonNull WebView view, String url) {
        // super runs first, then the flush, then the delegate, so the delegate's onPageFinished
        // runs after flushPending has been called.
        super.onPageFinished(view, url);
        if (messageHandler.isReady() && messageHandler.isReady()) {
            messageHandler.flushPending();
        }
        delegate.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        logger.i(tag, "onPageStarted, url: " + url);
        delegate.onPageStarted(view, url, favicon);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        delegate.onReceivedClientCertRequest(view, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        delegate.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        delegate.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        delegate.onReceivedHttpError(view, request, errorResponse);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        delegate.onReceivedLoginRequest(view, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        delegate.onReceivedSslError(view, handler, error);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        delegate.onScaleChanged(view, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        delegate.onTooManyRedirects(view, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        delegate.onUnhandledKeyEvent(view, event);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return delegate.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        return delegate.shouldOverrideKeyEvent(view, event);
    }

    /**
     * js 与 Android 交互时, 用户可能会在该方法中拦截到 url
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL the filter accepts is treated as a message from page script. It goes to the
        // handler, and true is returned so the WebView does not navigate to it and the delegate
        // never sees it. Other URLs fall through to the delegate's decision.
        if (UrlFilter.FilterHolder.getInstance().isFiltered(url)) {
            // 如果拦截到
            logger.i(tag, "a new message from js: " + url);

            messageHandler.handleJsMessage(url);
            return true;
        }
        return delegate.shouldOverrideUrlLoading(view, url);
    }

    /**
     * Not a WebViewClient override, so callers invoke it directly. Key events go to the delegate's
     * onUnhandledKeyEvent. Other input events go reflectively to a public
     * onUnhandledInputEventInternal method on the delegate's class. If that method is missing,
     * inaccessible or throws, the error is only printed and the event is dropped.
     */
    public void dispatchUnhandledInputEvent(WebView view, InputEvent event) {
        if (event instanceof KeyEvent) {
            delegate.onUnhandledKeyEvent(view, (KeyEvent) event);
        } else {
            try {
                Method m_onUnhandledInputEvent;
                Class<?> c = delegate.getClass();
                m_onUnhandledInputEvent = c.getMethod("onUnhandledInputEventInternal", WebView.class, InputEvent.class);
                //取消java语言访问检查
                m_onUnhandledInputEvent.setAccessible(true);
                m_onUnhandledInputEvent.invoke(delegate, view, event);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        delegate.onReceivedError(view, request, error);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return delegate.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, @NonNull WebResourceRequest request) {
        // The request-based callback exists from API 24. There its URL string is routed through
        // the filtering overload, so bridge URLs are caught either way. On older levels the
        // request goes to the delegate unchanged.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            return shouldOverrideUrlLoading(view,request.getUrl().toString());
        }else {
            return delegate.shouldOverrideUrlLoading(view, request);
        }
    }
}
