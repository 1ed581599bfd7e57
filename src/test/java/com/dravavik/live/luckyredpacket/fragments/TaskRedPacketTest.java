package com.dravavik.live.luckyredpacket.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.luckyredpacket.R;

import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The task red packet of a live room: after a minute of watching, it opens and pays its coins. */
@RunWith(RobolectricTestRunner.class)
public class TaskRedPacketTest {
    /** The clock of the room's timers (RxJava's computation scheduler), moved by the test. */
    private final TestScheduler clock = new TestScheduler();
    private final Function<? super Scheduler, ? extends Scheduler> realClock = RxJavaPlugins.getComputationSchedulerHandler();

    @After
    public void restore() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(realClock);
        UserInfoCache.logout();
    }

    @Test
    public void aMinuteInTheRoomOpensTheTaskPacketWhichPaysItsCoins() throws Exception {
        AppServer server = Pages.server();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(server.store.liveRooms().get(0).owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(() -> room, () -> room.findViewById(com.cydezo.module_live_room.R.id.task_time) != null);
        TextView time = room.findViewById(com.cydezo.module_live_room.R.id.task_time);
        for (int s = 0; s < 70 && !"领取".contentEquals(time.getText()); s++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertEquals("领取", time.getText().toString());

        room.findViewById(com.cydezo.module_live_room.R.id.task_root).performClick();
        Fragment[] packet = new Fragment[1];
        Pages.waitFor(() -> "no task packet", () -> (packet[0] = find(room, "taskRedPacketDialogFragment")) != null);
        packet[0].getView().findViewById(R.id.iv_open_task_redenvelope).performClick();

        Fragment[] result = new Fragment[1];
        Pages.waitFor(() -> "no result", () -> (result[0] = find(room, "taskSendGiftDialogFragment")) != null);
        assertEquals("100", ((TextView) result[0].getView().findViewById(R.id.tv_gold_number)).getText().toString());
        assertEquals(100, me.diamond);
        assertFalse(packet[0].isAdded());
    }

    private static Fragment find(Activity room, String tag) {
        Fragment f = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }
}
