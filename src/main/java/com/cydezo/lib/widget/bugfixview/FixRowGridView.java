package com.cydezo.lib.widget.bugfixview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A GridView that is as tall as all its rows (it does not scroll), for use inside pages.
 */
public class FixRowGridView extends android.widget.GridView {

    public FixRowGridView(Context context) {
        this(context, null);
    }

    public FixRowGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
