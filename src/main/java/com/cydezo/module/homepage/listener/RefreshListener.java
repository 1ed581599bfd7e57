/*
 * Single callback that asks the implementer to reload its content.
 */
package com.cydezo.module.homepage.listener;

public interface RefreshListener {
    /**
     * 刷新
     */
    void onRefresh();
}
