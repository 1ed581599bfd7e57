/*
 * Order-taking settings page. initView builds seven day toggles and the two time rows, init loads
 * the saved setting into them, and save posts them back. Each day toggle keeps its state in
 * View.isSelected, which save reads back, while the chosen hours sit in startTime and endTime.
 * Both requests observe on the main thread and subscribe with a ResponseObserver bound to the
 * page's BaseViewModel.
 */
package com.dravavik.live.friend.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.legacy.widget.Space
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.TakeOrderTimeBean
import com.dravavik.live.friend.ui.popupwindow.SinglePicker
import com.scwang.smartrefresh.layout.util.DensityUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.arch.BaseViewModel

/**
 * 接单设置: the days of the week (cycle "1,3,5": 1 Monday .. 7 Sunday) and the hours ("HH:00") in
 * which the user takes orders, read with getTakeOrder and saved with setTakeOrder.
 */
@Route(path = "/friend/setting")
class TakeOrderSettingActivity : BaseSkillActivity() {

    /**
     * Index i of this array stands for cycle day i+1, the same mapping used when the cycle is read
     * and written.
     */
    private val dayNames = arrayOf("周一", "周二", "周三", "周四", "周五", "周六", "周日")
    private val dayViews = ArrayList<TextView>()
    /**
     * The range 0..24 includes both ends, so there are 25 choices, 00:00 through 24:00, and these
     * are the picker's entries.
     */
    private val hours = (0..24).map { String.format("%02d:00", it) }
    /**
     * Null until the server setting arrives or the user picks an hour.
     */
    private var startTime: String? = null
    private var endTime: String? = null

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_take_order_setting
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        changeStatus()
    }

    override fun initView() {
        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "接单设置"
        val save = findViewById<TextView>(R.id.tv_finish)
        save.text = "保存"
        save.setOnClickListener { save() }
        val week = findViewById<LinearLayout>(R.id.ll_week)
        for (name in dayNames) {
            val day = TextView(this)
            day.text = name
            day.gravity = Gravity.CENTER
            day.setPadding(0, DensityUtil.dp2px(8f), 0, DensityUtil.dp2px(8f))
            // A tap flips the day; the selected state itself is the stored value.
            day.setOnClickListener { select(day, !day.isSelected) }
            // Every day starts unselected until the server setting arrives.
            select(day, false)
            // Zero width with weight 1 splits the row evenly among the seven days.
            val params = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
            params.setMargins(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(2f), 0)
            week.addView(day, params)
            dayViews.add(day)
        }
        findViewById<TextView>(R.id.tv_start_time).setOnClickListener { pickTime("开始时间", startTime) { startTime = it } }
        findViewById<TextView>(R.id.tv_end_time).setOnClickListener { pickTime("结束时间", endTime) { endTime = it } }
        // Called here so the rows show the placeholder before the request answers.
        showTimes()
    }

    override fun init() {
        super.init()
        ApiFactory.create(ApiServiceSY::class.java).getTakeOrder()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GeneralResponse<TakeOrderTimeBean>>(BaseViewModel.get(this)) {
                override fun onSuccess(resp: GeneralResponse<TakeOrderTimeBean>) {
                    // A response without data leaves the page as built.
                    val setting = resp.data ?: return
                    // Example: cycle "1,3,5" splits into ["1","3","5"], so the days at indices 0,
                    // 2 and 4 are selected. A null cycle gives an empty list and clears every day.
                    val days = setting.cycle?.split(",") ?: emptyList()
                    for (i in dayViews.indices) {
                        select(dayViews[i], days.contains((i + 1).toString()))
                    }
                    startTime = setting.start_time
                    endTime = setting.end_time
                    showTimes()
                }
            })
    }

    /** A chosen day is yellow with dark text, one not chosen grey. */
    private fun select(day: TextView, selected: Boolean) {
        day.isSelected = selected
        day.setBackgroundColor(Color.parseColor(if (selected) "#FFC600" else "#EEEEEE"))
        day.setTextColor(Color.parseColor(if (selected) "#222222" else "#999999"))
    }

    private fun showTimes() {
        // isNullOrEmpty makes both a null time and an empty time show the "未设置" placeholder.
        findViewById<TextView>(R.id.tv_start_time).text = "开始时间  " + (if (startTime.isNullOrEmpty()) "未设置" else startTime)
        findViewById<TextView>(R.id.tv_end_time).text = "结束时间  " + (if (endTime.isNullOrEmpty()) "未设置" else endTime)
    }

    private fun pickTime(title: String, current: String?, chosen: (String) -> Unit) {
        val picker = SinglePicker(this, hours)
        picker.setCanceledOnTouchOutside(true)
        picker.setHeight(DensityUtil.dp2px(230f))
        val headerView = LayoutInflater.from(this).inflate(R.layout.module_friend1v1_single_skills_picker, null)
        headerView.findViewById<TextView>(R.id.tv_picker_title).text = title
        headerView.findViewById<TextView>(R.id.tv_cancel).text = "取消"
        headerView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { picker.dismiss() }
        headerView.findViewById<TextView>(R.id.tv_sure).text = "确定"
        headerView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
            picker.dismiss()
            // A null selection leaves the old time in place. showTimes then redraws both rows.
            picker.selectedItem?.let(chosen)
            showTimes()
        }
        picker.setHeaderView(headerView)
        picker.setCycleDisable(true)
        // indexOf gives -1 for null or a time not in the list, so the picker falls back to index
        // 0, which is 00:00.
        picker.setSelectedIndex(Math.max(hours.indexOf(current), 0))
        picker.show()
    }

    private fun save() {
        // Example: with Monday, Wednesday and Friday selected, indices 0, 2 and 4 become "1,3,5".
        // With no day selected, an empty string is sent.
        val cycle = dayViews.indices.filter { dayViews[it].isSelected }.joinToString(",") { (it + 1).toString() }
        // Unset times are sent as empty strings, not null.
        ApiFactory.create(ApiServiceSY::class.java).setTakeOrder(cycle, startTime ?: "", endTime ?: "")
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this)) {
                override fun onSuccess(resp: GeneralResponse<Any>) {
                    ToastUtil.show("保存成功")
                    // The page closes only after a successful save.
                    finish()
                }
            })
    }
}
