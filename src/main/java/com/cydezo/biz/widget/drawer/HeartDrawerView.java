/*
 * Each call adds heart ImageViews as children pinned to the bottom centre. Each heart animates
 * upward, drifts sideways and fades out, then removes itself from its parent when its animation
 * ends. The child count therefore stands for the hearts in flight, and those end-of-animation
 * removals free room under the cap. Colours come from DrawerView.COLORS through getColorDrawable.
 */
package com.cydezo.biz.widget.drawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.Random;

/**
 * Floats hearts up from the bottom of the view when viewers like the room. At most
 * {@link #MAX_FLYING} hearts fly at once; more are dropped.
 */
public class HeartDrawerView extends FrameLayout {

    static final int MAX_FLYING = 20;
    private static final int HEART_SIZE = 60;
    private final Random random = new Random();

    public HeartDrawerView(Context context) {
        super(context);
    }

    public HeartDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeartDrawerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Floats up to {@code count} hearts in random colours. */
    public void addHeart(int count) {
        // The cap is checked before each heart, so with 18 flying and count 5 only 2 are added; a
        // count of 0 or less adds none.
        for (int i = 0; i < count && getChildCount() < MAX_FLYING; i++) {
            addHeart();
        }
    }

    private void addHeart() {
        // The bound is COLORS.length, so the index always lies in range.
        Drawable drawable = DrawerView.getColorDrawable(random.nextInt(DrawerView.COLORS.length));
        if (drawable == null) {
            return;
        }
        ImageView heart = new ImageView(getContext());
        heart.setImageDrawable(drawable);
        LayoutParams lp = new LayoutParams(HEART_SIZE, HEART_SIZE);
        lp.gravity = android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL;
        addView(heart, lp);
        // Takes the view height but at least 240 px, less one heart, so before layout (height 0)
        // the rise is 180 px and at height 800 it is 740 px.
        int rise = Math.max(getHeight(), HEART_SIZE * 4) - HEART_SIZE;
        // Sideways drift falls within ±60 px, and duration is 1500 to 2299 ms.
        heart.animate()
                .translationY(-rise)
                .translationX((random.nextFloat() - 0.5f) * HEART_SIZE * 2)
                .alpha(0f)
                .setDuration(1500 + random.nextInt(800))
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // A null parent means the heart was already detached, and then nothing is
                        // removed.
                        ViewGroup parent = (ViewGroup) heart.getParent();
                        if (parent != null) {
                            parent.removeView(heart);
                        }
                    }
                })
                .start();
    }
}
