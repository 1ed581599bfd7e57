/*
 * Binds the big action panel's BridgeHost to a target by reflection. The constructor collects
 * public methods annotated @HandlerRegister, inherited ones included, into an event-to-method map
 * and registers one BridgeHandler per event with the bridge. Each handler wraps the page's data
 * and callback in a BridgeMessage for dispatch. release ends the binding by clearing the map,
 * releasing the bridge and dropping the target.
 */
package com.cydezo.module.live_room.controller.big_action;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Connects the H5 bridge of the big action panel to its target: every public method of the target annotated
 * with @HandlerRegister(event) receives that event as a BridgeMessage carrying the page's data and
 * callback.
 */
public class JsBridge {

    private BridgeHost bridge;
    private Object target;
    private final Map<String, Method> methodMap = new HashMap<>();

    public JsBridge(BridgeHost bridge, Object target) {
        this.bridge = bridge;
        this.target = target;
        Map<String, BridgeHandler> handlers = new HashMap<>();
        for (Method method : target.getClass().getMethods()) {
            HandlerRegister annotation = method.getAnnotation(HandlerRegister.class);
            if (annotation == null) {
                continue;
            }
            final String event = annotation.value();
            // A duplicate event name overwrites the earlier entry, and which method is kept
            // depends on getMethods order.
            methodMap.put(event, method);
            handlers.put(event, new BridgeHandler() {
                @Override
                public void handle(Object data, BridgeCallback callback) {
                    BridgeMessage<Object> message = new BridgeMessage<>();
                    message.data = data;
                    message.callback = callback;
                    // Dispatching by name instead of by a captured Method lets release cut off
                    // later events.
                    dispatch(event, message);
                }
            });
        }
        bridge.setHandlers(handlers);
    }

    /**
     * Shares the instance lock with release, so a call cannot run while the map and target are
     * being cleared.
     */
    private synchronized void dispatch(String event, BridgeMessage<?> message) {
        Method method = methodMap.get(event);
        if (method == null || target == null) {
            return;
        }
        try {
            // Passes exactly one argument, the message. A method with another signature fails
            // here, and that failure, like any exception from the method, is only printed.
            method.invoke(target, message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void release() {
        methodMap.clear();
        // Guarded so that calling release twice does not release the bridge twice.
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        target = null;
    }
}
