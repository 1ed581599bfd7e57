package com.cydezo.biz.widget.giftcard;

import androidx.annotation.Nullable;

/**
 * Holds the gift cards and the gifts waiting for one.
 */
public interface GiftContainer {
    /** The card now showing a gift, or null. */
    @Nullable
    SlidGiftCard getCurrentCard();

    @Nullable
    SlidGiftModel getFirstWattingModel();

    /** A free card bound to the next waiting gift, or null. */
    @Nullable
    SlidGiftCard getNextCard();

    void showNextWaiting();
}
