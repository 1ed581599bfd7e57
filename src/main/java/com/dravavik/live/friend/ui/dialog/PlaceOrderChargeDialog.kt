/*
 * Shows a bottom sheet where the user picks a recharge package or types a custom amount, picks one
 * of two payment channels, and places a recharge order tied to the current service order.
 * setContext wires the views and subscribes to EventBus and the PayManager callback.
 * setOrderAndBalanceInfo then loads the package list and preselects the first package that covers
 * the order price. Selection changes from the adapter arrive as EventBus events and update
 * curPaySelectedPosition, mCustomeMoney and the pay button text. pay() validates these choices
 * before creating an order on the server, and dismiss() ends both subscriptions.
 */
package com.dravavik.live.friend.ui.dialog

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import account.UserInfoCache
import com.cydezo.biz.core.base.dialog.BottomDialog
import com.cydezo.biz.recharge.pay.PayManager
import com.cydezo.biz.strategy.launch.StrategyLauncher
import com.cydezo.lib.util.MoneyFormatter
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.model.ChangeCustomeRechargeEvent
import com.dravavik.live.friend.model.Payment
import com.dravavik.live.friend.model.RichPaymentData
import com.dravavik.live.friend.model.event.ChangeRechargeSelectEvent
import com.dravavik.live.friend.ui.activity.PlaceOrderPaymentActivity
import com.dravavik.live.friend.ui.activity.SkillPlaceOrderActivity
import com.dravavik.live.friend.ui.adapter.PlaceOrderRechargeAdapter
import io.reactivex.android.schedulers.AndroidSchedulers
import kotlin.properties.Delegates
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

/**
 * The host activity's type changes several behaviours: a SkillPlaceOrderActivity host gets a
 * come-back notice instead of a plain close, and each host type handles payment success
 * differently.
 */
class PlaceOrderChargeDialog(activity: FragmentActivity, resourceId: Int) : BottomDialog(activity, resourceId), PayManager.PayCallback {

    /**
     * Created in setContext, and every use is a safe call, so setContext must run before
     * setOrderAndBalanceInfo or the loaded package list has nowhere to go.
     */
    var placeOrderRechargeAdapter: PlaceOrderRechargeAdapter? = null
    var hostActivity: FragmentActivity = activity

    /**
     * Order price compared with each package's diamond value; packages below it trigger a warning
     * and are skipped by the preselection.
     */
    var totalPrice: Int = 0

    var orderId: String? = null

    /**
     * Amount typed for the custom entry; null, zero or less means none, which pay() rejects when
     * the last list position is selected.
     */
    var mCustomeMoney: Int? = null

    /**
     * Set by updateChangePayUI, but the channel sent to the server comes from getPaymentType(),
     * which reads the selected row view.
     */
    var curPaymentType: Int = TYPE_PAY_ZFB

    /**
     * Index into the adapter list; -1 or null means nothing is chosen, and the last index is the
     * custom entry appended after loading.
     */
    var curPaySelectedPosition: Int? = -1

    /**
     * Stays 0 unless setAnchorInfo is called; onPaySuccess only runs its host-specific handling
     * when it is non-zero.
     */
    var mAnchorId = 0
    var mAnchorName: String = ""
    var isVip: Boolean = false
    var balance by Delegates.observable(0L) { _, oldValue, newValue ->
    }

    companion object {

        const val TYPE_PAY_WX: Int = 3

        const val TYPE_PAY_ZFB: Int = 2
    }

    override fun setContext(view: View?, fromTop: Boolean) {
        // This registration pairs with the unregister in dismiss(); EventBus throws if the same
        // object registers twice, so this must not run again before dismiss().
        EventBus.getDefault().register(this)
        PayManager.getInstance().setPayCallback(this)

        super.setContext(view, fromTop)

        // Three packages per row.
        contentView.findViewById<RecyclerView>(R.id.rc_recharge_list).layoutManager = GridLayoutManager(dialog.context, 3)
        placeOrderRechargeAdapter = PlaceOrderRechargeAdapter()
        contentView.findViewById<RecyclerView>(R.id.rc_recharge_list).adapter = placeOrderRechargeAdapter

        // Starts on the Alipay row, which getPaymentType() then reports as "alipay".
        updateChangePayUI(TYPE_PAY_ZFB)

        //支付宝支付
        contentView.findViewById<RelativeLayout>(R.id.money_alipay_layout).setOnClickListener { updateChangePayUI(TYPE_PAY_ZFB) }
        //微信支付
        contentView.findViewById<RelativeLayout>(R.id.money_wxpay_layout).setOnClickListener { updateChangePayUI(TYPE_PAY_WX) }
        contentView.findViewById<LinearLayout>(R.id.ll_kf).setOnClickListener {
            StrategyLauncher.launch(dialog.context)
        }
        //勾选
        contentView.findViewById<ImageView>(R.id.money_check_protocol).isSelected = true
        // The protocol box starts ticked and each tap flips it; pay() refuses to go on while it is
        // clear.
        contentView.findViewById<ImageView>(R.id.money_check_protocol).setOnClickListener {
            contentView.findViewById<ImageView>(R.id.money_check_protocol).isSelected =
                    !contentView.findViewById<ImageView>(R.id.money_check_protocol).isSelected
        }
        //充值协议
        contentView.findViewById<TextView>(R.id.money_protocol).setOnClickListener {
            ARouter.getInstance().build("/h5/common/webview")
                    .withString("title", "充值协议")
                    .withString("web", "https://app.example/articles/059be1e0-85a9-11e9-b438-ebe0e6a4131f")
                    .withBoolean("shareable", false)
                    .navigation()
        }
        //确认充值
        contentView.findViewById<TextView>(R.id.tv_money_pay).setOnClickListener {
            pay()
        }

        // On a SkillPlaceOrderActivity host the outside area does not close the sheet; the
        // activity's come-back notice for orderId is shown instead.
        contentView.findViewById<RelativeLayout>(R.id.rl_outside).setOnClickListener {
            if (hostActivity is SkillPlaceOrderActivity) {
                (hostActivity as SkillPlaceOrderActivity).showComeBackNotice(orderId)
            } else {
                this@PlaceOrderChargeDialog.dismiss()
            }
        }

        dialog.setOnKeyListener(object : DialogInterface.OnKeyListener {

            // Counts every key event this listener sees, whatever its key code.
            var count = 0

            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                // A key press reaches the listener as a down and an up event, so acting only on
                // odd counts shows the notice once per back press; returning false lets the event
                // go on to the dialog's default handling.
                count++
                if (keyCode == KeyEvent.KEYCODE_BACK && count % 2 == 1 && hostActivity is SkillPlaceOrderActivity) {
                    (hostActivity as SkillPlaceOrderActivity).showComeBackNotice(orderId)
                    return true
                }
                return false
            }

        })

    }

    /**
     * Checks the protocol box, then the selection against the adapter list, before any request.
     * Example: three server packages plus the appended custom entry give size 4; position 1 orders
     * the package id at index 1, while position 3 takes the custom path and needs mCustomeMoney
     * above 0.
     */
    private fun pay() {
        if (!contentView.findViewById<ImageView>(R.id.money_check_protocol).isSelected) {
            ToastUtil.show("请同意充值协议")
            return
        }
        val paymentType = getPaymentType()
        val size = placeOrderRechargeAdapter?.list?.size ?: 0
        val curPaySelectedPosition = curPaySelectedPosition ?: -1
        // Rejects an empty list, no selection, or an index past the end, such as 4 with a list of
        // size 4.
        if (size <= 0 || curPaySelectedPosition < 0 || size <= curPaySelectedPosition) {
            ToastUtil.show("请选择充值钻石数")
            return
        }
        if (curPaySelectedPosition == size - 1) {
            if ((mCustomeMoney ?: 0) <= 0) {
                ToastUtil.show("请填写充值钻石数")
                return
            }
            ApiFactory.create(ApiServiceSY::class.java)
                    .createOrderCustom(mCustomeMoney ?: 0, paymentType, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PayCustomOrderObserver(this, paymentType, BaseViewModel.get(hostActivity)))
        } else {
            ApiFactory.create(ApiServiceSY::class.java).createOrder(placeOrderRechargeAdapter?.list?.get(curPaySelectedPosition)?.id
                    ?: -1, paymentType, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(PayOrderObserver(this, paymentType, curPaySelectedPosition, BaseViewModel.get(hostActivity)))

        }

    }

    /**
     * Called for each adapter selection event and by the preselection after loading.
     */
    private fun updateChargeSelect(position: Int?) {
        this.curPaySelectedPosition = position
        val paymentData = placeOrderRechargeAdapter?.getSelectPayment(position)
        // For an entry of type 0 the custom amount and the custom entry's diamond are reset to 0,
        // and a warning shows when it is below the order price, for example diamond 50 against
        // totalPrice 80.
        if (paymentData != null && paymentData.type == 0) {
            mCustomeMoney = 0
            val size = placeOrderRechargeAdapter?.list?.size ?: 0
            if (size > 0) {
                placeOrderRechargeAdapter?.list?.get(size - 1)?.diamond = 0
            }
            if (paymentData.diamond < totalPrice) {
                ToastUtil.show("当前选择的充值金额不足以支付下单哦~")
            }
        }
        if (paymentData != null) {
            // The button shows the chosen entry's diamond value through MoneyFormatter; a null
            // diamond shows as 0.
            contentView.findViewById<TextView>(R.id.tv_money_pay).text = "确认充值￥" + MoneyFormatter.format((paymentData.diamond ?: 0).toLong())
        }
        placeOrderRechargeAdapter?.updateRechargeSelect(position)
    }

    /**
     * Stores the typed amount for pay() and relabels the button; it does not change
     * curPaySelectedPosition.
     */
    private fun updateCustomCharge(customeMoney: Int?, position: Int?) {
        mCustomeMoney = customeMoney
        contentView.findViewById<TextView>(R.id.tv_money_pay).text = "确认充值￥" + MoneyFormatter.format((customeMoney ?: 0).toLong())
    }

    /**
     * Keeps one row selected with its tick shown; any other value leaves both rows as they were
     * but still updates curPaymentType.
     */
    private fun updateChangePayUI(payType: Int) {
        curPaymentType = payType
        if (payType == TYPE_PAY_ZFB) {
            contentView.findViewById<RelativeLayout>(R.id.money_alipay_layout).isSelected = true
            contentView.findViewById<ImageView>(R.id.iv_selected_tag2).visibility = View.VISIBLE
            contentView.findViewById<RelativeLayout>(R.id.money_wxpay_layout).isSelected = false
            contentView.findViewById<ImageView>(R.id.iv_selected_tag3).visibility = View.GONE
        } else if (payType == TYPE_PAY_WX) {
            contentView.findViewById<RelativeLayout>(R.id.money_alipay_layout).isSelected = false
            contentView.findViewById<ImageView>(R.id.iv_selected_tag2).visibility = View.GONE
            contentView.findViewById<RelativeLayout>(R.id.money_wxpay_layout).isSelected = true
            contentView.findViewById<ImageView>(R.id.iv_selected_tag3).visibility = View.VISIBLE
        }

    }

    fun setAnchorInfo(userId: Int, nickname: String, vip: Boolean) {
        this.mAnchorId = userId
        this.mAnchorName = nickname
        this.isVip = vip

    }

    /**
     * totalPrice is stored before the package request starts because the preselection compares
     * against it.
     */
    fun setOrderAndBalanceInfo(orderId: String?, totalPrice: Int, balance: Long) {
        this.orderId = orderId
        this.totalPrice = totalPrice
        this.balance = balance
        getPayInfoList()
    }

    /**
     * Replaces the adapter list with the server packages and appends a type 1 entry as the final,
     * custom position.
     */
    private fun getPayInfoList() {
        ApiFactory.create(ApiServiceSY::class.java).getPayment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<RichPaymentData>>(BaseViewModel.get(hostActivity)) {
                    override fun onSuccess(resp: GeneralResponse<RichPaymentData>) {
                        try {
                            if ((resp.data?.payment?.size ?: 0) > 0) {
                                placeOrderRechargeAdapter?.setList(resp.data?.payment!! as ArrayList<Payment>)

                                val defaultslect = Payment()
                                defaultslect.type = 1
                                placeOrderRechargeAdapter?.list?.add(defaultslect)

                                // preselect the first package that covers the order price
                                for (i in 0 until (resp.data?.payment?.size ?: 0)) {
                                    val payment = resp.data?.payment?.get(i)
                                    // Example: diamonds 50, 100 and 200 with totalPrice 80 select
                                    // index 1; if none reaches the price, the selection stays as
                                    // it was, -1 on first load.
                                    if (payment != null && totalPrice <= payment.diamond) {
                                        curPaySelectedPosition = i
                                        updateChargeSelect(curPaySelectedPosition)
                                        break
                                    }
                                }
                            }
                        } catch (e: Exception) {
                        }

                    }
                })
    }

    /**
     * Handled on the main thread because the handlers change views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeRechargeSelectEvent) {
        updateChargeSelect(event.position)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChangeCustomeRechargeEvent) {
        updateCustomCharge(event.customMoney, event.position)
    }

    /**
     * Hands the credential to the matching PayManager channel, with the host activity for Alipay;
     * any other type string does nothing.
     */
    fun doPay(type: String?, credential: String?, diamond: Int?) {
        when (type) {
            "wx" -> PayManager.getInstance().payWechat(credential)
            "alipay" -> PayManager.getInstance().payAlipay(credential?.replace('"', '"'), hostActivity)
            else -> {
            }
        }
    }

    override fun onPayCancel() {
    }

    /**
     * Refreshes cached user info. When mAnchorId is set, a SkillPlaceOrderActivity host navigates
     * to the order-payment route with orderId and then finishes, a PlaceOrderPaymentActivity host
     * reloads its user info, and any other host leaves the sheet open; without an anchor the sheet
     * closes.
     */
    override fun onPaySuccess() {

        UserInfoCache.refreshUserInfo()
        ToastUtil.show("充值成功")

        if (mAnchorId != 0) {
            if (hostActivity is SkillPlaceOrderActivity) {
                ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", orderId).navigation()
                dismiss()
                hostActivity.finish()
            } else if (hostActivity is PlaceOrderPaymentActivity) {
                (hostActivity as PlaceOrderPaymentActivity).getPlaceOrderUserInfo()
                dismiss()
            }
        } else {
            dismiss()
        }

    }

    override fun onPayFinished() {
    }

    override fun onPayFail() {
    }

    /**
     * Clearing the callback keeps later payment results from reaching this dialog, and
     * unregistering ends the event subscriptions made in setContext.
     */
    override fun dismiss() {
        super.dismiss()
        PayManager.getInstance().setPayCallback(null)
        EventBus.getDefault().unregister(this)
    }

    /**
     * Follows the selected row view, not curPaymentType; unless the Alipay row is selected the
     * result is "wx".
     */
    fun getPaymentType(): String {
        return if (contentView.findViewById<RelativeLayout>(R.id.money_alipay_layout).isSelected) "alipay" else "wx"
    }

}
