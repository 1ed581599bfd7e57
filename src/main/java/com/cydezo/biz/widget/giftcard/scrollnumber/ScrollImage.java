package com.cydezo.biz.widget.giftcard.scrollnumber;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The count of a big or multi gift, which replaces the shown number at once.
 */
public class ScrollImage extends AppCompatTextView {
    public ScrollImage(Context context) {
        this(context, null);
    }

    public ScrollImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.parseColor("#FFC600"));
    }

    public void setDataCover(int count) {
        setText("x" + count);
    }
}
