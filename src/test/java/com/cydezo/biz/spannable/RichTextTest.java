/*
 * Exercises the Spannable builders and the LevelBadgeSpan and FansMedalSpan classes in a
 * Robolectric activity. Spans are found on the returned Spanned and then measured with getSize or
 * drawn onto a bitmap. The two drawing tests run native graphics so the pixels are real, and they
 * sample a single column. FansMedalConfigManager is a singleton: it is fed mould configs and then
 * asked for a medal by room and level.
 */
package com.cydezo.biz.spannable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.cydezo.biz.spannable.span.FansMedalSpan;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.dravavik.live.mintv.model.FansMedalBean;
import com.dravavik.live.mintv.model.FansMedalConfigBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

/** Rich text of chat lines and names: level badges and fans medals as spans in the text. */
@RunWith(RobolectricTestRunner.class)
public class RichTextTest {
    /**
     * Built for each test instance; the TextView is handed to every span that is created.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final TextView view = new TextView(activity);

    @Test
    public void aNameCarriesItsLevelBadge() {
        // Passes level 12, the name, 20 and the view. The text is the name, a space and the badge
        // span.
        CharSequence text = Spannable.nameLevelOnlyText(activity, 12, "Alice", 20, view);
        assertTrue(text.toString().startsWith("Alice "));
        LevelBadgeSpan[] badges = ((Spanned) text).getSpans(0, text.length(), LevelBadgeSpan.class);
        assertEquals(1, badges.length);
        // the badge keeps the 120:48 art ratio at 14dp high
        int height = badges[0].toPixels(14);
        assertEquals(120 * height / 48, badges[0].getSize(new Paint(), text, 0, text.length(), null), 1);
    }

    /** The badge's art is decoded as a bitmap (an XML shape decodes to none and the badge stays blank). */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aLevelBadgePaintsItsArt() {
        CharSequence text = Spannable.nameLevelOnlyText(activity, 12, "Alice", 20, view);
        LevelBadgeSpan badge = ((Spanned) text).getSpans(0, text.length(), LevelBadgeSpan.class)[0];
        // Idled so that work the span posted while loading its art runs before drawing.
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        // getSize runs before draw so the span has measured itself, as a layout would.
        badge.getSize(paint, text, 0, text.length(), null);
        // Drawn at x 0 with top 0, baseline 30 and bottom 60 on a 100 by 60 bitmap.
        badge.draw(new Canvas(shown), text, 0, text.length(), 0, 0, 30, 60, paint);
        // the left of the badge holds no level number: only the art paints it
        boolean painted = false;
        // Any non-transparent pixel in column 2 counts as art.
        for (int y = 0; y < shown.getHeight(); y++) {
            painted |= Color.alpha(shown.getPixel(2, y)) != 0;
        }
        assertTrue(painted);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGrayLevelBadgePaintsItsArtWithoutColour() {
        // The true flag gives the grey badge this test checks.
        LevelBadgeSpan badge = new LevelBadgeSpan(activity, 12, true, view);
        shadowOf(Looper.getMainLooper()).idle();
        Bitmap shown = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        badge.getSize(paint, "12", 0, 2, null);
        badge.draw(new Canvas(shown), "12", 0, 2, 0, 0, 30, 60, paint);
        int coloured = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            int p = shown.getPixel(4, y);
            // A pixel counts as coloured when its red, green and blue differ. Grey and fully
            // transparent pixels have three equal channels.
            coloured += Color.red(p) != Color.green(p) || Color.green(p) != Color.blue(p) ? 1 : 0;
        }
        assertEquals(0, coloured);
    }

    @Test
    public void highlightingAWordTheTextLacksLeavesItPlain() {
        // "Bob" does not occur in the text, so the text comes back unchanged.
        CharSequence text = Spannable.highlightText(activity, "Alice joined", "Bob");
        assertEquals("Alice joined", text.toString());
    }

    @Test
    public void aStyledRangeMayEndWithTheText() {
        // The range 2 to 4 ends at the text's length of 4, and the span must end there too.
        Spanned text = (Spanned) Spannable.styledRangeText(activity, "abcd", 2, 4, android.R.color.black, Typeface.BOLD);
        assertEquals(4, text.getSpanEnd(text.getSpans(0, 4, StyleSpan.class)[0]));
    }

    @Test
    public void levelBadgeArtComesInBandsOfSixteen() {
        LevelBadgeSpan badge = new LevelBadgeSpan(activity, 1, view);
        // Levels 1 to 16 share one art and 17 starts the next band. Levels 1 to 256 have art, and
        // 0 or 257 give resource 0.
        assertEquals(badge.getLevelIconRes(1, false), badge.getLevelIconRes(16, false));
        assertNotEquals(badge.getLevelIconRes(16, false), badge.getLevelIconRes(17, false));
        assertNotEquals(0, badge.getLevelIconRes(256, false));
        assertEquals(0, badge.getLevelIconRes(0, false));
        assertEquals(0, badge.getLevelIconRes(257, false));
    }

    /**
     * Sets only band 3: its art url names the room, and its text colour is "#FF0000".
     */
    private static FansMedalConfigBean config(String room, String mouldNo, String weight) {
        FansMedalConfigBean c = new FansMedalConfigBean();
        c.setRoom(room);
        c.setMould_no(mouldNo);
        c.setMould_weight(weight);
        c.setPic_3("http://127.0.0.1/medal-" + room + "-3.png");
        c.setText_3("#FF0000");
        return c;
    }

    @Test
    public void aFansMedalTakesTheRoomsHeaviestMouldAndElseTheLocalArt() {
        FansMedalConfigManager medals = FansMedalConfigManager.getInstance();
        // Room "1" is the fallback, with weight 0, and its band-3 art is removed.
        FansMedalConfigBean fallback = config("1", "1", "0");
        fallback.setPic_3(null);
        medals.init(Arrays.asList(fallback, config("100", "2", "3"), config("100", "3", "7")));
        // level 12 is band 3; the room's weight-7 mould wins
        FansMedalBean medal = medals.getMedal(100, 12);
        assertEquals("http://127.0.0.1/medal-100-3.png", medal.pic);
        assertFalse(medal.isLocal);
        // another room falls back to the default mould, which has no band-3 art: local artwork
        assertTrue(medals.getMedal(999, 12).isLocal);

        // A leading space, then a medal span built from a local FansMedalBean.
        CharSequence text = new Spannable.Builder(activity).appendText(" ")
                .appendTagSpan(new FansMedalSpan(activity, "Fans", 12, false, view, 12, 8, 13f, 58, new FansMedalBean(true)))
                .build();
        FansMedalSpan[] spans = ((Spanned) text).getSpans(0, text.length(), FansMedalSpan.class);
        assertEquals(1, spans.length);
        // 159 is the width these arguments give, so changing any of them changes it.
        assertEquals(159, spans[0].getSize(new Paint(), text, 0, text.length(), null));
    }
}
