package com.cydezo.module.live_room.controller.gift_bag_list_new;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.shanggou.live.widget.PickerPagerView;
import stubs.server.AppServer;
import stubs.server.Store;

/** The gift panel of a live room: a gift is paid from the balance on the server and shown on the room's gift card. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelTest {

    @Test
    public void giftFromThePanelIsPaidAndShownOnAGiftCard() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.diamond = 100;
        Activity room = enterAndSend(server, me, 0, "Flower");

        Pages.waitFor(() -> me.diamond, () -> me.diamond == 99);
        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> {
            RecreationGiftCardView card = shownCard(room.getWindow().getDecorView());
            return card != null && me.nickname.contentEquals(((TextView) card.findViewById(R.id.tv_nick_name)).getText());
        });
    }

    @Test
    public void giftDearerThanTheBalanceOpensRechargeAndIsNotSent() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.diamond = 5;
        Activity room = enterAndSend(server, me, 2, "Heart");

        Pages.waitFor(() -> Pages.texts(room.getWindow().getDecorView()), () -> ((FragmentActivity) room)
                .getSupportFragmentManager().findFragmentByTag("qiongRechargeDialogFragment") != null);
        Pages.settle();
        assertEquals(5, me.diamond);
        assertEquals(null, shownCard(room.getWindow().getDecorView()));
    }

    /** Enters a room from the start, opens the gift panel by its bottom-menu button, picks the gift and taps send. */
    private static Activity enterAndSend(AppServer server, Store.Account me, int roomIndex, String gift) throws Exception {
        int owid = server.store.liveRooms().get(roomIndex).owid;
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        // the room loads the gift catalog 500 ms after its room info; the panel lists what it had when first opened
        Pages.waitFor(runner::texts, () -> !GiftConfigManager.getInstance().getFennevelGifts().isEmpty());
        Pages.settle();
        room.findViewById(R.id.iv_bottom_menu_gift).performClick();
        Pages.waitFor(runner::texts, () -> find(room.findViewById(R.id.viewpager_gift), gift) != null);

        View cell = find(room.findViewById(R.id.viewpager_gift), gift);
        while (!(cell.getParent().getParent().getParent() instanceof PickerPagerView)) {
            cell = (View) cell.getParent();
        }
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        Pages.settle();
        // the panel's own send button (each gift cell holds one under the same id too)
        ViewGroup panel = room.findViewById(R.id.vs_gift_list_inflated);
        View send = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            send = panel.getChildAt(i).getId() == R.id.tv_gift_send_ver ? panel.getChildAt(i) : send;
        }
        assertNotNull(send);
        send.performClick();
        return room;
    }

    private static RecreationGiftCardView shownCard(View v) {
        if (v instanceof RecreationGiftCardView && v.isShown() && !((RecreationGiftCardView) v).isShowing()) {
            return (RecreationGiftCardView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RecreationGiftCardView found = shownCard(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
