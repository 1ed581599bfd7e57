package com.cydezo.module.homepage.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Shows the home tab's top indicator while it slides in, and hides it again once it has slid out
 * (the bar is back in the default state).
 */
class IndexAnimatorListener implements Animator.AnimatorListener {
    final HomepageBottomBar bar;

    IndexAnimatorListener(HomepageBottomBar bar) {
        this.bar = bar;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        bar.topView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (bar.getIndexState() == HomepageBottomBar.STATE_DEFAULT) {
            bar.topView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }
}
