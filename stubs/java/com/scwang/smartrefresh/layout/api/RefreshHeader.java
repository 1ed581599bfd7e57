// Stand-in for SmartRefreshLayout v1 (RefreshHeader).
package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * The view shown above the content while it is pulled down and refreshing.
 */
public interface RefreshHeader {

    View getView();

    /** The header is pulled (or springs back): offset in pixels, percent of its height. */
    void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight);

    /** Refreshing starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** Refreshing ends; the answer is how long (ms) the header still shows before it hides. */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
