package com.cydezo.biz.widget.giftcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows a card as it starts sliding in; type is the card type it slides in with.
 */
class SlideInListener extends AnimatorListenerAdapter {
    private final SlidGiftCard card;
    private final int type;

    SlideInListener(SlidGiftCard card, int type) {
        this.card = card;
        this.type = type;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        card.setVisibility(View.VISIBLE);
    }
}
