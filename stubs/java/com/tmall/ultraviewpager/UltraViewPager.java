// Stand-in for the UltraViewPager library (com.alibaba.android:ultraviewpager; the served build needs the old support library).
package com.tmall.ultraviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/** A ViewPager in a layout that can page vertically, loop and turn pages by itself. */
public class UltraViewPager extends RelativeLayout {

    public enum ScrollMode {
        HORIZONTAL, VERTICAL
    }

    private final InnerPager viewPager;
    private boolean infiniteLoop;
    private int autoScrollMs;
    private final Runnable autoScroller = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = viewPager.getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                int next = viewPager.getCurrentItem() + 1;
                if (next >= adapter.getCount()) {
                    next = infiniteLoop ? 0 : adapter.getCount() - 1;
                }
                viewPager.setCurrentItem(next, next != 0);
            }
            if (autoScrollMs > 0) {
                postDelayed(this, autoScrollMs);
            }
        }
    };

    public UltraViewPager(Context context) {
        this(context, null);
    }

    public UltraViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new InnerPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setScrollMode(ScrollMode mode) {
        viewPager.vertical = mode == ScrollMode.VERTICAL;
        viewPager.setPageTransformer(false, viewPager.vertical ? (page, position) -> {
            page.setTranslationX(page.getWidth() * -position);
            page.setTranslationY(page.getHeight() * position);
        } : null);
    }

    public void setAdapter(PagerAdapter adapter) {
        viewPager.setAdapter(adapter);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(listener);
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /** After the last page the automatic paging starts over at the first. */
    public void setInfiniteLoop(boolean infiniteLoop) {
        // In this stub the flag only makes the automatic paging wrap from the last page to the
        // first, and a swipe past the last page stops there. UltraViewPager's own infinite loop
        // also lets the user swipe round from the last page to the first.
        this.infiniteLoop = infiniteLoop;
    }

    /** Turns to the next page every intervalMs milliseconds. */
    public void setAutoScroll(int intervalMs) {
        removeCallbacks(autoScroller);
        autoScrollMs = intervalMs;
        if (intervalMs > 0) {
            postDelayed(autoScroller, intervalMs);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(autoScroller);
        super.onDetachedFromWindow();
    }

    /** Pages vertically by swapping the touch axes. */
    private static class InnerPager extends ViewPager {
        boolean vertical;

        InnerPager(Context context) {
            super(context);
        }

        private MotionEvent swap(MotionEvent ev) {
            float w = getWidth(), h = getHeight();
            if (w > 0 && h > 0) {
                ev.setLocation(ev.getY() / h * w, ev.getX() / w * h);
            }
            return ev;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (!vertical) return super.onInterceptTouchEvent(ev);
            boolean intercepted = super.onInterceptTouchEvent(swap(ev));
            swap(ev);
            return intercepted;
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent ev) {
            return super.onTouchEvent(vertical ? swap(ev) : ev);
        }
    }
}
