/*
 * Wires a single page call, shareApp, from the JavaScript bridge to the target method annotated
 * with @HandlerRegister("shareApp"), in the same way as H5BridgeDispatcher. A one-thread executor
 * started by the constructor builds the handler map, scans the target's public methods for
 * annotation values, and hands the map to the BridgeHost last. dispatch invokes the matched method
 * with a BridgeMessage holding the page's data and callback, and prints any reflection failure.
 * release shares the instance lock with registration, shuts the executor, empties the method map
 * and releases the bridge.
 */
package com.cydezo.module.h5;

import com.cydezo.biz_webview.bridge.business.model.ShareModel;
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

public class ShareBridgeDispatcher {
    private Object target;
    private BridgeHost bridge;
    private ExecutorService executor;

    public ShareBridgeDispatcher(BridgeHost bridge, Object target) {
        this.target = target;
        this.bridge = bridge;
        executor = Executors.newFixedThreadPool(1);
        executor.execute(registerTask);
    }

    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private Map<String, Method> handlerMethods = new HashMap<>();
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    private synchronized void registerHandlers() {
        // Only shareApp reaches the bridge; annotated methods with any other value are recorded
        // but never called through this dispatcher.
        handlers.put("shareApp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("shareApp", s);
            }
        });


        Method[] methods = target.getClass().getMethods();
		/*
		 * 遍歷 methods,將所有帶有 @HandlerRegister 註解的方法註冊到 handlerMethods 集合中
		 */
        for (Method icm : methods) {
            HandlerRegister icmann = icm.getAnnotation(HandlerRegister.class);

            if (icmann != null) {
                String value = icmann.value(); // 獲取事件名

                handlerMethods.put(value, icm);
            }
        }

        bridge.setHandlers(handlers);

    }

    /**
     * A key without a matching method drops the call without using the callback.
     */
    private void dispatch(String key, BridgeMessage<?> data) {
        if (handlerMethods == null || handlerMethods.isEmpty())
            return;
        if (!handlerMethods.containsKey(key))
            return;

        try {
            Method m = handlerMethods.get(key);
            if (null != m)
                m.invoke(target, data);  //執行方法
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }


    /**
     * A repeated call skips the executor and bridge steps through their guards.
     */
    public synchronized void release(){
        registerTask = null;
        if(!executor.isShutdown()){
            executor.shutdownNow();
        }
        handlerMethods.clear();
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        target = null;
        handlers = null;
    }

}
