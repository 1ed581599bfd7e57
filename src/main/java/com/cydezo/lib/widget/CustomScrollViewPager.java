/*
 * A ViewPager that ignores touch drags while noScroll is set; pages can still be changed from
 * code.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be switched off.
 */
public class CustomScrollViewPager extends androidx.viewpager.widget.ViewPager {

    /**
     * When true, both touch hooks return false before the pager sees the event.
     */
    private boolean noScroll;

    public CustomScrollViewPager(Context context) {
        this(context, null);
    }

    public CustomScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches with the page's children.
        return !noScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consuming nothing means the pager never starts a drag of its own.
        return !noScroll && super.onTouchEvent(ev);
    }
}
