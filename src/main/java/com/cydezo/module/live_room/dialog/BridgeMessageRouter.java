/*
 * Routes bridge calls for three named events to methods on a target object that carry
 * @HandlerRegister with the same event name. The constructor runs registerHandlers once on a
 * single-thread executor. That step builds one BridgeHandler per event name, scans the target's
 * public methods for the annotation, and hands the handler map to the BridgeHost. Each handler
 * wraps its data and callback in a BridgeMessage, and dispatch invokes the matching target method
 * reflectively. release shuts down the executor, clears the method map, releases the host and
 * drops all references. Registration and release are synchronized, so they never interleave.
 */
package com.cydezo.module.live_room.dialog;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import la.shanggou.live.models.User;

public class BridgeMessageRouter {

    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private Object target;
    private Map<String, Method> methodMap = new HashMap<>();
    private BridgeHost bridge;
    private ExecutorService executor;
    /**
     * Runs registration once on the executor thread; it does not repeat.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    public BridgeMessageRouter(BridgeHost bridge, Object target) {
        this.target = target;
        this.bridge = bridge;
        // Registration happens off the calling thread, so the bridge may have no handlers yet when
        // the constructor returns.
        executor = Executors.newFixedThreadPool(1);
        executor.execute(pollRunnable);
    }

    private synchronized void registerHandlers() {
        // handlers is null only after release, so a registration that runs after release does
        // nothing.
        if (handlers == null)
            return;
        handlers.put("showMysteryDialog", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // The payload is cast to User here, so any other payload type throws
                // ClassCastException before dispatch is reached.
                BridgeMessage bridgeMessage = new BridgeMessage<>();
                bridgeMessage.data = (User) data;
                bridgeMessage.callback = callback;
                dispatch("showMysteryDialog", bridgeMessage);
            }
        });
        handlers.put("toFansDescPage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage bridgeMessage = new BridgeMessage<>();
                bridgeMessage.data = data;
                bridgeMessage.callback = callback;
                dispatch("toFansDescPage", bridgeMessage);
            }
        });
        handlers.put("currentRoomID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage bridgeMessage = new BridgeMessage<>();
                bridgeMessage.data = data;
                bridgeMessage.callback = callback;
                dispatch("currentRoomID", bridgeMessage);
            }
        });

        // Collect the target's methods annotated with @HandlerRegister, keyed by event name
        Method[] methods = target.getClass().getMethods();
        // getMethods returns public methods only, inherited ones included. If two methods share a
        // key, the later one in array order replaces the earlier.
        for (Method method : methods) {
            HandlerRegister annotation = method.getAnnotation(HandlerRegister.class);
            if (annotation != null) {
                String key = annotation.value();
                methodMap.put(key, method);
            }
        }
        // The map is handed over only after methodMap is filled, so an event the bridge delivers
        // can already find its target method.
        bridge.setHandlers(handlers);
    }

    /**
     * Returns silently when no method is registered for the event. The target method must take one
     * parameter that accepts a BridgeMessage, and exceptions from invoke are printed, not
     * rethrown.
     */
    private void dispatch(String event, BridgeMessage<?> msg) {
        if (methodMap == null || methodMap.isEmpty())
            return;
        if (!methodMap.containsKey(event))
            return;
        try {
            Method method = methodMap.get(event);
            if (method != null) {
                method.invoke(target, msg);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * After this call dispatch finds an empty map and does nothing. A second call skips the
     * executor shutdown and the bridge release.
     */
    public synchronized void release() {
        pollRunnable = null;
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        methodMap.clear();
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        target = null;
        handlers = null;
    }
}
