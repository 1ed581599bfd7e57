/*
 * Connects JavaScript calls to native methods. It registers a fixed set of named BridgeHandlers
 * with a BridgeHost. Each handler wraps the incoming data and callback in a BridgeMessage and
 * dispatches, under the same name, to a public method on target annotated with that
 * @HandlerRegister value. Registration runs on a single-thread executor started by the
 * constructor, so the host gets the handlers after the constructor returns. registerHandlers and
 * release are synchronized on this instance, and release nulls the handlers, so a registration
 * that runs afterwards returns at once.
 */
package com.cydezo.module.homepage.fragment;

import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.SelectedNobleType;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JsBridgeDispatcher {

    /**
     * One thread; it only runs registerTask, once, from the constructor.
     */
    private ExecutorService executor;
    /**
     * Receives the handlers map at the end of registerHandlers; release releases it and sets it to
     * null.
     */
    private BridgeHost registry;
    /**
     * Keyed by the JavaScript handler name; release sets it to null, which registerHandlers checks
     * first.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * 保存着注解了@HandlerRegister方法
     */
    private Map<String, Method> annotatedMethods = new HashMap<>();
    /**
     * 保存JsBridgeHandle实现类对象
     */
    private Object target;
    /**
     * Set to null in release; the executor already holds its own reference once the constructor
     * has submitted it.
     */
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    public JsBridgeDispatcher(BridgeHost registry, Object target) {
        this.target = target;
        this.registry = registry;
        // A fixed pool of one thread.
        executor = Executors.newFixedThreadPool(1);
        executor.execute(registerTask);
    }

    /**
     * Synchronized so it cannot interleave with release; if release already ran, handlers is null
     * and registration is skipped.
     */
    private synchronized void registerHandlers() {
        if (handlers == null) {
            return;
        }
        //此处添加各类BridgeHandler实现类对象
        handlers.put("shareTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {

                // shareTo and onCallNativePay pass data uncast as Object; the other handlers cast,
                // and a mismatched type throws ClassCastException from handle.
                BridgeMessage<Object> param = new BridgeMessage<>();
                param.data = data;
                param.callback = callback;
                dispatch("shareTo", param);
            }
        });

        handlers.put("shareApp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<ShareModel> param = new BridgeMessage<>();
                param.data = (ShareModel) data;
                param.callback = callback;
                dispatch("shareApp", param);
            }
        });

        handlers.put("jumpToRoomWithID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<RoomInfo> param = new BridgeMessage<>();
                param.data = (RoomInfo) data;
                param.callback = callback;
                dispatch("jumpToRoomWithID", param);
            }
        });

        handlers.put("onCallNativePay", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<Object> param = new BridgeMessage<>();
                param.data = data;
                param.callback = callback;
                dispatch("onCallNativePay", param);
            }
        });

        handlers.put("_webview_getNobleType", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<SelectedNobleType> param = new BridgeMessage<>();
                param.data = (SelectedNobleType) data;
                param.callback = callback;
                dispatch("_webview_getNobleType", param);
            }
        });

        handlers.put("navigateTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<UrlStr> param = new BridgeMessage<>();
                param.data = (UrlStr) data;
                param.callback = callback;
                dispatch("navigateTo", param);
            }
        });

        handlers.put("openUrl", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<OpenUrl> param = new BridgeMessage<>();
                param.data = (OpenUrl) data;
                param.callback = callback;
                dispatch("openUrl", param);
            }
        });
        handlers.put("jumpToLuckyPacket", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage<StringModel> param = new BridgeMessage<>();
                param.data = (StringModel) data;
                param.callback = callback;
                dispatch("jumpToLuckyPacket", param);
            }
        });


        // getMethods returns only public methods, inherited ones included, so an annotated method
        // must be public to be found. If two methods carry the same value, the later one in
        // iteration order replaces the earlier one.
        for (Method method : target.getClass().getMethods()) {
            HandlerRegister handlerRegister = method.getAnnotation(HandlerRegister.class);
            if (handlerRegister != null) {
                String key = handlerRegister.value();
                annotatedMethods.put(key, method);
            }
        }
        //将所有的BridgeHandler维护到BridgeHost中
        registry.register(handlers);
    }

    /**
     * The first argument is the handler name. A name with no matching annotated method does
     * nothing, and its callback is never answered.
     */
    private void dispatch(String jsonStr, BridgeMessage<?> callback) {
        if (null != annotatedMethods && !annotatedMethods.isEmpty()) {
            if (annotatedMethods.containsKey(jsonStr)) {
                try {
                    Method method = annotatedMethods.get(jsonStr);
                    if (method != null) {
                        // Passes the BridgeMessage as the only argument, so the target method must
                        // take one parameter that a BridgeMessage can be assigned to; otherwise
                        // invoke throws IllegalArgumentException, which is not caught here.
                        method.invoke(target, callback);
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    // Exceptions thrown inside the target method arrive wrapped here, and are only
                    // printed.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * After this, dispatch finds an empty map and does nothing, and any later registration stops
     * at the null handlers check.
     */
    public synchronized void release() {
        registerTask = null;
        if (!executor.isShutdown()) {
            // Interrupts the worker; because this method is synchronized, a registration that
            // already holds the lock finishes first.
            executor.shutdownNow();
        }
        annotatedMethods.clear();
        if (registry != null) {
            registry.release();
            registry = null;
        }
        target = null;
        handlers = null;
    }
}
