package com.cydezo.biz.strategy.remind;

/**
 * Answers of the mobile-network reminder: go on, stop, or open the data-flow offer.
 */
public interface RemindNetworkCallback {
    void onConfirm();

    void onCancel();

    void onFlowClick();

    /** The reminder is now on screen. */
    default void onShow() {
    }
}
