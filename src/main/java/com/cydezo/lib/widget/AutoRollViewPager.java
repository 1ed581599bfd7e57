/*
 * ViewPager that advances one page on a timer and can react when a drag reaches the first or last
 * page. A Handler message with what 0 drives the loop: each delivery calls scrollOnce under the
 * auto duration factor, switches the scroller back to the swipe factor and posts the next message
 * after interval, so the cycle runs until stopAutoScroll removes it. The scroller is a
 * DurationScroller put into ViewPager's private scroller field by reflection, which lets both
 * factors stretch or shrink page animations. dispatchTouchEvent pauses the loop on a press,
 * resumes it on release, then applies the border mode.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * 自动轮播
 * viewpager
 */
public class AutoRollViewPager extends ViewPager {
    /**
     * 自动滚动的间隔时间
     */
    public static final int DEFAULT_INTERVAL = 3000;
    /**
     * return {@link #getDirection()} 递推方式
     */
    public static final int DIRECTION_FORWARD = 0;// 图片递推方式：向前
    public static final int DIRECTION_BACKWARD = 1;// 图片递推方式：向后
    private static final int MSG_SCROLL = 1;
    /**
     * 边界模式
     */
    public static final int BORDER_MODE_NONE = 0;
    public static final int BORDER_MODE_SLIDE = 1;//到达边界时跳到另一端
    public static final int BORDER_MODE_BOUNCE = 2;//到达边界时交给父控件处理滑动
    public static final int BORDER_MODE_DEFAULT = BORDER_MODE_NONE;

    /**
     * 自动滚动的间隔时间，默认为DEFAULT_INTERVAL
     */
    private long interval = DEFAULT_INTERVAL;
    /**
     * 图片递推的方式
     */
    private int direction = DIRECTION_BACKWARD;
    /**
     * 是否循环
     */
    private boolean cycle = true;
    /**
     * 当触摸或拖动时，是否停止滚动
     */
    private boolean stopScrollWhenTouch = true;

    /**
     * 边界模式
     */
    private int slideBorderMode = BORDER_MODE_DEFAULT;

    /**
     * 切换动画
     */
    private boolean borderAnimation = true;
    /** 自动轮播播放时间的倍数 */
    private double autoScrollDurationFactor = 1.0;
    /**
     * Reaches the scroller only after a timer tick, so swipes before the first tick run at the
     * scroller's starting factor of 1.0.
     */
    private double swipeScrollDurationFactor = 1.0;
    /**
     * 消息
     */
    private Handler scrollHandler;
    /**
     * 控制滚动时长的Scroller
     */
    private DurationScroller scroller = null;
    /**
     * 是否正在自动滚动
     */
    private boolean autoScrolling = false;
    /**
     * 是否由于touch导致停止
     */
    private boolean touchInterrupted = false;
    //暂存位置
    private float lastTouchX = 0;
    /**
     * Both x values are refreshed only while the border mode is SLIDE or BOUNCE; downTouchX holds
     * the press position, lastTouchX the latest event.
     */
    private float downTouchX = 0;


    public AutoRollViewPager(Context context) {
        super(context);
        init();
    }

    public AutoRollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        //滚动，消息的what为0
        scrollHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The auto factor is set just before scrollOnce and the swipe factor restored
                // right after, so only the timer's page change is stretched; the repost keeps the
                // loop alive.
                if (msg.what == 0) {
                    scroller.setScale(autoScrollDurationFactor);
                    scrollOnce();
                    scroller.setScale(swipeScrollDurationFactor);
                    sendScrollMessage(interval);
                }
                return false;
            }
        });
        setViewPagerScroller();
    }

    /**
     * 给消息对象发送消息
     */
    private void sendScrollMessage(long delayTimeInMills) {

        // Clearing first keeps at most one tick pending, so repeated start calls restart the timer
        // instead of stacking ticks.
        scrollHandler.removeMessages(0);
        scrollHandler.sendEmptyMessageDelayed(0, delayTimeInMills);
    }

    /**
     * 设置scroll滑动的时间
     */
    private void setViewPagerScroller() {
        try {
            // Replaces ViewPager's private scroller with a DurationScroller built on ViewPager's
            // own static interpolator, keeping the animation curve while letting its duration be
            // scaled; if reflection fails the trace is printed and the stock scroller may stay.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
            sInterpolator.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) sInterpolator.get(null));
            mScroller.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isBorderAnimation() {
        return borderAnimation;
    }

    public boolean isCycle() {
        return cycle;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        if (stopScrollWhenTouch) {
            // The pause is remembered, so only the release ending this press restarts the timer,
            // which then waits a full interval before the next page.
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                touchInterrupted = true;
                stopAutoScroll();
            } else if (ev.getAction() == MotionEvent.ACTION_UP && touchInterrupted) {
                touchInterrupted = false;
                startAutoScroll();
            }
        }

        if (slideBorderMode == BORDER_MODE_BOUNCE || slideBorderMode == BORDER_MODE_SLIDE) {
            lastTouchX = ev.getX();
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downTouchX = lastTouchX;
            }

            int currentItem = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int pageCount = adapter == null ? 0 : adapter.getCount();
            // On ACTION_DOWN both x values are equal, so a press on the first or last page already
            // counts as outmost; later the first page is outmost when the finger has moved right,
            // the last when it has moved left.
            boolean outmost = (currentItem == 0 && downTouchX <= lastTouchX) || (currentItem == pageCount - 1 && downTouchX >= lastTouchX);
            if (outmost) {
                if (slideBorderMode == BORDER_MODE_BOUNCE) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (pageCount > 1) {
                        // Jumps to the mirror page, e.g. with 5 pages item 0 goes to 4 and item 4
                        // goes to 0, and keeps the parent from taking the gesture.
                        setCurrentItem(pageCount - currentItem - 1, borderAnimation);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 获取图片递推方式
     */
    public int getDirection() {
        // Any value other than DIRECTION_FORWARD is reported as DIRECTION_BACKWARD, which matches
        // how scrollOnce moves.
        return (direction == DIRECTION_FORWARD ? DIRECTION_FORWARD
                : DIRECTION_BACKWARD);
    }

    /**
     * 获取间隔时间
     */
    public long getInterval() {
        return interval;
    }

    public int getSlideBorderMode() {
        return slideBorderMode;
    }

    public boolean isStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    /**
     * 按递推方式滚动一页
     */
    public void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter == null) {
            return;
        }
        int totalCount = adapter.getCount();
        if (totalCount <= 1) {
            return;
        }
        // 页码
        int nextItem = (direction == DIRECTION_FORWARD ? --currentItem
                : ++currentItem);

        // FORWARD moves to the lower index, anything else to the higher one. E.g. 5 pages, item 4,
        // backward: nextItem is 5, so with cycle on it wraps to 0, and with cycle off it stays
        // while the timer keeps ticking.
        if (nextItem < 0) {
            if (cycle) {
                setCurrentItem(totalCount - 1, borderAnimation);
            }
        } else if (nextItem == totalCount) {
            if (cycle) {
                setCurrentItem(0, borderAnimation);
            }
        } else {
            setCurrentItem(nextItem, true);
        }
    }

    public void setAutoScrollDurationFactor(double autoScrollDurationFactor) {
        this.autoScrollDurationFactor = autoScrollDurationFactor;
    }

    public void setBorderAnimation(boolean borderAnimation) {
        this.borderAnimation = borderAnimation;
    }

    public void setCycle(boolean cycle) {

        this.cycle = cycle;
    }

    public void setDirection(int direction) {

        this.direction = direction;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    public void setSwipeScrollDurationFactor(double swipeScrollDurationFactor) {
        this.swipeScrollDurationFactor = swipeScrollDurationFactor;
    }

    /**
     * 开始滚动
     */
    public void startAutoScroll() {
        autoScrolling = true;
        // Each later tick reposts with the interval current at that moment, so setInterval takes
        // effect from the next repost.
        sendScrollMessage(interval);
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        autoScrolling = false;
        scrollHandler.removeMessages(0);
    }

    /**
     * 延迟指定毫秒后开始滚动
     */
    public void startAutoScrollDelayed(int startTimeInMills) {

        autoScrolling = true;
        // Only the first tick uses this delay; later ticks use interval.
        sendScrollMessage(startTimeInMills);
    }

    /**
     * The scroller that changes the duration of scroller for controlling swipe
     * speed
     */
    private class DurationScroller extends Scroller {
        private double scale = 1.0;

        public DurationScroller(Context context) {
            super(context);
        }

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        public void setScale(double scale) {
            this.scale = scale;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every page animation by the current factor, e.g. 2.0 turns 600 ms into 1200
            // ms; the cast drops any fraction.
            super.startScroll(startX, startY, dx, dy, (int) (scale * duration));
        }
    }
}
