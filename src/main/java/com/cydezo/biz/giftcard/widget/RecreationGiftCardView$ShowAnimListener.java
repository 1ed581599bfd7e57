/*
 * Reacts to the slide-in animator started by slideIn. On start it sets animating and visible, and
 * shows the card unless needHide is set. On end it starts the background frames, schedules the
 * slide-out and applies the lucky effect. It skips the base end call, so animating stays true
 * after the slide-in.
 */
package com.cydezo.biz.giftcard.widget;

import android.animation.Animator;
import android.view.View;

class RecreationGiftCardView$ShowAnimListener extends RecreationGiftCardView.BaseAnimListener {
    final RecreationGiftCardView cardView;

    RecreationGiftCardView$ShowAnimListener(RecreationGiftCardView view) {
        view.super();
        cardView = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        cardView.viewHolder.background.playFrames(false, 84);
        cardView.scheduleHide();
        cardView.showLuckyEffect();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        cardView.visible = true;
        if (!cardView.needHide) {
            cardView.setVisibility(View.VISIBLE);
        }
    }
}
