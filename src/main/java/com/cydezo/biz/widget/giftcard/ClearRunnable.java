package com.cydezo.biz.widget.giftcard;

import android.view.View;

/**
 * Empties a card that has left and lets its container show the next waiting gift.
 */
class ClearRunnable implements Runnable {
    private final SlidGiftCard card;

    ClearRunnable(SlidGiftCard card) {
        this.card = card;
    }

    @Override
    public void run() {
        card.setVisibility(View.INVISIBLE);
        card.reset();
        if (card.container != null) {
            card.container.showNextWaiting();
        }
    }
}
