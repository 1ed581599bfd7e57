package com.dravavik.live.friend.ui.dialog

import com.cydezo.lib.util.ToastUtil
import com.dravavik.live.friend.model.SkillPlaceOrderInfo
import tv.fennevel.api.impl.model.GeneralResponse
import tv.fennevel.api.impl.observer.ResponseObserver
import tv.fennevel.arch.BaseViewModel

/** A recharge order of a custom amount was made: pays it with the chosen payment. */
class PayCustomOrderObserver(
    private val dialog: PlaceOrderChargeDialog,
    private val paymentType: String,
    model: BaseViewModel?
) : ResponseObserver<GeneralResponse<SkillPlaceOrderInfo>>(model) {

    override fun onSuccess(resp: GeneralResponse<SkillPlaceOrderInfo>) {
        dialog.doPay(paymentType, resp.data?.credential, null)
    }

    override fun onFail(throwable: Throwable?) {
        ToastUtil.show(throwable?.message ?: "")
    }
}
