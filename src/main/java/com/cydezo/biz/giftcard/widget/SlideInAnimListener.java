package com.cydezo.biz.giftcard.widget;

import android.animation.Animator;
import android.view.View;

/**
 * Slide-in of a game gift card: the card is shown as it starts; when it is in, the lucky view is
 * brought up to date and the slide-out is scheduled.
 */
class SlideInAnimListener extends GameGiftCardView.AnimationStateListener {
    final GameGiftCardView cardView;

    SlideInAnimListener(GameGiftCardView view) {
        view.super();
        cardView = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        cardView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        cardView.updateLuckyView();
        cardView.scheduleHide();
    }
}
