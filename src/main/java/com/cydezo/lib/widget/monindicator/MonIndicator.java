/*
 * Draws one dot per colour in a centred row. While the animator runs, each dot is lifted along
 * half a sine wave, with its start delayed by an equal share of the cycle. The animator supplies a
 * phase from 0 to 1 every CYCLE ms, and onDraw turns that phase into a lift for each dot. The
 * animation starts when the view is attached and visible, and stops on detach or when the view or
 * an ancestor stops being visible; start and stop can also be called directly.
 */
package com.cydezo.lib.widget.monindicator;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * A loading indicator: a row of dots, one per colour, that bounce one after another while the
 * view is shown.
 */
public class MonIndicator extends View {

    /**
     * One full cycle in milliseconds; every dot bounces once per cycle.
     */
    private static final long CYCLE = 1200;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The default row of five colours. setColors replaces it only with a non-empty array, and
     * stores that array as given.
     */
    private int[] colors = {0xFFFF6A3D, 0xFFFF8E3D, 0xFFFFB23D, 0xFFFF8E3D, 0xFFFF6A3D};
    private final float radius;
    private final float gap;
    /**
     * The fraction of the current cycle, from 0 to 1, written by the animator.
     */
    private float phase;
    private ValueAnimator animator;

    public MonIndicator(Context context) {
        this(context, null);
    }

    public MonIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 4 * density;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) {
            this.colors = colors;
            requestLayout();
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) (colors.length * radius * 2 + (colors.length - 1) * gap) + getPaddingLeft() + getPaddingRight();
        // Six radii tall: the dot's diameter plus room for a lift of up to two radii above the
        // centre line, with the same room kept below because the dots sit on the middle.
        int h = (int) (radius * 6) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = colors.length;
        float total = n * radius * 2 + (n - 1) * gap;
        float x = (getWidth() - total) / 2 + radius;
        float cy = getHeight() / 2f;
        for (int i = 0; i < n; i++) {
            // Dot i lags by i/n of a cycle, and adding 1 keeps the value positive before the
            // modulo. With five dots at phase 0.1, dot 0 has p 0.1 and dot 1 has p 0.9.
            float p = (phase - i / (float) n + 1f) % 1f;
            // Only the first half of each dot's cycle lifts it, peaking at two radii when p is
            // 0.25; in the second half the dot rests. At p 0.1 the lift is sin(0.2π)·2r ≈ 1.18
            // radii.
            float lift = p < 0.5f ? (float) Math.sin(p * 2 * Math.PI) * radius * 2 : 0f;
            paint.setColor(colors[i]);
            canvas.drawCircle(x, cy - Math.max(0f, lift), radius, paint);
            x += radius * 2 + gap;
        }
    }

    /** Starts the bouncing (it also starts by itself when the view is shown). */
    public void start() {
        // Keeps a second animator from starting while one is running.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(CYCLE);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(a -> {
            phase = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void stop() {
        if (animator != null) {
            // cancel ends the repeating animation, and dropping the reference lets start build a
            // fresh one. The phase keeps its last value, so the dots stay where they were.
            animator.cancel();
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A view attached while hidden waits for onVisibilityChanged to start it.
        if (getVisibility() == VISIBLE) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // This also runs for changes to ancestors, so the view's own visibility and its attachment
        // are checked before starting.
        if (visibility == VISIBLE && isAttachedToWindow() && getVisibility() == VISIBLE) {
            start();
        } else {
            stop();
        }
    }
}
