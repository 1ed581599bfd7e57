/*
 * Two callbacks: one for scrolling to the top, one for the bottom.
 */
package com.cydezo.module.homepage.listener;

public interface ScrollListener {

    void onScrollTop();

    void onScrollBottom();
}
