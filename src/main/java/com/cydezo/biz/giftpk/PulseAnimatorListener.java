package com.cydezo.biz.giftpk;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Puts the pulsing view back to its normal size when the pulse ends or is cancelled.
 */
public class PulseAnimatorListener extends AnimatorListenerAdapter {

    private final View view;

    public PulseAnimatorListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setScaleX(1f);
        view.setScaleY(1f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        onAnimationEnd(animation);
    }
}
