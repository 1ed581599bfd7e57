package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.launcher.ARouter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.legacy.widget.Space

import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.cydezo.biz.core.base.dialog.AwesomeDialog
import com.cydezo.biz.spannable.Spannable
import com.cydezo.biz.spannable.span.LevelBadgeSpan
import com.cydezo.biz.strategy.config.NobleConfig
import com.cydezo.biz.strategy.launch.StrategyLauncher
import com.cydezo.lib.image.ImageLoader
import com.cydezo.lib.util.StringUtils
import com.cydezo.lib.util.ToastUtil
import com.scwang.smartrefresh.layout.util.DensityUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.PlaceOrderDetail
import com.dravavik.live.friend.ui.dialog.BottomPaymentMethodDialog
import com.dravavik.live.friend.ui.popupwindow.SinglePicker
import com.dravavik.live.mintv.model.Noble
import com.dravavik.live.mintv.model.SkillOrderMessage

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import la.shanggou.live.models.User
import la.shanggou.live.models.UserConversion
import la.shanggou.live.models.Users

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import account.UserInfoCache

import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

@Route(path = "/friend/orderpay")
class PlaceOrderPaymentActivity : BaseSkillActivity() {

    @JvmField
    @Autowired(name = "ORDER_ID")
    var orderId: String? = null

    var placeOrderDetail: PlaceOrderDetail? = null

    var pgIvHandView = arrayListOf<ImageView>()

    var pgIvWillView = arrayListOf<ImageView>()

    var pgTextView = arrayListOf<TextView>()

    var paymentMethodDialog: BottomPaymentMethodDialog? = null

    var userInfo: User? = null

    var cancelOrderReasonPicker: SinglePicker<String>? = null

    override fun getLayoutId(): Int = R.layout.module_friend1v1_place_order_payment

    override fun onCreate(savedInstanceState: Bundle?) {
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        EventBus.getDefault().register(this)
        changeStatus()
    }

    override fun initView() {
        val spHolder = findViewById<Space>(R.id.sp_holder)
        spHolder.visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "订单详情"
        findViewById<TextView>(R.id.tv_finish).text = "取消订单"
        findViewById<TextView>(R.id.tv_finish).setTextColor(Color.parseColor("#222222"))
        findViewById<TextView>(R.id.tv_finish).setOnClickListener {
            showCancelOrderReason()
        }
        findViewById<TextView>(R.id.tv_pay).setOnClickListener {
            if (placeOrderDetail?.is_seller == 1 && placeOrderDetail?.status == 3) {
                updatePlaceOrder(ORDER_STATUS_SERVICE, "")
            } else if (placeOrderDetail?.is_seller == 0 && placeOrderDetail?.status == ORDER_STATUS_RECEIVE) {
                showPaymentDialog()
            } else if (placeOrderDetail?.is_seller == 0 && placeOrderDetail?.status == 4) {
                sureOrderFinishNotice()
            }
        }
        findViewById<TextView>(R.id.tv_refuse_order).setOnClickListener {
            if (placeOrderDetail?.is_seller == 1 && placeOrderDetail?.status == ORDER_STATUS_SERVICE) {
                refuseOrderNotice()
            }
        }
        findViewById<TextView>(R.id.tv_receive_order).setOnClickListener {
            if (placeOrderDetail?.is_seller == 1 && placeOrderDetail?.status == ORDER_STATUS_SERVICE) {
                updatePlaceOrder(ORDER_STATUS_RECEIVE, "")
            }
        }
        findViewById<RelativeLayout>(R.id.rl_goto_userpage).setOnClickListener {
            if (placeOrderDetail?.is_seller == 0) {
                if (placeOrderDetail?.anchor != null) {
                    ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", placeOrderDetail?.anchor?.uid ?: 0).navigation()
                }
            } else if (placeOrderDetail?.is_seller == 1) {
                if (placeOrderDetail?.user != null) {
                    ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", placeOrderDetail?.user?.uid ?: 0).navigation()
                }
            }
        }
        findViewById<TextView>(R.id.tv_goto_p2pmsg).setOnClickListener {
            if (placeOrderDetail?.is_seller == 0) {
                if (placeOrderDetail?.anchor != null) {
                    ARouter.getInstance().build("/nim/p2pMessageActivity").withString("account", placeOrderDetail?.anchor?.uid.toString()).withString("nickname", placeOrderDetail?.anchor?.nickname).withBoolean("isvip", placeOrderDetail?.anchor?.vip == 1).navigation()
                }
            } else if (placeOrderDetail?.is_seller == 1) {
                if (placeOrderDetail?.user != null) {
                    ARouter.getInstance().build("/nim/p2pMessageActivity").withString("account", placeOrderDetail?.user?.uid.toString()).withString("nickname", placeOrderDetail?.user?.nickname).withBoolean("isvip", placeOrderDetail?.user?.vip == 1).navigation()
                }
            }
        }
        findViewById<TextView>(R.id.tv_copy_order_account).setOnClickListener {
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("Label", findViewById<TextView>(R.id.tv_order_account).text)
            clipboard.setPrimaryClip(clip)
            ToastUtil.showToast("复制成功")
        }
        findViewById<TextView>(R.id.tv_contact_service).setOnClickListener {
            StrategyLauncher.launch(this)
        }
        pgIvHandView.add(findViewById(R.id.iv_step1_hand))
        pgIvHandView.add(findViewById(R.id.iv_step2_hand))
        pgIvHandView.add(findViewById(R.id.iv_step3_hand))
        pgIvHandView.add(findViewById(R.id.iv_step4_hand))
        pgIvHandView.add(findViewById(R.id.iv_step5_hand))
        pgIvWillView.add(findViewById(R.id.iv_step1_will))
        pgIvWillView.add(findViewById(R.id.iv_step2_will))
        pgIvWillView.add(findViewById(R.id.iv_step3_will))
        pgIvWillView.add(findViewById(R.id.iv_step4_will))
        pgIvWillView.add(findViewById(R.id.iv_step5_will))
        pgTextView.add(findViewById(R.id.tv_step1_name))
        pgTextView.add(findViewById(R.id.tv_step2_name))
        pgTextView.add(findViewById(R.id.tv_step3_name))
        pgTextView.add(findViewById(R.id.tv_step4_name))
        pgTextView.add(findViewById(R.id.tv_step5_name))
        fetchPlaceOrderDetail()
    }

    private fun dealUserLvlAndVipAndNoble(level: Int = 0, vip: Int = 0, noble: Noble?) {
        val builder = Spannable.Builder(this)
                .setTextSize(DensityUtil.dp2px(20f).toFloat())
        builder.appendText(" ")
        builder.appendLevelSpan(LevelBadgeSpan(this, level, findViewById(R.id.tv_level)))
        if (vip == 1) {
            builder.appendText(" ")
            builder.appendDrawable(ContextCompat.getDrawable(this, R.drawable.usercard_vip_icon))
        }
        if (noble != null && noble.status == 0) {
            val ic = NobleConfig.getNobleIconRes(noble.weight)
            if (ic != 0) {
                builder.appendText(" ")
                builder.appendDrawable(ContextCompat.getDrawable(this, ic))
            }
        }
        findViewById<TextView>(R.id.tv_level).text = builder.build()
    }

    /**
     * 初始化订单详情信息
     */
    private fun initOrderDetailInfo(orderDetail: PlaceOrderDetail?) {
        if (orderDetail == null || StringUtils.isEmpty(orderDetail.order_id)) return
        findViewById<TextView>(R.id.tv_create_order_time).text = orderDetail.created_at
        findViewById<TextView>(R.id.tv_service_order_time).text = orderDetail.started_at
        findViewById<TextView>(R.id.tv_order_account).text = orderDetail.order_id
        if (orderDetail.is_seller == 1) {
            orderDetail.user?.let {
                findViewById<TextView>(R.id.tv_nickname).text = it.nickname
                if (it.vip == 1) {
                    findViewById<TextView>(R.id.tv_nickname).setTextColor(Color.parseColor("#F40723"))
                } else {
                    findViewById<TextView>(R.id.tv_nickname).setTextColor(Color.parseColor("#222222"))
                }
                dealUserLvlAndVipAndNoble(it.level, it.vip, it.noble)
            }
        } else {
            orderDetail.anchor?.let {
                findViewById<TextView>(R.id.tv_nickname).text = it.nickname
                if (it.vip == 1) {
                    findViewById<TextView>(R.id.tv_nickname).setTextColor(Color.parseColor("#F40723"))
                } else {
                    findViewById<TextView>(R.id.tv_nickname).setTextColor(Color.parseColor("#222222"))
                }
                dealUserLvlAndVipAndNoble(it.level, it.vip, it.noble)
            }
        }
        orderDetail.anchor?.skill?.let {
            ImageLoader.loadPreloaded(this, it.icon, findViewById(R.id.iv_skill_icon))
            findViewById<TextView>(R.id.tv_skill_name).text = it.name
            findViewById<TextView>(R.id.tv_skill_trait).text = it.trait
            findViewById<TextView>(R.id.tv_skill_price).text = it.price.toString() + "钻石/" + it.unit + " x " + orderDetail.num
            findViewById<TextView>(R.id.tv_total_price).text = (it.price * orderDetail.num).toString() + "钻石"
            findViewById<TextView>(R.id.tv_pay_total).text = (it.price * orderDetail.num).toString() + "钻石"
        }
    }

    /**
     * 初始化订单详情顶部UI
     */
    private fun initOrderDetailTopUi(orderDetail: PlaceOrderDetail?) {
        if (orderDetail == null || StringUtils.isEmpty(orderDetail.order_id)) return
        if (orderDetail.anchor == null) return
        updateOrderDetailTopUi(orderDetail.is_seller, orderDetail.status, orderDetail.closed_left, orderDetail.cancel)
    }

    /**
     * 拒绝订单时提示
     */
    private fun refuseOrderNotice() {
        val dialogBuilder = AwesomeDialog.create(this)
                .setLayout(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(R.id.tv_title, AwesomeDialog.DialogTextStyle("确定拒绝接单吗？", "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_message, AwesomeDialog.DialogTextStyle("拒绝订单频繁，会影响到您的交友动态\n展示机会", "#999999", 13, Gravity.CENTER))
                .setTextStyle(R.id.tv_cancle, AwesomeDialog.DialogTextStyle("不接单", "#999999", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_sure, AwesomeDialog.DialogTextStyle("再想想", "#FFC600", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, p1: Int) {
                        updatePlaceOrder(ORDER_STATUS_REFUSE, "")
                        di.dismiss()
                    }
                })
                .setOnClickListener(R.id.tv_sure, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .build()
        dialogBuilder.show(supportFragmentManager, "")
    }

    /**
     * 取消订单原因
     */
    private fun showCancelOrderReason() {
        val cancelReason = arrayListOf<String>()
        cancelReason.add("不想下单了")
        cancelReason.add("对方未响应")
        cancelReason.add("对方要求取消下单")
        if (cancelOrderReasonPicker == null) {
            cancelOrderReasonPicker = SinglePicker(this, cancelReason)
            cancelOrderReasonPicker?.let {
                it.setCanceledOnTouchOutside(false)
                it.setHeight(DensityUtil.dp2px(230f))
                val headerView = LayoutInflater.from(this).inflate(R.layout.module_friend1v1_single_skills_picker, null)
                it.setBackgroundColor(Color.TRANSPARENT)
                headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(45f))
                it.setHeaderView(headerView)
                headerView.findViewById<TextView>(R.id.tv_picker_title).text = "选择原因"
                headerView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { _ -> it.dismiss() }
                headerView.findViewById<TextView>(R.id.tv_sure).setOnClickListener { _ ->
                    updatePlaceOrder(ORDER_STATUS_CANCEL, it.selectedItem ?: "")
                    it.dismiss()
                }
                it.setTopLineVisible(false)
                it.setOffset(2)
                it.setTextSizeAutoFit(false)
                it.setHasRadian(false)
                it.setTextSize(15, 18)
                it.setTextColor(Color.parseColor("#333333"), Color.parseColor("#999999"))
                it.setTextBold(false, true)
                it.setDividerRatio(1f)
                it.setDividerColor(Color.parseColor("#E4E4E4"))
                it.setCycleDisable(true)
            }
        }
        cancelOrderReasonPicker?.show()
    }

    private fun showPaymentDialog() {
        paymentMethodDialog = BottomPaymentMethodDialog(this, R.layout.module_friend1v1_order_payment_method_layout)
        paymentMethodDialog?.setOrderAndBalanceInfo(placeOrderDetail?.order_id, placeOrderDetail?.price ?: 0, UserInfoCache.getDiamond())
        paymentMethodDialog?.setAnchorInfo(userInfo?.uid ?: 0, userInfo?.nickname ?: "", userInfo?.vip?.status == 0)
        if (paymentMethodDialog?.isShowing == true) return
        if (!isFinishing && !isDestroyed) {
            paymentMethodDialog?.show()
        }
    }

    var disposable: Disposable? = null

    /**
     * 订单状态，开始倒计时功能，接单剩余时间，支付剩余时间
     */
    private fun startCountDownTime(status: Int, leftTime: Long) {
        if (status == ORDER_STATUS_RECEIVE || status == ORDER_STATUS_SERVICE) {
            if (leftTime > 0) {
                stopCountDownTime()
                disposable = io.reactivex.Observable.intervalRange(0L, leftTime, 0L, 1L, TimeUnit.SECONDS)
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                        .doOnNext {
                            var remainSecond = leftTime - it
                            remainSecond = if (remainSecond <= 0) {
                                0
                            } else {
                                remainSecond
                            }
                            findViewById<TextView>(R.id.tv_minute).text = (remainSecond / 60).toString()
                            findViewById<TextView>(R.id.tv_second).text = (remainSecond % 60).toString()
                        }
                        .doOnComplete {
                            if (status == ORDER_STATUS_RECEIVE) {
                                //订单自动取消
                                updatePlaceOrder(ORDER_STATUS_CANCEL, "")
                            } else if (status == ORDER_STATUS_SERVICE) {
                                //订单自动取消
                                updatePlaceOrder(ORDER_STATUS_CANCEL, "")
                            }
                        }.subscribe()
            }
        }
    }

    /**
     * 停止倒计时
     */
    private fun stopCountDownTime() {
        if (disposable == null || disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }

    /**
     * 确认完成时弹框提醒
     */
    private fun sureOrderFinishNotice() {
        val dialogBuilder = AwesomeDialog.create(this)
                .setLayout(R.layout.dialog_close_session_tip)
                .setGravity(Gravity.CENTER)
                .setTextStyle(R.id.tv_title, AwesomeDialog.DialogTextStyle("确认对方已为你服务", "#333333", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_message, AwesomeDialog.DialogTextStyle("确认完成后，订单金额将打入对方账户，\n您无法再发起退款等售后申请，请谨慎操作", "#999999", 13, Gravity.CENTER))
                .setTextStyle(R.id.tv_cancle, AwesomeDialog.DialogTextStyle("取消", "#999999", 18, Gravity.CENTER))
                .setTextStyle(R.id.tv_sure, AwesomeDialog.DialogTextStyle("确认完成", "#FFC600", 18, Gravity.CENTER))
                .setOnClickListener(R.id.tv_cancle, DialogInterface.OnClickListener { di, _ -> di.dismiss() })
                .setOnClickListener(R.id.tv_sure, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, p1: Int) {
                        updatePlaceOrder(ORDER_STATUS_FINISH, "")
                        di.dismiss()
                    }
                })
                .build()
        dialogBuilder.show(supportFragmentManager, "")
    }

    /**
     * 更新订单详情ui
     * seller (0:代表登录用户是买家，1:代表登录用户是卖家)
     * status (1:待支付，2:待接单，3:服务中，4:待确认完成，5:已完成，-1、-99:订单已取消)
     */
    private fun updateOrderDetailTopUi(seller: Int, status: Int, leftTime: Long, cancelOrderReason: String?) {
        if (seller == 1) {
            /* 登录用户是卖家 */
            findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
            updateOrderProgressUi(status, true)
            when (status) {
                -1,
                -99 -> {
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cancle_order_reason).text = cancelOrderReason ?: ""
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    if (status == -99) {
                        findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_custom_noticer).text = "对订单状态如果有异议，可联系我们"
                    } else {
                        findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    }
                    stopCountDownTime()
                }
                1 -> {
                    /* 待支付 */
                    updateOrderProgressUi(status, false) //买家，卖家显示进度有区别，待支付显示有区别
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time_desc).text = "秒后，如果未付款，订单将自动取消,请联系对方尽快完成支付"
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE //卖家不显示待支付按钮
                    findViewById<TextView>(R.id.tv_countdown_time_hedad_desc).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time_hedad_desc).text = "对方已给您下单, "
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    startCountDownTime(ORDER_STATUS_RECEIVE, leftTime)

                }
                2 -> {
                    /* 待接单，显示接单倒计时和接单操作按钮 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time_desc).text = "秒后，如果未接单，订单将自动取消"
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_countdown_time_hedad_desc).visibility = View.GONE
                    startCountDownTime(ORDER_STATUS_SERVICE, leftTime)
                }
                3 -> {
                    /* 服务中，卖家显示立即服务按钮 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pay).text = "立即服务"
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    stopCountDownTime()
                }
                4 -> {
                    /* 待买家确认完成 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    stopCountDownTime()
                }
                5 -> {
                    /* 已完成，显示获得的星动 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.VISIBLE
                    val gainStar = "${placeOrderDetail?.income}星动"
                    val gainStarTips = "获取${placeOrderDetail?.income}星动，已放入您的余额"
                    val spannableStringBuilder = SpannableStringBuilder(gainStarTips)
                    val startIndex = spannableStringBuilder.indexOf(gainStar)
                    val endIndex = startIndex + gainStar.length
                    if (startIndex >= 0 && endIndex <= spannableStringBuilder.length) {
                        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.parseColor("#F40723")), startIndex, endIndex,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                    findViewById<TextView>(R.id.tv_gain_star).text = spannableStringBuilder
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    stopCountDownTime()
                }
            }
        } else if (seller == 0) {
            /* 登录用户是买家 */
            updateOrderProgressUi(status, false)
            when (status) {
                -1,
                -99 -> {
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_cancle_order_reason).text = cancelOrderReason ?: ""
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE //取消订单隐藏
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    if (status == -99) {
                        findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_order_custom_noticer).text = "对订单状态如果有异议，可联系我们"
                    } else {
                        findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    }
                    stopCountDownTime()
                }
                1 -> {
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time_desc).text = "秒后，如果未付款，订单将自动取消"
                    findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pay).text = "立即支付"
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_countdown_time_hedad_desc).visibility = View.GONE
                    startCountDownTime(ORDER_STATUS_RECEIVE, leftTime)
                }
                2 -> {
                    /* 待对方接单，可取消订单 */
                    findViewById<TextView>(R.id.tv_finish).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_countdown_time_desc).text = "秒后，如果对方未接单，订单将自动取消"
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_countdown_time_hedad_desc).visibility = View.GONE
                    startCountDownTime(ORDER_STATUS_SERVICE, leftTime)
                }
                3 -> {
                    /* 服务中，隐藏倒计时 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    stopCountDownTime()
                }
                4 -> {
                    /* 显示确认完成按钮和联系客服入口 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_pay).text = "确认完成"
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_gain_star).text = "服务结束后，将会在24小时内自动确认完成"
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_order_custom_noticer).text = "若对方一直未给您服务或态度差等问题，可联系我们"
                    stopCountDownTime()
                }
                5 -> {
                    /* 已完成，隐藏倒计时和操作按钮 */
                    findViewById<RelativeLayout>(R.id.rl_order_progress).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_finish).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_pay).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_orderpay_countdown_time).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_order_cancel).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_anchor_order_operation).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_gain_star).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.rl_contact_service).visibility = View.GONE
                    stopCountDownTime()
                }
            }
        }
    }

    /**
     * 更新订单百分比进度和步骤文本颜色
     * seller 为 true 代表登录用户是卖家
     */
    private fun updateOrderProgressUi(progress: Int, seller: Boolean) {
        if (seller) {
            /* 卖家进度不显示待支付 */
            findViewById<RelativeLayout>(R.id.rl_progress_pending_pay).visibility = View.GONE
            findViewById<TextView>(R.id.tv_progress_receipt_left).visibility = View.GONE
            val size = pgIvHandView.size
            for (i in 0 until size) {
                if (i > 0) {
                    if (i <= progress - 1) {
                        pgIvHandView[i].visibility = View.VISIBLE
                        pgIvWillView[i].visibility = View.GONE
                        pgTextView[i].setTextColor(Color.parseColor("#222222"))
                        pgTextView[i].typeface = Typeface.DEFAULT_BOLD
                    } else {
                        pgIvHandView[i].visibility = View.GONE
                        pgIvWillView[i].visibility = View.VISIBLE
                        pgTextView[i].setTextColor(Color.parseColor("#BBBBBB"))
                        pgTextView[i].typeface = Typeface.DEFAULT
                    }
                }
            }
        } else {
            /* 买家进度需要显示待支付 */
            findViewById<RelativeLayout>(R.id.rl_progress_pending_pay).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_progress_receipt_left).visibility = View.VISIBLE
            val size = pgIvHandView.size
            for (i in 0 until size) {
                if (i <= progress - 1) {
                    pgIvHandView[i].visibility = View.VISIBLE
                    pgIvWillView[i].visibility = View.GONE
                    pgTextView[i].setTextColor(Color.parseColor("#222222"))
                    pgTextView[i].typeface = Typeface.DEFAULT_BOLD
                } else {
                    pgIvHandView[i].visibility = View.GONE
                    pgIvWillView[i].visibility = View.VISIBLE
                    pgTextView[i].setTextColor(Color.parseColor("#BBBBBB"))
                    pgTextView[i].typeface = Typeface.DEFAULT
                }
            }
        }
    }

    /**
     * 订单状态更新
     * status 取值见 ORDER_STATUS_* 常量
     */
    fun updatePlaceOrder(status: Int, reason: String) {
        if (!StringUtils.isEmpty(orderId)) {
            ApiFactory.create(ApiServiceQM::class.java)
                    .updatePlaceOrder(orderId, status, reason)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<PlaceOrderDetail>>(BaseViewModel.get(this@PlaceOrderPaymentActivity)) {

                        override fun onSuccess(resp: GeneralResponse<PlaceOrderDetail>) {
                            if (status == ORDER_STATUS_SERVICE) {
                                //服务成功后再次更新订单状态
                                updatePlaceOrder(ORDER_STATUS_FINISH,"")
                            }
                            fetchPlaceOrderDetail()
                        }
                    })
        }
    }

    /**
     * 通过uid查询订单用户信息，用于支付弹框
     */
    fun getPlaceOrderUserInfo() {
        ApiFactory.create(ApiServiceSY::class.java)
                .getUserInfo(placeOrderDetail?.anchor?.uid ?: 0)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<Users>>(BaseViewModel.get(this@PlaceOrderPaymentActivity)) {

                    override fun onSuccess(resp: GeneralResponse<Users>) {
                        userInfo = UserConversion.getUserConversion(resp.data)
                    }
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        stopCountDownTime()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: SkillOrderMessage) {
        if (StringUtils.equals(event.order_id, orderId)) {
            fetchPlaceOrderDetail()
        }
    }

    fun fetchPlaceOrderDetail() {
        ApiFactory.create(ApiServiceQM::class.java)
                .getPlaceOrderDetail(orderId)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<PlaceOrderDetail>>(BaseViewModel.get(this@PlaceOrderPaymentActivity)) {

                    override fun onFail(throwable: Throwable?) {
                        super.onFail(throwable)
                    }

                    override fun onSuccess(resp: GeneralResponse<PlaceOrderDetail>) {
                        placeOrderDetail = resp.data
                        initOrderDetailTopUi(resp.data) //顶部视图
                        initOrderDetailInfo(resp.data) //订单细节信息
                        getPlaceOrderUserInfo() //获取用户信息
                    }
                })
    }

    companion object {
        const val ORDER_STATUS_RECEIVE = 1 // 代付款时间/等待接单时间
        const val ORDER_STATUS_SERVICE = 2 // 立即服务
        const val ORDER_STATUS_FINISH = 3 // 二次确认订单完成
        const val ORDER_STATUS_REFUSE = 101 // 拒绝接单
        const val ORDER_STATUS_CANCEL = 102 //订单自动取消
    }
}
