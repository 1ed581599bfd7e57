/*
 * Tops up a shortfall through Alipay or WeChat and then sends a red packet. It is the base of the
 * red-packet top-up dialogs. Subclasses fill amount, balance, packetType, packetCount and roomId
 * through arguments(), and they compute needAmount before requestPay runs. requestPay creates an
 * order through the activity-scoped RedPacketViewModel and hands the order's credential to
 * launchPayment, which calls PayManager. onCreate registers this fragment as PayManager's
 * callback, so onPaySuccess can send the packet after one second; a non-zero response code then
 * retries through the static retryCount.
 */
package com.cydezo.biz.redpacket.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.redpacket.RedPacketViewModel;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.RedPacketRoomINormModel;

import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class RedPacketPayBaseFragment extends BaseDialogFragment implements PayManager.PayCallback {

    public static final String PAY_TYPE_ALIPAY = "alipay";
    public static final String PAY_TYPE_WX = "wx";
    protected int amount;
    protected String roomId;
    protected long balance;
    /**
     * Subclasses set this to amount * 100 - balance. It is negative when the balance already
     * covers the packet, and requestPay rejects that case.
     */
    protected long needAmount;
    protected int packetCount;

    /**
     * Subclasses switch this between PAY_TYPE_ALIPAY and PAY_TYPE_WX. It is not stored in
     * arguments, so a recreated page starts again at PAY_TYPE_ALIPAY.
     */
    @PayType
    protected String payType = PAY_TYPE_ALIPAY;

    protected int packetType = -1;

    /**
     * Cached by getViewModel the first time it is called while an activity is attached.
     */
    private RedPacketViewModel viewModel;
    /**
     * Set back to false in every outcome of sendRedPacket.
     */
    protected boolean sending = false;

    /**
     * The page's values as its arguments, which bring them back when the system recreates it.
     */
    static Bundle arguments(int amount, long balance, int packetType, int packetCount, String roomId) {
        Bundle args = new Bundle();
        args.putInt("amount", amount);
        args.putLong("balance", balance);
        args.putInt("packetType", packetType);
        args.putInt("packetCount", packetCount);
        args.putString("roomId", roomId);
        return args;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. Fields already set by newInstance are
        // overwritten with the same values, and a recreated instance gets them back.
        Bundle args = getArguments();
        if (args != null) {
            amount = args.getInt("amount");
            balance = args.getLong("balance");
            packetType = args.getInt("packetType");
            packetCount = args.getInt("packetCount");
            roomId = args.getString("roomId");
        }
        super.onCreate(savedInstanceState);
        // Registers this fragment on the shared PayManager so its onPay* methods receive the
        // payment result; onDestroy sets the callback back to null.
        PayManager.getInstance().setPayCallback(this);
    }

    @Override
    public void onDestroy() {
        PayManager.getInstance().setPayCallback(null);
        super.onDestroy();
    }


    public void requestPay() {
        //充值
        if (needAmount <= 0) {
            ToastUtil.show("充值金额必须大于0");
            return;
        }
        if (TextUtils.equals(payType, PAY_TYPE_WX)) {
            // Only WeChat payments require the client to be installed; Alipay goes straight to
            // ordering.
            if (!DeviceUtils.isWeChatInstalled(getContext())) {
                ToastUtil.show("请安装微信客户端");
                return;
            }
        }
        RedPacketViewModel viewModel = getViewModel();
        // A detached fragment, one with no activity, does nothing and shows no message.
        if (viewModel != null) {
            // Rounds up to a whole unit. For example, needAmount 385 gives 39.
            viewModel.createOrder((int) ((needAmount + 9) / 10), payType, 1)
                    .subscribe(new ResponseObserver<GeneralResponse<Order>>() {
                        @Override
                        public void onFail(Throwable e) {
                            super.onFail(e);
                            // Falls back to the network-unavailable string when the error has no
                            // message.
                            ToastUtil.show(TextUtils.isEmpty(e.getMessage()) ? getString(R.string.network_is_not_available) : e.getMessage());
                        }

                        @Override
                        public void onSuccess(@androidx.annotation.NonNull GeneralResponse<Order> response) {
                            Order order = response.data;
                            // A response with null data is ignored without a message; otherwise
                            // the order's credential goes to launchPayment with the current
                            // payType.
                            if (order != null) {
                                launchPayment(payType, order.credential);
                            }
                        }
                    });
        }
    }


    /**
     * This is static, so the count is shared by every instance and survives dismissal. With the
     * 1..3 range, a packet gets at most three send attempts. Success, exhaustion or a transport
     * failure resets it.
     */
    private static int retryCount = 1;

    /**
     * 发送失败后延迟一秒重试，
     * 次数用完则提示发送失败。
     */
    private void retrySend() {
        Logger.tagObject("jdoe", "重试红包发送第" + retryCount + "次");
        // With retryCount at 1 or 2, the count grows and a send is scheduled; at 3 it drops back
        // to 1 and only the failure toast is shown.
        if (retryCount < 3) {
            retryCount++;
        } else {
            retryCount = 1;
            ToastUtil.show("红包发送失败");
            return;
        }
        // new Handler() uses the looper of the calling thread. The delayed send still runs if the
        // dialog was dismissed in the meantime, and getViewModel then yields null once the
        // activity is gone.
        new Handler().postDelayed(() -> sendRedPacket(), 1000);
    }

    private void sendRedPacket() {
        Logger.tagObject("jdoe", "执行发红包请求");
        RedPacketViewModel viewModel = getViewModel();
        if (viewModel != null) {
            // amount is sent multiplied by 100, the same scale used for balance and needAmount.
            viewModel.sendPacket(packetType, roomId, packetCount, amount * 100)
                    .subscribe(new ResponseObserver<GeneralResponse<RedPacketRoomINormModel>>() {
                        @Override
                        public void onFail(Throwable e) {
                            // Transport failures only report the error and reset retryCount.
                            // They do not retry.
                            super.onFail(e);
                            sending = false;
                            retryCount = 1;
                            ErrorHandler.handle(e);
                        }

                        @Override
                        public boolean onAssert(@androidx.annotation.NonNull GeneralResponse<RedPacketRoomINormModel> response) {
                            sending = false;
                            if (response.code != 0) {
                                retrySend();
                                return true;
                            }
                            return super.onAssert(response);
                        }

                        @Override
                        public void onSuccess(@androidx.annotation.NonNull GeneralResponse<RedPacketRoomINormModel> response) {
                            sending = false;
                            Logger.tagObject("jdoe", "红包发送成功");
                            retryCount = 1;
                            ToastUtil.show("红包发送成功");
                            // dismissAllowingStateLoss does not throw when the host has already
                            // saved its state, and a network callback can arrive after that point.
                            dismissAllowingStateLoss();
                        }
                    });
        }
    }

    public RedPacketViewModel getViewModel() {
        // The ViewModel is scoped to the activity, so every fragment of that activity asking for
        // RedPacketViewModel gets the same instance. Returns null while detached.
        FragmentActivity activity = getActivity();
        if (activity == null) return null;
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(activity).get(RedPacketViewModel.class);
        }
        return viewModel;
    }

    public void launchPayment(String payType, String credential) {
        // Any value other than the two pay types falls to default and starts no payment.
        switch (payType) {
            case PAY_TYPE_WX:
                PayManager.getInstance().payWechat(credential);
                Logger.tagObject("jdoe", "微信充值成功");
                break;
            case PAY_TYPE_ALIPAY:
                // Alipay needs the activity as well as the credential; the WeChat call takes only
                // the credential.
                PayManager.getInstance().payAlipay(credential, getActivity());
                Logger.tagObject("jdoe", "支付宝充值成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void onPayCancel() {

    }

    @Override
    public void onPayFail() {
        ToastUtil.show("充值失败");
    }

    @Override
    public void onPaySuccess() {
        // A successful payment leads into sendRedPacket after one second, the same delay retrySend
        // uses. retryCount is not reset here.
        new Handler().postDelayed(() -> sendRedPacket(), 1000);
    }


    /**
     * Marker annotation with no retention or target set; it is used only on payType.
     */
    public @interface PayType {
    }
}
