/*
 * Drives the app's red packet flows under Robolectric against one in-process server that every
 * test in the class shares. The server is made once, and each test makes fresh accounts in its
 * store. A test then either enters a live room through the app's own pages or shows a send
 * fragment on a bare host activity. Assertions read both the UI (toasts, dialogs, fragments,
 * views) and the server's store (balances, packets, orders). Time moves only by idling the main
 * looper, and conditions are polled with Pages.waitFor. Any test that swaps a server handler puts
 * the saved one back in a finally block, because the server outlives each test.
 */
package com.cydezo.biz.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.fragment.RedPacketOpenDialogFragment;
import com.cydezo.biz.redpacket.fragment.RedPacketPayVerFragment;
import com.cydezo.biz.redpacket.fragment.RedPacketRankWebDialog;
import com.cydezo.biz.redpacket.fragment.RedPacketSendHorFragment;
import com.cydezo.biz.redpacket.fragment.RedPacketSendVerFragment;
import com.cydezo.biz.widget.svg.SvgPlayer;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;
import com.opensource.svgaplayer.SVGAImageView;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import la.shanggou.live.proto.gateway.CashPacketSend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** Red packets against the server replacement: send from the room's dialog, open, pay (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    /**
     * Set once in startServer and reused by every test here, so packets, orders and accounts made
     * by one test are still in the store for the next; the assertions filter by the test's own
     * fresh uid or room to stay apart.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }


    /**
     * Makes a store account with the given balance but does not log it in; tests using it pass the
     * account to Pages.start themselves.
     */
    private static Store.Account newUser(long diamonds) {
        Store.Account me = server.store.newAccount();
        me.diamond = diamonds;
        return me;
    }

    /**
     * Unlike newUser, this also names the account after its uid (uid 42 gives User42) and returns
     * what Pages.login gives back for it. It is used by tests that show fragments on a bare host
     * instead of entering a room.
     */
    private static Store.Account login(long diamonds) {
        Store.Account me = server.store.newAccount();
        me.nickname = "User" + me.uid;
        me.diamond = diamonds;
        return Pages.login(server, me);
    }

    /**
     * The owner id of the store's first live room, which the norms call and the send fragments
     * take as the room id.
     */
    private static int liveRoom() {
        return server.store.liveRooms().get(0).owid;
    }

    private static AppCompatActivity host() {
        // Initialises the pay manager with the application first, then builds a set-up
        // AppCompatActivity with an AppCompat no-action-bar theme as a bare host for dialog
        // fragments shown directly.
        com.cydezo.biz.recharge.pay.PayManager.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return activity;
    }

    /**
     * Blocks on an Rx call by subscribing, keeping the response's data and polling until it is
     * non-null. Errors are swallowed, so a failed call or a response whose data is null looks the
     * same as one that has not arrived, and only the wait's own condition ends it.
     */
    private static <T> T await(io.reactivex.Observable<tv.fennevel.api.impl.model.GeneralResponse<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.subscribe(r -> result.set(r.data), e -> { });
        Pages.waitFor(result::get, () -> result.get() != null);
        return result.get();
    }

    /**
     * The user enters the live room from the app's start and opens the send dialog from the room's more menu, where
     * the server's open red packet config shows 红包; the dialog shows the config's title.
     */
    private static Activity roomWithItsSendDialog(AppRunner runner, Store.Account me, Store.Room live) {
        Activity room = Pages.enter(runner, server, me, live);
        // Polls until the room's more button can be found, since it may not exist right after
        // enter returns and clicking a null lookup would throw.
        Pages.waitFor(runner::texts, () -> room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more) != null);
        room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more).performClick();
        // The menu entry is matched by its visible text, so it can only be clicked once the menu
        // has rendered it.
        Pages.waitFor(runner::texts, () -> Pages.text(room.getWindow().getDecorView(), "红包") != null);
        Pages.text(room.getWindow().getDecorView(), "红包").performClick();
        // The send dialog is ready once the vertical send fragment is attached to the room, and
        // the toast supplier is only what the wait reports meanwhile.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> Pages.fragment(room, RedPacketSendVerFragment.class) != null);
        assertNotNull(Pages.text(Pages.fragment(room, RedPacketSendVerFragment.class).getView(), "直播间红包"));
        return room;
    }

    @Test
    public void theRoomsFirstPacketGoesOutWithOneShareForEachInTheRoom() {
        // Starts with 1000 diamonds, so the 500 that the send takes leaves exactly 500, as
        // asserted below.
        Store.Account sender = newUser(1000);
        Store.Room live = server.store.liveRooms().get(0);
        server.store.packets.values().removeIf(p -> p.owid == live.owid); // its first packet
        AppRunner runner = Pages.start(server, sender);
        Activity room = roomWithItsSendDialog(runner, sender, live);
        View sendView = Pages.fragment(room, RedPacketSendVerFragment.class).getView();
        // one packet for each one in the room by default, the sender among them
        assertEquals(String.valueOf(live.online), ((EditText) sendView.findViewById(R.id.et_red_packet_count)).getText().toString());
        // Guards the default-count check above: with at least one person online, the prefilled
        // count is a real share count rather than zero.
        assertTrue(live.online >= 1);
        ((EditText) sendView.findViewById(R.id.et_red_packet_amount)).setText("5");
        sendView.findViewById(R.id.btn_red_packet_send).performClick();
        // The send has finished on the client once its success toast appears; only then are the
        // balance and the store read.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
        // The typed amount 5 costs 500 diamonds: 1000 less 500 leaves 500, and the store's packet
        // carries money 500 for this sender and room.
        assertEquals(500, sender.diamond);
        assertTrue(server.store.packets.values().stream().anyMatch(p -> p.owid == live.owid && p.sender == sender.uid && p.money == 500));
        // the room shows it: the sender's notice and the packet button, though its animations cannot be shown
        Pages.waitFor(runner::texts, () -> runner.texts().stream().anyMatch(t -> t.endsWith("发送了一个红包"))
                && room.findViewById(com.cydezo.module_live_room.R.id.cl_red_packet) != null
                && room.findViewById(com.cydezo.module_live_room.R.id.cl_red_packet).isShown());
    }

    @Test
    public void aPacketSentInTheRoomCountsDownThereThenOpensWithItsWinners() throws Exception {
        // A viewer with no diamonds, so the positive balance asserted at the end can only have
        // come from the grab.
        Store.Account viewer = newUser(0);
        Store.Room live = server.store.liveRooms().get(0);
        AppRunner runner = Pages.start(server, viewer);
        Activity room = Pages.enter(runner, server, viewer, live);
        Pages.waitFor(runner::texts, () -> room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more) != null);
        // Runs every queued main-looper task so the room's pending work is done before the server
        // pushes the packet.
        shadowOf(Looper.getMainLooper()).idle();
        Store.Account sender = newUser(500);
        sender.nickname = "Sender" + sender.uid;
        // Another account sends through the server API with num 2 and money 300, paid from its 500
        // diamonds; the viewer's app sees it only through the room.
        Pages.call(server, sender, "activity/cashpacket/send", "owid=" + live.owid + "&code=Lucky&num=2&money=300");

        // the sender's notice, and the room's packet button counting down to its opening
        Pages.waitFor(runner::texts, () -> runner.texts().stream().anyMatch(t -> t.contains("Sender" + sender.uid) && t.endsWith("发送了一个红包")));
        View button = room.findViewById(com.cydezo.module_live_room.R.id.cl_red_packet);
        TextView countDown = room.findViewById(com.cydezo.module_live_room.R.id.text_red_packet_count_down);
        // The countdown must read 5, one digit and s, i.e. 50s to 59s, while the packet button is
        // shown.
        Pages.waitFor(() -> countDown.getText(), () -> button.isShown() && countDown.getText().toString().matches("5\\ds"));
        // The client's config manager now lists the pushed packet first, with the code Lucky that
        // the send used.
        CashPacketSend cash = com.cydezo.biz.strategy.config.RedPacketConfigManager.getInstance().getCashPackets().get(0);
        assertEquals("Lucky", cash.code);
        // Advancing 61 seconds takes any countdown under a minute past zero, after which the
        // packet button is no longer shown.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        assertFalse(button.isShown());

        // then its bubble shows (its animations cannot be shown) and opens on a tap: the share and who got what
        ViewGroup bubbles = room.findViewById(com.cydezo.module_live_room.R.id.float_bubble_layout);
        Pages.waitFor(runner::texts, () -> bubbles != null && bubbles.isShown() && bubbles.getChildCount() > 0);
        // Taps the last child, the bubble added most recently.
        bubbles.getChildAt(bubbles.getChildCount() - 1).performClick();
        // A one-slot array lets the polling lambda keep the fragment it found.
        RedPacketOpenDialogFragment[] opened = new RedPacketOpenDialogFragment[1];
        Pages.waitFor(runner::texts, () -> (opened[0] = Pages.fragment(room, RedPacketOpenDialogFragment.class)) != null);
        RedPacketOpenDialogFragment open = opened[0];
        assertEquals(View.VISIBLE, open.getView().findViewById(R.id.layout_grab).getVisibility());
        // Only the viewer has grabbed in this test, and the winner list holds exactly one row.
        assertEquals(1, ((RecyclerView) open.getView().findViewById(R.id.recycler_winners)).getAdapter().getItemCount());
        assertTrue(viewer.diamond > 0);
    }

    @Test
    public void aGrabThatFailsOffersToReload() throws Exception {
        Store.Account viewer = newUser(0);
        Store.Room live = server.store.liveRooms().get(0);
        AppRunner runner = Pages.start(server, viewer);
        Activity room = Pages.enter(runner, server, viewer, live);
        Pages.waitFor(runner::texts, () -> room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more) != null);
        shadowOf(Looper.getMainLooper()).idle();
        // The sender is made inline because only the room's getting a packet matters here.
        Pages.call(server, newUser(500), "activity/cashpacket/send", "owid=" + live.owid + "&code=Lucky&num=2&money=300");
        Pages.waitFor(runner::texts, () -> room.findViewById(com.cydezo.module_live_room.R.id.cl_red_packet) != null
                && room.findViewById(com.cydezo.module_live_room.R.id.cl_red_packet).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        ViewGroup bubbles = room.findViewById(com.cydezo.module_live_room.R.id.float_bubble_layout);
        Pages.waitFor(runner::texts, () -> bubbles != null && bubbles.isShown() && bubbles.getChildCount() > 0);

        // Keeps the real grab handler so the finally block can restore it for later tests on the
        // shared server.
        AppServer.Handler grab = Pages.handlers(server).get("activity/cashpacket/grab");
        // Every grab now fails on the server side, so tapping the bubble takes the app's
        // grab-error path.
        server.on("activity/cashpacket/grab", call -> {
            throw new IllegalStateException("server down");
        });
        try {
            bubbles.getChildAt(bubbles.getChildCount() - 1).performClick();
            // the dialog whose button sends the grab again
            Pages.waitFor(ShadowDialog::getLatestDialog, () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && Pages.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("与服务器失去连接，请重新加载"));
        } finally {
            // Restored even when the wait fails, otherwise later tests in this class would grab
            // against a throwing handler.
            server.on("activity/cashpacket/grab", grab);
        }
    }

    @Test
    public void rankButtonOpensTheRankPageAndItsPlaceholderClosesIt() {
        Store.Account me = login(0);
        int owid = liveRoom();
        AppCompatActivity activity = host();
        // The room's send norms come from the server through the view model, fetched synchronously
        // by await.
        RedPacketRoomINormModel norms = await(ViewModelProviders.of(activity).get(RedPacketViewModel.class).getNorms(owid));
        RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
        send.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        send.getView().findViewById(R.id.tv_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The send fragment adds the rank dialog under this tag, so a null here means the click
        // opened nothing.
        RedPacketRankWebDialog rank = (RedPacketRankWebDialog) activity.getSupportFragmentManager().findFragmentByTag("redPacketRankDialog");
        assertNotNull(rank);
        com.cydezo.biz_webview.BaseQMX5WebView page = rank.getView().findViewById(R.id.rankWebView);
        // The page is the rank page, with the app's own query (its user among it).
        assertTrue(page.getUrl(), page.getUrl().startsWith(com.cydezo.biz.strategy.StrategyUrls.ActivityUrls.RED_PACKET_RANK_URL + "?"));
        // The query carries the logged-in user's uid, tying the rank page to the account made by
        // login.
        assertTrue(page.getUrl(), page.getUrl().contains("uid=" + me.uid));
        rank.getView().findViewById(R.id.rankPlaceholder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the placeholder dismisses the dialog, so it is no longer added to the fragment
        // manager.
        assertFalse(rank.isAdded());
    }

    @Test
    public void theLandscapeSendPageTakesAnAmountAfterTheScreenIsRecreated() {
        login(1000);
        int owid = liveRoom();
        // The controller is kept, not just its activity, so the test can recreate the activity
        // below.
        org.robolectric.android.controller.ActivityController<AppCompatActivity> page = Robolectric.buildActivity(AppCompatActivity.class).setup();
        page.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        RedPacketRoomINormModel norms = await(ViewModelProviders.of(page.get()).get(RedPacketViewModel.class).getNorms(owid));
        RedPacketSendHorFragment.newInstance(owid, norms).show(page.get().getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreation destroys the activity and builds a new one, and the fragment manager restores
        // the dialog under the tag send. The lookup below therefore gets the restored instance,
        // not the one shown before.
        page.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        RedPacketSendHorFragment send = (RedPacketSendHorFragment) page.get().getSupportFragmentManager().findFragmentByTag("send");
        EditText amount = send.getView().findViewById(R.id.et_red_packet_amount);
        amount.setText("5");
        // The restored fragment's amount field takes and keeps input, so its view was rebuilt
        // after recreation.
        assertEquals("5", amount.getText().toString());
    }

    @Test
    public void aLoopingAnimationAfterASinglePlayStartsWithEndlessLoops() {
        // Starts at -1 so the assert fails if startAnimation was never called; each start
        // overwrites it, leaving the value from the last play.
        AtomicInteger loopsAtStart = new AtomicInteger(-1);
        SVGAImageView view = new SVGAImageView(host()) {
            @Override
            public void startAnimation() {
                // Records the loop count the view holds at the moment the animation starts.
                loopsAtStart.set(getLoops());
                super.startAnimation();
            }
        };
        SvgPlayer player = new SvgPlayer(view, null);
        player.play(null, false);
        // A single play first, then a looping one: the loop setting left by the single play must
        // not carry into the looping start.
        player.play(null, true);
        assertEquals(0, loopsAtStart.get());
    }

    @Test
    public void aRoomWithoutPeopleRefusesToSend() {
        Store.Account sender = login(1000);
        // The first store room with nobody online; get() throws if the store has none.
        int owid = server.store.rooms.values().stream().filter(r -> r.online == 0).findFirst().get().owid;
        AppCompatActivity activity = host();
        RedPacketViewModel viewModel = ViewModelProviders.of(activity).get(RedPacketViewModel.class);
        RedPacketRoomINormModel norms = await(viewModel.getNorms(owid));
        // The norms mirror the room's head count of zero.
        assertEquals(0, norms.num);
        RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
        send.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        send.getView().findViewById(R.id.btn_red_packet_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("房间人数为0，无法创建红包", ShadowToast.getTextOfLatestToast());
        // The refused send took nothing: the balance stays 1000 and the store holds no packet from
        // this sender.
        assertEquals(1000, sender.diamond);
        assertFalse(server.store.packets.values().stream().anyMatch(p -> p.sender == sender.uid));
    }

    @Test
    public void aSendTheServerTurnsDownCanBeSentAgain() throws ReflectiveOperationException {
        login(100000);
        int owid = liveRoom();
        AppCompatActivity activity = host();
        RedPacketRoomINormModel norms = await(ViewModelProviders.of(activity).get(RedPacketViewModel.class).getNorms(owid));
        // Forces a count of one so the client's empty-room refusal, shown in
        // aRoomWithoutPeopleRefusesToSend, cannot stop the click before the server.
        norms.num = 1;
        AppServer.Handler sendPacket = Pages.handlers(server).get("activity/cashpacket/send");
        AtomicInteger sends = new AtomicInteger();
        // Counts each call that reaches the server and always refuses with code 2021, whose
        // message the app shows as its toast.
        server.on("activity/cashpacket/send", call -> {
            sends.incrementAndGet();
            throw new AppServer.ApiError(2021, "Too many packets");
        });
        try {
            RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
            send.show(activity.getSupportFragmentManager(), "send");
            shadowOf(Looper.getMainLooper()).idle();
            send.getView().findViewById(R.id.btn_red_packet_send).performClick();
            Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "Too many packets".equals(ShadowToast.getTextOfLatestToast()));
            // Clicking again after the refusal toast checks that the button still works.
            send.getView().findViewById(R.id.btn_red_packet_send).performClick();
            // Two server calls mean the second click reached the server too.
            Pages.waitFor(sends::get, () -> sends.get() == 2);
        } finally {
            server.on("activity/cashpacket/send", sendPacket);
        }
    }

    @Test
    public void tooLittleBalanceOpensThePayPageWhichStaysUnpaidAndSendsNothing() {
        // Zero diamonds, so any send needs a payment first.
        Store.Account sender = newUser(0);
        Store.Room live = server.store.liveRooms().get(2);
        // Order count before the test, so the check below counts only the order this test makes.
        int orders = server.store.orders.size();
        AppRunner runner = Pages.start(server, sender);
        Activity room = roomWithItsSendDialog(runner, sender, live);
        Pages.fragment(room, RedPacketSendVerFragment.class).getView().findViewById(R.id.btn_red_packet_send).performClick();
        RedPacketPayVerFragment[] pay = new RedPacketPayVerFragment[1];
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> (pay[0] = Pages.fragment(room, RedPacketPayVerFragment.class)) != null);
        // Picks the Alipay option, then taps pay.
        pay[0].getView().findViewById(R.id.ll_alipay).performClick();
        pay[0].getView().findViewById(R.id.tv_pay).performClick();
        // Payment cannot complete under test, so the app reports the recharge as failed.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        // One order was still created on the server, even though it stays unpaid.
        assertEquals(orders + 1, server.store.orders.size());
        // Two more seconds let any delayed follow-up run before checking that nothing was charged
        // or sent.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, sender.diamond);
        assertFalse(server.store.packets.values().stream().anyMatch(p -> p.sender == sender.uid));
    }
}
