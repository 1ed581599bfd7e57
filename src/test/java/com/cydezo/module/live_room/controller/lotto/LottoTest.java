/*
 * Checks a room's lottery view against a stub server whose LotApi starts and draws lotteries for a
 * room. Tests enter a live room either step by step (router, Pages.next, window focus, membership
 * wait) or through Pages.enter. They then start a lottery and read the status view, the popup it
 * opens, the toast count or the next Intent. Each test that starts a lottery also draws it. Popups
 * are read through Robolectric's latest popup window, so they are found by the views they contain.
 */
package com.cydezo.module.live_room.controller.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module.login.activity.LoginActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import account.UserInfoCache;
import la.shanggou.live.proto.gateway.ChatUp;
import stubs.server.AppServer;
import stubs.server.LotApi;
import stubs.server.Store;

/** A room's command lottery: started by the anchor, it shows in the room and its popup shows the server's command word. */
@RunWith(RobolectricTestRunner.class)
public class LottoTest {

    /**
     * Starting a command lottery while the user is in the room should make the status view appear,
     * and tapping it should open a popup that shows the command word and the lottery type.
     */
    @Test
    public void commandLotteryStartShowsInTheRoomAndItsPopup() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));

        // The command word holds the user's uid, so it differs per account. The other tests rely
        // on the third argument being the prize (the result test expects 100 more diamonds) and
        // the last being the countdown in seconds.
        LotApi.of(server).start(owid, "lucky" + me.uid, 100, 1, 1, 60);
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_lotto_status) != null
                && room.findViewById(R.id.tv_lotto_status).isShown());
        // The click comes only after the status view is shown, since the view appears once the
        // lottery reaches the room.
        room.findViewById(R.id.tv_lotto_status).performClick();
        Pages.waitFor(runner::texts, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The content view is captured once, and the wait below polls this same view while the
        // server's data fills it.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Pages.waitFor(runner::texts, () -> ("lucky" + me.uid).equals(
                ((TextView) popup.findViewById(R.id.tv_send_command)).getText().toString()));
        assertEquals("口令抽奖", ((TextView) popup.findViewById(R.id.tv_lotto_type)).getText().toString());
        // the server outlives the test: the lottery is drawn, so later tests find the room without one
        LotApi.of(server).draw(owid);
    }

    /**
     * A lottery started right after an earlier lottery's result must keep its own countdown
     * running.
     */
    @Test
    public void aLotteryStartedSoonAfterTheLastResultKeepsItsCountdown() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live = server.store.liveRooms().get(1);
        AppRunner runner = Pages.start(server, me);
        Activity room = Pages.enter(runner, server, me, live);
        LotApi.of(server).start(live.owid, "first", 100, 1, 1, 1);
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_lotto_status) != null
                && room.findViewById(R.id.tv_lotto_status).isShown());
        LotApi.of(server).draw(live.owid);
        Pages.settle(); // the countdown ends and the result is shown

        // This one lasts 600, so the five minutes of idling below stay well inside it.
        LotApi.of(server).start(live.owid, "second", 100, 1, 1, 600);
        TextView status = room.findViewById(R.id.tv_lotto_status);
        // Waits until the status view is shown with some text before time is moved on.
        Pages.waitFor(runner::texts, () -> status.isShown() && status.getText().length() > 0);
        // Runs every main-looper task due within five minutes of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        // the second lottery still has minutes to run: its countdown stays
        assertTrue(status.isShown());
        LotApi.of(server).draw(live.owid);
    }

    /**
     * The lottery is started before the app, so it is already running when the room loads.
     * Pages.start gets no account, so the viewer is a guest.
     */
    @Test
    public void aGuestTappingTheLotteryIsSentToLogIn() throws Exception {
        AppServer server = AppServer.start();
        int owid = server.store.liveRooms().get(1).owid;
        LotApi.of(server).start(owid, "guest", 100, 1, 1, 600);
        AppRunner runner = Pages.start(server, null);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_lotto_status) != null
                && room.findViewById(R.id.tv_lotto_status).isShown());
        room.findViewById(R.id.tv_lotto_status).performClick();
        // For a guest the tap's result is that the next Intent started targets the login activity.
        assertEquals(LoginActivity.class.getName(), Pages.next(runner).getComponent().getClassName());
        LotApi.of(server).draw(owid);
    }

    /**
     * Entering the first live room, where no test starts a lottery, must show no toast at all.
     */
    @Test
    public void aRoomWithoutALotteryEntersWithoutAToast() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity room = Pages.enter(runner, server, me, server.store.liveRooms().get(0));
        Pages.settle();

        // the lottery's ask answers that the room has none: nothing to toast
        assertEquals(ShadowToast.getTextOfLatestToast(), 0, ShadowToast.shownToastCount());
    }

    /**
     * A viewer who sends the command word and is drawn as winner sees the prize in the result
     * popup.
     */
    @Test
    public void theResultPopupShowsWhatTheViewerWon() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        LotApi.of(server).start(owid, "lucky" + me.uid, 100, 1, 1, 60);
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_lotto_status) != null
                && room.findViewById(R.id.tv_lotto_status).isShown());

        // the viewer says the word; the countdown ends and the draw makes him its one winner
        server.gateway.chat(owid, me, new ChatUp.Builder().setTxt("lucky" + me.uid).build());
        // Sixty-two seconds of looper time pass the 60 given at start, so the countdown is over
        // before the draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // The diamond count is read before the draw, and the wait expects exactly 100 more: for
        // example, 500 before means 600 after.
        long diamonds = UserInfoCache.getDiamond();
        LotApi.of(server).draw(owid);
        Pages.waitFor(runner::texts, () -> UserInfoCache.getDiamond() == diamonds + 100);
        room.findViewById(R.id.tv_lotto_status).performClick();
        // The result popup is told apart from the earlier command popup by its results list.
        Pages.waitFor(runner::texts, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pop_lottery_results_list) != null);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        Pages.waitFor(() -> Pages.texts(popup), () -> Pages.texts(popup).containsAll(
                java.util.Arrays.asList("收获礼物", "100", "钻石")));
    }
}
