/*
 * Builds a table of named JavaScript bridge handlers and routes each incoming call, by its name,
 * to a method on a target object that carries a HandlerRegister annotation with the same name.
 * Each handler wraps the raw data and the callback in a BridgeMessage and passes it to dispatch,
 * which looks up the method by reflection and invokes it on the target. Registration runs once on
 * a single background thread started by the constructor, so the handlers reach the bridge only
 * after construction returns. release is the teardown step: it empties the shared maps and drops
 * the bridge and the target.
 */
package app.brivatia;

import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.SignInModel;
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
     * Single-thread pool that runs registerTask once; it is shut down only by release.
     */
    private ExecutorService executor;

    /**
     * Object whose public annotated methods receive the messages; reflection invokes them on this
     * instance.
     */
    private Object handlerTarget;

    /**
     * Maps a handler name to its bridge handler and is handed to the bridge as a whole once
     * filled. release sets it to null, which makes a later registerHandlers return without
     * registering anything.
     */
    private Map<String, BridgeHandler> handlers = new HashMap<>();

    /**
     * Maps an annotation value to the target method and is filled from the target's public
     * methods. dispatch looks methods up by the same names that key the handlers map.
     */
    private Map<String, Method> handlerMethods = new HashMap<>();

    private BridgeHost bridge;

    /**
     * Runs registration on the executor thread instead of on the constructor caller's thread.
     */
    private Runnable registerTask = new Runnable() {
        @Override
        public void run() {
            registerHandlers();
        }
    };

    public JsBridgeDispatcher(BridgeHost bridge, Object target) {
        this.handlerTarget = target;
        this.bridge = bridge;
        executor = Executors.newFixedThreadPool(1);
        // The constructor returns before registration finishes, so the bridge has no handlers
        // until the background task reaches setHandlers.
        executor.execute(registerTask);
    }

    /**
     * Registers the JS handlers on the bridge and collects the target's
     * methods annotated with {@link HandlerRegister}.
     */
    private synchronized void registerHandlers() {
        // Both this method and release lock this object, and release may win the race; after it,
        // handlers is null and registration is skipped entirely.
        if (handlers == null) {
            return;
        }
        // Every entry follows the same pattern: wrap data and callback in a BridgeMessage and
        // dispatch under the same name. Entries that cast data to a model type throw
        // ClassCastException if the bridge passes another type, while the Object entries pass data
        // through unchanged.
        handlers.put("shareApp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<ShareModel> message = new BridgeMessage<>();
                message.data = (ShareModel) data;
                message.callback = callBack;
                dispatch("shareApp", message);
            }
        });
        handlers.put("roomClose", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("roomClose", message);
            }
        });
        handlers.put("closePage", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("closePage", message);
            }
        });
        handlers.put("onCallNativePay", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("onCallNativePay", message);
            }
        });
        handlers.put("shareTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("shareTo", message);
            }
        });
        handlers.put("currentRoomID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("currentRoomID", message);
            }
        });
        handlers.put("getCategoryID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("getCategoryID", message);
            }
        });
        handlers.put("isAnchor", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<Object> message = new BridgeMessage<>();
                message.data = data;
                message.callback = callBack;
                dispatch("isAnchor", message);
            }
        });
        handlers.put("needWakeUp", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("needWakeUp", message);
            }
        });
        handlers.put("navigateTo", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<UrlStr> message = new BridgeMessage<>();
                message.data = (UrlStr) data;
                message.callback = callBack;
                dispatch("navigateTo", message);
            }
        });
        handlers.put("jumpToSignIn", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<SignInModel> message = new BridgeMessage<>();
                message.data = (SignInModel) data;
                message.callback = callBack;
                dispatch("jumpToSignIn", message);
            }
        });
        handlers.put("jumpToLuckyPacket", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("jumpToLuckyPacket", message);
            }
        });
        handlers.put("bindUserWX", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("bindUserWX", message);
            }
        });
        handlers.put("receiveGoldCoinSuccess", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("receiveGoldCoinSuccess", message);
            }
        });
        handlers.put("shareToWX", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("shareToWX", message);
            }
        });
        handlers.put("jumpToSetPush", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("jumpToSetPush", message);
            }
        });
        handlers.put("jumpToNewWelfare", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<StringModel> message = new BridgeMessage<>();
                message.data = (StringModel) data;
                message.callback = callBack;
                dispatch("jumpToNewWelfare", message);
            }
        });
        handlers.put("jumpToRoomWithID", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<RoomInfo> message = new BridgeMessage<>();
                message.data = (RoomInfo) data;
                message.callback = callBack;
                dispatch("jumpToRoomWithID", message);
            }
        });
        handlers.put("openFullScreenWebview", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<OpenUrl> message = new BridgeMessage<>();
                message.data = (OpenUrl) data;
                message.callback = callBack;
                dispatch("openFullScreenWebview", message);
            }
        });
        handlers.put("openUrl", new BridgeHandler() {
            @Override
            public void handle(Object data, BridgeCallback callBack) {
                BridgeMessage<OpenUrl> message = new BridgeMessage<>();
                message.data = (OpenUrl) data;
                message.callback = callBack;
                dispatch("openUrl", message);
            }
        });
        // getMethods returns only public methods, inherited ones included. If two methods carry
        // the same annotation value, the later put wins, and getMethods gives no fixed order.
        Method[] methods = handlerTarget.getClass().getMethods();
        for (Method method : methods) {
            HandlerRegister handlerRegister = method.getAnnotation(HandlerRegister.class);
            if (handlerRegister != null) {
                String key = handlerRegister.value();
                handlerMethods.put(key, method);
            }
        }
        // Handed to the bridge only after handlerMethods is filled, so a handler the bridge
        // invokes already finds its target method in the map.
        bridge.setHandlers(handlers);
    }

    /**
     * Invokes the target's method registered for the given type, if any.
     */
    private void dispatch(String type, BridgeMessage<?> message) {
        // A name with no annotated method, or any call after release has cleared the map, does
        // nothing here, and the callback in message is left unused.
        if (handlerMethods != null && !handlerMethods.isEmpty()
                && handlerMethods.containsKey(type)) {
            try {
                Method method = handlerMethods.get(type);
                if (method != null) {
                    // The method is invoked with exactly one argument, the message, so each target
                    // method must take a single parameter that accepts a BridgeMessage. An
                    // exception thrown inside it arrives wrapped in InvocationTargetException and
                    // is only printed.
                    method.invoke(handlerTarget, message);
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Holding the lock means release runs either before registration starts or after it ends.
     * shutdownNow discards the registration task if it has not started yet, and the null handlers
     * map stops it if it is already dequeued.
     */
    public synchronized void release() {
        registerTask = null;
        if (!executor.isShutdown()) {
            executor.shutdownNow();
        }
        handlerMethods.clear();
        // bridge is set to null after being released, so a second release call skips this block;
        // the isShutdown check likewise avoids a second shutdown.
        if (bridge != null) {
            bridge.release();
            bridge = null;
        }
        handlerTarget = null;
        handlers = null;
    }

}
