/*
 * Applies one page of the dynamic feed to the fragment's adapter without touching the empty view,
 * load-more enablement or scroll position. Both callbacks set proLoadLock to true, and a failure
 * only stops the load-more animation. On success, page 0 or lower clears the adapter first.
 * Non-null items then go to the adapter, the load-more animation is finished, and each item's
 * first picture is preloaded through Glide.
 */
package com.dravavik.live.friend.ui.fragment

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

class UpDataSimpleObserver internal constructor(private val fragment: FriendHomeFragment, private val pageNow: Int, model: BaseViewModel?) :
    ResponseObserver<GeneralResponse<DynamicList?>>(model) {
    override fun onFail(throwable: Throwable?) {
        super.onFail(throwable)
        // Set on failure as well as success, matching onSuccess.
        fragment.proLoadLock = true
        fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
    }

    override fun onSuccess(resp: GeneralResponse<DynamicList?>) {
        fragment.proLoadLock = true

        var data: List<DynamicBean?>? = null
        resp.data?.apply { data = this.list }

        // Clearing happens even when the response has no list, so a first page with null data
        // leaves the adapter empty.
        if (pageNow <= 0) {
            fragment.mAdapter?.clear()
        }
        data?.apply {
            fragment.mAdapter?.modifyData(this.filterNotNull())
            fragment.requireView().findViewById<SmartRefreshLayout?>(R.id.refreshLayout)?.finishLoadMore()
            for (dynamicBean in this) {
                // Items with a null pic_list are skipped; the rest preload only their first
                // picture, with high priority and the resource cached on disk.
                dynamicBean?.pic_list?.let {
                    GlideHelper.getRequestManager(BaseApplication.getApplication()).load(it.firstOrNull()).apply(RequestOptions())
                        .diskCacheStrategy(DiskCacheStrategy.RESOURCE).priority(Priority.HIGH).preload()
                }
            }
        }
    }
}
