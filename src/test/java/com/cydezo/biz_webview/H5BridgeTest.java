/*
 * Drives the H5 view's JS bridge from the page's side without a browser. A message goes in the way
 * page script sends it: the view's WebViewClient is asked to override a bridge URL whose data
 * parameter holds URL-encoded JSON. The reply is read back from the last javascript: URL the view
 * was told to load. Each test starts from a freshly built bridge configuration, a logged-out user
 * and a new QMWebView on a Robolectric activity. Main-looper work is drained after each send, so
 * posted replies have run before anything is asserted.
 */
package com.cydezo.biz_webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydezo.biz.strategy.kingcard.KingCardUtil;
import com.cydezo.biz_webview.bridge.setup.BridgeInitializer;
import com.cydezo.bridge.BridgeConfig;

import account.UserInfoCache;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The H5 view's JS bridge: the page calls by navigating to a bridge URL and gets its answer as script. */
@RunWith(RobolectricTestRunner.class)
public class H5BridgeTest {
    /**
     * The view under test; system is the platform WebView inside it, whose Robolectric shadow
     * exposes the installed client and the URLs it was asked to load.
     */
    private QMWebView page;
    private WebView system;

    @Before
    public void openPage() {
        // the bridge's configuration, which the app must build before its first H5 view
        BridgeInitializer.init();
        // Logging out in every setup lets the isLogin test expect "0", whatever an earlier test
        // left in the cache.
        UserInfoCache.logout();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        page = new QMWebView(activity);
        system = page.getView();
    }

    /** The page navigates to a bridge URL, as its script does; the web view hands it to the bridge. */
    private void pageSends(String json) {
        WebViewClient client = shadowOf(system).getWebViewClient();
        // A true return means the client took the URL as a bridge message instead of navigating;
        // Uri.encode keeps the JSON's quotes and braces inside one query value.
        boolean consumed = client.shouldOverrideUrlLoading(system,
                "tujibridge://mobile.app/message?data=" + Uri.encode(json));
        assertTrue("bridge URL consumed", consumed);
        // Draining the main looper runs any reply the bridge posted there before the caller reads
        // the view's last loaded URL.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message the native side handed to the page's script last. */
    private JSONObject lastToPage() throws Exception {
        String script = shadowOf(system).getLastLoadedUrl();
        // The reply is a javascript: URL that calls TujiJsBridge._handleMessageFromNative inside a
        // try block; the message lies between that call's opening parenthesis and the ")}catch"
        // that closes the try.
        assertTrue(script, script.startsWith("javascript:") && script.contains("TujiJsBridge._handleMessageFromNative("));
        // 25 is the length of "_handleMessageFromNative(", so the substring starts right after the
        // parenthesis; lastIndexOf finds the closing ")}catch" even if the JSON itself contains
        // that text.
        String json = script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(")}catch"));
        return new JSONObject(json);
    }

    @Test
    public void pageAsksWhetherTheUserIsLoggedInAndGetsTheAnswer() throws Exception {
        pageSends("{\"handlerName\":\"isLogin\",\"callbackId\":7}");
        JSONObject answer = lastToPage();
        // The callbackId the page sent, 7, comes back as responseId, which is how the page matches
        // the answer to its pending call.
        assertEquals(7, answer.getInt("responseId"));
        assertEquals("0", answer.getString("data"));
    }

    @Test
    public void pageAsksWhetherTheSimIsAKingCardAndGetsTheStoredAnswer() throws Exception {
        // The king-card flag is stored before the page asks, so the answer 1 reflects that stored
        // value.
        KingCardUtil.enableKingCard();
        pageSends("{\"handlerName\":\"isKingCard\",\"callbackId\":11}");
        JSONObject answer = lastToPage();
        assertEquals(11, answer.getInt("responseId"));
        assertEquals(1, answer.getInt("data"));
    }

    @Test
    public void aBridgeConfiguredWithoutALoggerStillAnswersThePage() throws Exception {
        BridgeConfig app = BridgeConfig.ConfigHolder.getInstance();
        // Builds a configuration holding only the app's JS loader and engine, with no logger; the
        // finally block runs BridgeInitializer.init again so this configuration does not carry
        // into later tests.
        new BridgeConfig.BridgeConfigBuilder().jsLoader(app.getJsLoader()).jsEngine(app.getJsEngine()).build();
        try {
            // A new view is created after that configuration is built; the reply under callbackId
            // 8 shows its bridge still answered.
            page = new QMWebView(page.getContext());
            system = page.getView();
            pageSends("{\"handlerName\":\"isLogin\",\"callbackId\":8}");
            assertEquals(8, lastToPage().getInt("responseId"));
        } finally {
            BridgeInitializer.init();
        }
    }

    @Test
    public void aJsonStringReachesThePagesFunctionAsOneString() throws Exception {
        String json = "{\"title\":\"Title\"}";
        page.invokeJsCallback("onTitle", json);
        String script = shadowOf(system).getLastLoadedUrl();
        // 15 is the length of "window.onTitle(", so the substring starts right after the
        // parenthesis of the call invokeJsCallback loaded.
        String argument = script.substring(script.indexOf("window.onTitle(") + 15, script.indexOf(")}catch"));
        // Parsing the argument as the single element of a JSON array reads a quoted string literal
        // back as its text, which must equal the JSON passed in.
        assertEquals(json, new JSONArray("[" + argument + "]").getString(0));
    }

    @Test
    public void aSecurePageLoadsNoInsecureScripts() {
        // Compatibility mode is WebView's middle setting: a secure page may still load some
        // insecure passive content such as images, while insecure active content like scripts is
        // blocked.
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, system.getSettings().getMixedContentMode());
    }

    @Test
    public void aPageThatFailsToLoadIsReportedAsAnError() {
        List<String> results = new ArrayList<>();
        OnLoadListener listener = new OnLoadListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(String errorInfo) {
                results.add(errorInfo);
            }
        };
        // One listener goes on the QMWebView and on a bare QMBaseWebview, so results records both
        // views' reports in call order.
        page.setOnLoadListener(listener);
        // An error followed by the finish of the same URL must be reported once, as the error
        // text, with no success after it.
        shadowOf(system).getWebViewClient().onReceivedError(system, -2, "no such host", "https://page.test/");
        shadowOf(system).getWebViewClient().onPageFinished(system, "https://page.test/");
        // An empty anonymous subclass lets the test build QMBaseWebview itself and check that it
        // reports like the view above.
        QMBaseWebview old = new QMBaseWebview(page.getContext()) { };
        old.setOnLoadListener(listener);
        shadowOf(old).getWebViewClient().onReceivedError(old, -2, "no such host", "https://page.test/");
        shadowOf(old).getWebViewClient().onPageFinished(old, "https://page.test/");
        assertEquals(List.of("no such host", "no such host"), results);
    }

    @Test
    public void aFailedPageStaysAnErrorThroughItsBlankPageAndAGoodReloadIsASuccess() {
        List<String> results = new ArrayList<>();
        OnLoadListener listener = new OnLoadListener() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onError(String errorInfo) {
                results.add(errorInfo);
            }
        };
        page.setOnLoadListener(listener);
        QMBaseWebview old = new QMBaseWebview(page.getContext()) { };
        old.setOnLoadListener(listener);
        // Each view gets the same three loads in turn and contributes three entries: the error,
        // the error again for the blank page, then success.
        for (WebView view : List.of(system, old)) {
            WebViewClient client = shadowOf(view).getWebViewClient();
            client.onPageStarted(view, "https://page.test/", null);
            client.onLoadResource(view, "https://page.test/");
            client.onReceivedError(view, -2, "no such host", "https://page.test/");
            client.onPageFinished(view, "https://page.test/");
            // the blank page the view loads in place of the failed one
            client.onPageStarted(view, "about:blank", null);
            client.onLoadResource(view, "about:blank");
            // The blank page finishing is reported with the failed page's error text again, so the
            // failure holds through it.
            client.onPageFinished(view, "about:blank");
            // the reload that succeeds, with the page's picture
            client.onPageStarted(view, "https://page.test/", null);
            client.onLoadResource(view, "https://page.test/");
            client.onLoadResource(view, "https://page.test/logo.png");
            // A load that starts and finishes with no error in between, here fetching an image as
            // well, is the one reported as success.
            client.onPageFinished(view, "https://page.test/");
        }
        assertEquals(List.of("no such host", "no such host", "success", "no such host", "no such host", "success"), results);
    }

    @Test
    public void anUnknownHandlerIsStillAnsweredUnderThePagesCallbackId() throws Exception {
        // A handler the native side does not know still gets a reply under responseId 9, so the
        // page's pending callback receives an answer.
        pageSends("{\"handlerName\":\"noSuchThing\",\"callbackId\":9}");
        assertEquals(9, lastToPage().getInt("responseId"));
    }

    @Test
    public void aNativeCallIsSentOnceThePageHasLoadedAndItsAnswerReachesTheCallback() throws Exception {
        List<Object> answers = new ArrayList<>();
        page.getBridgeInterface().callHandler("getTitle", "x", new com.cydezo.bridge.callback.BridgeCallback() {
            @Override
            public <T> void onResult(T data, int code, String message) {
                answers.add(data + "/" + code);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        // callHandler holds the request while the page is loading: after draining the looper,
        // nothing that mentions getTitle has been loaded into the view.
        assertTrue("held until the page has loaded", shadowOf(system).getLastLoadedUrl() == null
                || !shadowOf(system).getLastLoadedUrl().contains("getTitle"));
        // Finishing the page releases the held call, and draining the looper lets it be written to
        // the view as a script.
        shadowOf(system).getWebViewClient().onPageFinished(system, "https://page.test/");
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject request = lastToPage();
        assertEquals("getTitle", request.getString("handlerName"));
        // The page answers by echoing the request's callbackId as responseId, with code 200 and
        // data "Title", which the callback records as "Title/200".
        pageSends("{\"responseId\":" + request.getInt("callbackId") + ",\"code\":200,\"data\":\"Title\"}");
        assertEquals(List.of("Title/200"), answers);
    }
}
