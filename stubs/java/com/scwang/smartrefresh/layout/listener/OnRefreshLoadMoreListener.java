// Stand-in for SmartRefreshLayout v1 (OnRefreshLoadMoreListener).
package com.scwang.smartrefresh.layout.listener;

/** Both callbacks in one listener. */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
