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
import com.cydezo.module.live_room.RecreationRoom;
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
        Store.Account me = RecreationRoom.login(server, 100);
        Activity room = enterAndSend(server, me, 0, "Flower");

        assertTrue(RecreationRoom.waitFor(() -> me.diamond == 99));
        assertTrue(RecreationRoom.waitFor(() -> {
            RecreationGiftCardView card = shownCard(room.getWindow().getDecorView());
            return card != null && me.nickname.contentEquals(((TextView) card.findViewById(R.id.tv_nick_name)).getText());
        }));
    }

    @Test
    public void giftDearerThanTheBalanceOpensRechargeAndIsNotSent() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = RecreationRoom.login(server, 5);
        Activity room = enterAndSend(server, me, 2, "Heart");

        assertTrue(RecreationRoom.waitFor(() -> ((FragmentActivity) room).getSupportFragmentManager()
                .findFragmentByTag("qiongRechargeDialogFragment") != null));
        RecreationRoom.waitFor(() -> false);
        assertEquals(5, me.diamond);
        assertEquals(null, shownCard(room.getWindow().getDecorView()));
    }

    /** Enters a room from the start, opens the gift panel by its bottom-menu button, picks the gift and taps send. */
    private static Activity enterAndSend(AppServer server, Store.Account me, int roomIndex, String gift) throws Exception {
        int owid = server.store.liveRooms().get(roomIndex).owid;
        Activity room = RecreationRoom.enter(owid);
        room.onWindowFocusChanged(true);
        assertTrue(RecreationRoom.waitFor(() -> server.gateway.members(owid).contains(me.uid)));
        // the room loads the gift catalog 500 ms after its room info; the panel lists what it had when first opened
        assertTrue(RecreationRoom.waitFor(() -> !GiftConfigManager.getInstance().getFennevelGifts().isEmpty()));
        RecreationRoom.waitFor(() -> false);
        room.findViewById(R.id.iv_bottom_menu_gift).performClick();
        assertTrue(RecreationRoom.waitFor(() -> find(room.findViewById(R.id.viewpager_gift), gift) != null));

        View cell = find(room.findViewById(R.id.viewpager_gift), gift);
        while (!(cell.getParent().getParent().getParent() instanceof PickerPagerView)) {
            cell = (View) cell.getParent();
        }
        long t = SystemClock.uptimeMillis();
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        RecreationRoom.waitFor(() -> false);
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
