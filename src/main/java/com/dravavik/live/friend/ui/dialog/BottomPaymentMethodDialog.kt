/*
 * A bottom-sheet dialog for paying an existing order, either from the user's diamond balance or
 * through Alipay or WeChat. setOrderAndBalanceInfo compares balance with totalPrice to choose the
 * preselected method and whether the diamond row is tappable. setContext wires the option rows and
 * the pay button, and registers this dialog as PayManager's callback until dismiss clears it. For
 * Alipay or WeChat, pay creates a custom order for totalPrice and passes the returned credential
 * to PayManager, and onPaySuccess then calls doZSPayment on the stored orderId. Callers should
 * supply the order and anchor info before the user taps pay, because the success path reads uid,
 * nickname and totalPrice.
 */
package com.dravavik.live.friend.ui.dialog

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import account.UserInfoCache
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.core.base.dialog.BottomDialog
import com.cydezo.biz.recharge.pay.PayManager
import com.cydezo.biz.strategy.launch.StrategyLauncher
import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.model.SkillPlaceOrderInfo
import com.dravavik.live.friend.R
import com.dravavik.live.friend.api.ApiServiceQM
import com.dravavik.live.friend.api.ApiServiceSY
import com.dravavik.live.friend.ui.activity.PlaceOrderPaymentActivity

import io.reactivex.android.schedulers.AndroidSchedulers

import kotlin.properties.Delegates

import tv.fennevel.api.impl.ApiFactory
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.arch.BaseViewModel

class BottomPaymentMethodDialog(activity: FragmentActivity, resourceId: Int) :BottomDialog(activity, resourceId), PayManager.PayCallback {

    var hostActivity: FragmentActivity = activity
    var orderId: String? = null
    /**
     * Holds one of the TYPE_ constants and starts as diamonds. pay reads it to choose the payment
     * path.
     */
    var curTypePay = TYPE_ZSPAY
    /**
     * The order total, compared against the diamond balance and sent as TOTAL_ZS on success.
     */
    var totalPrice: Int by Delegates.observable(0){
        _, _, _ ->  }
    var rechargeBottomDialog: PlaceOrderChargeDialog? = null
    var balance:Long = 0L
    var uid: Int = 0
    var nickname: String? = null
    var isVip: Boolean = false

    fun setOrderAndBalanceInfo(orderId: String?, totalPrice: Int ,balance: Long) {
        this.orderId = orderId;
        this.totalPrice = totalPrice
        this.balance = balance;
        // A balance equal to the total counts as enough. For example, with balance 80 and total
        // 100 the diamond row is disabled, its label is greyed and gets the shortage suffix, the
        // recharge link appears and Alipay is preselected. With balance 100 and total 100 the
        // diamond row is selected.
        if (balance < totalPrice) {
            contentView.findViewById<RelativeLayout>(R.id.rl_zs_pay).setClickable(false)
            contentView.findViewById<TextView>(R.id.tv_dimand).setText(balance.toString() +"钻石 (钻石不足)")
            contentView.findViewById<TextView>(R.id.tv_dimand).setTextColor(Color.parseColor("#999999"))
            contentView.findViewById<TextView>(R.id.tv_recharge).visibility = View.VISIBLE
            updateCurPayUi(TYPE_ALIPAY)
        } else {
            contentView.findViewById<RelativeLayout>(R.id.rl_zs_pay).setClickable(true)
            contentView.findViewById<TextView>(R.id.tv_dimand).setText(balance.toString() +"钻石")
            contentView.findViewById<TextView>(R.id.tv_dimand).setTextColor(Color.parseColor("#222222"))
            contentView.findViewById<TextView>(R.id.tv_recharge).visibility = View.GONE
            updateCurPayUi(TYPE_ZSPAY)
        }
    }

    fun setAnchorInfo(uid: Int, nickname: String?, isVip: Boolean) {
        this.uid = uid;
        this.nickname = nickname;
        this.isVip = isVip;
    }

    /**
     * PayManager is used through a singleton, so it keeps this dialog as its callback until
     * dismiss sets the callback to null.
     */
    override fun setContext(view: View?, fromTop: Boolean) {
        super.setContext(view, fromTop)
        PayManager.getInstance().setPayCallback(this);

        val window = dialog.window
        window.setBackgroundDrawableResource(android.R.color.transparent)

        contentView.findViewById<RelativeLayout>(R.id.rl_zs_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Honours the unclickable flag that setOrderAndBalanceInfo sets when the balance
                // is short, so diamonds can't be reselected.
                if (contentView.findViewById<RelativeLayout>(R.id.rl_zs_pay).isClickable) {
                    updateCurPayUi(TYPE_ZSPAY)
                }
            }
        })

        contentView.findViewById<TextView>(R.id.tv_recharge).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                showRecharge()
            }
        })

        contentView.findViewById<RelativeLayout>(R.id.rl_ali_pay).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                updateCurPayUi(TYPE_ALIPAY)
            }
        })

        contentView.findViewById<RelativeLayout>(R.id.rl_wx_pay).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                updateCurPayUi(TYPE_WXPAY)
            }
        })

        contentView.findViewById<TextView>(R.id.tv_custor_service).setOnClickListener(object  : View.OnClickListener {
            override fun onClick(v: View?) {
                StrategyLauncher.launch(contentView.context)
            }
        })


        contentView.findViewById<TextView>(R.id.tv_pay_bt).setOnClickListener(object :View.OnClickListener {
            override fun onClick(v: View?) {
                pay();
            }
        })
    }

    /**
     * Builds a new recharge dialog with the same order, balance and anchor data, shows it only
     * while the host activity is alive, and then dismisses this dialog. Dismissing also
     * unregisters this dialog from PayManager. A null nickname is passed on as an empty string.
     */
    private fun showRecharge() {
        rechargeBottomDialog = PlaceOrderChargeDialog(hostActivity, R.layout.module_friend1v1_place_order_recharge)
        rechargeBottomDialog?.setOrderAndBalanceInfo(orderId, totalPrice, balance)
        rechargeBottomDialog?.setAnchorInfo(uid, nickname ?: "", isVip)
        if (rechargeBottomDialog != null && rechargeBottomDialog!!.isShowing) return
        if (!hostActivity.isFinishing && !hostActivity.isDestroyed) {
            rechargeBottomDialog?.show()
        }
        dismiss()
    }

    /**
     * Pays the given order with the stored session id, and handles results on the main thread.
     */
    private fun doZSPayment(orderId: String) {
        ApiFactory.create(ApiServiceQM::class.java)
                .doZSPayment(UserInfoCache.getSessionIdOrStored(), orderId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : ResponseObserver<GeneralResponse<Any>>(BaseViewModel.get(hostActivity)) {

                    override fun onFail(throwable: Throwable?) {
                        ToastUtil.show(throwable?.message ?: "")
                    }

                    override fun onAssert(resp: GeneralResponse<Any>): Boolean {
                        // Code 99 shows a prompt to top up diamonds. Any other code falls through
                        // to the base observer's check.
                        if (resp.code == 99) {
                            ToastUtil.show("钻石不足，请充值")
                            return true
                        }
                        return super.onAssert(resp)
                    }

                    override fun onSuccess(resp: GeneralResponse<Any>) {
                        UserInfoCache.refreshUserInfo()
                        // A uid of 0 is the default, meaning setAnchorInfo was never called, so
                        // the dialog just closes. Otherwise it opens the success route. It then
                        // reloads the order detail and dismisses only when the host is a
                        // PlaceOrderPaymentActivity.
                        if (uid != 0) {
                            ARouter.getInstance().build("/friend/orderpaysuccess")
                                    .withInt("USER_ID", uid)
                                    .withString("NICK_NAME", nickname)
                                    .withBoolean("IS_VIP", isVip)
                                    .withInt("TOTAL_ZS", totalPrice)
                                    .navigation()
                            // Copied into a local variable so the is-check can smart cast; the
                            // mutable property itself can't be smart cast.
                            var hostActivity = hostActivity
                            if (hostActivity is PlaceOrderPaymentActivity) {
                                hostActivity.fetchPlaceOrderDetail()
                                dismiss()
                            }

                        } else {
                            dismiss();
                        }
                    }
                })
    }


    private fun pay() {

        // A null orderId is sent as an empty string.
        if (curTypePay == TYPE_ZSPAY) {//钻石单独支付
            doZSPayment(orderId ?: "")
        } else {
            // Creates a separate custom order for totalPrice, with a third argument of 0. Any
            // result type other than Alipay is sent as "wx".
            var payType = getPaymentType()
            ApiFactory.create(ApiServiceSY::class.java)
                    .createOrderCustom(totalPrice, payType, 0)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : ResponseObserver<GeneralResponse<SkillPlaceOrderInfo>>(BaseViewModel.get(hostActivity)) {
                        override fun onSuccess(resp: GeneralResponse<SkillPlaceOrderInfo>) {
                            // The response's credential is passed on to PayManager.
                            doPay(payType, resp.data?.credential, null)
                        }
                    })
        }
    }

    /**
     * Every value other than TYPE_ALIPAY maps to "wx". pay calls this only when diamonds aren't
     * selected.
     */
    private fun getPaymentType(): String {
        return if (curTypePay == TYPE_ALIPAY) {
            "alipay"
        } else {
            "wx"
        }
    }
    
    /**
     * Stores the choice and shows the check mark for only that option.
     */
    private fun updateCurPayUi(curPayType: Int) {
        curTypePay = curPayType;
        when(curPayType) {
            TYPE_ZSPAY -> {
                contentView.findViewById<ImageView>(R.id.iv_zspay_flag).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_alipay_flag).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_wxpay_flag).visibility = View.GONE
            }
            TYPE_ALIPAY -> {
                contentView.findViewById<ImageView>(R.id.iv_zspay_flag).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_alipay_flag).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_wxpay_flag).visibility = View.GONE
            }
            TYPE_WXPAY -> {
                contentView.findViewById<ImageView>(R.id.iv_zspay_flag).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_alipay_flag).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_wxpay_flag).visibility = View.VISIBLE
            }

            else -> {
                // An unknown value, such as 0 or 4, falls back to diamonds, so curTypePay always
                // matches a visible check mark.
                curTypePay = TYPE_ZSPAY
                contentView.findViewById<ImageView>(R.id.iv_zspay_flag).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_alipay_flag).visibility = View.GONE
                contentView.findViewById<ImageView>(R.id.iv_wxpay_flag).visibility = View.GONE
            }
        }
    }


    /**
     * The callback is cleared after closing, so later PayManager results don't reach a dismissed
     * dialog.
     */
    override fun dismiss() {
        super.dismiss()
        PayManager.getInstance().setPayCallback(null)
    }



    /**
     * Types other than "wx" and "alipay", including null, start no payment. The Alipay branch also
     * passes the host activity.
     */
    fun doPay(type: String?, credential: String?, diamond: Int?) {

        when(type) {
            "wx" -> PayManager.getInstance().payWechat(credential)
            "alipay" -> PayManager.getInstance().payAlipay(credential?.replace('"', '"'),hostActivity)
        }
    }

    /**
     * After the external payment succeeds, the user info is refreshed and the stored order goes
     * through doZSPayment. Because of this, the success navigation in doZSPayment runs for both
     * payment paths.
     */
    override fun onPaySuccess() {
        UserInfoCache.refreshUserInfo()
        doZSPayment(orderId ?: "")
    }

    /**
     * Cancel, finish and fail do nothing, so the dialog stays open for another attempt.
     */
    override fun onPayCancel() {
    }

    override fun onPayFinished() {
    }

    override fun onPayFail() {
    }

    /**
     * updateCurPayUi matches these values, and getPaymentType maps them to payment channel names.
     */
    companion object {
        const val TYPE_ZSPAY = 1
        const val TYPE_ALIPAY = 2
        const val TYPE_WXPAY = 3
    }
}
