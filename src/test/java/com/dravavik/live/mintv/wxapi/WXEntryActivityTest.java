/*
 * Checks that the WeChat entry page reports each answer it gets to the default EventBus as a
 * WxAuthEvent and then finishes itself. A Results subscriber records the success flag of each
 * event. The test opens the page twice and keeps one list across both answers, so the list also
 * shows the order of the events and that a cancel turns into false.
 */
package com.dravavik.live.mintv.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cydezo.biz.core.model2.WxAuthEvent;
import com.dravavik.live.mintv.AppRunner;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** WeChat's entry page: WeChat opens it with its answer; the app hears the result and the page closes. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    /**
     * Registered on the default bus only inside the test's try block; flags pile up in the order
     * the events are posted.
     */
    public static class Results {
        final List<Boolean> seen = new ArrayList<>();

        @Subscribe
        public void on(WxAuthEvent event) {
            seen.add(event.success);
        }
    }

    /**
     * Starts a fresh page through AppRunner, then moves the paused main looper on by one second so
     * the page's startup work has run before onResp is called.
     */
    private static WXEntryActivity open() {
        WXEntryActivity page = (WXEntryActivity) new AppRunner()
                .open(new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class));
        // WeChat answers well after the page was opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return page;
    }

    /**
     * Only errCode is set, so the page can tell success from cancel by the code alone.
     */
    private static SendMessageToWX.Resp answer(int code) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = code;
        return resp;
    }

    @Test
    public void aSuccessfulAnswerIsPostedAndThePageCloses() {
        Results results = new Results();
        EventBus.getDefault().register(results);
        try {
            WXEntryActivity page = open();
            page.onResp(answer(BaseResp.ErrCode.ERR_OK));
            // Exactly one entry means opening the page posted nothing by itself; only the answer
            // did.
            assertEquals(List.of(true), results.seen);
            assertTrue(page.isFinishing());

            WXEntryActivity again = open();
            again.onResp(answer(BaseResp.ErrCode.ERR_USER_CANCEL));
            assertEquals(List.of(true, false), results.seen);
            assertTrue(again.isFinishing());
        } finally {
            // Unregistered in finally so a failed assertion does not leave this subscriber on the
            // process-wide bus for later tests.
            EventBus.getDefault().unregister(results);
        }
    }
}
