/*
 * Shows the second-level tab list and its cover before an expand animation starts, and hides both
 * after a collapse animation ends. It reads owner.collapsed at each callback, so collapsed must
 * already hold the target state when the animation starts. Cancel and repeat do nothing.
 */
package com.cydezo.module.homepage.fragment;

import android.animation.Animator;
import android.view.View;

class FirstLevelAnimatorListener implements Animator.AnimatorListener {
    final FirstLevelFragment owner;

    FirstLevelAnimatorListener(FirstLevelFragment firstLevelFragment) {
        this.owner = firstLevelFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (owner.collapsed) {
            owner.secondLevelTabFullList.setVisibility(View.GONE);
            owner.coverView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (!owner.collapsed) {
            owner.secondLevelTabFullList.setVisibility(View.VISIBLE);
            owner.coverView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
