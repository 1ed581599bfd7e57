package com.cydezo.biz.widget.gift;

/**
 * Told when a gift animation has finished playing.
 */
public interface GiftPlayCallback {
    void onComplete();
}
