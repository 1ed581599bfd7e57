package com.cydezo.biz.widget.trumpet;

/**
 * Holds the trumpet views and shows the next message when one ends.
 */
public interface TrumpetContainer {
    /** A trumpet view started (true) or ended (false) its scroll. */
    void setAnimating(boolean animating);

    /** A trumpet view has finished its message. */
    void reset();
}
