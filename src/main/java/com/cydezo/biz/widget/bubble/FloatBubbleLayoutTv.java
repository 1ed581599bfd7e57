/*
 * Places bubble views at random offsets, stored both in each bubble's FloatFrame and in its
 * margins, and starts an endless up-and-down animator for each, kept in the bubble's tag. Through
 * that tag, attaching starts animators that are not started, detaching cancels them, and
 * removeBubble cancels them before removing every child whose id matches. Clicks on any bubble go
 * to the single listener, looked up at click time.
 */
package com.cydezo.biz.widget.bubble;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Holds floating red-packet bubbles: each is put at a random place, bobs up and down, and is
 * told to the click listener when tapped. Bubbles sharing an id (one packet) are removed together.
 */
public class FloatBubbleLayoutTv extends FrameLayout {

    public interface OnBubbleItemClickListener {
        void onBubbleClick(BubbleView bubbleView);
    }

    private static final int BUBBLE_SIZE_DP = 64;
    private final Random random = new Random();
    private OnBubbleItemClickListener clickListener;

    public FloatBubbleLayoutTv(Context context) {
        super(context);
    }

    public FloatBubbleLayoutTv(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloatBubbleLayoutTv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnBubbleItemClickListener(OnBubbleItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Adds a bubble for the packet {@code bubbleId} of owner {@code ownerId} at a random place.
     * {@code main} marks the packet's own bubble (the extra ones only decorate).
     */
    public void addBubble(String bubbleId, String ownerId, boolean main, BubbleView bubbleView) {
        // Bubble side in pixels: 64dp times the screen density, so 128px at density 2.
        int size = (int) (BUBBLE_SIZE_DP * getResources().getDisplayMetrics().density);
        // Falls back to half the screen width and three bubble sides when the layout is smaller or
        // not yet measured, so offsets still spread out.
        int w = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels / 2);
        int h = Math.max(getHeight(), size * 3);
        bubbleView.bind(bubbleId, ownerId, main);
        FloatFrame frame = bubbleView.getFloatFrame();
        // nextInt needs a positive bound, and Math.max keeps it at least 1, so a tiny area gives
        // offset 0 instead of throwing; with w 540 and size 128 the offset is 0 to 411.
        frame.offsetX = random.nextInt(Math.max(1, w - size));
        frame.offsetY = random.nextInt(Math.max(1, h - size));
        LayoutParams lp = new LayoutParams(size, size);
        lp.leftMargin = frame.offsetX;
        lp.topMargin = frame.offsetY;
        bubbleView.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onBubbleClick((BubbleView) v);
            }
        });
        addView(bubbleView, lp);
        // Rises a quarter of the side (32px at size 128) and back, 900 to 1499 ms per leg, so the
        // bubbles move out of step.
        ObjectAnimator bob = ObjectAnimator.ofFloat(bubbleView, View.TRANSLATION_Y, 0f, -size / 4f);
        bob.setDuration(900 + random.nextInt(600));
        bob.setRepeatMode(ValueAnimator.REVERSE);
        bob.setRepeatCount(ValueAnimator.INFINITE);
        bubbleView.setTag(bob);
        bob.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof ValueAnimator && !((ValueAnimator) tag).isStarted()) {
                ((ValueAnimator) tag).start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (int i = 0; i < getChildCount(); i++) {
            Object tag = getChildAt(i).getTag();
            if (tag instanceof ValueAnimator) {
                ((ValueAnimator) tag).cancel();
            }
        }
        super.onDetachedFromWindow();
    }

    /** Removes every bubble of the packet {@code bubbleId}. */
    public void removeBubble(String bubbleId) {
        List<View> remove = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BubbleView && bubbleId != null
                    && bubbleId.equals(((BubbleView) child).getBubbleId())) {
                remove.add(child);
            }
        }
        // Removed after the scan, because removing inside the index loop would shift later
        // children and skip some.
        for (View v : remove) {
            if (v.getTag() instanceof ValueAnimator) {
                ((ValueAnimator) v.getTag()).cancel();
            }
            removeView(v);
        }
    }
}
