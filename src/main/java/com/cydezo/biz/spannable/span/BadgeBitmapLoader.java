/*
 * Builds the background bitmap of a number badge. The level chooses one of five drawables, and the
 * width grows with the number of characters, so the same art is stretched over the whole bitmap.
 */
package com.cydezo.biz.spannable.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.spannable.R;
import com.cydezo.lib.util.DensityUtil;

/**
 * Draws the background of a number badge: the art of its level, wide enough for the number.
 */
class BadgeBitmapLoader {
    private static final int[] BADGES = {R.drawable.badge_level_1, R.drawable.badge_level_2,
            R.drawable.badge_level_3, R.drawable.badge_level_4, R.drawable.badge_level_5};

    static Bitmap createBadgeBitmap(Context context, int textLength, int level) {
        // The level is clamped to 1..5 before indexing: 0 or a negative level uses the first art,
        // 9 uses the fifth.
        Drawable drawable = ContextCompat.getDrawable(context, BADGES[Math.max(1, Math.min(BADGES.length, level)) - 1]);
        int height = DensityUtil.dp2px(19f);
        // Multiplication comes before the integer division: if the height is 57 px, three
        // characters give 57 + 171 / 2 = 142 px.
        int width = height + textLength * height / 2;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Bounds equal to the bitmap make the drawable fill it exactly.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }
}
