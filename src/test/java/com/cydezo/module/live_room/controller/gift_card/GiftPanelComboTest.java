package com.cydezo.module.live_room.controller.gift_card;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module_live_room.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import la.shanggou.live.widget.PickerPagerView;
import stubs.server.AppServer;
import stubs.server.Store;

/** Sending the same gift again from the panel: the gateway counts the combo and the gift card counts up. */
@RunWith(RobolectricTestRunner.class)
public class GiftPanelComboTest {

    @Test
    public void sameGiftSentTwiceFromThePanelCountsUpOnItsCard() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        me.diamond = 100;
        int owid = server.store.liveRooms().get(0).owid;
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid)
                && !GiftConfigManager.getInstance().getFennevelGifts().isEmpty());
        Pages.settle();
        room.findViewById(R.id.iv_bottom_menu_gift).performClick();
        Pages.waitFor(runner::texts, () -> Pages.text(room.findViewById(R.id.viewpager_gift), "Flower") != null);
        View cell = Pages.text(room.findViewById(R.id.viewpager_gift), "Flower");
        while (!(cell.getParent().getParent().getParent() instanceof PickerPagerView)) {
            cell = (View) cell.getParent();
        }
        for (int send = 0; send < 2; send++) {
            long t = SystemClock.uptimeMillis();
            cell.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
            cell.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            // a send clears the selection: the gift is picked again, within the combo window
            shadowOf(Looper.getMainLooper()).idle();
            ViewGroup panel = room.findViewById(R.id.vs_gift_list_inflated);
            for (int i = 0; i < panel.getChildCount(); i++) {
                if (panel.getChildAt(i).getId() == R.id.tv_gift_send_ver) {
                    panel.getChildAt(i).performClick();
                }
            }
            int sent = send + 1;
            Pages.waitFor(() -> me.diamond + " " + card(room), () -> me.diamond == 100 - sent && (me.nickname + " x" + sent).equals(card(room)));
        }
    }

    /** The shown gift card as "nick xCount" (the count drawn as one digit drawable per digit), or null. */
    private static String card(Activity room) {
        for (int id : new int[] {R.id.vGiftCardItemUp, R.id.vGiftCardItemDown}) {
            RecreationGiftCardView card = room.findViewById(id);
            if (card != null && card.isShown() && !card.isShowing()) {
                StringBuilder digits = new StringBuilder();
                CharSequence text = ((TextView) card.findViewById(R.id.iv_gift_card_count)).getText();
                for (ImageSpan span : text instanceof Spanned ? ((Spanned) text).getSpans(0, text.length(), ImageSpan.class) : new ImageSpan[0]) {
                    String name = card.getResources().getResourceEntryName(shadowOf(span.getDrawable()).getCreatedFromResId());
                    digits.append(name.charAt(name.length() - 1));
                }
                return ((TextView) card.findViewById(R.id.tv_nick_name)).getText() + " x" + digits;
            }
        }
        return null;
    }
}
