/*
 * Connects named JavaScript bridge messages to methods on a target object. The constructor starts
 * a single-thread executor that runs registerHandlers once in the background. That method puts one
 * BridgeHandler per fixed message name into a map, records each public target method annotated
 * with HandlerRegister under its annotation value, and passes the map to the bridge. Each handler
 * wraps the incoming data and callback in a BridgeMessage and calls dispatch, which invokes the
 * same-named target method by reflection. release shuts down the executor, clears the registry and
 * drops the bridge, target and handler map.
 */
package com.cydezo.module.h5;

import com.cydezo.biz_webview.bridge.business.model.NobleDescNavigation;
import com.cydezo.biz_webview.bridge.business.model.StatusModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import la.shanggou.live.models.ShareInfo;

public class JsBridgeDispatcher {
    private BridgeHost bridge;
    private Object target;
    /**
     * Filled on the executor thread, given to the bridge at the end of registerHandlers, and set
     * to null by release.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * Maps each message name to the annotated target method; dispatch ignores names that have no
     * entry.
     */
    private Map<String, Method> methodRegistry = new HashMap<>();
    /**
     * A one-thread pool, used only to run initTask.
     */
    private ExecutorService executor;
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    public JsBridgeDispatcher(BridgeHost bridge, Object target) {
        this.target = target;
        this.bridge = bridge;
        executor = Executors.newFixedThreadPool(1);
        // Registration runs off the calling thread, so the bridge receives these handlers only
        // once the background task finishes.
        executor.execute(initTask);// 异步初始化
    }

    /**
     * Runs under the same lock as release, so filling and clearing the maps never interleave.
     */
    private synchronized void registerHandlers() {
        // Each entry wraps the raw data and callback into a BridgeMessage and forwards it under
        // the name it is registered with. Untyped entries like this one pass the data unchanged.
        handlers.put("onCallNativePay", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("onCallNativePay", message);
            }
        });

        handlers.put("qmliveClosePage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("qmliveClosePage", message);
            }
        });

        // Typed entries cast data to the payload type, so data of any other type throws
        // ClassCastException inside handle.
        handlers.put("onZmxyAuthAppInfo_new", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<BrowserActivity.ZmxyAuthResponse> message = new BridgeMessage();
                message.data = (BrowserActivity.ZmxyAuthResponse) data;
                message.callback = callback;
                dispatch("onZmxyAuthAppInfo_new", message);
            }
        });

        handlers.put("jumpToOpenNoble", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<NobleDescNavigation> message = new BridgeMessage();
                message.data = (NobleDescNavigation) data;
                message.callback = callback;
                dispatch("jumpToOpenNoble", message);
            }
        });

        handlers.put("setShareImage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<UrlStr> message = new BridgeMessage();
                message.data = (UrlStr) data;
                message.callback = callback;
                dispatch("setShareImage", message);
            }
        });

        handlers.put("syliveBindPhone", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<StatusModel> message = new BridgeMessage();
                message.data = (StatusModel) data;
                message.callback = callback;
                dispatch("syliveBindPhone", message);
            }
        });

        handlers.put("openNewWeb", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<UrlStr> message = new BridgeMessage();
                message.data = (UrlStr) data;
                message.callback = callback;
                dispatch("openNewWeb", message);
            }
        });

        handlers.put("syliveClosePage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("syliveClosePage", message);
            }
        });

        handlers.put("openAppStore", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<UrlStr> message = new BridgeMessage();
                message.data = (UrlStr) data;
                message.callback = callback;
                dispatch("openAppStore", message);
            }
        });

        handlers.put("onAlipayAuthAppInfo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<BrowserActivity.AlipayAuthResponse> message = new BridgeMessage();
                message.data = (BrowserActivity.AlipayAuthResponse) data;
                message.callback = callback;
                dispatch("onAlipayAuthAppInfo", message);
            }
        });

        handlers.put("share", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<ShareInfo> message = new BridgeMessage();
                message.data = (ShareInfo) data;
                message.callback = callback;
                dispatch("share", message);
            }
        });

        // register annotation handlers.
        Method[] methods = target.getClass().getMethods();
        // getMethods returns only public methods, inherited ones included, so a handler must be
        // public to be found. When two methods carry the same value, the one seen later replaces
        // the earlier in the map.
        for (Method m : methods) {
            HandlerRegister annotation = m.getAnnotation(HandlerRegister.class);
            if (annotation != null) {
                String messageName = annotation.value();
                methodRegistry.put(messageName, m);
            }
        }

        // The bridge gets the map only after every fixed handler and annotated method is in place.
        bridge.setHandlers(handlers);
    }

    private void dispatch(String id, BridgeMessage<?> bridgeMessage) {
        // Returns quietly when no method is registered for the name, so a page message with no
        // native counterpart does nothing here and its callback is not called.
        if (methodRegistry == null || methodRegistry.isEmpty() || !methodRegistry.containsKey(id)) {
            return;
        }
        try {
            Method method = methodRegistry.get(id);
            if (method != null) {
                // The target method must accept a single BridgeMessage argument. Exceptions thrown
                // inside it arrive wrapped in InvocationTargetException and are only printed.
                method.invoke(target, bridgeMessage);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * After release, the target and handler map are null and the registry is empty, so any
     * dispatch still reaching this object returns at the first check.
     */
    public synchronized void release() {
        initTask = null;
        if (!executor.isShutdown()) {
            // shutdownNow drops queued tasks and interrupts a running one.
            executor.shutdownNow();
        }
        methodRegistry.clear();
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        target = null;
        handlers = null;
    }
}
