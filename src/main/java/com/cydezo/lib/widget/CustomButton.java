package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * A text button whose colours come as strings from the server.
 */
public class CustomButton extends android.widget.Button {

    public CustomButton(Context context) {
        this(context, null);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);
    }

    public void setTextColori(int color) {
        setTextColor(color);
    }

    /**
     * A background filled with backColor and outlined with borderColor ("#RRGGBB"), with round
     * ends when rounded; a colour that cannot be read is left out.
     */
    public void setBorderStyle(boolean rounded, String borderColor, String backColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(parse(backColor, Color.TRANSPARENT));
        bg.setStroke((int) getResources().getDisplayMetrics().density, parse(borderColor, Color.TRANSPARENT));
        if (rounded) {
            bg.setCornerRadius(100 * getResources().getDisplayMetrics().density);
        }
        setBackground(bg);
    }

    private static int parse(String color, int def) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return def;
        }
    }
}
