/*
 * Ends BaoxiangView's fade-out: on end it marks the view not shown, hides it, notifies its dismiss
 * listener and restores alpha to 1; on cancel it only restores alpha.
 */
package com.cydezo.biz.widget.box;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class FadeOutListener extends AnimatorListenerAdapter {

    final BaoxiangView view;

    FadeOutListener(BaoxiangView v) {
        view = v;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.setAlpha(1f);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.shown = false;
        view.setVisibility(View.GONE);
        if (view.dismissListener != null) {
            view.dismissListener.onVisibilityChanged(true);
        }
        view.setAlpha(1f);
    }
}
