package com.cydezo.module.live_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.homepage.activity.YoungModeLiveListActivity;
import com.cydezo.module.live_room.LiveRoomStart;
import com.dravavik.live.mintv.AppRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


import stubs.server.AppServer;
import tv.danmaku.ijk.media.widget.TextureVideoView;

/** The youth-mode room: picked from the youth live list, it is opened with the room's stream and plays it. */
@RunWith(RobolectricTestRunner.class)
public class YoungLiveRoomActivityTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }


    /** The next activity started, waiting in real time too: ARouter hands navigation to its interceptor thread. */
    static Intent next(AppRunner runner) throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            Intent next = runner.waitForNext(Duration.ofMillis(100));
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void youthListOpensTheRoomOnItsStream() throws Exception {
        AppRunner runner = new AppRunner();
        ARouter.getInstance().build("/homepage/young/mode/liveList").navigation();
        Activity list = runner.open(next(runner));
        assertTrue(list instanceof YoungModeLiveListActivity);
        // the list comes from the server on another thread: let real time pass, at most 3 s
        for (int i = 0; i < 30 && !runner.texts().contains("Live 1"); i++) {
            runner.waitForNext(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertTrue(runner.texts().toString(), runner.texts().contains("Live 1"));
        assertFalse(runner.texts().contains("Live 4"));

        RecyclerView rooms = list.findViewById(com.cydezo.module.homepage.R.id.rv_young_live);
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = next(runner);
        assertEquals(server.url() + "live/10001.flv", next.getStringExtra("play_url"));

        assertEquals(YoungLiveRoomActivity.class.getName(), next.getComponent().getClassName());

        // the room plays that stream once its window is shown, and its close button leaves it
        Activity room = runner.open(next);
        room.onWindowFocusChanged(true);
        TextureVideoView player = LiveRoomStart.find(room.getWindow().getDecorView(), TextureVideoView.class);
        assertTrue(LiveRoomStart.waitFor(() -> player != null
                && (server.url() + "live/10001.flv").equals(player.getDataSource())));
        room.findViewById(com.cydezo.module_live_room.R.id.img_btn_close).performClick();
        assertTrue(room.isFinishing());
    }
}
