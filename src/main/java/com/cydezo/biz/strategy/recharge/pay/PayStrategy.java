package com.cydezo.biz.strategy.recharge.pay;

import android.app.Activity;
import android.content.Context;

import la.shanggou.live.widget.Callback;

/**
 * How a page pays: opens the wallet, or starts a payment of the given type (e.g. "aliPay") with
 * the order info and reports the result code to the callback.
 */
public interface PayStrategy {
    void openWallet(Context context);

    void pay(String payType, Activity activity, String payInfo, Callback<Integer> resultCallback);
}
