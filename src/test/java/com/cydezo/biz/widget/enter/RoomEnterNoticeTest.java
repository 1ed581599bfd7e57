/*
 * Drives RoomEnterNotifyView.enterSmall in a FrameLayout and reads its text line and visibility
 * while the main looper's clock is advanced. Users who arrive while a banner shows are queued, and
 * a noble user gets a welcome text with a white word. Banners stands in for the trumpet containers
 * and records what TrumpetView and HorTrumpetView report while they scroll.
 */
package com.cydezo.biz.widget.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.trumpet.HorTrumpetView;
import com.cydezo.biz.widget.trumpet.HorTrumpetViewContainer;
import com.cydezo.biz.widget.trumpet.TrumpetView;
import com.cydezo.biz.widget.trumpet.TrumpetViewContainer;
import com.dravavik.live.mintv.model.Noble;

import la.shanggou.live.models.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The room enter notice: a banner slides in for each user who enters; later arrivals wait their turn. */
@RunWith(RobolectricTestRunner.class)
public class RoomEnterNoticeTest {

    /**
     * A user with only a uid, a name and a level set.
     */
    private static User user(int uid, String name, int level) {
        User user = new User(uid, name);
        user.level = level;
        return user;
    }

    @Test
    public void enteringUsersAreAnnouncedOneAfterAnother() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout room = new FrameLayout(context);
        RoomEnterNotifyView notice = new RoomEnterNotifyView(context);
        room.addView(notice);
        TextView line = notice.findViewById(R.id.join_tx);

        notice.enterSmall(user(1, "ABCDEFGHIJKL", 20));
        // Bob arrives while the first banner shows, so he waits and the line still shows the first
        // user.
        notice.enterSmall(user(2, "Bob", 5));
        assertEquals(View.VISIBLE, notice.getVisibility());
        // a long name is cut to nine characters and an ellipsis
        assertEquals(" ABCDEFGHI…进入了房间!", line.getText().toString());

        // the first banner slides in and out (0.4 + 2.8 + 0.4 s), then the waiting user is shown in turn
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        // Both banners take 3.6 s each, 7.2 s in total, so after 8 s Bob's text is still in the
        // line.
        assertEquals(" Bob进入了房间!", line.getText().toString());
        // Bob's banner has also ended by then, so the view is hidden.
        assertEquals(View.INVISIBLE, notice.getVisibility());
        // the queue is empty again: the next arrival is shown at once
        notice.enterSmall(user(3, "Cy", 60));
        // Set at once, with no looper time needed.
        assertEquals(" Cy进入了房间!", line.getText().toString());
    }

    @Test
    public void aNobleEntersWithAWhiteWelcome() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout room = new FrameLayout(context);
        RoomEnterNotifyView notice = new RoomEnterNotifyView(context);
        room.addView(notice);
        TextView line = notice.findViewById(R.id.join_tx);

        User noble = user(4, "Duke", 30);
        // Noble level 200 gives the noble form of the line.
        noble.noble = new Noble(200);
        notice.enterSmall(noble);
        Spanned text = (Spanned) line.getText();
        assertEquals(" Duke 光临", text.toString());
        int at = text.toString().indexOf("光临");
        ForegroundColorSpan[] spans = text.getSpans(at, at + 2, ForegroundColorSpan.class);
        // The last colour span over the welcome word is checked and must be white.
        assertEquals(Color.WHITE, spans[spans.length - 1].getForegroundColor());
    }

    /** A trumpet banners' container that keeps what its views tell it. */
    private static class Banners implements TrumpetViewContainer, HorTrumpetViewContainer {
        /**
         * animating keeps the last value reported; resets counts the calls to reset.
         */
        boolean animating;
        int resets;

        @Override
        public void setAnimating(boolean animating) {
            this.animating = animating;
        }

        @Override
        public void reset() {
            resets++;
        }
    }

    @Test
    public void aTrumpetBannerIsAnimatingWhileItScrolls() {
        Context context = RuntimeEnvironment.getApplication();
        Banners portrait = new Banners();
        TrumpetView trumpet = new TrumpetView(context);
        trumpet.setContainerView(portrait);
        // The end listeners do nothing here.
        trumpet.setOnTrumpetEndListener(end -> { });
        Banners landscape = new Banners();
        HorTrumpetView horTrumpet = new HorTrumpetView(context);
        horTrumpet.setContainerView(landscape);
        horTrumpet.setOnTrumpetEndListener(end -> { });

        trumpet.startAnimation();
        horTrumpet.startAnimation();
        assertTrue(portrait.animating);
        assertTrue(landscape.animating);
        // the 8 s scroll ends: both containers are idle and reset for the next message
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertFalse(portrait.animating);
        assertFalse(landscape.animating);
        assertEquals(1, portrait.resets);
        assertEquals(1, landscape.resets);
    }
}
