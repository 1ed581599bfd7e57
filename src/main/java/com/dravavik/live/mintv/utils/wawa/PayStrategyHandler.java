/*
 * Implements the app's pay strategy. The wallet opens the money page route, and a payment is sent
 * to Alipay or WeChat through the PayManager singleton. PayManager's result callbacks are then
 * passed to the caller as integer codes: 0 for success, 1 for cancel and 2 for failure.
 * onPayFinished reports nothing.
 */
package com.dravavik.live.mintv.utils.wawa;

import android.app.Activity;
import android.content.Context;

import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.strategy.recharge.pay.PayStrategy;
import com.cydezo.biz.strategy.route.RoutePaths;
import com.cydezo.lib.util.ToastUtil;

import la.shanggou.live.widget.Callback;

public class PayStrategyHandler implements PayStrategy {

    @Override
    public void openWallet(Context context) {
        RoutePaths.navigate("/money/my/money");
    }

    @Override
    public void pay(String payType, Activity activity, String payInfo, Callback<Integer> resultCallback) {
        // A payType that is neither value starts no payment but still installs the callback below.
        // A null payType throws, because switching on a String needs a non-null value.
        switch (payType) {
            case "aliPay":
                PayManager.getInstance().payAlipay(payInfo,activity);
                break;
            case "wechatPay":
                // Without WeChat installed, a toast asks the user to install the WeChat client and
                // the method returns before any callback is set, so resultCallback is never called
                // in that case.
                if (!DeviceUtils.isWeChatInstalled(activity)) {
                    ToastUtil.show(activity, "请安装微信客户端");
                    return;
                }
                PayManager.getInstance().payWechat(payInfo);
                break;

        }
        // The callback is set after the payment call has been made; each code is delivered only
        // when resultCallback is non-null.
        PayManager.getInstance().setPayCallback(new PayManager.PayCallback() {
            @Override
            public void onPaySuccess() {
                if (null != resultCallback) {
                    resultCallback.onCall(0);
                }
            }

            @Override
            public void onPayCancel() {
                if (null != resultCallback) {
                    resultCallback.onCall(1);
                }
            }

            @Override
            public void onPayFail() {
                if (null != resultCallback) {
                    resultCallback.onCall(2);
                }
            }

            @Override
            public void onPayFinished() {

            }
        });
    }
}
