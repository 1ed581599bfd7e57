package com.cydezo.module.live_room.controller.gift_bag_list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module.h5.VerAdsWebActivity;
import com.cydezo.module.live_room.controller.gift_card.GiftCardComboTest;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;
import com.cydezo.module_live_room.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import la.shanggou.live.socket.SocketManager;
import la.shanggou.live.widget.PickerPagerView;
import stubs.server.AppServer;
import stubs.server.Store;

/** The gift panel of a live room: a gift is paid from the balance on the server and shown on the room's gift card, where the same gift sent again counts up. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {
    private static AppRunner runner;

    @Test
    public void giftFromThePanelIsPaidShownOnAGiftCardAndCountsUpWhenSentAgain() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.diamond = 100;
        Activity room = enter(server, me, 0);

        // a send clears the selection: the gift is picked again, within the combo window
        for (int send = 1; send <= 2; send++) {
            pickAndSend(room, me, "Flower");
            int sent = send;
            Pages.waitFor(() -> me.diamond + " " + cards(room) + " " + ShadowToast.getTextOfLatestToast() + " chat link up: "
                    + SocketManager.getInstance().isConnected() + " " + ((FragmentActivity) room).getSupportFragmentManager().getFragments(),
                    () -> me.diamond == 100 - sent
                    && cards(room).equals(me.nickname + " Flower x" + sent + " | -"));
        }
    }

    @Test
    public void giftDearerThanTheBalanceOpensRechargeAndIsNotSent() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.diamond = 5;
        Activity room = enter(server, me, 2);
        pickAndSend(room, me, "Heart");

        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> ((FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("qiongRechargeDialogFragment") != null);
        Pages.settle();
        assertEquals(5, me.diamond);
        assertEquals("- | -", cards(room));
    }

    @Test
    public void theNobleTabListsTheServersNobleGiftsOfWhichOneIsPicked() throws Exception {
        AppServer server = AppServer.start();
        Activity room = enter(server, server.store.newAccount(), 0);
        TabLayout tabs = room.findViewById(R.id.tab_layout_gift_list);
        Pages.waitFor(() -> Pages.texts(tabs), () -> tabs.isShown() && tabs.getTabCount() == 3);
        assertEquals("贵族专属", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        View crown = cell(room, "Crown");
        assertNull(Pages.text(room.findViewById(R.id.viewpager_gift), "Flower"));
        Pages.touch(crown);
        assertEquals(crown, GiftBagViewRegistry.getView(room).getGiftControl().getPopModel(2).mView);
    }

    @Test
    public void panelsSendAndNobleButtonsSayWhatTheyDoAndTheNobleButtonOpensTheNoblePage() throws Exception {
        AppServer server = AppServer.start();
        Activity room = enter(server, server.store.newAccount(), 0);
        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> room.findViewById(R.id.tv_gift_send_ver).isShown());
        assertEquals("赠送", ((TextView) room.findViewById(R.id.tv_gift_send_ver)).getText().toString());
        TextView noble = room.findViewById(R.id.btn_buy_noble_ver);
        assertEquals("开通贵族", noble.getText().toString());

        noble.performClick();
        Intent page = Pages.next(runner);
        assertEquals(VerAdsWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web").contains("nobleDesc"));
    }

    @Test
    public void userWhoNeverPaidIsOfferedTheFirstChargeInTheRoomAndTheGiftPanel() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Activity room = room(server, me, 1);
        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> room.findViewById(R.id.vs_first_charge_inflated) != null
                && room.findViewById(R.id.vs_first_charge_inflated).getVisibility() == View.VISIBLE);
        room.findViewById(R.id.iv_bottom_menu_gift).performClick();
        Pages.settle();
        assertEquals(View.VISIBLE, room.findViewById(R.id.gift_first_recharge_tip).getVisibility());
    }

    @Test
    public void firstOpenOfThePanelShowsTheGuideWhichATapHides() throws Exception {
        AppServer server = AppServer.start();
        Activity room = enter(server, server.store.newAccount(), 0);
        TabLayout tabs = room.findViewById(R.id.tab_layout_gift_list);
        Pages.waitFor(() -> Pages.texts(tabs), tabs::isShown);
        // the guide is set up once the panel's slide-in has ended
        Pages.settle();
        View guide = ((View) tabs.getParent()).findViewById(R.id.rl_gift_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        guide.performClick();
        assertEquals(View.GONE, guide.getVisibility());
    }

    @Test
    public void scrollingTheListAcrossAGiftDoesNotPickIt() throws Exception {
        AppServer server = AppServer.start();
        Activity room = enter(server, server.store.newAccount(), 0);
        View flower = cell(room, "Flower");
        long t = SystemClock.uptimeMillis();
        flower.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // the pager takes the drag over: the cell gets a cancel, not a release
        flower.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 1, 1, 0));
        Pages.settle();
        GiftPopCurrentModel picked = GiftBagViewRegistry.getView(room).getGiftControl().getPopModel(1);
        assertNotEquals(flower, picked == null ? null : picked.mView);
    }

    /** Enters a room from the start and opens the gift panel by its bottom-menu button. */
    private static Activity enter(AppServer server, Store.Account me, int roomIndex) throws Exception {
        Activity room = room(server, me, roomIndex);
        room.findViewById(R.id.iv_bottom_menu_gift).performClick();
        return room;
    }

    /** Enters a room from the start and waits for its chat link and gift catalog. */
    private static Activity room(AppServer server, Store.Account me, int roomIndex) throws Exception {
        int owid = server.store.liveRooms().get(roomIndex).owid;
        runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        // the room loads the gift catalog 500 ms after its room info; the panel lists what it had when first opened
        Pages.waitFor(runner::texts, () -> !GiftConfigManager.getInstance().getFennevelGifts().isEmpty());
        Pages.settle();
        return room;
    }

    /** Picks the gift in the open panel, waits for the panel to show the balance the server has, and taps send. */
    private static void pickAndSend(Activity room, Store.Account me, String gift) {
        Pages.touch(cell(room, gift));
        // the panel shows the balance it fetches on opening, as the user sees it before sending
        TextView balance = (TextView) room.findViewById(R.id.tv_gift_send_amount_ver);
        Pages.waitFor(balance::getText, () -> String.valueOf(me.diamond).contentEquals(balance.getText()));
        View send = room.findViewById(R.id.tv_gift_send_ver);
        assertNotNull(send);
        send.performClick();
    }

    /** The cell of the gift in the panel's list, once it shows. */
    private static View cell(Activity room, String gift) {
        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> Pages.text(room.findViewById(R.id.viewpager_gift), gift) != null);
        View cell = Pages.text(room.findViewById(R.id.viewpager_gift), gift);
        while (!(cell.getParent().getParent().getParent() instanceof PickerPagerView)) {
            cell = (View) cell.getParent();
        }
        return cell;
    }

    /** What the room's two gift cards show, as "nick gift xCount | ..." ("-" for a card not shown). */
    private static String cards(Activity room) {
        return GiftCardComboTest.shown(room.findViewById(R.id.vGiftCardItemUp)) + " | "
                + GiftCardComboTest.shown(room.findViewById(R.id.vGiftCardItemDown));
    }
}
