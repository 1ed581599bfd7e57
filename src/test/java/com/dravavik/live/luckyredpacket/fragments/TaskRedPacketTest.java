/*
 * Covers two kinds of packet dialog whose timing the test controls. The live room test replaces
 * RxJava's computation scheduler with a TestScheduler, so the room's countdown moves only when
 * clock is advanced, one second per step. The new-user tests serve x/task/new/isShow from custom
 * handlers, show HomeRedPacketDialogFragment with checkAndShow on a bare AppCompatActivity, and
 * move that activity through its lifecycle. restore puts back the scheduler handler, the Rx error
 * handler, the server handler, the task center flag and the login, because all of them are static
 * or shared across tests.
 */
package com.dravavik.live.luckyredpacket.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.luckyredpacket.R;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The task red packets: a live room's, which opens after a minute of watching and pays its coins; the new user's. */
@RunWith(RobolectricTestRunner.class)
public class TaskRedPacketTest {
    /** The clock of the room's timers (RxJava's computation scheduler), moved by the test. */
    private final TestScheduler clock = new TestScheduler();
    /**
     * Captured when the test instance is built, before any test swaps the handler, so restore can
     * put the real one back.
     */
    private final Function<? super Scheduler, ? extends Scheduler> realClock = RxJavaPlugins.getComputationSchedulerHandler();

    @After
    public void restore() throws Exception {
        RxJavaPlugins.setComputationSchedulerHandler(realClock);
        RxJavaPlugins.setErrorHandler(null);
        Pages.handlers(Pages.server()).remove("x/task/new/isShow");
        AppConfigManager.getInstance().taskCenterEnabled = false;
        UserInfoCache.logout();
    }

    @Test
    public void aMinuteInTheRoomOpensTheTaskPacketWhichPaysItsCoins() throws Exception {
        AppServer server = Pages.server();
        // Every request for the computation scheduler now returns clock; it is set before the room
        // opens so the room's timers are created on it.
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // The router starts the room, and runner.open then follows the activity it started.
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(server.store.liveRooms().get(0).owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(() -> room, () -> room.findViewById(com.cydezo.module_live_room.R.id.task_time) != null);
        TextView time = room.findViewById(com.cydezo.module_live_room.R.id.task_time);
        // At most 70 one-second steps, ending as soon as the label reads 领取; the short sleep gives
        // work off the main thread a moment before the looper runs.
        for (int s = 0; s < 70 && !"领取".contentEquals(time.getText()); s++) {
            clock.advanceTimeBy(1, TimeUnit.SECONDS);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Fails here if 70 seconds of clock time were not enough.
        assertEquals("领取", time.getText().toString());

        room.findViewById(com.cydezo.module_live_room.R.id.task_root).performClick();
        Fragment[] packet = new Fragment[1];
        // Found by its tag only once it is added and has a view.
        Pages.waitFor(() -> "no task packet", () -> (packet[0] = find(room, "taskRedPacketDialogFragment")) != null);
        packet[0].getView().findViewById(R.id.iv_open_task_redenvelope).performClick();

        Fragment[] result = new Fragment[1];
        Pages.waitFor(() -> "no result", () -> (result[0] = find(room, "taskSendGiftDialogFragment")) != null);
        // The result shows 100, and the store's balance for this user reads 100 as well.
        assertEquals("100", ((TextView) result[0].getView().findViewById(R.id.tv_gold_number)).getText().toString());
        assertEquals(100, me.diamond);
        // Opening the packet removes its dialog.
        assertFalse(packet[0].isAdded());
    }

    @Test
    public void theNewUserPacketAnsweredWhileThePageIsAwayShowsOnReturn() throws Exception {
        // Every query is answered with show = 1.
        Pages.server().on("x/task/new/isShow", call -> newUserPacket(1));
        // setup() carries the page through create, start and resume.
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The flag is turned on before checkAndShow is called.
        AppConfigManager.getInstance().taskCenterEnabled = true;
        HomeRedPacketDialogFragment.newInstance().checkAndShow(page.get().getSupportFragmentManager(), "home");
        // The page is stopped right away, so the server's answer arrives while it is away.
        page.pause().stop();
        // The fragment is already added while the page is stopped.
        Pages.waitFor(() -> "not added", () -> page.get().getSupportFragmentManager().findFragmentByTag("home") != null);
        page.start().resume();
        // Its dialog must be showing once the page is resumed.
        assertTrue(((DialogFragment) find(page.get(), "home")).getDialog().isShowing());
    }

    @Test
    public void closingTheNewUserPacketWhileItsStateIsAskedAgainIsNoError() throws Exception {
        AppServer server = Pages.server();
        server.on("x/task/new/isShow", call -> newUserPacket(1));
        ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppConfigManager.getInstance().taskCenterEnabled = true;
        HomeRedPacketDialogFragment.newInstance().checkAndShow(page.get().getSupportFragmentManager(), "home");
        Fragment[] packet = new Fragment[1];
        // Waits until the packet is shown from the first answer (show = 1).
        Pages.waitFor(() -> "no packet", () -> (packet[0] = find(page.get(), "home")) != null);

        // the logged-in user's answer (not to show) comes once the packet is closed
        CountDownLatch closed = new CountDownLatch(1);
        // Replaces the first handler; the next query waits on the latch and then answers show = 0.
        server.on("x/task/new/isShow", call -> {
            try {
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return newUserPacket(0);
        });
        List<Throwable> errors = new ArrayList<>();
        // Collects any error RxJava cannot deliver, which would be an answer arriving for a closed
        // packet.
        RxJavaPlugins.setErrorHandler(errors::add);
        // the user logs in from the packet and comes back to it, then closes it
        Pages.login(server);
        // Pausing and resuming after login is what makes the packet ask for its state again.
        page.pause().resume();
        packet[0].getView().findViewById(R.id.iv_close).performClick();
        ShadowLooper.idleMainLooper();
        // The held answer is released only after the close has run on the main looper.
        closed.countDown();
        Pages.settle();
        // Printing the list as "[]" puts any errors into the failure message.
        assertEquals("[]", errors.toString());
    }

    /**
     * Builds the isShow answer; show 1 asks for the packet, 0 does not.
     */
    private static JsonObject newUserPacket(int show) {
        JsonObject o = new JsonObject();
        o.addProperty("task_new_show", show);
        return o;
    }

    /**
     * Returns the fragment only when it is added and has a view, so a removed dialog counts as
     * absent.
     */
    private static Fragment find(Activity room, String tag) {
        Fragment f = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }
}
