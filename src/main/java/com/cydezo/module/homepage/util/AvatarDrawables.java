/*
 * Supplies profile avatar drawables and builds rounded, bordered backgrounds from hex color
 * strings. The two avatar drawables are loaded lazily into static fields on first request, and the
 * same instances are returned to every later caller whatever Context it passes.
 * createBorderedBackground relies on parseColorOrDefault, which turns missing or short color text
 * into transparent.
 */
package com.cydezo.module.homepage.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

import com.cydezo.module.homepage.R;

public class AvatarDrawables {

    private static final int DEFAULT_COLOR = Color.TRANSPARENT;

    /**
     * Avatar
     */
    private static Drawable maleAvatar;
    private static Drawable femaleAvatar;
    private static Drawable placeholderDrawable;
    private static Drawable defaultDrawable;

    /**
     * Gender 0 selects the female avatar; every other value, including negatives, selects the male
     * one.
     */
    public static Drawable getAvatar(Context context, int gender) {
        if (gender == 0) {
            return getFemaleAvatar(context);
        } else {
            return getMaleAvatar(context);
        }
    }

    public static Drawable getMaleAvatar(Context context) {
        // The first caller's Context loads the resource; later calls return the cached Drawable
        // and ignore their own context.
        if (maleAvatar == null) {
            maleAvatar = context.getResources().getDrawable(R.drawable.ic_profile_male);
        }
        return maleAvatar;
    }

    public static Drawable getFemaleAvatar(Context context) {
        if (femaleAvatar == null) {
            femaleAvatar = context.getResources().getDrawable(R.drawable.ic_profile_female);
        }
        return femaleAvatar;
    }

    public static GradientDrawable createBorderedBackground(float cornerRadius, String borderColor, String backgroundColor) {
        GradientDrawable mShape = new GradientDrawable();
        int strokeWidth = 1; // 1px 边框
        // 圆角
        mShape.setCornerRadius(cornerRadius);
        // 边框
        int strokeColor = parseColorOrDefault(borderColor);
        mShape.setStroke(strokeWidth, strokeColor);
        // 内部填充
        int fillColor = parseColorOrDefault(backgroundColor);
        mShape.setColor(fillColor);
        return mShape;
    }

    /**
     * Null, empty or under-6-character text gives transparent, so "#fff" gives transparent;
     * otherwise a missing '#' is prepended, so "ff0000" becomes "#ff0000". Text that
     * Color.parseColor rejects throws IllegalArgumentException.
     */
    public static int parseColorOrDefault(String color) {
        if (TextUtils.isEmpty(color) || color.length() < 6) {
            return DEFAULT_COLOR;
        }
        if (color.charAt(0) == '#') {
            return Color.parseColor(color);
        }
        return Color.parseColor("#" + color);
    }

}
