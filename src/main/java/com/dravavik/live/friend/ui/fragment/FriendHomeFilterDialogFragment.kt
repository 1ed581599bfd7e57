/*
 * A bottom sheet that fetches the filter list when its view is created and shows it in a
 * three-column grid. A tap posts the chosen FilterBean on the default EventBus and closes the
 * sheet. The request is held so it can be disposed in onDestroyView, which drops a reply that
 * arrives after the view is gone. A failed request is ignored and leaves the grid empty.
 */
package com.dravavik.live.friend.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.model.FilterBean
import com.dravavik.live.friend.ui.adapter.FilterDialogAdapter
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import tv.fennevel.api.impl.ApiFactory

/**
 * The filter of the friend home list: the skills to filter by; the chosen one is posted (FilterBean)
 * and the sheet closes.
 */
@Route(path = "/friend/filter")
class FriendHomeFilterDialogFragment : BottomSheetDialogFragment() {

    private var request: Disposable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.module_friend1v1_fragment_filter, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val list = view.findViewById<RecyclerView>(R.id.rv_filter)
        list.layoutManager = GridLayoutManager(context, 3)
        // Results are observed on the main thread because the subscriber sets the adapter on the
        // view. A missing data list gives an empty grid.
        request = ApiFactory.create(ApiServiceQM::class.java).getFilterLists()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ resp ->
                val items: List<FilterBean> = resp.data?.list ?: emptyList()
                list.adapter = FilterDialogAdapter(items) { bean ->
                    EventBus.getDefault().post(bean)
                    // dismissAllowingStateLoss lets the sheet close even when the tap arrives
                    // after the fragment's state has been saved.
                    dismissAllowingStateLoss()
                }
            }, { })
    }

    override fun onDestroyView() {
        request?.dispose()
        super.onDestroyView()
    }
}
