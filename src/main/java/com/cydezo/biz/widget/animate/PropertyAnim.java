package com.cydezo.biz.widget.animate;

import android.animation.Animator;
import android.view.View;

/** A {@link PropertyAnimator} for {@link AnimSet}. */
public class PropertyAnim extends PropertyAnimator {

    /**
     * Listener of an {@link AnimSet}: onAnimationStart when the forward run (showing) starts,
     * onAnimationEnd when the reversed run (hiding) ends.
     */
    public static class Listener extends PropertyAnimator.SimpleAnimatorListener {
        public void onAnimationStart(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onStart(Animator animation) {
            onAnimationStart(animation);
        }

        @Override
        public void onReverseEnd(Animator animation) {
            onAnimationEnd(animation);
        }
    }

    public PropertyAnim(View target, String property, float from, float to) {
        super(target, property, from, to);
    }
}
