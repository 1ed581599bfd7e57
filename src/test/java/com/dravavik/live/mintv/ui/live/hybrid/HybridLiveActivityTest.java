package com.dravavik.live.mintv.ui.live.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz_webview.BaseQMX5WebView;
import com.cydezo.biz_webview.bridge.setup.BridgeInitializer;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hybrid live page: an H5 page over the player, opened by route, answering its page's calls. */
@RunWith(RobolectricTestRunner.class)
public class HybridLiveActivityTest {

    @Test
    public void thePageLoadsItsUrlAndLearnsItsRoom() throws Exception {
        // the bridge's configuration, which the app must build before its first H5 view
        BridgeInitializer.init();
        AppRunner runner = new AppRunner();
        // the intent ARouter's navigation() starts (navigation() itself: requests.txt, by-test12)
        Postcard postcard = ARouter.getInstance().build("/app/live/hybrid")
                .withString("url", "http://127.0.0.1:9/live.html").withInt("uid", 4321);
        LogisticsCenter.completion(postcard);
        Activity page = runner.open(new Intent(RuntimeEnvironment.getApplication(), postcard.getDestination())
                .putExtras(postcard.getExtras()));
        assertTrue(page instanceof HybridLiveActivity);
        page.onWindowFocusChanged(true);
        WebView web = ((BaseQMX5WebView) page.findViewById(R.id.wb_hybrid_live)).getView();
        String loaded = shadowOf(web).getLastLoadedUrl();
        assertTrue(loaded, loaded.startsWith("http://127.0.0.1:9/live.html?") && loaded.contains("4321"));

        // the page asks for its room; the page's handlers are registered on a background thread, and until
        // then the app-wide handler answers with the room the app is in (none)
        String answer = "";
        for (int i = 0; i < 50 && answer.isEmpty(); i++) {
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tujibridge://mobile.app/message?data="
                    + Uri.encode("{\"handlerName\":\"currentRoomID\",\"callbackId\":" + (i + 1) + "}"));
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            String last = shadowOf(web).getLastLoadedUrl();
            if (last.contains("_handleMessageFromNative(")) {
                answer = new JSONObject(last.substring(last.indexOf("_handleMessageFromNative(") + 25,
                        last.lastIndexOf(")}catch"))).optString("data");
            }
        }
        assertEquals("4321", answer);
    }

    @Test
    public void aMessageWithAQuoteReachesThePageAsOneString() throws Exception {
        String script = JsCallbackScript.buildCallScript("share", "it's done");
        JSONArray args = new JSONArray("[" + script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')) + "]");
        assertEquals("it's done", args.getString(1));
    }
}
