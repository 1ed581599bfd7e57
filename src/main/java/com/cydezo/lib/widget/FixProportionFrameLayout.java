/*
 * A FrameLayout that, while enabled, swaps the height spec for an exact height computed from the
 * width spec and a ratio (16:9 by default), then measures as a normal frame. The setters request a
 * new layout so changes show at once.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FrameLayout whose height follows its width by a ratio (height = width / ratio) when enabled.
 */
public class FixProportionFrameLayout extends android.widget.FrameLayout {

    private boolean enableRatio = true;
    private double ratio = 16.0 / 9.0;

    public FixProportionFrameLayout(Context context) {
        this(context, null);
    }

    public FixProportionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableRatio(boolean enableRatio) {
        this.enableRatio = enableRatio;
        requestLayout();
    }

    public void setRatio(double ratio) {
        // Zero or negative ratios are ignored, which keeps the division in onMeasure finite and
        // positive.
        if (ratio > 0) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (enableRatio) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            // The height is truncated to int, so width 1080 at 16/9 gives 607.5, stored as 607.
            // The width's size is used whatever its measure mode.
            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / ratio), View.MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
