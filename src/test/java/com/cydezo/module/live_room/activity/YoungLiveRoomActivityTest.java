/*
 * Runs the youth-mode path against a stub server on Robolectric. The test opens the youth live
 * list by its route and waits until the server's rooms load. It taps the first row and checks that
 * the resulting intent targets YoungLiveRoomActivity and carries the server-built stream URL. It
 * then opens the room, gives it window focus, waits until the player's data source is that URL,
 * and expects the close button to finish the activity.
 */
package com.cydezo.module.live_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.homepage.activity.YoungModeLiveListActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import tv.danmaku.ijk.media.widget.TextureVideoView;

/** The youth-mode room: picked from the youth live list, it is opened with the room's stream and plays it. */
@RunWith(RobolectricTestRunner.class)
public class YoungLiveRoomActivityTest {
    /**
     * Shared by every test in the class: started once before them and stopped once after them.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }


    @Test
    public void youthListOpensTheRoomOnItsStream() throws Exception {
        AppRunner runner = new AppRunner();
        ARouter.getInstance().build("/homepage/young/mode/liveList").navigation();
        // The route navigation only starts an intent; Pages.next takes that intent and the runner
        // builds the activity from it.
        Activity list = runner.open(Pages.next(runner));
        assertTrue(list instanceof YoungModeLiveListActivity);
        // the list comes from the server on another thread
        Pages.waitFor(runner::texts, () -> runner.texts().contains("Live 1"));
        // This is checked only after "Live 1" appears, so a missing "Live 4" does not just mean
        // the list is still loading.
        assertFalse(runner.texts().contains("Live 4"));

        RecyclerView rooms = list.findViewById(com.cydezo.module.homepage.R.id.rv_young_live);
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = Pages.next(runner);
        // The expected URL is built on the server's base URL, so the first row must map to the
        // stream of room 10001 on this run's server.
        assertEquals(server.url() + "live/10001.flv", next.getStringExtra("play_url"));

        assertEquals(YoungLiveRoomActivity.class.getName(), next.getComponent().getClassName());

        // the room plays that stream once its window is shown, and its close button leaves it
        Activity room = runner.open(next);
        room.onWindowFocusChanged(true);
        TextureVideoView player = Pages.find(room.getWindow().getDecorView(), TextureVideoView.class);
        // The player is looked up once, before the wait. If it is null, the condition stays false
        // until the wait gives up, instead of throwing.
        Pages.waitFor(runner::texts, () -> player != null
                && (server.url() + "live/10001.flv").equals(player.getDataSource()));
        room.findViewById(com.cydezo.module_live_room.R.id.img_btn_close).performClick();
        assertTrue(room.isFinishing());
    }
}
