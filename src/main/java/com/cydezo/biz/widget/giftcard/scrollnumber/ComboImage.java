/*
 * Shows the count as "x" plus the number in a fixed yellow; each setData call replaces the text
 * outright with no animation, so a negative count prints as "x-1".
 */
package com.cydezo.biz.widget.giftcard.scrollnumber;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The combo count of a gift card, e.g. "x12".
 */
public class ComboImage extends AppCompatTextView {
    public ComboImage(Context context) {
        this(context, null);
    }

    public ComboImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#FFC600"));
    }

    public void setData(int count) {
        setText("x" + count);
    }
}
