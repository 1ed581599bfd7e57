/*
 * Drives a live room under Robolectric against a stub app server and checks how a pushed guess
 * update is shown. Each test starts a server and enters the store's third live room through enter.
 * That helper sets the guess-switch preference before the app starts, then waits until the user
 * has joined the room's gateway and the room info has loaded. The test then pushes a one-subject
 * update built by update. guide reads Robolectric's latest popup window, so its answer depends on
 * which popup the app showed last. The main looper's clock is moved on by hand to get past the
 * countdown.
 */
package com.cydezo.module.live_room.controller.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import la.shanggou.live.proto.gateway.GuessSubject;
import la.shanggou.live.proto.gateway.GuessUpdate;
import stubs.server.AppServer;
import stubs.server.Store;

/** The room's guess (betting) popups, fed by the gateway's guess updates. */
@RunWith(RobolectricTestRunner.class)
public class GuessTest {

    /**
     * With the switch on, the update should bring up a full-screen guide popup and the countdown
     * view, and both must be gone once the looper has idled past the countdown.
     */
    @Test
    public void openGuessShowsTheGuideAndTheCountdownIcon() throws Exception {
        AppServer server = AppServer.start();
        int owid = server.store.liveRooms().get(2).owid;
        Activity room = enter(server, owid, true);

        // update(owid) reuses the anchor's owid as the guess id, and the update is pushed to that
        // room under this message name.
        server.gateway.push(owid, "Logic.Guess.Update", update(owid));
        Pages.waitFor(GuessTest::guide, () -> guide() != null);
        assertTrue(guide().getContentView().findViewById(R.id.view_full_screen) != null);
        // The countdown view can be created after the guide, so the wait checks both that it
        // exists and that it is shown.
        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> room.findViewById(R.id.ver_new_guess_countdown) != null
                && room.findViewById(R.id.ver_new_guess_countdown).isShown());
        assertEquals("新的竞猜 5 秒后开始", ((TextView) room.findViewById(R.id.ver_new_guess_countdown)).getText().toString());

        // six seconds later the portrait icon and the guide go away
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        // The view is still in the hierarchy (findViewById must not return null here); only its
        // shown state has changed.
        assertFalse(room.findViewById(R.id.ver_new_guess_countdown).isShown());
        assertEquals(null, guide());
    }

    /**
     * With the switch off, the same update must leave no guide and never create the countdown
     * view, which is why the view is checked for null rather than for isShown.
     */
    @Test
    public void guessUpdatesStayHiddenWhileTheGuessSwitchIsOff() throws Exception {
        AppServer server = AppServer.start();
        int owid = server.store.liveRooms().get(2).owid;
        Activity room = enter(server, owid, false);

        server.gateway.push(owid, "Logic.Guess.Update", update(owid));
        Pages.settle();
        assertEquals(null, guide());
        assertEquals(null, room.findViewById(R.id.ver_new_guess_countdown));
    }

    /** Enters the room from the start with the user's guess switch (a preference no page of the app writes yet) on or off. */
    private static Activity enter(AppServer server, int owid, boolean guessSwitch) throws Exception {
        Store.Account me = server.store.newAccount();
        // The preference is written before Pages.start, so it is already in place when the app
        // launches.
        PrefsUtil.getInstance().putBoolean("guess_switch", guessSwitch);
        AppRunner runner = Pages.start(server, me);
        // Routes into the anchor's room from the front page; the Intent this produces is taken
        // with Pages.next and opened by hand.
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        // Waits until the gateway lists this user among the room's members, so the pushes that
        // follow reach the room.
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        // the room takes guess updates once its info is in (it shows the anchor's number then)
        Pages.waitFor(runner::texts, () -> runner.texts().contains("星河号 " + owid));
        return room;
    }

    /**
     * Builds a one-subject update with status 1, no items, and an end 120 seconds after now, all
     * in whole seconds. For example, at 1,700,000,000,500 ms now is 1,700,000,000 and the end is
     * 1,700,000,120.
     */
    private static GuessUpdate update(int guessId) {
        int now = (int) (System.currentTimeMillis() / 1000);
        GuessSubject subject = new GuessSubject.Builder().setGuessID(guessId).setStatus(1).setEndTime(now + 120)
                .setTitle("Who wins?").setItems(Collections.emptyList()).build();
        return new GuessUpdate.Builder().setSubjects(Collections.singletonList(subject)).setNowTime(now).build();
    }

    /**
     * Returns the latest popup only if it is a GuessGuidePopup that is still showing, and null
     * otherwise, so a guide hidden behind a later popup also reads as null.
     */
    private static PopupWindow guide() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p instanceof com.cydezo.module.live_room.controller.guess.window.GuessGuidePopup && p.isShowing() ? p : null;
    }
}
