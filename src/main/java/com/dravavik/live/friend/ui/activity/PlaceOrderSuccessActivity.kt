/*
 * Confirms a completed diamond payment, then leaves for a one-to-one chat with userId, either on a
 * tap or after a three-second countdown. onCreate injects the route extras before super.onCreate,
 * so totalPrice, userId, nickName and isVip already hold the intent values when initView reads
 * them. initView starts an interval stream whose disposable is kept in a field and disposed in
 * onDestroy. Both the button and the countdown end in gotoP2pMessage, which finishes the activity.
 */
package com.dravavik.live.friend.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.legacy.widget.Space
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.cydezo.biz.strategy.config.AppConfigManager
import com.dravavik.live.friend.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmField

@Route(path = "/friend/orderpaysuccess")
class PlaceOrderSuccessActivity : BaseSkillActivity() {
    var disposable: Disposable? = null
    /**
     * Time of the last accepted tap; it starts at 0 so the first tap always passes the 200 ms
     * check.
     */
    var clickTime: Long = 0

    @JvmField
    @Autowired(name = "TOTAL_ZS")
    var totalPrice = 0

    @JvmField
    @Autowired(name = "USER_ID")
    var userId = 0

    @JvmField
    @Autowired(name = "NICK_NAME")
    var nickName: String? = null

    @JvmField
    @Autowired(name = "IS_VIP")
    var isVip = false

    override fun getLayoutId(): Int {
        return R.layout.module_friend1v1_place_order_success_layout
    }

    override fun initView() {
        findViewById<Space>(R.id.sp_holder).visibility = View.VISIBLE
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_title).text = "支付成功"
        findViewById<TextView>(R.id.tv_pay_total_dimand).text = "支付" + totalPrice + "钻石"
        findViewById<TextView>(R.id.tv_goto_p2p).setOnClickListener {
            // Ignore repeated taps within 200 ms
            if (200 < System.currentTimeMillis() - clickTime) {
                gotoP2pMessage()
                clickTime = System.currentTimeMillis()
            }
        }
        // Counts down from 3 seconds, then opens the chat automatically
        disposable = Observable.intervalRange(0, 4, 0, 1, TimeUnit.SECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { second -> findViewById<TextView>(R.id.tv_countdown_time).setText((3 - second).toString() + "s") }
            .doOnComplete { gotoP2pMessage() }
            .subscribe()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so the route fields hold the intent extras before
        // any setup in the base class reads them.
        ARouter.getInstance().inject(this)
        super.onCreate(savedInstanceState)
        changeStatus()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the countdown, so its completion cannot call gotoP2pMessage after the
        // activity is destroyed.
        if (!disposable!!.isDisposed) {
            disposable!!.dispose()
        }
    }

    private fun gotoP2pMessage() {
        // The chat route is only opened while AppConfigManager.sLoaded is false; finish runs in
        // both cases.
        if (!AppConfigManager.sLoaded) {
            ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", userId.toString()).withString("nickname", nickName)
                .withBoolean("isvip", isVip).navigation()
        }
        finish()
    }
}
