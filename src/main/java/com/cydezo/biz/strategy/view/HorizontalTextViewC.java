package com.cydezo.biz.strategy.view;

import android.content.Context;
import android.util.AttributeSet;

/** A one-line text that scrolls sideways: {@link com.cydezo.lib.widget.HorizontalTextView}. */
public class HorizontalTextViewC extends com.cydezo.lib.widget.HorizontalTextView {

    public HorizontalTextViewC(Context context) {
        super(context);
    }

    public HorizontalTextViewC(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Places the text inside the view, e.g. Gravity.CENTER. */
    public void setGravity(int gravity) {
        getView().setGravity(gravity);
    }
}
