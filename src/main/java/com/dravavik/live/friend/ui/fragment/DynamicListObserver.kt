/*
 * Receives one page of the friend-home dynamic feed and applies it to the fragment's adapter,
 * refresh layout and empty view. It keeps the request arguments so that retry can call the
 * fragment's getData again with exactly the same values. Page 0 is the first page: it clears the
 * adapter, and only it shows the error view on failure. On success, non-null items go to the
 * adapter and each item's first picture is preloaded. The empty-view and load-more state are then
 * chosen from the page number, the filter flag and whether the list came back empty.
 */
package com.dravavik.live.friend.ui.fragment

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.cydezo.biz.core.base.BaseApplication
import com.cydezo.lib.image.GlideHelper
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.dravavik.live.friend.R
import com.dravavik.live.friend.model.DynamicBean
import com.dravavik.live.friend.model.DynamicList
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

class DynamicListObserver internal constructor(
    private val fragment: FriendHomeFragment, private val pageNow: Int, private val isFilter: Boolean, private val gender: Int,
    private val skillIds: String, private val refresh: Int, model: BaseViewModel?
) : ResponseObserver<GeneralResponse<DynamicList?>>(model) {
    /** Asks for the same page again. */
    internal fun retry() {
        fragment.getData(pageNow, gender, skillIds, isFilter, refresh)
    }

    /**
     * Later pages keep their current list on failure and only stop the load-more animation.
     */
    override fun onFail(throwable: Throwable?) {
        super.onFail(throwable)
        if (pageNow == 0) {
            val textView: TextView? = fragment.requireView().findViewById(R.id.tv_empty)
            textView?.text = "您的网络不给力哟"
            val button: TextView? = fragment.requireView().findViewById(R.id.btn_reload)
            button?.visibility = View.VISIBLE
            // The reload button's listener gets this observer, so it can repeat the request with
            // the same arguments through retry.
            button?.setOnClickListener(RetryClickListener(this))
            fragment.mEmptyViewFilter?.visibility = View.VISIBLE
        }
        fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
    }

    override fun onSuccess(resp: GeneralResponse<DynamicList?>) {
        val data: List<DynamicBean?>? = resp.data?.list
        // Any page at or below 0 clears the adapter, while the checks below test pageNow == 0
        // exactly.
        if (pageNow <= 0) {
            fragment.mAdapter?.clear()
        }
        data?.apply {
            // Null entries are dropped before they reach the adapter.
            fragment.mAdapter?.modifyData(this.filterNotNull())
            fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
            // Only a fresh first page scrolls back to the top; a later page keeps the user's
            // position. The !! throws if rv_page is missing.
            if (pageNow == 0) fragment.requireView().findViewById<RecyclerView>(R.id.rv_page)!!.scrollToPosition(0)
            for (dynamicBean in data) {
                // Items with a null pic_list are skipped. For the rest, only the first picture is
                // preloaded, at high priority, with the decoded resource cached on disk; an empty
                // list gives firstOrNull() == null.
                dynamicBean?.pic_list?.let {
                    GlideHelper.getRequestManager(BaseApplication.getApplication()).load(it.firstOrNull()).apply(RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).priority(Priority.HIGH).preload()
                }
            }
        }



        // There are three cases. Page 0 with the filter on and no items shows the "no filter
        // results" text and disables load-more. Page 0 with items re-enables load-more and hides
        // the empty view. A later page with no items marks no more data. Page 0 with no items and
        // no filter matches none of these.
        resp.data?.also { dynamicList ->
            val list = dynamicList.list
            if (pageNow == 0 && isFilter && (list == null || list.size == 0)/*DEV-空列表，筛选，无数据*/) {
                // If the empty view is already visible, for example with the network message from
                // onFail, its text and button are left as they are.
                if (fragment.mEmptyViewFilter?.visibility != View.VISIBLE) {
                    fragment.requireView().findViewById<TextView>(R.id.tv_empty)?.text = "暂无筛选结果~"
                    fragment.requireView().findViewById<TextView>(R.id.btn_reload)?.visibility = View.GONE
                    fragment.mEmptyViewFilter?.visibility = View.VISIBLE
                }
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(false)
            } else if (pageNow == 0 && list != null && list.size > 0) {
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(true)
                if (fragment.mEmptyViewFilter?.visibility == View.VISIBLE) {
                    fragment.mEmptyViewFilter?.visibility = View.INVISIBLE
                }
            } else if (pageNow > 0 && (list == null || list.size == 0)) {
                // The footer is marked as having no more data. The !! throws if the refresh layout
                // is missing.
                fragment.requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)!!.setNoMoreData(true)
                fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.setEnableLoadMore(true)
                if (fragment.mEmptyViewFilter?.visibility == View.VISIBLE) {
                    fragment.mEmptyViewFilter?.visibility = View.INVISIBLE
                }
            }
        }
    }
}
