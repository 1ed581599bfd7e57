/*
 * Shows skill categories and their skills in a three-column grid loaded from the server, and opens
 * the skill edit screen for skills the user has not yet applied for. initView builds the title
 * bar, grid and adapter, then calls initData, which requests the category list and passes it to
 * the adapter on the main thread. The activity registers with EventBus in onCreate and unregisters
 * in onDestroy. In between, each SkillAddSuccessEvent reloads the list. The adapter reports taps
 * back through onItemClick.
 */
package com.dravavik.live.friend.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.legacy.widget.Space
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.model.SkillCategoryListData
import com.dravavik.live.friend.model.event.SkillAddSuccessEvent
import com.dravavik.live.friend.ui.adapter.OnSkillItemClickListener
import com.dravavik.live.friend.ui.adapter.SkillCategoryListAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.arch.BaseViewModel

@Route(path = "/friend/skilllist")
class CategorySkillActivity : BaseSkillActivity(), OnSkillItemClickListener {

    /**
     * Created in initView; the span lookup and initData reach it only through safe calls, so
     * anything that runs before initView skips the adapter.
     */
    var categoryListAdapter:SkillCategoryListAdapter?=null
    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_category_skill_layout
    }

    fun initData() {
        val observer = object :ResponseObserver<GeneralResponse<SkillCategoryListData>>(
            BaseViewModel.get(this)
        ) {
            // A failure whose throwable has no message shows no toast at all.
            override fun onFail(throwable: Throwable) {
                throwable.message?.let {
                    ToastUtil.show(StringBuffer(it))
                }
            }
            override fun onSuccess(resp: GeneralResponse<SkillCategoryListData>) {
                // A missing or empty list counts as zero, so the adapter keeps its current rows
                // rather than being cleared. For example, a reload after SkillAddSuccessEvent that
                // returns no items leaves the old grid on screen.
                val newDatasCount = resp.data?.list?.size ?: 0
                if (newDatasCount > 0){
                    categoryListAdapter?.setDataList(resp.data?.list!!)
                }
            }
        }
        // Results are moved to the main thread before the observer runs, because onSuccess updates
        // the adapter.
        ApiFactory.create(ApiServiceSY::class.java).skillCategoryData
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    override fun initView() {
        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text = "申请技能"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        val rcSkillListView: RecyclerView = findViewById(R.id.rcSkillListView)
        val manager = GridLayoutManager(this, 3)
        // Category titles span the whole row, skill items take one column each
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // Before the adapter exists this is null, so every position gets one column. With
                // 3 spans, a title followed by four skills lays out as a full-width title row,
                // then three skills, then one skill alone on the next row.
                val itemViewType = categoryListAdapter?.getItemViewType(position)
                return if (itemViewType == SkillCategoryListAdapter.CATEGORY_TYPE_TITLE) 3 else 1
            }
        }
        rcSkillListView.layoutManager = manager
        categoryListAdapter = SkillCategoryListAdapter()
        rcSkillListView.adapter = categoryListAdapter
        // Taps on skill items reach onItemClick through this listener.
        categoryListAdapter?.mListener = this

        initData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatus()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SkillAddSuccessEvent) {
        // Each event refetches the whole category list from the server.
        initData()
    }

    override fun onItemClick(skillInfo: SkillItemInfo?, position: Int?) {
        skillInfo?.let {
            // Statuses 1 and 3 both block a new application with a toast. Any other value opens
            // the edit screen with the skill's config_id. A null skillInfo does nothing.
            if (it.user_apply_status == 1 || it.user_apply_status == 3) {
                ToastUtil.show("该技能已申请")
                return
            }
            ARouter.getInstance().build("/friend/skilledit")
                .withInt("CONFIG_ID", skillInfo.config_id)
                .navigation()
        }
    }

}
