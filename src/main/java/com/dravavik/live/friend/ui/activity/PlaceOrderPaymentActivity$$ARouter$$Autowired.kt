package com.dravavik.live.friend.ui.activity

import com.alibaba.android.arouter.facade.c.f_2
import com.alibaba.android.arouter.facade.d.i_2

class `PlaceOrderPaymentActivity$$ARouter$$Autowired` : i_2 {

    private var serializationService: f_2? = null

    override fun inject(target: Any) {
        serializationService = c.b.a.a.d.a_2.f().a(f_2::class.java)
        val substitute = target as PlaceOrderPaymentActivity

        substitute.orderId = substitute.intent.getStringExtra("ORDER_ID")
    }
}
