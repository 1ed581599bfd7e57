package com.cydezo.biz.giftpk;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The big digit of the last ten seconds of a gift PK.
 */
public class CountTimer extends TextView {

    public CountTimer(Context context) {
        super(context);
    }

    public CountTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSecond(int second) {
        setText(String.valueOf(second));
    }
}
