/*
 * Callbacks a NewPullLoadMoreRecycleView makes for pull-down refresh and load-more.
 */
package com.cydezo.lib.widget.swipeLayout;

public interface PullLoadMoreListener {

    void onRefresh();

    void onLoadMore();
}
