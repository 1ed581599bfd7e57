package com.cydezo.module.homepage.config;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.cydezo.module.homepage.R;

/** Looks of the corner labels (horns) of the live cards. */
public class HornStyleHelper {
    /** Labels meant for every client. */
    public static final int CLIENT_ALL = 0;
    /** Labels meant for Android. */
    public static final int CLIENT_ANDROID = 1;

    public static boolean isClientSupported(int client) {
        return client == CLIENT_ALL || client == CLIENT_ANDROID;
    }

    /**
     * A text label: subName in subColor on a color background, rounded on the outer side (top-left
     * for a left label, top-right for a right one). Bad colours fall back to white on red.
     */
    public static void setHornText(String color, TextView textView, String subName, String subColor, boolean left) {
        textView.setText(subName);
        textView.setTextColor(parseColor(subColor, Color.WHITE));
        GradientDrawable background = new GradientDrawable();
        background.setColor(parseColor(color, Color.RED));
        float r = textView.getResources().getDisplayMetrics().density * 6;
        background.setCornerRadii(left ? new float[]{r, r, 0, 0, r, r, 0, 0} : new float[]{0, 0, r, r, 0, 0, r, r});
        textView.setBackground(background);
    }

    /** The stock icon of a label type, or null when the type has none. */
    public static Drawable getHornDrawable(int subType, Context context) {
        switch (subType) {
            case 2:
                return ContextCompat.getDrawable(context, R.drawable.module_homepage_horn_hot);
            case 7:
                return ContextCompat.getDrawable(context, R.drawable.module_homepage_horn_new);
            default:
                return null;
        }
    }

    private static int parseColor(String color, int fallback) {
        if (TextUtils.isEmpty(color)) return fallback;
        try {
            return Color.parseColor(color.startsWith("#") ? color : "#" + color);
        } catch (IllegalArgumentException e) {
            return fallback;
        }
    }
}
