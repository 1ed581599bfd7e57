/*
 * Connects a web view and native handlers in both directions. Native calls become MsgNativeRequest
 * objects that wait in pendingRequests until flushPending runs and are sent directly afterwards;
 * when a callback is given, it is stored under a JAVA_CB_ key so a later JS response can find it.
 * Messages from JS arrive as strings in handleJsMessage, are parsed, then dispatched either to a
 * registered BridgeHandler or to a stored callback. Sends, handler calls and error replies are
 * posted to the main executor, and a BridgeConfig must already be built because the constructor
 * reads its logger supplier.
 */
package com.cydezo.bridge;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.callback.CallbackStore;
import com.cydezo.bridge.callback.CallbackTracker;
import com.cydezo.bridge.callback.DefaultCallbackStore;
import com.cydezo.bridge.webview.WebViewAdapter;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.bridge.handler.DefaultHandlerRegistry;
import com.cydezo.bridge.handler.ErrorHandlers;
import com.cydezo.bridge.handler.HandlerErrors;
import com.cydezo.bridge.handler.HandlerRegistry;
import com.cydezo.bridge.js.serializer.JsonSerializer;
import com.cydezo.bridge.js.parser.JsonParser;
import com.cydezo.bridge.js.listener.JsMessageListener;
import com.cydezo.bridge.msg.model.MsgJs;
import com.cydezo.bridge.msg.model.MsgJsRequest;
import com.cydezo.bridge.msg.model.MsgJsResponse;
import com.cydezo.bridge.msg.model.MsgNative;
import com.cydezo.bridge.msg.model.MsgNativeRequest;
import com.cydezo.bridge.msg.model.MsgNativeResponse;
import com.cydezo.bridge.util.ExecutorHelper;
import com.cydezo.bridge.util.Logger;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class NativeBridge implements JsMessageHandler, JsMessageListener {

    private static final String TAG = "--Bridge--";
    private WebViewAdapter webView;
    private HandlerRegistry handlerRegistry;
    private Logger logger;
    private CallbackStore callbackRegistry;
    // callbacks before page finished;
    private List<MsgNativeRequest<?>> pendingRequests = new ArrayList<>();
    /**
     * Starts true, which means requests are queued; flushPending sets it to false, after which
     * requests go out immediately, and nothing here sets it back.
     */
    private AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Yields ids 1 to 65535 in a cycle: at 65535 the next increment gives 65536, which exceeds
     * 0xFFFF and resets to 1, so 0 is never returned and ids repeat after 65535 callbacks.
     */
    private synchronized int nextCallbackId() {
        ++callbackCounter;
        if (callbackCounter > 0xFFFF) {
            callbackCounter = 1;
        }
        return callbackCounter;
    }

    private int callbackCounter = 0;

    public NativeBridge(WebViewAdapter webView) {
        this.webView = webView;
        this.handlerRegistry = new DefaultHandlerRegistry();
        initRegistry();
        // Fetched once, so a config built later with another supplier does not change this
        // bridge's logger.
        logger = BridgeConfig.ConfigHolder.getInstance().getLoggerSupplier().get();
    }

    private void initRegistry() {
        this.callbackRegistry = new DefaultCallbackStore();
    }


    @Override
    public void flushPending() {
        // Cleared before sending so that calls made from here on bypass the queue; queued messages
        // go out in the order they were added.
        ready.set(false);
        for (MsgNativeRequest<?> msg : pendingRequests) {
            sendToJs(msg);
        }
        pendingRequests.clear();
    }


    /**
     * On failure returns null, and JS gets an error reply with a null callback id, carrying the
     * exception text or a fixed fallback when that text is null.
     */
    private MsgJs parseJsMessage(String message) {
        MsgJs msgJs = null;
        try {
            msgJs = JsonParser.parse(message);
            logger.d(BridgeConfig.TAG, TAG + "msg from js parse success: " + msgJs);
        } catch (final Exception e) {
            e.printStackTrace();
            ExecutorHelper.MainExecutor.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    ErrorHandlers.ErrorHandler.getInstance()
                            .handle(e.getMessage() == null ? "message parse fail." : e.getMessage(), createCallback(null));
                }
            });
            logger.e(BridgeConfig.TAG, TAG + "msg from js parse fail: " + e.getMessage());
        }
        return msgJs;
    }

    @Override
    public <T> void callNative(final String handlerName, T data, final BridgeCallback callback) {
        final MsgNativeRequest<T> msg = new MsgNativeRequest<>();
        msg.data = data;
        // Example: with id 7 the callback is stored under JAVA_CB_7 and the message carries 7,
        // which a JS response must return as callbackIdNative to reach it.
        if (callback != null) {
            int id = nextCallbackId();
            Integer callbackId = id;
            String key = formatCallbackId(callbackId);
            callbackRegistry.put(key, callback);
            // callback有值时，才保存id和回调名
            CallbackTracker.IdNameStore.getInstance().put(id, handlerName);
            msg.callbackId = callbackId;
        }
        // An empty or null name leaves handlerName unset on the message.
        if (!TextUtils.isEmpty(handlerName)) {
            msg.handlerName = handlerName;
        }
        // Queued while ready is true, sent once flushPending has run.
        if (!ready.get()) {
            sendToJs(msg);
        } else {
            pendingRequests.add(msg);
        }
    }

    /**
     * The reply carries only the callback id and the data; code only chooses the log level and
     * message is not used, and a null callbackId gives a reply with no id.
     */
    private BridgeCallback createCallback(final Integer callbackId) {
        return new BridgeCallback() {
            @Override
            public <T> void onResult(T data, int code, String message) {
                MsgNativeResponse<T> response = new MsgNativeResponse<>();
                response.callbackId = callbackId;
                response.data = data;
                // Example: the 500 from a failed handler is logged as an error, while 200 is
                // logged as debug.
                if (code > 200) {
                    logger.e(BridgeConfig.TAG, TAG + "callback invoked, data: " + response.toString());
                } else {
                    logger.d(BridgeConfig.TAG, TAG + "callback invoked, data: " + response.toString());
                }
                sendToJs(response);
            }
        };
    }

    @Override
    public boolean isReady() {
        return ready.get();
    }

    @Override
    public <T> void callNativeNoCallback(final String handlerName, T data) {
        final MsgNativeRequest<T> msg = new MsgNativeRequest<>();
        msg.data = data;
        // Unlike callNative, the name is set even when empty, and no callback id is assigned.
        msg.handlerName = handlerName;
        if (!ready.get()) {
            sendToJs(msg);
        } else {
            pendingRequests.add(msg);
        }
    }

    private String formatCallbackId(Integer callbackId) {
        // Storing and lookup both go through this, so the keys match; for example, id 12 becomes
        // JAVA_CB_12.
        return String.format("%s_%d", "JAVA_CB", callbackId);
    }

    /**
     * Serialization and loadUrl run later on the main executor; if the web view is null at that
     * point, the message is dropped without a log.
     */
    private void sendToJs(@NonNull final MsgNative msg) {
        ExecutorHelper.MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    final String json = JsonSerializer.serialize(msg);
                    webView.loadUrl(json);
                    logger.d(BridgeConfig.TAG, TAG + "load response js: " + json);
                }
            }
        });
    }

    @Override
    public void handleJsMessage(String message) {
        MsgJs msgJs = parseJsMessage(message);
        // Parse failures were already reported inside parseJsMessage.
        if (msgJs == null) {
            return;
        }
        // Any other MsgJs subtype is ignored.
        if (msgJs instanceof MsgJsRequest) {
            dispatchJsRequest((MsgJsRequest) msgJs);
        } else if (msgJs instanceof MsgJsResponse) {
            dispatchJsResponse((MsgJsResponse) msgJs);
        }
    }

    /**
     * Passes handlerName as the handler's data argument, and the handler's answer goes back to JS
     * under callbackId.
     */
    private void respondWithHandler(@NonNull final BridgeHandler handler, @NonNull final String handlerName, final int callbackId) {
        ExecutorHelper.MainExecutor.getInstance().post(new Runnable() {
            @Override
            public void run() {
                handler.handle(handlerName, createCallback(callbackId));
            }
        });
    }

    private void dispatchJsRequest(final MsgJsRequest request) {
        logger.d(BridgeConfig.TAG, TAG + "dispatchJsRequest, msg: " + request.toString());
        // Three outcomes: an empty name goes to the generic error handler, an unregistered name
        // gets NoHandlerError, and otherwise the registered handler runs on the main executor.
        if (TextUtils.isEmpty(request.handlerName)) {
            Integer callbackId = request.callbackIdJs;
            respondWithHandler(ErrorHandlers.ErrorHandler.getInstance(), TAG + "empty handlerName", callbackId);
            logger.e(BridgeConfig.TAG, TAG + "empty handlerName for request: " + request);
            return;
        } else {
            if (!handlerRegistry.hasHandler(request.handlerName)) {
                Integer callbackId = request.callbackIdJs;
                respondWithHandler(HandlerErrors.NoHandlerError.getInstance(), request.handlerName, callbackId);
                logger.e(BridgeConfig.TAG, TAG + "no handler for request: " + request);
                return;
            }
            final BridgeHandler handler = handlerRegistry.getHandler(request.handlerName);
            // If the registry reports the name but returns null, no reply is sent at all.
            if (handler != null) {
                logger.d(BridgeConfig.TAG, TAG + "find one handler for handlerName: " + request.handlerName);
                ExecutorHelper.MainExecutor.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        BridgeCallback callback = createCallback(request.callbackIdJs);
                        // A thrown exception is answered with null data and code 500, so JS still
                        // receives a reply.
                        try {
                            handler.handle(request.data, callback);
                        } catch (Exception e) {
                            e.printStackTrace();
                            callback.onResult(null, 500, null);
                            logger.e(BridgeConfig.TAG, TAG + "error during handling: " + e.getMessage());
                        }
                    }
                });
            }
        }
    }

    private void dispatchJsResponse(MsgJsResponse jsResponse) {
        final Integer callbackId = jsResponse.callbackIdNative;
        // A response without the native id cannot be matched to a callback, so it is only logged.
        if (callbackId == null) {
            logger.e(BridgeConfig.TAG, TAG + "no callbackId");
            return;
        }
        if (!callbackRegistry.contains(formatCallbackId(callbackId))) {
            logger.e(BridgeConfig.TAG, String.format("msg, id= %s is not found", TAG + formatCallbackId(jsResponse.callbackIdNative)));
        } else {
            final BridgeCallback callback = callbackRegistry.get(formatCallbackId(jsResponse.callbackIdNative));
            if (callback == null) {
                logger.e(BridgeConfig.TAG, TAG + "callback get fail");
            } else {
                // Runs on the calling thread rather than being posted to the main executor as the
                // request path is.
                callback.onResult(jsResponse.data, jsResponse.code, jsResponse.message);
            }
        }
    }

    @Override
    public HandlerRegistry getHandlerRegistry() {
        // Each bridge creates its registry in the constructor; handlers must be registered here
        // before JS requests arrive, or those requests get NoHandlerError.
        return handlerRegistry;
    }

    @Override
    public void registerTypes(@NonNull Map<String, Type> map) {
        // Writes into the global BridgeConfig map, so types registered through one bridge are
        // visible to all of them.
        BridgeConfig.ConfigHolder.getInstance().putTypes(map);
    }

    @Override
    public void registerType(@NonNull String query, @NonNull Type type) {
        BridgeConfig.ConfigHolder.getInstance().putType(query, type);
    }
}
