package com.cydezo.biz.giftcard.widget.parabolaanimallib.callback;

/**
 * Called once when an animated object has finished its flight.
 */
public interface AnimEndCallback {
    void call();
}
