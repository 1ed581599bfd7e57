/*
 * Drives the app's H5 pages under Robolectric against a shared local server, opening each by its
 * route and checking which activity comes up and what its web view loads. Bridge calls are played
 * by handing a bridge URL to the web view's client and reading the reply script the app loads back
 * into the view. pageCalls resends a call until that reply shows up and then parses the reply's
 * JSON. One test also switches a server flag on and resets both the server and the app's config in
 * a finally block, so later tests see the default.
 */
package com.cydezo.module.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebView;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;

/** The H5 pages (vertical and horizontal ads pages, the third-party landing) and their JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5PagesTest {
    /**
     * Started once for the whole class and shared by every test; each test logs in its own fresh
     * account or starts as a guest.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** The page's script calls the app by navigating to a bridge URL; the app answers with a script naming the call. */
    private static JSONObject pageCalls(WebView view, String json, boolean withData) throws Exception {
        // The call's JSON is URL-encoded into the data parameter, so quotes and braces travel
        // inside the query string.
        String sent = "tujibridge://mobile.app/message?data=" + Uri.encode(json);
        // an answer with no data comes back while the handler is not registered yet
        String answered = "\"responseId\":" + new JSONObject(json).getInt("callbackId") + (withData ? ",\"data\"" : "");
        // the page's handlers are registered on a thread of their own: the call is answered once they are, so it is sent again now and then
        int[] polls = {0};
        // The first supplier only reports the view's last URL. The second is checked again and
        // again until the answered marker appears in the view's last loaded URL.
        Pages.waitFor(() -> shadowOf(view).getLastLoadedUrl(), () -> {
            // The call is resent on the first check and on every twentieth check after it (0, 20,
            // 40…), and only while no answer has arrived, so a slow handler registration is not
            // flooded with calls.
            if (!shadowOf(view).getLastLoadedUrl().contains(answered) && polls[0]++ % 20 == 0) {
                // The client has to claim the bridge URL (return true); otherwise the web view
                // would try to load it as an ordinary page.
                assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, sent));
            }
            return shadowOf(view).getLastLoadedUrl().contains(answered);
        });
        String script = shadowOf(view).getLastLoadedUrl();
        // The reply is a script that passes a JSON message to _handleMessageFromNative; the URL is
        // added to the message so a failure shows the script that was actually loaded.
        assertTrue(script, script.contains("_handleMessageFromNative("));
        // The marker "_handleMessageFromNative(" is 25 characters long, so the substring begins
        // just after its opening parenthesis and ends before the last ")}catch", which leaves only
        // the JSON argument.
        return new JSONObject(script.substring(script.indexOf("_handleMessageFromNative(") + 25, script.lastIndexOf(")}catch")));
    }

    @Test
    public void verticalPageLoadsItsUrlAndAnswersThePagesCalls() throws Exception {
        // Opened with a newly created account so a session id exists for the page to receive.
        AppRunner runner = Pages.start(server, server.store.newAccount());
        String url = server.url() + "files/ad.html";
        Activity page = Pages.open(runner, ARouter.getInstance().build("/h5/common/webview")
                .withString("web", url).withString("title", "Ad").withString("category_id", "7"));
        assertTrue(page instanceof VerAdsWebActivity);
        WebView view = ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_my_adsweb)).getView();
        // once shown, the page is handed the session of the logged-in user
        assertTrue(shadowOf(view).getLastLoadedUrl().contains("\"token\":\"" + UserInfoCache.getSessionId() + "\""));

        // The category_id extra "7" is given to the route as a string, so the handler's data comes
        // back as the string "7" and not as a number.
        JSONObject answer = pageCalls(view, "{\"handlerName\":\"getCategoryID\",\"callbackId\":5}", true);
        assertEquals(5, answer.getInt("responseId"));
        assertEquals("7", answer.getString("data"));

        // closePage replies without data, so withData is false; the page's finish is the only
        // effect the test checks.
        pageCalls(view, "{\"handlerName\":\"closePage\",\"callbackId\":6}", false);
        assertTrue(page.isFinishing());
    }

    @Test
    public void pageAskingToNavigateToAnEmptyUrlIsAnswered() throws Exception {
        AppRunner runner = Pages.start(server, null);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/h5/common/webview")
                .withString("web", server.url() + "files/ad.html").withString("category_id", "7"));
        WebView view = ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_my_adsweb)).getView();
        // an answer with data shows the handlers are registered, so the next answer is the handler's own
        pageCalls(view, "{\"handlerName\":\"getCategoryID\",\"callbackId\":5}", true);
        // Even with an empty URL, the navigateTo handler still replies, carrying the call's own
        // callbackId 6.
        JSONObject answer = pageCalls(view, "{\"handlerName\":\"navigateTo\",\"data\":{\"url\":\"\"},\"callbackId\":6}", false);
        assertEquals(6, answer.getInt("responseId"));
    }

    @Test
    public void horizontalPageLoadsItsUrlAndClosesFromItsButton() throws Exception {
        AppRunner runner = Pages.start(server, null);
        String url = server.url() + "files/hor.html";
        Activity page = Pages.open(runner, ARouter.getInstance().build("/h5/hor/ads/web").withString("web", url).withString("title", "Hor"));
        assertTrue(page instanceof HorAdsWebActivity);
        WebView view = ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_my_adsweb)).getView();
        // Checked as a prefix, so anything the page appends after the given URL does not fail the
        // test.
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(url));

        page.findViewById(R.id.iv_close).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void thirdPartyLandingLoadsItsUrl() throws Exception {
        AppRunner runner = Pages.start(server, null);
        String url = server.url() + "files/third.html";
        Activity page = Pages.open(runner, ARouter.getInstance().build("/h5/third").withString("web", url));
        assertTrue(page instanceof ThirdH5LandingActivity);
        WebView view = ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.webview_third_h5)).getView();
        assertTrue(shadowOf(view).getLastLoadedUrl(), shadowOf(view).getLastLoadedUrl().startsWith(url));
    }

    @Test
    public void pageAskingForTheYuebeiPageClosesOnTheHeartTab() throws Exception {
        // The server serves the yue_bai switch as "1" so the app sees the feature as enabled; the
        // finally block serves "0" again and also clears the in-memory config flag, which would
        // otherwise outlast this test.
        Pages.serveSwitch(server, "yue_bai", "1");
        try {
            AppRunner runner = Pages.start(server, server.store.newAccount());
            Activity main = runner.front();
            // Opening the recreation tab hides the home pager; the later check that it is shown
            // again is what proves the H5 page sent the app back to it.
            main.findViewById(com.cydezo.module.homepage.R.id.ll_tab_recreation).performClick();
            ViewPager home = main.findViewById(com.cydezo.module.homepage.R.id.vp_home);
            Pages.waitFor(runner::texts, () -> !home.isShown());
            Activity page = Pages.open(runner, ARouter.getInstance().build("/h5/common/webview")
                    .withString("web", server.url() + "files/yuebei.html"));
            WebView view = ((com.tencent.smtt.sdk.WebView) page.findViewById(R.id.wv_my_adsweb)).getView();
            String sent = "tujibridge://mobile.app/message?data=" + Uri.encode("{\"handlerName\":\"gotoYueBei\",\"callbackId\":7}");
            // sent now and then until the page's handlers, registered on a thread of their own, take it
            int[] polls = {0};
            // Unlike pageCalls, this waits for the page to finish and not for a reply script,
            // because gotoYueBei is judged by its navigation.
            Pages.waitFor(runner::texts, () -> {
                if (!page.isFinishing() && polls[0]++ % 20 == 0) {
                    shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, sent);
                }
                return page.isFinishing();
            });
            assertTrue(home.isShown());
            // The pager has to land on the tab whose title is 心动, as the adapter reports it for
            // the current item.
            assertEquals("心动", home.getAdapter().getPageTitle(home.getCurrentItem()));
        } finally {
            Pages.serveSwitch(server, "yue_bai", "0");
            AppConfigManager.getInstance().yueBaiEnabled = false;
        }
    }
}
