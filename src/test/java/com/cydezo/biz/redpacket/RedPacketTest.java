package com.cydezo.biz.redpacket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.redpacket.fragment.RedPacketOpenDialogFragment;
import com.cydezo.biz.redpacket.fragment.RedPacketPayVerFragment;
import com.cydezo.biz.redpacket.fragment.RedPacketRankWebDialog;
import com.cydezo.biz.redpacket.fragment.RedPacketSendVerFragment;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.model.GradRedPacketRoomResultModel;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import java.util.concurrent.atomic.AtomicReference;

import la.shanggou.live.proto.gateway.CashPacketSend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** Red packets against the server replacement: send from the room's dialog, open, pay (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class RedPacketTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }


    private static Store.Account login(long diamonds) {
        Store.Account me = server.store.newAccount();
        me.nickname = "User" + me.uid;
        me.diamond = diamonds;
        return Pages.login(server, me);
    }

    private static int liveRoom() {
        return server.store.liveRooms().get(0).owid;
    }

    private static AppCompatActivity host() {
        com.cydezo.biz.recharge.pay.PayManager.init(RuntimeEnvironment.getApplication());
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return activity;
    }

    private static <T> T await(io.reactivex.Observable<tv.fennevel.api.impl.model.GeneralResponse<T>> call) {
        AtomicReference<T> result = new AtomicReference<>();
        call.subscribe(r -> result.set(r.data), e -> { });
        Pages.waitFor(result::get, () -> result.get() != null);
        return result.get();
    }

    @Test
    public void sendFromTheDialogThenOpenShowsTheShareAndRank() {
        Store.Account sender = login(1000);
        int owid = liveRoom();
        AppCompatActivity activity = host();
        RedPacketViewModel viewModel = ViewModelProviders.of(activity).get(RedPacketViewModel.class);
        // A packet already open in the room (sent as the pay page sends it after payment).
        await(viewModel.sendPacket(owid, "first", 1, 100));
        assertEquals(900, sender.diamond);

        RedPacketRoomINormModel norms = await(viewModel.getNorms(owid));
        RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
        send.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        View sendView = send.getView();
        // The dialog is filled from the room's norms (one packet, the default code); the user types 2 yuan.
        ((android.widget.EditText) sendView.findViewById(R.id.et_red_packet_amount)).setText("2");
        sendView.findViewById(R.id.btn_red_packet_send).performClick();
        Pages.waitFor(() -> sender.diamond, () -> sender.diamond == 700);
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "红包发送成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, server.store.packets.values().stream().filter(p -> p.owid == owid).count());

        Store.Account grabber = login(0);
        Store.Packet packet = server.store.packets.values().stream()
                .filter(p -> p.owid == owid && p.sender == sender.uid && !p.shares.isEmpty()).findFirst().get();
        GradRedPacketRoomResultModel result = await(viewModel.grabPacket(owid, packet.id));
        assertEquals(packet.money, grabber.diamond);
        CashPacketSend cash = new CashPacketSend.Builder().id(packet.id).owid(owid).code("Good luck")
                .nickname(sender.nickname).level(1).portrait("").build();
        RedPacketOpenDialogFragment open = RedPacketOpenDialogFragment.newInstance(cash, result, RedPacketOpenDialogFragment.TYPE_EVENT_BUS);
        open.show(activity.getSupportFragmentManager(), "open");
        shadowOf(Looper.getMainLooper()).idle();
        View openView = open.getView();
        assertEquals(View.VISIBLE, openView.findViewById(R.id.layout_grab).getVisibility());
        assertEquals(View.GONE, openView.findViewById(R.id.tv_grab_none).getVisibility());
        RecyclerView winners = openView.findViewById(R.id.recycler_winners);
        assertEquals(1, winners.getAdapter().getItemCount());
    }

    @Test
    public void rankButtonOpensTheRankPageAndItsPlaceholderClosesIt() {
        Store.Account me = login(0);
        int owid = liveRoom();
        AppCompatActivity activity = host();
        RedPacketRoomINormModel norms = await(ViewModelProviders.of(activity).get(RedPacketViewModel.class).getNorms(owid));
        RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
        send.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        send.getView().findViewById(R.id.tv_rank).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RedPacketRankWebDialog rank = (RedPacketRankWebDialog) activity.getSupportFragmentManager().findFragmentByTag("redPacketRankDialog");
        assertNotNull(rank);
        com.cydezo.biz_webview.BaseQMX5WebView page = rank.getView().findViewById(R.id.rankWebView);
        // The page is the rank page, with the app's own query (its user among it).
        assertTrue(page.getUrl(), page.getUrl().startsWith(com.cydezo.biz.strategy.StrategyUrls.ActivityUrls.RED_PACKET_RANK_URL + "?"));
        assertTrue(page.getUrl(), page.getUrl().contains("uid=" + me.uid));
        rank.getView().findViewById(R.id.rankPlaceholder).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rank.isAdded());
    }

    @Test
    public void aRoomWithoutPeopleRefusesToSend() {
        Store.Account sender = login(1000);
        int owid = server.store.liveRooms().get(1).owid;
        AppCompatActivity activity = host();
        RedPacketViewModel viewModel = ViewModelProviders.of(activity).get(RedPacketViewModel.class);
        RedPacketRoomINormModel norms = await(viewModel.getNorms(owid));
        assertEquals(0, norms.num);
        RedPacketSendVerFragment send = RedPacketSendVerFragment.newInstance(owid, "Anchor", norms);
        send.show(activity.getSupportFragmentManager(), "send");
        shadowOf(Looper.getMainLooper()).idle();
        send.getView().findViewById(R.id.btn_red_packet_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("房间人数为0，无法创建红包", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, sender.diamond);
        assertFalse(server.store.packets.values().stream().anyMatch(p -> p.owid == owid));
    }

    @Test
    public void payingForAPacketStaysUnpaidAndSendsNothing() {
        Store.Account sender = login(0);
        int owid = server.store.liveRooms().get(2).owid;
        int orders = server.store.orders.size();
        AppCompatActivity activity = host();
        RedPacketPayVerFragment pay = RedPacketPayVerFragment.newInstance(5, 0, owid, 1, "Good luck");
        pay.show(activity.getSupportFragmentManager(), "pay");
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(pay.getView());
        pay.getView().findViewById(R.id.ll_alipay).performClick();
        pay.getView().findViewById(R.id.tv_pay).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "充值失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(orders + 1, server.store.orders.size());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals(0, sender.diamond);
        assertFalse(server.store.packets.values().stream().anyMatch(p -> p.owid == owid));
    }
}
