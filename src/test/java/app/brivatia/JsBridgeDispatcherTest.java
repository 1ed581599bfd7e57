/*
 * Tests JsBridgeDispatcher, which installs a name-to-handler map on a BridgeHost and routes each
 * page call to the matching HandlerRegister method of a window object. PageBridge records that map
 * and lets a test call any handler by name, collecting what its callback returns. Window has three
 * handlers: one that answers, one that only records a navigation, and one that records and then
 * throws. The map can arrive from another thread, so attach polls until it appears. Release must
 * cut the installed handlers off from the window.
 */
package app.brivatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.bridge.core.BridgeHost;
import com.cydezo.bridge.core.BridgeMessage;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.msg_data_annotation.HandlerRegister;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/** The JS bridge of the H5 window: page calls by name reach the window's annotated handler methods. */
public class JsBridgeDispatcherTest {

    /** The web view's bridge as the window hands it over: it keeps what the dispatcher installs. */
    static class PageBridge implements BridgeHost {
        /**
         * Volatile because the dispatcher may set the map from another thread while attach polls
         * it.
         */
        volatile Map<String, BridgeHandler> handlers;
        boolean released;

        @Override public void registerHandlers(Map<String, BridgeHandler> handlers) { this.handlers = handlers; }
        @Override public void release() { released = true; }
        /**
         * Only registerHandlers and release record anything; the remaining host calls are accepted
         * and ignored.
         */
        @Override public void callHandler(String functionName, Object data, BridgeCallback callback) { }
        @Override public void callHandlerNoCallback(String functionName, Object data) { }
        @Override public boolean registerHandler(String type, BridgeHandler handler) { return true; }
        @Override public void unregisterHandler(String type) { }
        @Override public void registerTypes(Map<String, Type> typeMap) { }
        @Override public void registerType(String type, Type model) { }

        /** A call from the page, answered through the returned list. */
        List<Object> call(String name, Object data) {
            List<Object> answer = new ArrayList<>();
            // get must return a handler for every name called, including isAnchor, which Window
            // does not annotate. A missing entry would throw NullPointerException here.
            handlers.get(name).handle(data, new BridgeCallback() {
                @Override
                public <T> void onResult(T result, int code, String message) {
                    // Result and code are appended in that order, so one answer reads [result,
                    // code].
                    answer.add(result);
                    answer.add(code);
                }
            });
            return answer;
        }
    }

    /** Stands where the popup window stands: its public annotated methods answer the page. */
    public static class Window {
        final List<String> calls = new ArrayList<>();

        @HandlerRegister("currentRoomID")
        public void currentRoomId(BridgeMessage message) {
            // Answers with the room id and code 200, which the page sees as [5501, 200].
            message.callback.onResult("5501", 200, null);
        }

        @HandlerRegister("navigateTo")
        public void navigateTo(BridgeMessage<UrlStr> message) {
            calls.add("navigateTo " + message.data.url);
        }

        @HandlerRegister("closePage")
        public void closePage(BridgeMessage message) {
            calls.add("closePage");
            // Throws after recording, so the test can see the call arrived and that the exception
            // does not escape the bridge call.
            throw new IllegalStateException("window already gone");
        }
    }

    private final PageBridge bridge = new PageBridge();

    private JsBridgeDispatcher attach(Window window) throws InterruptedException {
        JsBridgeDispatcher dispatcher = new JsBridgeDispatcher(bridge, window);
        // Polls 200 times at 10 ms, up to two seconds, for the map to be installed.
        for (int i = 0; i < 200 && bridge.handlers == null; i++) {
            Thread.sleep(10);
        }
        assertNotNull(bridge.handlers);
        return dispatcher;
    }

    @Test
    public void pageCallsReachTheWindowAndAreAnswered() throws Exception {
        Window window = new Window();
        attach(window);

        assertEquals("[5501, 200]", bridge.call("currentRoomID", null).toString());
        UrlStr url = new UrlStr();
        url.url = "http://127.0.0.1/task";
        // navigateTo never calls back, so its effect is checked on the window's record.
        bridge.call("navigateTo", url);
        assertEquals("[navigateTo http://127.0.0.1/task]", window.calls.toString());
    }

    @Test
    public void unhandledNamesFailingHandlersAndReleaseDropCalls() throws Exception {
        Window window = new Window();
        JsBridgeDispatcher dispatcher = attach(window);

        assertTrue(bridge.call("isAnchor", null).isEmpty());
        // The handler's exception is swallowed and no answer is sent.
        assertTrue(bridge.call("closePage", null).isEmpty());
        assertEquals("[closePage]", window.calls.toString());

        // Kept before release so the old handler can still be invoked afterwards.
        Map<String, BridgeHandler> installed = bridge.handlers;
        dispatcher.release();
        assertTrue(bridge.released);
        // After release, an installed handler no longer reaches the window, even when given null
        // data and a null callback.
        installed.get("closePage").handle(null, null);
        assertEquals("[closePage]", window.calls.toString());
    }
}
