package com.cydezo.biz.widget.drawer;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import androidx.annotation.Nullable;

/**
 * The hearts viewers light up in a room, by colour index: the drawables put into chat lines
 * ("点亮了") and flown by {@link HeartDrawerView}.
 */
public final class DrawerView {

    /** Heart colours by index as sent in ZanNotify.color. */
    static final int[] COLORS = {
            0xFFFF5A7E, 0xFFFFB128, 0xFF40C4FF, 0xFF7C4DFF, 0xFF66BB6A, 0xFFFF7043, 0xFFEC407A
    };

    private DrawerView() {
    }

    /** The colour for an index; a null or out-of-range index gives -1 (none). */
    static int colorOf(@Nullable Integer index) {
        if (index == null || index < 0 || index >= COLORS.length) {
            return -1;
        }
        return COLORS[index];
    }

    /** A round heart badge in the colour, or null when the index names no colour. */
    @Nullable
    public static Drawable getColorDrawable(@Nullable Integer index) {
        int color = colorOf(index);
        if (color == -1) {
            return null;
        }
        GradientDrawable d = new GradientDrawable();
        d.setShape(GradientDrawable.OVAL);
        d.setColor(color);
        d.setStroke(2, Color.WHITE);
        d.setSize(48, 48);
        d.setBounds(0, 0, 48, 48);
        return d;
    }

    @Nullable
    public static Drawable getZanDrawable(@Nullable Integer index) {
        return getColorDrawable(index);
    }

    @Nullable
    public static Drawable getLikeDrawable(@Nullable Integer index) {
        return getColorDrawable(index);
    }
}
