package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The frame of a rolling subtitle: a horizontal scroll view the user cannot scroll; the owner
 * moves the text inside.
 */
public class RollingSubtitlesScrollView extends android.widget.HorizontalScrollView {

    public RollingSubtitlesScrollView(Context context) {
        this(context, null);
    }

    public RollingSubtitlesScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
