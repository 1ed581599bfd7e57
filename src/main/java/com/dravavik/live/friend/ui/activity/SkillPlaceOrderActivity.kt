/*
 * Builds an order-confirmation screen for buying a skill from the user whose id arrives through
 * ARouter. It shows that user's profile, the chosen skill, a count and a bookable service time,
 * then creates an order on the server and pays it. Intent values are injected and the skill JSON
 * is parsed before super.onCreate. Server service-time data fills day, hour and minute lists that
 * feed a three-wheel DataPicker, whose selection is kept as formatServiceTime. The order button
 * creates the order once, then pays it with diamonds or starts an Alipay or WeChat charge; a
 * diamond shortfall opens a recharge dialog, and a PayManager success callback retries the diamond
 * payment for the stored order.
 */
package com.dravavik.live.friend.ui.activity

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.core.base.dialog.AwesomeDialog
import com.cydezo.biz.core.model2.PayEvent
import com.cydezo.biz.recharge.pay.PayManager
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.JsonUtil
import com.cydezo.lib.util.NetworkUtils
import com.cydezo.lib.util.StringUtils
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.MySkillListData
import com.dravavik.live.friend.model.SkillItemInfo
import com.dravavik.live.friend.model.SkillPlaceOrderInfo
import com.dravavik.live.friend.model.SkillServiceTime
import com.dravavik.live.friend.ui.dialog.PlaceOrderChargeDialog
import com.dravavik.live.friend.ui.popupwindow.DataPicker
import com.dravavik.live.friend.ui.popupwindow.SinglePicker
import account.UserInfoCache
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates
import kotlin.jvm.JvmField
import kotlinx.android.synthetic.main.module_friend1v1_activity_place_order.*
import la.shanggou.live.models.User
import la.shanggou.live.models.UserConversion
import la.shanggou.live.models.Users
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel
import java.util.Calendar

/**
 * 技能下单
 *
 */
@Route(path = "/friend/placeorder")
class SkillPlaceOrderActivity : BaseSkillActivity(), PayManager.PayCallback {

    /**
     * Built by initDatPicker on the first service-time response and rebuilt after a skill change;
     * while it is still null, tapping the time row does nothing.
     */
    private var dataPicker: DataPicker<String>? = null
    /**
     * Built from data on the first showSkillPicker call and reused afterwards, so a later
     * skillSelectedIndex only takes effect if the picker did not exist yet.
     */
    private var skillPicker: SinglePicker<SkillItemInfo>? = null
    /**
     * A new instance is made on every showRecharge call; onBackPressed checks whether it is
     * showing to decide between closing and warning about the unpaid order.
     */
    private var rechargeBottomDialog: PlaceOrderChargeDialog? = null //充值的dialog

    /**
     * Holds one of the TYPE_PAY_* constants and is changed only through updateChangePayUI, so the
     * value and the highlighted row stay in step.
     */
    var curPayType = TYPE_PAY_ZS
    /**
     * Kept within 1..23 by updateChangeOrderCount.
     */
    var curPlaceOrderCount = 1
    /**
     * Count times the skill's unit price, in diamonds, or 0 without a skill; e.g. price 30 and
     * count 3 give 90. Used as the amount of the third-party charge, in the recharge dialog and on
     * the success page.
     */
    var totalPrice = 0
    /**
     * Diamond balance, reread from UserInfoCache in initData and on every PayEvent, and passed to
     * the recharge dialog.
     */
    var mBalance: Long by Delegates.observable(0L, { _, _, _ ->
    })
    /**
     * Set from the "USER_ID" extra by the injector class; stays 0 if the extra is absent. Every
     * server request about the target user uses it.
     */
    @Autowired(name = "USER_ID")
    @JvmField
    var mUserId = 0
    /**
     * JSON of the preselected skill; parseIntent turns it into mSkillInfo.
     */
    @Autowired(name = "SKILL_INFO")
    @JvmField
    var mJsonSkillInfo: String? = null

    var skillServiceTime: SkillServiceTime? = null// 可选服务时间
    var mSkillInfo: SkillItemInfo? = null // 从上级页面传入的技能信息
    var formatServiceTime: String? = null // 当前选中的服务时间
    /**
     * Once the server returns an order id, every later tap on the order button and every recharge
     * retry pays this same order. doPlaceOrder is not called again while it is non-empty; a new
     * skill, count or time clears it, so the next tap orders what is shown.
     */
    var orderId: String? = null // 当前支付的订单id，避免重复下单

    /**
     * Holds at most two labels, STRING_TODAY before STRING_TOMORROW, each added only when that day
     * has a non-empty date and a start hour below its end hour.
     */
    var dayDate: ArrayList<String> = arrayListOf()// 日
    /**
     * Zero-padded two-digit hours from the start hour up to, but not including, the end hour.
     */
    var todayHourDate: ArrayList<String> = arrayListOf()// 时
    var tomorrowHourDate: ArrayList<String> = arrayListOf()
    /**
     * After initDatePickerTime this is always 00, 15, 30, 45.
     */
    var minuteDate: ArrayList<String> = arrayListOf()// 分

    var userInfo: User? = null // 用户信息
    /**
     * Stays null until getSkillList succeeds, and showSkillPicker does nothing while it is null.
     */
    var data: List<SkillItemInfo>? = null // 用户的技能列表
    /**
     * Set by initData; initDatPicker rebuilds the picker when it is true and then clears it.
     */
    var changeSkill = false
    var skillSelectedIndex: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_activity_place_order
    }


    /**
     * Shows the skill from mSkillInfo and recomputes the total through updateChangeOrderCount,
     * which also clears orderId. It always requests the service times again. Profile and skill
     * list are fetched only on the first call (isSkillChange false); the skill picker calls it
     * with true.
     */
    fun initData(isSkillChange: Boolean) {
        changeSkill = isSkillChange
        mBalance = UserInfoCache.getDiamond()

        mSkillInfo?.let {
            tv_skill_name.text = it.name
            tv_price_unit.text = it.price.toString() + "钻石/" + it.unit
            tv_total_dimand.text = it.price.toString() + "钻石"
            updateChangeOrderCount(curPlaceOrderCount)
        }

        // 获取可预约服务时间
        ApiFactory.create<ApiServiceSY>(ApiServiceSY::class.java).getSkillServiceTime(mUserId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<SkillServiceTime>>(BaseViewModel.get(this)) {
                    override fun onSuccess(resp: GeneralResponse<SkillServiceTime>) {
                        // changeSkill, set at the start of initData, must still be true when this
                        // response arrives so that initDatPicker rebuilds the wheels for the new
                        // skill.
                        skillServiceTime = resp.data
                        initDatePickerTime(resp.data)
                    }
                })

        // 更换技能时不需要重新查询用户信息和技能列表
        if (!isSkillChange) {
            // 获取用户信息(显示)
            ApiFactory.create<ApiServiceSY>(ApiServiceSY::class.java)
                    .getUserInfo(mUserId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<Users>>(BaseViewModel.get(this)) {
                        override fun onSuccess(resp: GeneralResponse<Users>) {
                            userInfo = UserConversion.getUserConversion(resp.data)
                            userInfo?.let { userInfo ->
                                ImageLoader.loadPreloaded(this@SkillPlaceOrderActivity, userInfo.mediumPortraitUri.toString(), iv_avator)
                                tv_nickname.text = userInfo.nickname
                                tv_account.text = "糖果号：" + userInfo.uid
                            }
                        }
                    })

            ApiFactory.create<ApiServiceSY>(ApiServiceSY::class.java).getSkillList(mUserId.toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<MySkillListData>>(BaseViewModel.get(this)) {
                        override fun onSuccess(resp: GeneralResponse<MySkillListData>) {
                            data = resp.data?.list
                            val size = resp.data?.list?.size ?: 0
                            if (size > 0) {
                                for (i in 0 until size) {
                                    val configId = resp.data?.list?.get(i)?.config_id
                                    // The loop does not break, so if several entries share the
                                    // config_id the last index wins; with no match the index stays
                                    // 0.
                                    if (configId == mSkillInfo?.config_id) { // 如果已选技能在列表中寻找到就记录一下
                                        skillSelectedIndex = i
                                    }
                                }
                            }
                        }
                    })
        }
    }

    /**
     * Registering a click listener makes a view clickable, so the skill row, time row and order
     * button start out enabled. initDatePickerTime later turns them off when no day is bookable,
     * and the isClickable guards then block the handlers.
     */
    override fun initView() {
        sp_holder.visibility = View.VISIBLE
        tv_title.text = "确认下单"
        // Applies the default diamond selection so one payment row is highlighted before any tap.
        updateChangePayUI(curPayType)
        rl_select_skill.setOnClickListener {
            if (rl_select_skill.isClickable) {
                showSkillPicker()
            }
        }
        rl_change_time.setOnClickListener {
            if (rl_change_time.isClickable) {
                dataPicker?.show()
            }
        }
        bt_place_order.setOnClickListener {
            if (bt_place_order.isClickable) {
                clickPlaceOrder()
            }
        }
        // Clamping is done in updateChangeOrderCount, so these handlers just pass the count plus
        // or minus one.
        tv_reduce.setOnClickListener {
            updateChangeOrderCount((curPlaceOrderCount - 1))
        }
        tv_increase.setOnClickListener {
            updateChangeOrderCount((curPlaceOrderCount + 1))
        }

        money_zuanshi_layout.setOnClickListener {
            updateChangePayUI(TYPE_PAY_ZS)
        }
        money_alipay_layout.setOnClickListener {
            updateChangePayUI(TYPE_PAY_ZFB)
        }
        money_wxpay_layout.setOnClickListener {
            updateChangePayUI(TYPE_PAY_WX)
        }

        iv_back.setOnClickListener {
            this.finish()
        }

        // Runs after all listeners are set, so the service-time response can still change the
        // clickable flags.
        initData(false)
    }

    override fun onBackPressed() {
        // While the recharge dialog is up, back asks for confirmation instead of closing; with no
        // order id showComeBackNotice returns at once and back has no effect.
        if (rechargeBottomDialog != null && rechargeBottomDialog?.isShowing == true) {
            showComeBackNotice(orderId)
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection must come before parseIntent, which reads mJsonSkillInfo; both run before
        // super.onCreate so mSkillInfo is already set during base setup.
        ARouter.getInstance().inject(this)
        EventBus.getDefault().register(this)
        this.parseIntent()
        super.onCreate(savedInstanceState)
        changeStatus()
        // Registered here and cleared in onDestroy, so only this live screen receives PayManager
        // results.
        PayManager.getInstance().setPayCallback(this)
    }

    /**
     * 余额变更
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: PayEvent) {
        // Any PayEvent triggers a reread of the cached balance; the event's content is not
        // inspected.
        this.mBalance = UserInfoCache.getDiamond()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering both listeners keeps a destroyed screen from being called back; an open
        // recharge dialog is also closed.
        EventBus.getDefault().unregister(this)
        PayManager.getInstance().setPayCallback(null)
        hideRechargeDialog()
    }

    // 设置支付方式的选择状态
    private fun updateChangePayUI(cur_pay_type: Int) {
        // The value is stored even when it matches no branch; the views then keep their previous
        // state.
        curPayType = cur_pay_type
        when (cur_pay_type) {
            TYPE_PAY_ZS -> {
                money_zuanshi_layout.isSelected = true
                iv_selected_tag1.visibility = View.VISIBLE
                money_alipay_layout.isSelected = false
                iv_selected_tag2.visibility = View.GONE
                money_wxpay_layout.isSelected = false
                iv_selected_tag3.visibility = View.GONE
            }
            TYPE_PAY_ZFB -> {
                money_zuanshi_layout.isSelected = false
                iv_selected_tag1.visibility = View.GONE
                money_alipay_layout.isSelected = true
                iv_selected_tag2.visibility = View.VISIBLE
                money_wxpay_layout.isSelected = false
                iv_selected_tag3.visibility = View.GONE
            }
            TYPE_PAY_WX -> {
                money_zuanshi_layout.isSelected = false
                iv_selected_tag1.visibility = View.GONE
                money_alipay_layout.isSelected = false
                iv_selected_tag2.visibility = View.GONE
                money_wxpay_layout.isSelected = true
                iv_selected_tag3.visibility = View.VISIBLE
            }
        }
    }

    // 更新下单数量（限制在1到23之间）及总价
    private fun updateChangeOrderCount(place_order_count: Int) {
        this.curPlaceOrderCount = if (place_order_count < 1) {
            1
        } else if (place_order_count > 23) {
            23
        } else {
            place_order_count
        }
        tv_place_order_count.text = curPlaceOrderCount.toString()
        orderId = null
        if (curPlaceOrderCount <= 1) {
            tv_reduce.setBackgroundResource(R.mipmap.module_friend1v1_icon_place_order_reduce_forbid)
        } else if (curPlaceOrderCount < 23) {
            tv_reduce.setBackgroundResource(R.mipmap.module_friend1v1_icon_place_order_reduce_normal)
            tv_increase.setBackgroundResource(R.mipmap.module_friend1v1_icon_place_order_add_normal)
        } else {
            tv_increase.setBackgroundResource(R.mipmap.module_friend1v1_icon_place_order_add_forbid)
        }

        // E.g. price 25 and count 4 give totalPrice 100 and the label "100钻石".
        totalPrice = if (mSkillInfo != null) {
            curPlaceOrderCount * mSkillInfo!!.price
        } else {
            0
        }
        tv_order_total.text = "数量:" + curPlaceOrderCount
        tv_total_dimand.text = if (mSkillInfo != null) {
            (curPlaceOrderCount * mSkillInfo!!.price).toString() + "钻石"
        } else {
            (curPlaceOrderCount * 0).toString() + "钻石"
        }
    }

    /**
     * 初始化时间选择器
     */
    private fun initDatePickerTime(skillTime: SkillServiceTime?) {
        try {
            // The lists are cleared first because this runs again on every skill change.
            dayDate.clear()
            todayHourDate.clear()
            tomorrowHourDate.clear()
            minuteDate.clear()
            var todayStartTime = 0
            var todayEndTime = 0

            if (skillTime?.today != null) {
                val date = skillTime.today
                if (!StringUtils.isEmpty(date?.date)) {
                    todayStartTime = date.start_time?.split(":")?.get(0)?.toInt() ?: 0
                    todayEndTime = date.end_time?.split(":")?.get(0)?.toInt() ?: 0
                    // Equal or reversed hours leave the day out entirely, so todayHourDate is
                    // never empty when STRING_TODAY is offered.
                    if (todayStartTime < todayEndTime) {
                        dayDate.add(STRING_TODAY)
                        for (i in todayStartTime until todayEndTime) {
                            if (i < 10) {
                                todayHourDate.add("0$i")
                            } else {
                                todayHourDate.add(i.toString())
                            }
                        }
                    }
                }
            }

            if (skillTime?.tomorrow != null) {
                val date = skillTime.tomorrow
                if (!StringUtils.isEmpty(date?.date)) {
                    val tomorrowStartTime = date.start_time?.split(":")?.get(0)?.toInt() ?: 0
                    val tomorrowEndTime = date.end_time?.split(":")?.get(0)?.toInt() ?: 0
                    if (tomorrowStartTime < tomorrowEndTime) {
                        dayDate.add(STRING_TOMORROW)
                        for (i in tomorrowStartTime until tomorrowEndTime) {
                            if (i < 10) {
                                tomorrowHourDate.add("0$i")
                            } else {
                                tomorrowHourDate.add(i.toString())
                            }
                        }
                    }
                }
            }

            for (i in 0 until 60 step 15) { // 只有0，15，30，45四个刻度
                if (i < 10) {
                    minuteDate.add("0$i")
                } else {
                    minuteDate.add(i.toString())
                }
            }

            // 获取可预约时间列表，并更新可否预约的状态
            if (dayDate.size > 0) {
                // Cleared here; processInitializationTime then writes the initial selection into
                // it.
                tv_place_order_time.text = ""
                tv_place_order_time.setTextColor(Color.parseColor("#222222"))
                rl_select_skill.isClickable = true
                rl_change_time.isClickable = true
                bt_place_order.isSelected = true
                bt_place_order.isClickable = true
                tv_notice.visibility = View.GONE
            } else {
                // With no bookable day the skill row, time row and order button are disabled and
                // the notice is shown.
                tv_place_order_time.text = "贝贝正在休息"
                tv_place_order_time.setTextColor(Color.parseColor("#999999"))
                rl_select_skill.isClickable = false
                rl_change_time.isClickable = false
                bt_place_order.isSelected = false
                bt_place_order.isClickable = false
                tv_notice.visibility = View.VISIBLE
            }
            // The picker is still built when the lists are empty.
            initDatPicker()
        } catch (e: Exception) {
        }
    }

    /**
     * 选择服务时间
     */
    private fun initDatPicker() {
        if (dataPicker == null || changeSkill) {
            changeSkill = false
            dataPicker = DataPicker<String>(this)

            if (dataPicker != null) {
                dataPicker!!.setCanceledOnTouchOutside(true)
                dataPicker!!.setHeight(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(230f))
                val headerView = LayoutInflater.from(this).inflate(R.layout.module_friend1v1_single_skills_picker, null)
                dataPicker!!.setBackgroundColor(Color.TRANSPARENT)
                headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(45f))
                dataPicker!!.setHeaderView(headerView)
                val tvTitle = headerView.findViewById<TextView>(R.id.tv_picker_title)
                tvTitle.text = "选择服务时间"
                headerView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    dataPicker!!.dismiss()
                }
                headerView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                    dataPicker!!.dismiss()
                    if (dataPicker != null) {
                        val day = dataPicker!!.getSelectedDay<String>()
                        // Any day label other than STRING_TOMORROW uses today's date.
                        val date = if (StringUtils.isEqual(day, STRING_TOMORROW)) {
                            skillServiceTime?.tomorrow?.date ?: ""
                        } else {
                            skillServiceTime?.today?.date ?: ""
                        }
                        formatServiceTime = date + " " + dataPicker!!.getSelectedHour<String>() + ":" + dataPicker!!.getSelectedMinute<String>() + ":00"
                        orderId = null
                        tv_place_order_time.text = dataPicker!!.getSelectedDay<String>() + "  " + dataPicker!!.getSelectedHour<String>() + ":" + dataPicker!!.getSelectedMinute<String>()
                    }
                }
                dataPicker!!.setTopLineVisible(false)
                dataPicker!!.setOffset(2)
                dataPicker!!.setTextSizeAutoFit(false)
                dataPicker!!.setTextSize(15, 18)
                dataPicker!!.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"))
                dataPicker!!.setTextBold(false, true)
                dataPicker!!.setDividerRatio(1f)
                dataPicker!!.setDividerColor(Color.parseColor("#E4E4E4"))

                dataPicker!!.setCycleDisable(true)
                // Switches the hour wheel to the list that matches the day label in item; any
                // other item falls back to today's hours.
                dataPicker!!.setOnWheelListener(object : DataPicker.OnWheelListener {
                    override fun onWheeled(index: Int, item: String?) {
                        val hourSource = when (item) {
                            STRING_TOMORROW -> tomorrowHourDate
                            STRING_TODAY -> todayHourDate
                            else -> todayHourDate
                        }
                        val selectedHour = dataPicker!!.getSelectedHour<String>()
                        // If the selected hour equals the last hour of the new list, the last
                        // index is passed so the selection stays there; otherwise the items are
                        // set without an index.
                        if (!TextUtils.equals(selectedHour, hourSource[hourSource.size - 1])) {
                            dataPicker?.setHoursItems(hourSource)
                        } else {
                            dataPicker?.setHoursItems(hourSource, hourSource.size - 1)
                        }

                        val minute = Calendar.getInstance().get(Calendar.MINUTE)
                        // Only when the selected hour is the first one of a list with more than
                        // one hour, or the last one, are the minutes set with an explicit index.
                        if ((TextUtils.equals(hourSource[0], selectedHour) && hourSource.size > 1) || TextUtils.equals(selectedHour, hourSource[hourSource.size - 1])) {
                            val defaultPick = 15 * Math.round(minute / 60f)
                            dataPicker?.setMinuteItems(minuteDate, if (defaultPick > minuteDate.size) {
                                minuteDate.size - 1
                            } else {
                                defaultPick
                            })
                        } else {
                            dataPicker?.setMinuteItems(minuteDate)
                        }
                    }
                })
                // Applies the starting day, hour and minute once the wheels are configured.
                processInitializationTime(dataPicker!!)
            }
        }
    }

    /**
     * 初始化选中时间值
     *
     * @param dataPicker
     */
    private fun processInitializationTime(dataPicker: DataPicker<String>) {
        try {
            var date = ""
            val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
            val model_minute = Calendar.getInstance().get(Calendar.MINUTE)

            dataPicker.setDayItems(dayDate)
            dataPicker.setMinuteItems(minuteDate)

            for (day in dayDate) {
                if (StringUtils.isEqual(day, STRING_TODAY)) {
                    date = skillServiceTime?.today?.date ?: ""
                    dataPicker.setHoursItems(todayHourDate)
                    // 默认选中当前时间之后的下一个15分钟刻度
                    val default_minute = (model_minute / 15 + 1) * 15
                    val default_hour = hour + default_minute / 60
                    val last_minute = default_minute % 60
                    // The upper bound is the last listed hour, which is one below the server's end
                    // hour.
                    if (todayHourDate[0].toInt() <= default_hour && default_hour <= todayHourDate[todayHourDate.size - 1].toInt()) {
                        dataPicker.setSelectedIndex(0, default_hour - todayHourDate[0].toInt(), last_minute / 15)
                    } else {
                        dataPicker.setSelectedIndex(0, 0, 0)
                    }
                    // The break stops at today, so the tomorrow branch runs only when today is
                    // absent, and its day index is then 0.
                    break
                } else if (StringUtils.isEqual(day, STRING_TOMORROW)) {
                    date = skillServiceTime?.tomorrow?.date ?: ""
                    dataPicker.setHoursItems(tomorrowHourDate)
                    dataPicker.setSelectedIndex(dayDate.indexOf(day), 0, 0)
                }
            }
            // Setting formatServiceTime here lets clickPlaceOrder pass its empty-time check as
            // soon as the picker is ready.
            formatServiceTime = date + " " + dataPicker.getSelectedHour<String>() + ":" + dataPicker.getSelectedMinute<String>() + ":00"
            tv_place_order_time.text = dataPicker.getSelectedDay<String>() + "  " + dataPicker.getSelectedHour<String>() + ":" + dataPicker.getSelectedMinute<String>()

        } catch (e: Exception) {
        }
    }

    /**
     * 显示技能选择
     */
    private fun showSkillPicker() {
        if (data == null) {
            return
        }
        if (skillPicker == null) {
            skillPicker = SinglePicker<SkillItemInfo>(this, data!!)
            if (skillPicker != null) {
                skillPicker!!.setCanceledOnTouchOutside(true)
                skillPicker!!.setHeight(com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(230f))
                val headerView = LayoutInflater.from(this).inflate(R.layout.module_friend1v1_single_skills_picker, null)
                skillPicker!!.setBackgroundColor(Color.TRANSPARENT)
                headerView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, com.scwang.smartrefresh.layout.util.DensityUtil.dp2px(45f))
                skillPicker!!.setHeaderView(headerView)
                val tvTitle = headerView.findViewById<TextView>(R.id.tv_picker_title)
                tvTitle.text = "选择购买技能"
                headerView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    skillPicker!!.dismiss()
                }
                headerView.findViewById<TextView>(R.id.tv_sure).setOnClickListener {
                    skillPicker!!.dismiss()
                    if (skillPicker!!.selectedItem != mSkillInfo) {// 如果选择了其他技能则重新加载
                        mSkillInfo = skillPicker!!.selectedItem
                        initData(true)
                    }
                }
                // Applied only when the picker is first built.
                skillPicker!!.setSelectedIndex(skillSelectedIndex)
                skillPicker!!.setTopLineVisible(false)
                skillPicker!!.setOffset(2)
                skillPicker!!.setTextSizeAutoFit(false)
                skillPicker!!.setHasRadian(false)
                skillPicker!!.setTextSize(15, 18)
                skillPicker!!.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"))
                skillPicker!!.setTextBold(false, true)
                skillPicker!!.setDividerRatio(1f)
                skillPicker!!.setDividerColor(Color.parseColor("#E4E4E4"))
                skillPicker!!.setCycleDisable(true)
            }
        }
        skillPicker?.show()
    }

    /*
     * 解析传进来的值
     */
    private fun parseIntent() {
        try {
            mSkillInfo = JsonUtil.fromJson(mJsonSkillInfo, SkillItemInfo::class.java)
        } catch (e: Exception) {
        }
    }

    /**
     * 支付宝和微信支付接口
     */
    private fun doAliAndWxPay() {
        ApiFactory.create<ApiServiceSY>(ApiServiceSY::class.java).createOrderCustom(totalPrice, getPaymentType(curPayType), 0 )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<SkillPlaceOrderInfo>>(BaseViewModel.get(this@SkillPlaceOrderActivity)) {
                    override fun onFail(throwable: Throwable?) {
                        ToastUtil.show("支付失败")
                    }

                    override fun onSuccess(resp: GeneralResponse<SkillPlaceOrderInfo>) {
                        doPay(getPaymentType(curPayType), resp.data?.credential, totalPrice)
                    }
                })
    }

    /**
     * 根据支付方式发起支付
     */
    private fun doRealPayment(id: String) {
        // Any pay type other than the three constants starts no payment.
        when (curPayType) {
            TYPE_PAY_ZS -> {
                doZSPayment(id)
            }
            TYPE_PAY_ZFB, TYPE_PAY_WX -> {
                doAliAndWxPay()
            }
        }
    }
    /**
     * 钻石支付
     */
    private fun doZSPayment(id: String) {
        ApiFactory.create<ApiServiceQM>(ApiServiceQM::class.java).doZSPayment(UserInfoCache.getSessionIdOrStored(), id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(this@SkillPlaceOrderActivity)) {
                    override fun onAssert(resp: GeneralResponse<Any>): Boolean {
                        if (resp.code == 99) {
                            showRecharge()
                            ToastUtil.show("钻石不足，请充值")
                            return true
                        }
                        return super.onAssert(resp)
                    }

                    override fun onFail(throwable: Throwable?) {
                        ToastUtil.show(throwable?.message ?: "")
                    }

                    override fun onSuccess(resp: GeneralResponse<Any>) {
                        UserInfoCache.refreshUserInfo()
                        val isVip = userInfo?.vip?.status == 0
                        ARouter.getInstance()
                                .build("/friend/orderpaysuccess")
                                .withInt("USER_ID", mUserId)
                                .withString("NICK_NAME", userInfo?.nickname)
                                .withBoolean("IS_VIP", isVip)
                                .withInt("TOTAL_ZS", totalPrice)
                                .navigation()

                        this@SkillPlaceOrderActivity.finish()
                    }
                })
    }
    /**
     * 支付逻辑
     */
    private fun clickPlaceOrder() {
        if (StringUtils.isEmpty(formatServiceTime)) {
            ToastUtil.show("请选择服务时间")
            return
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtil.show("当前网络不可用")
            return
        }

        // The first tap creates the order. Later taps skip creation and go straight to payment
        // with the stored id, until a new skill, count or time clears it.
        if (StringUtils.isEmpty(orderId)) {
            // Disabled while the create request runs so a second tap cannot create another order;
            // both outcomes enable it again.
            bt_place_order.isClickable = false
            // Without a parsed skill the skill id sent is 0.
            ApiFactory.create<ApiServiceQM>(ApiServiceQM::class.java).doPlaceOrder(UserInfoCache.getSessionIdOrStored(), mUserId, mSkillInfo?.skill_id ?: 0, curPlaceOrderCount, formatServiceTime)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<SkillPlaceOrderInfo>>(BaseViewModel.get(this@SkillPlaceOrderActivity)) {
                        override fun onFail(throwable: Throwable?) {
                            super.onFail(throwable)
                            bt_place_order.isClickable = true
                            ToastUtil.show(throwable?.message ?: "")
                        }

                        override fun onSuccess(resp: GeneralResponse<SkillPlaceOrderInfo>) {
                            bt_place_order.isClickable = true
                            if (!StringUtils.isEmpty(resp.data?.order_id)) {
                                orderId = resp.data?.order_id
                                // The new order goes straight to payment with the selected method.
                                doRealPayment(orderId ?: "")
                            } else {
                                ToastUtil.show("下单失败")
                            }
                        }
                    })
        } else {
            doRealPayment(orderId ?: "")
        }
    }

    /**
     * Always closes any previous dialog and builds a new one with the current orderId, totalPrice
     * and balance; nothing is shown when the activity is finishing or destroyed.
     */
    private fun showRecharge() {
        hideRechargeDialog()
        rechargeBottomDialog = PlaceOrderChargeDialog(this, R.layout.module_friend1v1_place_order_recharge)
        rechargeBottomDialog?.setOrderAndBalanceInfo(orderId, totalPrice, mBalance);
        rechargeBottomDialog?.setAnchorInfo(mUserId, userInfo?.nickname ?: "", userInfo?.vip?.status == 0)
        if (rechargeBottomDialog != null && rechargeBottomDialog!!.isShowing) {
            return
        }
        // 判断activity状态
        if (isFinishing || isDestroyed) {
            return
        }

        rechargeBottomDialog?.show()
    }
    /**
     * 隐藏充值框
     */
    private fun hideRechargeDialog() {
        if (rechargeBottomDialog != null && rechargeBottomDialog?.isShowing == true) {
            rechargeBottomDialog?.dismiss()
        }
    }

    /**
     * Cancel, finish and failure do nothing, so orderId is kept and the next tap of the order
     * button retries payment of the same order.
     */
    override fun onPayCancel() {

    }

    override fun onPayFinished() {

    }

    override fun onPayFail() {

    }

    override fun onPaySuccess() {
        // 充值成功后刷新用户信息，再用钻石支付订单
        UserInfoCache.refreshUserInfo()
        doZSPayment(orderId ?: "")
    }

    /**
     * 退出时弹窗提示
     */
    fun showComeBackNotice(orderId: String?) {
        if (orderId == null) return
        AwesomeDialog.build(this)
                .setLayout(R.layout.dialog_noble_link_notice)
                .setGravity(Gravity.CENTER)
                .setText(R.id.tv_notice, AwesomeDialog.DialogTextStyle("还差一步完成下单\n确定要离开?", "#333333", 16, Gravity.CENTER))
                .setText(R.id.tv_cancle, AwesomeDialog.DialogTextStyle("去意已决", "#999999", 18, Gravity.CENTER))
                .setText(R.id.tv_sure, AwesomeDialog.DialogTextStyle("再想想", "#FFC600", 18, Gravity.CENTER))
                .setOnClick(R.id.tv_cancle, object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        hideRechargeDialog()
                        // 进入订单支付页面
                        ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", orderId).navigation()
                        this@SkillPlaceOrderActivity.finish()
                    }
                })
                .setOnClick(R.id.tv_sure) { dialog, _ ->
                    dialog.dismiss()
                }
                .create().show(supportFragmentManager, "")
    }

    /**
     * Every type other than TYPE_PAY_ZFB maps to "wx"; it is only called on the Alipay and WeChat
     * path.
     */
    fun getPaymentType(type: Int): String {
        return if (type == TYPE_PAY_ZFB) {
            "alipay"
        } else {
            "wx"
        }
    }

    /**
     * An unknown type string starts no payment.
     */
    fun doPay(type: String, charge: String?, diamond: Int) {
        when (type) {
            "alipay" -> {
                PayManager.getInstance().payAlipay(charge?.replace('"', '"'), this)
            }
            "wx" -> {
                PayManager.getInstance().payWechat(charge)
            }
        }
    }

    /**
     * The day labels are both what the day wheel shows and the keys used to choose the hour list
     * and the date, so a label change affects both.
     */
    companion object {
        const val STRING_TODAY = "今天"
        const val STRING_TOMORROW = "明天"

        const val TYPE_PAY_ZS = 1  //钻石支付
        const val TYPE_PAY_ZFB = 2  //支付宝
        const val TYPE_PAY_WX = 3  //微信支付
    }
}
