// Stand-in for SmartRefreshLayout v1 (OnMultiPurposeListener).
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * Follows the header: pulled by the user, or springing back after release.
 */
public interface OnMultiPurposeListener extends OnRefreshListener, OnLoadMoreListener {

    void onHeaderPulling(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);

    void onHeaderReleasing(RefreshHeader header, float percent, int offset, int headerHeight, int extendHeight);
}
