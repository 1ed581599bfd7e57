/*
 * Bottom sheet that lets the user pick WeChat Pay or Alipay for a first recharge. It creates an
 * order on the server and hands the returned credential to PayManager. It registers itself as
 * PayManager's pay callback once its view exists, so results come back through onPaySuccess,
 * onPayCancel and onPayFail. The amount, room id and an H5 flag come from the arguments. Success
 * posts a RechargeSuccessEvent and closes the sheet, while a failure closes it only when the flag
 * is set.
 */
package com.cydezo.biz.recharge.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.event.RechargeFailEvent;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.redpacket.RedPacketApi;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;

import io.reactivex.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

public class VerFirstChargePayDialog extends DialogFragment
        implements View.OnClickListener, PayManager.PayCallback {

    private LinearLayout wxPayLayout;
    private LinearLayout zfbPayLayout;
    private TextView payButton;
    private final String TAG = VerFirstChargePayDialog.class.getSimpleName();
    private int roomId;
    public static final String AMOUNT_KEY = "amount";

    public static final String FROM_H5_KEY = "fromH5";

    private int amount;
    /**
     * Defaults to WeChat and is set to it again by selectPayType(1) in onViewCreated.
     */
    private String payType = "wx";
    private String orderId;

    /**
     * Pay type captured when the order was created. Tracking on success uses it even if the user
     * switches method afterwards.
     */
    private String payChannel;
    private boolean fromH5;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setWindowAnimations(R.style.BottomToTopAnim);
        View view = inflater.inflate(R.layout.dialog_first_charge_pay_layout, container, false);
        wxPayLayout = view.findViewById(R.id.ll_first_charge_wx_pay);
        zfbPayLayout = view.findViewById(R.id.ll_first_charge_zfb_pay);
        payButton = view.findViewById(R.id.iv_first_charge_pay);
        wxPayLayout.setOnClickListener(this::onClick);
        zfbPayLayout.setOnClickListener(this::onClick);
        payButton.setOnClickListener(this::onClick);
        TextView rechargeAmount = view.findViewById(R.id.tvAmount_num);
        // amount is set in onCreate, which runs before onCreateView, so the label shows the
        // argument value.
        rechargeAmount.setText("" + amount);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        selectPayType(1);
        //设置支付回调
        PayManager.getInstance().setPayCallback(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            roomId = arguments.getInt("room_id", 1);
            // VerFirstChargeDialog passes only room_id, so on that path amount falls back to 1 and
            // fromH5 to false.
            amount = arguments.getInt(AMOUNT_KEY, 1);
            fromH5 = arguments.getBoolean(FROM_H5_KEY, false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_first_charge_wx_pay) {
            selectPayType(1);
        } else if (id == R.id.ll_first_charge_zfb_pay) {
            selectPayType(2);
        } else if (id == R.id.iv_first_charge_pay) {
            //开始支付
            ApiFactory.create(RedPacketApi.class)
                    .createOrderCustom(amount * 10, payType == null ? "wx" : payType, roomId)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseObserver<GeneralResponse<Order>>() {
                // The server was asked for amount * 10, for example 60 for an amount of 6, and a
                // null payType falls back to wx. The order id and the current pay type are stored
                // before launching, because onPaySuccess needs both for tracking.
                @Override
                public void onSuccess(@NonNull GeneralResponse<Order> orderGeneralResponse) {
                    orderId = orderGeneralResponse.data.orderId;
                    payChannel = payType;
                    Tracking.setOrder(orderId, "CNY", 0f);
                    launchPay(payType == null ? "wx" : payType, orderGeneralResponse.data.credential);
                }

                @Override
                public void onFail(Throwable e) {
                    super.onFail(e);
                    // Order creation errors go to the shared ErrorHandler. No payment starts and
                    // the sheet stays open.
                    ErrorHandler.handle(e);
                }
            });
        }
    }

    public void launchPay(String pay_channel, String credential) {
        // Any channel other than wx or alipay starts nothing.
        switch (pay_channel) {
            case "wx":
                PayManager.getInstance().payWechat(credential);
                LogUtil.d(TAG, (Object) "微信充值成功");
                break;
            case "alipay":
                PayManager.getInstance().payAlipay(credential, getActivity());
                LogUtil.d(TAG, (Object) "支付宝充值成功");
                break;
            default:
                break;
        }
    }

    private void selectPayType(int type) {
        // 1 maps to wx and any other value to alipay. The rows' selected states follow, so for 1
        // or 2 exactly one row shows as chosen.
        payType = (type == 1) ? "wx" : "alipay";
        wxPayLayout.setSelected(type == 1);
        zfbPayLayout.setSelected(type == 2);
    }

    @Override
    public void onPaySuccess() {
        // amount * 10 / 10 gives back amount in integer arithmetic (for example 6 becomes 60, then
        // 6), so the tracked payment equals the argument amount.
        Tracking.setPayment(orderId, payChannel, "CNY", amount * 10 / 10);
        EventBus.getDefault().post(new RechargeSuccessEvent(amount, fromH5));
        // dismissAllowingStateLoss lets the sheet close even if the result arrives after the host
        // has saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPayFail() {
        // Outside the H5 flow a failure leaves the sheet open so the user can try again.
        if (fromH5) {
            EventBus.getDefault().post(new RechargeFailEvent());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onPayFinished() {

    }

}
