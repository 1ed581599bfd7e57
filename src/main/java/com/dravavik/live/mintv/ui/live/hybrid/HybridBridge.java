/*
 * Routes named calls from a bridge host to methods of a target object that carry @HandlerRegister.
 * The constructor queues registration on a single-thread executor. Registration builds a handler
 * for each fixed call name, maps the annotation values of the target's public methods to those
 * methods, and then gives the handler map to the host. Each handler wraps the incoming data and
 * callback in a BridgeMessage and passes it to dispatch, which invokes the matching target method
 * by reflection. registerHandlers and release both synchronize on the instance, and release tears
 * down the executor, host, target and both maps.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

import com.cydezo.biz_webview.bridge.business.model.PlayerPosition;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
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

public class HybridBridge {
    /**
     * Call name to handler; the same map instance is passed to the host, and release sets this
     * field to null, so a registration that runs later returns early.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * A single worker, so registration runs off the constructing thread and the host gets its
     * handlers only once that task completes.
     */
    private ExecutorService executor;
    /**
     * Annotation value to target method; filled during registration and only cleared, never
     * nulled, by release.
     */
    private Map<String, Method> methods = new HashMap<>();
    private BridgeHost host;
    private Object target;
    /**
     * Held in a field so release can drop it; the executor keeps its own reference once execute
     * has been called.
     */
    private Runnable initTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    public HybridBridge(BridgeHost host, Object target) {
        this.target = target;
        this.host = host;
        executor = Executors.newFixedThreadPool(1);
        executor.execute(initTask);
    }

    private synchronized void registerHandlers() {
        // Guards against registration running after release has nulled handlers and target.
        if (handlers == null || target == null) {
            return;
        }
        handlers.put("play", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // These handlers cast the payload to a model type and do no conversion, so the
                // host must already deliver the decoded object.
                BridgeMessage<UrlStr> message = new BridgeMessage<>();
                message.data = (UrlStr) data;
                message.callback = callback;
                dispatch("play", message);
            }
        });
        handlers.put("pause", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // Payloads for untyped calls are forwarded exactly as the host delivered them.
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("pause", message);
            }
        });
        handlers.put("requestFullScreen", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("requestFullScreen", message);
            }
        });
        handlers.put("exitFullScreen", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("exitFullScreen", message);
            }
        });
        handlers.put("setPosition", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<PlayerPosition> message = new BridgeMessage<>();
                message.data = (PlayerPosition) data;
                message.callback = callback;
                dispatch("setPosition", message);
            }
        });
        handlers.put("navigateTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<UrlStr> message = new BridgeMessage<>();
                message.data = (UrlStr) data;
                message.callback = callback;
                dispatch("navigateTo", message);
            }
        });
        handlers.put("showKeyboard", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("showKeyboard", message);
            }
        });
        handlers.put("hideKeyboard", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("hideKeyboard", message);
            }
        });
        handlers.put("shareApp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<ShareModel> message = new BridgeMessage<>();
                message.data = (ShareModel) data;
                message.callback = callback;
                dispatch("shareApp", message);
            }
        });
        handlers.put("invokeNativeShare", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<ShareModel> message = new BridgeMessage<>();
                message.data = (ShareModel) data;
                message.callback = callback;
                dispatch("invokeNativeShare", message);
            }
        });
        handlers.put("currentRoomID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("currentRoomID", message);
            }
        });
        handlers.put("showPlayer", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("showPlayer", message);
            }
        });
        handlers.put("hidePlayer", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("hidePlayer", message);
            }
        });

        // Collect the target's methods annotated with @HandlerRegister, keyed by handler name
        Method[] ms = target.getClass().getMethods();
        // getMethods returns only public methods, inherited ones included; if two carry the same
        // value, the one met later in the array replaces the earlier one.
        for (Method method : ms) {
            HandlerRegister handlerRegister = method.getAnnotation(HandlerRegister.class);
            if (handlerRegister != null) {
                String method_name = handlerRegister.value();
                // An annotated method must take exactly one parameter that can accept a
                // BridgeMessage, because dispatch invokes it with the message as the only
                // argument.
                methods.put(method_name, method);
            }
        }
        // Runs last, so the host sees handlers only after the method map has been filled.
        host.setHandlers(handlers);
    }

    /**
     * Looks up the target method for the call name and invokes it on the target, passing the
     * message whose callback the method may use to reply.
     */
    private void dispatch(String name, BridgeMessage<?> message) {
        // Names with no annotated method, or any call after release has cleared the map, return
        // here without calling the message's callback.
        if (methods == null || methods.isEmpty() || !methods.containsKey(name)) {
            return;
        }

        try {
            Method method = methods.get(name);
            if (method != null) {
                method.invoke(target, message);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Because it is synchronized, release waits for a registration already in progress. If it runs
     * first, shutdownNow returns the queued task without running it.
     */
    public synchronized void release() {
        initTask = null;
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }

        // After this, dispatch returns at the isEmpty check rather than calling a target that is
        // about to be nulled.
        methods.clear();
        if (host != null) {
            host.release();
            host = null;
        }
        target = null;
        handlers = null;
    }


}
