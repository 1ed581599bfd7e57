package com.cydezo.biz.widget.giftcard;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The small lucky badge of a gift card: the lucky (or critical) multiplier, e.g. "x5".
 */
public class GiftCardLuckySmallView extends AppCompatTextView {
    public GiftCardLuckySmallView(Context context) {
        this(context, null);
    }

    public GiftCardLuckySmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#FFDB48"));
        setGravity(Gravity.CENTER);
    }

    public void setLuckyRate(int rate) {
        setText("x" + rate);
    }
}
