/*
 * Singleton that starts WeChat or Alipay payments and reports their outcome to one shared
 * PayCallback. init must store a context before getInstance first builds the instance, because the
 * constructor creates and registers the WeChat API with it. Alipay runs payV2 on a worker thread
 * and returns through resultHandler, which ends with onPayFinished. payWechat sends a PayReq and
 * posts onPayFinished half a second later, while the actual WeChat outcome comes in separately
 * through handleWxResult.
 */
package com.cydezo.biz.recharge.pay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.JsonObject;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付处理类
 * 组合微信支付和阿里支付
 */
public class PayManager {
    public static final String TYPE_WECHAT = "wx";
    public static final String TYPE_ALIPAY = "alipay";
    public static final String TYPE_DIAMOND = "diamond";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    public static final String MSG_TEXT_1 = "请先安装微信";
    public static final String MSG_TEXT_2 = "支付参数错误";
    public static final String MSG_TEXT_3 = "支付失败";
    public static final String MSG_TEXT_4 = "取消支付";

    private static final int MSG_PAY_RESULT = 1;
    private static PayManager instance;
    private static Context appContext;
    /**
     * Time of the last isRapidRepeat call, shared by every caller of that static method.
     */
    private static long lastClickTime;

    private IWXAPI wxApi;
    /*微信,阿里支付结果回调*/
    private PayCallback payCallback;

    private WeakReference<Activity> activityRef = null;

    /*阿里支付回调*/
    private Handler resultHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PAY_RESULT:
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        if (payCallback != null) {
                            payCallback.onPaySuccess();
                        }
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // "8000"代表支付结果确认中
                        ToastUtil.show("支付结果确认中");
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001是用户主动取消支付
                        if (payCallback != null) {
                            payCallback.onPayCancel();
                        }
                    } else {
                        // 其他值判断为支付失败
                        if (payCallback != null) {
                            payCallback.onPayFail();
                        }
                    }
                    // onPayFinished follows every status, including the "8000" case that only
                    // shows a toast.
                    if (payCallback != null) {
                        payCallback.onPayFinished();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }

    });

    /**
     * Requires WeChat installed and its supported API at or above a fixed minimum.
     */
    private boolean isWxAvailable() {
        return wxApi.isWXAppInstalled()
                && wxApi.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * appContext is null here unless init ran first.
     */
    public PayManager() {
        wxApi = WXAPIFactory.createWXAPI(appContext, WX_APP_ID);
        wxApi.registerApp(WX_APP_ID);
    }

    /**
     * Lazily created on first call, with the creation step inside a class lock.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns true when called within 500 ms of the previous call, and records the time either
     * way. Example: calls at 1000 and 1400 ms give 400 ≤ 500, so true; a next call at 2000 gives
     * 600, so false. The first call compares against 0 and returns false.
     */
    public synchronized static boolean isRapidRepeat() {
        long now = System.currentTimeMillis();
        boolean ret = now - lastClickTime <= 500;
        lastClickTime = now;
        return ret;
    }


    public void unregister() {
        if (wxApi != null) {
            wxApi.unregisterApp();
        }
    }

    public static void init(Context context) {
        appContext = context;
    }

    /**
     * 微信支付
     */
    public void payWechat(String wechatJson) {
        // Empty input fails at once without onPayFinished; an absent or outdated WeChat only shows
        // a toast and reports nothing.
        if (TextUtils.isEmpty(wechatJson)) {
            if (payCallback != null) {
                payCallback.onPayFail();
            }
            return;
        }
        if (!isWxAvailable()) {
            ToastUtil.show(MSG_TEXT_1);
            return;
        }
        try {
            // Each PayReq field is read from its JSON key, for example mchId into partnerId and
            // timestamp into timeStamp.
            JsonObject jsonObject = JsonUtil.parse(wechatJson);
            PayReq payReq = new PayReq();
            payReq.appId = JsonUtil.getString(jsonObject, "appid");
            payReq.partnerId = JsonUtil.getString(jsonObject, "mchId");
            payReq.prepayId = JsonUtil.getString(jsonObject, "prepayId");
            payReq.packageValue = JsonUtil.getString(jsonObject, "package");
            payReq.nonceStr = JsonUtil.getString(jsonObject, "nonceStr");
            payReq.timeStamp = JsonUtil.getString(jsonObject, "timestamp");
            payReq.sign = JsonUtil.getString(jsonObject, "sign");
            payReq.packageValue = JsonUtil.getString(jsonObject, "package");
            wxApi.sendReq(payReq);
        } catch (Exception e) {
            e.printStackTrace();
            if (payCallback != null) {
                ToastUtil.show(MSG_TEXT_2);
                payCallback.onPayFail();
            }
        } finally {
            // After success or error alike, onPayFinished is posted 500 ms later; the callback is
            // checked again when it runs, since setPayCallback may have replaced or cleared it.
            if (payCallback != null) {
                new Handler().postDelayed(() -> {
                    if (payCallback != null) {
                        payCallback.onPayFinished();
                    }
                }, 500);
            }
        }
    }

    /**
     * 阿里支付
     */
    public void payAlipay(String orderInfo, Activity activity) {
        // Only a weak reference is held, so if the activity is gone when the worker runs, the
        // payment is skipped and no callback fires.
        WeakReference<Activity> ref = new WeakReference<>(activity);
        activityRef = ref;
        Runnable payRunnable = () -> {
            Activity payActivity = ref.get();
            if (payActivity == null) {
                return;
            }
            // payV2 blocks until the Alipay flow returns, which is why this runs on its own
            // thread.
            PayTask alipay = new PayTask(payActivity);
            Map<String, String> result = alipay.payV2(orderInfo, true);

            result.toString();
            Message msg = new Message();
            msg.what = MSG_PAY_RESULT;
            msg.obj = result;
            resultHandler.sendMessage(msg);
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    public void setPayCallback(PayCallback callback) {
        this.payCallback = callback;
    }

    /**
     * 微信充值结果
     */
    public void handleWxResult(BaseResp baseResp) {
        // With no callback set, the WeChat result is dropped.
        if (payCallback == null) {
            return;
        }
        switch (baseResp.errCode) {
            case 0:
                // Uses the shared isRapidRepeat timer, so two successes 500 ms apart or closer
                // produce one onPaySuccess.
                if (isRapidRepeat()) {
                    return;
                }
                payCallback.onPaySuccess();
                break;
            // -2 is the WeChat SDK's user-cancel code; any other nonzero code is reported as a
            // failure.
            case -2: {
                if (payCallback != null) {
                    payCallback.onPayCancel();
                }
                break;
            }
            default:
                payCallback.onPayFail();
                break;
        }
    }

    /**
     * onPayFinished can arrive together with one of the other three, or on its own after a WeChat
     * request.
     */
    public interface PayCallback {
        /**
         * 支付成功
         */
        void onPaySuccess();

        /**
         * 支付失败
         */
        void onPayFail();

        /**
         * 支付取消
         */
        void onPayCancel();

        /**
         * 支付结束
         */
        void onPayFinished();
    }
}
