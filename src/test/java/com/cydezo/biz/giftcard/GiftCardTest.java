/*
 * Inflates the room's gift card stub into the front page of a started app and walks one gift
 * through it on the main looper's clock. Here isShowing means the card is free: it is true before
 * any gift and again after the gift has slid out, and false while a gift is on it. Time advances
 * in two steps, 400 ms for the slide-in and then 3 s for the wait and slide-out.
 */
package com.cydezo.biz.giftcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;
import com.cydezo.biz.widget.giftcard.SlidGiftModel;
import com.dravavik.live.mintv.AppRunner;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The room's gift card: a gift slides in with its sender and count, then slides out after its waiting time. */
@RunWith(RobolectricTestRunner.class)
public class GiftCardTest {

    @Test
    public void giftSlidesInWithSenderAndSlidesOutAfterItsTime() {
        Activity front = new AppRunner().start();
        ViewGroup stub = (ViewGroup) LayoutInflater.from(front)
                .inflate(com.cydezo.module_live_room.R.layout.live_stub_vs_gift_card, null);
        // Attached to the page's window, so the card is laid out and animated as it would be on
        // screen.
        front.addContentView(stub, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RecreationGiftCardView card = stub.findViewById(com.cydezo.module_live_room.R.id.vGiftCardItemUp);
        // The end-animation listener answers true and is set before any gift is shown.
        card.setOnGiftEndAnimlistener(() -> true);
        // A free card reports isShowing(): it holds no gift.
        assertTrue(card.isShowing());

        SlidGiftModel gift = new SlidGiftModel();
        gift.userid = 30001;
        gift.nick = "Sender";
        gift.desc = "Rocket";
        gift.giftId = 3;
        gift.number = 2;
        gift.clickCount = 2;
        gift.diamond = 500;
        card.showGift(gift);
        // 400 ms of looper time is enough for the slide-in to have started and bound the gift.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(card.isShowing());
        // The card keeps the very model it was given, not a copy.
        assertSame(gift, card.getModel());
        assertEquals(View.VISIBLE, card.getVisibility());
        assertEquals("Sender", ((TextView) card.findViewById(com.cydezo.biz.gift.R.id.tv_nick_name)).getText().toString());
        assertEquals("Rocket", ((TextView) card.findViewById(com.cydezo.biz.gift.R.id.tv_gift_name)).getText().toString());
        assertEquals(View.VISIBLE, card.findViewById(com.cydezo.biz.gift.R.id.ci_gift_count).getVisibility());

        // A plain gift waits 3 s, then the card slides out and is free for the next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(card.isShowing());
        // When it is free again, the card is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, card.getVisibility());
    }
}
