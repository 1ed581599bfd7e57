/*
 * A single-line marquee: a TextView inside a HorizontalScrollView, moved once by an ObjectAnimator
 * on scrollX from the current position to the end of the text at a fixed speed. startScroll posts
 * scrollToEnd after a delay. stopScroll removes that post and cancels the animation; it runs
 * before each start and on reset, release and detach. The listener gets onStart when scrolling
 * begins and onFinish when the scroll ends on its own or nothing needs scrolling; a cancelled run
 * reports nothing. Touches are all refused, so only the animation moves the text.
 */
package com.cydezo.lib.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

/**
 * One line of text that, when wider than the view, scrolls once to its end after startScroll
 * and then tells its OnScrollListener. The user cannot scroll it.
 */
public class HorizontalTextView extends HorizontalScrollView {

    /**
     * Callbacks come from the posted runnable or the animator, both on the UI thread.
     */
    public interface OnScrollListener {
        /** The text starts to scroll (only when it is wider than the view). */
        default void onStart() {
        }

        void onFinish();
    }

    /** Scroll speed in pixels per second. */
    private static final float SPEED_DP = 40f;

    private final TextView textView;
    private OnScrollListener onScrollListener;
    private ObjectAnimator animator;
    /**
     * One shared runnable instance, so removeCallbacks can withdraw a start that has not run yet.
     */
    private final Runnable startRunnable = this::scrollToEnd;

    public HorizontalTextView(Context context) {
        this(context, null);
    }

    public HorizontalTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Passing attrs lets XML text settings reach the inner TextView. Id, background and
        // padding are then cleared so they apply only to the outer view.
        textView = new TextView(context, attrs);
        textView.setId(NO_ID);
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);
        textView.setSingleLine(true);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // Wrap-content width lets the text grow past the view, and that extra width becomes the
        // scroll distance.
        addView(textView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** The TextView that shows the text. */
    public TextView getView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    /**
     * Scrolls to the end of the text after the delay (ms); the listener hears at once when the
     * text fits.
     */
    public void startScroll(int delay) {
        stopScroll();
        // The delay is in milliseconds; any earlier pending start was removed just above.
        postDelayed(startRunnable, delay);
    }

    private void scrollToEnd() {
        // How far the text overflows: text 500 px wide in a 300 px view gives 200.
        int distance = textView.getWidth() - getWidth();
        if (distance <= 0) {
            finish();
            return;
        }
        float speed = SPEED_DP * getResources().getDisplayMetrics().density;
        // The "scrollX" property is driven through setScrollX on this view.
        animator = ObjectAnimator.ofInt(this, "scrollX", getScrollX(), distance);
        animator.setInterpolator(new LinearInterpolator());
        // Duration comes from the remaining distance and the speed in px/s: 200 px at density 2
        // (80 px/s) takes 2500 ms.
        animator.setDuration((long) (Math.abs(distance - getScrollX()) * 1000 / speed));
        animator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag stops a cancelled run from
            // reporting a finish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    finish();
                }
            }
        });
        if (onScrollListener != null) {
            onScrollListener.onStart();
        }
        animator.start();
    }

    private void finish() {
        if (onScrollListener != null) {
            onScrollListener.onFinish();
        }
    }

    public void stopScroll() {
        removeCallbacks(startRunnable);
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
    }

    /**
     * Also moves back to the start of the text.
     */
    public void resetScroll() {
        stopScroll();
        scrollTo(0, 0);
    }

    public void release() {
        stopScroll();
        // With the listener gone, a later start reports nothing.
        onScrollListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Refusing touches here and in onTouchEvent keeps the user from scrolling the text.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // A detached view drops its pending start and running animator.
        stopScroll();
        super.onDetachedFromWindow();
    }
}
