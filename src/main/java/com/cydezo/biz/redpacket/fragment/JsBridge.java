/*
 * Connects a BridgeHost to a target object by reflection. The constructor indexes the target's
 * annotated public methods by their HandlerRegister value, then installs one handler that wraps
 * incoming data and callback into a BridgeMessage and invokes the matching method. After release,
 * dispatch does nothing.
 */
package com.cydezo.biz.redpacket.fragment;

import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Bridge of the red packet rank page: hands the page's "disimiss" message to the target's method
 * registered for it with @HandlerRegister.
 */
public class JsBridge {
    private BridgeHost bridge;
    private Object target;
    private final Map<String, Method> methodRegistry = new HashMap<>();

    public JsBridge(BridgeHost bridge, Object target) {
        this.bridge = bridge;
        this.target = target;
        // getMethods lists public methods only, inherited ones included, so an annotated private
        // method is never registered.
        for (Method m : target.getClass().getMethods()) {
            HandlerRegister annotation = m.getAnnotation(HandlerRegister.class);
            if (annotation != null) {
                methodRegistry.put(annotation.value(), m);
            }
        }
        Map<String, BridgeHandler> handlers = new HashMap<>();
        handlers.put("disimiss", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage message = new BridgeMessage();
                message.data = data;
                message.callback = callback;
                dispatch("disimiss", message);
            }
        });
        // The map handed over holds only the one key, so no other page message is routed through
        // this bridge.
        bridge.setHandlers(handlers);
    }

    private void dispatch(String id, BridgeMessage message) {
        Method method = methodRegistry.get(id);
        // target becomes null after release, and the registry is emptied, so a message arriving
        // late is dropped.
        if (method == null || target == null) {
            return;
        }
        try {
            // The registered method must take a single BridgeMessage parameter for invoke to match
            // it.
            method.invoke(target, message);
        } catch (IllegalAccessException | InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    public synchronized void release() {
        methodRegistry.clear();
        if (bridge != null) {
            // Nulling bridge after releasing it makes a second release call leave the host alone.
            bridge.release();
            bridge = null;
        }
        target = null;
    }
}
