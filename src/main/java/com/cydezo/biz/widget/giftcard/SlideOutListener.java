package com.cydezo.biz.widget.giftcard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * When a card has slid out, it is emptied and the next waiting gift may take it.
 */
class SlideOutListener extends AnimatorListenerAdapter {
    private final SlidGiftCard card;

    SlideOutListener(SlidGiftCard card) {
        this.card = card;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        new ClearRunnable(card).run();
    }
}
