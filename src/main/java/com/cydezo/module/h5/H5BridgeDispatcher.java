/*
 * Connects named calls from a web page's JavaScript bridge to annotated methods on a host object.
 * The constructor hands registration to a background thread. That thread fills a name-to-handler
 * map, scans the target's public methods for @HandlerRegister values, and only then gives the map
 * to the BridgeHost. Each bridge handler packs the incoming data and callback into a BridgeMessage
 * and routes it through dispatch, which finds the method registered under that name and invokes it
 * reflectively. release shuts the thread, empties the method map and releases the bridge, and it
 * shares the instance lock with registration.
 */
package com.cydezo.module.h5;

import com.cydezo.biz_webview.bridge.business.model.FollowInfo;
import com.cydezo.biz_webview.bridge.business.model.Money;
import com.cydezo.biz_webview.bridge.business.model.NobleDescNavigation;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.PlaceOrderInfo;
import com.cydezo.biz_webview.bridge.business.model.RecommStatus;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.SelectedNobleType;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.SignInModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.module.h5.model.NativeShareConfig;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import la.shanggou.live.models.User;

public class H5BridgeDispatcher {
    private Object target;
    /**
     * Gets the handler map only at the end of registration; release releases it and drops the
     * reference.
     */
    private BridgeHost bridge;
    /**
     * Single-thread pool that runs only registerTask, which keeps the reflective scan off the
     * constructing thread.
     */
    private ExecutorService executor;

    /**
     * Both arguments must be non-null, but they are first dereferenced on the executor thread, so
     * a null fails there rather than in the caller.
     */
    public H5BridgeDispatcher(BridgeHost bridge, Object target) {
        this.target = target;
        this.bridge = bridge;
        executor = Executors.newFixedThreadPool(1);
        // registerTask is already set here although it is declared below, because Java runs field
        // initializers before the constructor body; the constructor returns without waiting for
        // registration.
        executor.execute(registerTask);
    }

    /**
     * Event name to bridge handler, filled in registerHandlers and handed to the bridge as one
     * map; release sets the field to null.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();
    private Map<String, Method> handlerMethods = new HashMap<>();
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    /**
     * Holds the instance lock for the whole pass, so a release called while registration runs
     * waits until the map has been built and handed to the bridge.
     */
    private synchronized void registerHandlers() {
        // Every entry follows one pattern: wrap the page's data and callback in a new
        // BridgeMessage and pass the entry's own key to dispatch, so the key and the
        // @HandlerRegister value must match exactly, case included.
        handlers.put("shareApp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                // A fresh message per call means separate calls share no message object, and the
                // annotated method receives both the payload and the callback.
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                // For example, a page call named shareApp reaches the target method annotated with
                // value shareApp; if there is none, dispatch returns and the callback is never
                // invoked.
                dispatch("shareApp", s);
            }
        });
        handlers.put("shareTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("shareTo", s);
            }
        });
        handlers.put("navigateTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("navigateTo", s);
            }
        });
        handlers.put("jumpToRoomWithID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToRoomWithID", s);
            }
        });
        handlers.put("jumpToOpenNoble", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToOpenNoble", s);
            }
        });
        handlers.put("updateFollow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("updateFollow", s);
            }
        });
        handlers.put("jumpToSignIn", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToSignIn", s);
            }
        });
        handlers.put("jumpToLuckyPacket", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToLuckyPacket", s);
            }
        });
        handlers.put("bindUserWX", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("bindUserWX", s);
            }
        });
        handlers.put("receiveGoldCoinSuccess", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("receiveGoldCoinSuccess", s);
            }
        });
        handlers.put("applyForBeibei", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("applyForBeibei", s);
            }
        });
        handlers.put("shareToWX", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("shareToWX", s);
            }
        });
        handlers.put("jumpToSetPush", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToSetPush", s);
            }
        });
        handlers.put("onCallNativeVipBuy", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("onCallNativeVipBuy", s);
            }
        });
        handlers.put("wakeUpOnload", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("wakeUpOnload", s);
            }
        });
        handlers.put("needWakeUp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("needWakeUp", s);
            }
        });
        handlers.put("jumpToNewWelfare", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToNewWelfare", s);
            }
        });
        handlers.put("onCallNativePay", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("onCallNativePay", s);
            }
        });
        handlers.put("qmliveClosePage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("qmliveClosePage", s);
            }
        });
        // closePage and qmliveClosePage are separate keys, and because value() yields a single
        // String, a method annotated once serves only one of them.
        handlers.put("closePage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("closePage", s);
            }
        });
        // Keys are matched as literal strings, so the leading underscore must also appear in the
        // annotation value.
        handlers.put("_webview_getNobleType", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("_webview_getNobleType", s);
            }
        });
        handlers.put("jumpToOnlineService", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("jumpToOnlineService", s);
            }
        });
        handlers.put("invokeNativePay", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("invokeNativePay", s);
            }
        });
        handlers.put("changeSubscribeStatus", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("changeSubscribeStatus", s);
            }
        });
        handlers.put("currentRoomID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("currentRoomID", s);
            }
        });
        handlers.put("getCategoryID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("getCategoryID", s);
            }
        });
        handlers.put("openUrl", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("openUrl", s);
            }
        });
        handlers.put("openFullScreenWebview", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("openFullScreenWebview", s);
            }
        });
        handlers.put("showMysteryDialog", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("showMysteryDialog", s);
            }
        });
        handlers.put("appShareShow", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("appShareShow", s);
            }
        });
        handlers.put("toFansDescPage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("toFansDescPage", s);
            }
        });
        handlers.put("toNobleDesc", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("toNobleDesc", s);
            }
        });
        handlers.put("setNativeShareConfig", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("setNativeShareConfig", s);
            }
        });
        handlers.put("addhotSuccess", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("addhotSuccess", s);
            }
        });
        handlers.put("gotoPaymentOrder", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("gotoPaymentOrder", s);
            }
        });
        handlers.put("gotoPlaceOrderDetail", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("gotoPlaceOrderDetail", s);
            }
        });
        handlers.put("gotoYueBei", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("gotoYueBei", s);
            }
        });
        // These entries are the only names the bridge learns from this dispatcher; an annotated
        // method whose value is absent here is recorded in handlerMethods but never called through
        // the bridge.
        handlers.put("freezeApplied", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callback) {
                BridgeMessage s = new BridgeMessage();
                s.data = data;
                s.callback = callback;
                dispatch("freezeApplied", s);
            }
        });


        // getMethods returns only public methods, inherited ones included, in no fixed order, so a
        // handler method must be public to be found.
        Method[] methods = target.getClass().getMethods();
		/*
		 * 遍歷 methods,將所有帶有 @HandlerRegister 註解的方法註冊到 handlerMethods 集合中
		 */
        for (Method icm : methods) {
            HandlerRegister icmann = icm.getAnnotation(HandlerRegister.class);

            if (icmann != null) {
                String value = icmann.value(); // 獲取事件名

                // A second method with the same value replaces the first, and since the scan order
                // is not fixed, which one wins can vary.
                handlerMethods.put(value, icm);
            }
        }

        // Called last, so the bridge receives every entry at once; until this runs, page calls get
        // no handler from this dispatcher.
        bridge.setHandlers(handlers);

    }

    /**
     * Calls the method registered for key with the message as its only argument, so each annotated
     * method must take one parameter that accepts a BridgeMessage.
     */
    private void dispatch(String key, BridgeMessage<?> data) {
        // With no annotated methods, or after release has emptied the map, every call is dropped
        // here.
        if (handlerMethods == null || handlerMethods.isEmpty())
            return;
        // Names wired to the bridge but lacking an annotated method stop here.
        if (!handlerMethods.containsKey(key))
            return;

        // A parameter type that does not accept BridgeMessage raises IllegalArgumentException,
        // which is unchecked, is not caught here and reaches the handler's caller.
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
     * Shares the instance lock with registerHandlers, so the two never interleave; a repeated call
     * skips the executor and bridge steps through their checks.
     */
    public synchronized void release() {
        // The executor keeps its own reference to the submitted task, so clearing this field does
        // not affect it.
        registerTask = null;
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        // Emptied before target is nulled, so a later dispatch returns at its empty check instead
        // of invoking on a null target.
        handlerMethods.clear();
        if (bridge != null) {
            // Teardown of the BridgeHost happens here, and dropping the reference keeps a repeated
            // release from calling it twice.
            bridge.release();
            bridge = null;
        }
        target = null;
        // Only this field is dropped; the map object passed to setHandlers is not cleared.
        handlers = null;
    }

}
