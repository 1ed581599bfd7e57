/*
 * Shows a bottom-anchored dialog that suggests one diamond top-up covering the gap between a price
 * and the user's balance, then creates an order and hands the returned credential to the payment
 * SDK. newInstance stores the room, honor name, first-charge flag, price and balance, and
 * onCreateView reads them back from the arguments. It then binds the views, rounds the shortfall
 * to a tier in initData and attaches the pay-method listener. Tapping the amount row opens a popup
 * that can replace the amount or switch to the full tier list. Confirming runs createOrder, whose
 * response leads to startPay; PayManager reports the result through the PayCallback methods, which
 * read orderId, orderPayMethod and amount.
 */
package com.cydezo.biz.recharge.fragment;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.RechargeViewModel;
import com.cydezo.biz.recharge.event.FirstChargeEvent;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.popup.RechargePopup;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

import com.dravavik.live.mintv.boradcast.BroadcastHelper;

public class QiongRechargeDialogFragment extends DialogFragment implements View.OnClickListener, PayManager.PayCallback {

    private int roomId;
    private long balance;                //余额
    /**
     * Threshold in diamonds; the UI shows diamonds divided by ten as yuan, so 30000 is 3000 yuan,
     * and above it confirming forces alipay.
     */
    public static final int MAX_AMOUNT = 30000;
    private long amount;                 //充值数量
    /**
     * Either "wx" or "alipay"; the radio group listener keeps it in step with the checked button,
     * and it starts as "wx".
     */
    private String payMethod = "wx";
    private long price;
    private ImageView arrowView;
    private TextView priceView;
    private TextView balanceView;
    private FrameLayout closeButton;
    private ImageView firstRechargeTip;
    private RadioButton wechatButton;
    private RadioButton alipayButton;
    private LinearLayout rechargeLayout;
    private TextView rechargeView;
    private RadioGroup payGroup;
    private String honorName;
    private boolean isFirstCharge;
    private TextView confirmButton;
    private VerFirstChargeDialog firstChargeDialog;

    private long roundedAmount;// 不小于充值数量的推荐档位
    private String orderId;
    private RechargeViewModel viewModel;
    /**
     * Method captured when an order is created, so payment tracking reports the method of the paid
     * order even if the radio selection changes afterwards.
     */
    private String orderPayMethod;

    private void initPayListener() {
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any checked id other than the wechat button, including the -1 that RadioGroup
                // reports when cleared, selects alipay.
                if (checkedId == R.id.rb_wechat) {
                    payMethod = "wx";
                } else {
                    payMethod = "alipay";
                }
            }
        });
    }

    /**
     * Needs initView to have run first, because it writes into the bound views; it also registers
     * this fragment as the PayManager callback so payment results arrive here.
     */
    private void initData() {
        // 支付回调
        PayManager.getInstance().setPayCallback(this);
        // 根据支付方式设置checked,初始化是微信支付
        if (payMethod == "wx") {
            wechatButton.setChecked(true);
        } else if (payMethod == "alipay") {
            alipayButton.setChecked(true);
        }
        // Activity-scoped, so other fragments of the same activity get the same RechargeViewModel
        // instance; createOrder depends on it being set here.
        viewModel = ViewModelProviders.of(getActivity()).get(RechargeViewModel.class);
        priceView.setText(price + "");
        balanceView.setText(balance + "");
        // Example: price 1200 and balance 300 give amount 900, which rounds to 1000 and is shown
        // as "1000（100元）".
        roundedAmount = roundAmount(amount);
        rechargeView.setText(String.format("%d（%d元）", roundedAmount, roundedAmount / 10));

        // 成员变量amount用于之后的请求创建订单的参数，直接赋值roundAmount
        amount = roundedAmount;
    }

    private void initView(View view) {
        closeButton = view.findViewById(R.id.fl_close);
        balanceView = view.findViewById(R.id.tv_balance);
        priceView = view.findViewById(R.id.tv_price);
        rechargeView = view.findViewById(R.id.tv_recharge);
        rechargeLayout = view.findViewById(R.id.ll_recharge);
        payGroup = view.findViewById(R.id.rg_pay);
        arrowView = view.findViewById(R.id.iv_achor);
        wechatButton = view.findViewById(R.id.rb_wechat);
        alipayButton = view.findViewById(R.id.rb_alipay);
        confirmButton = view.findViewById(R.id.tv_confirm_recharge);
        firstRechargeTip = view.findViewById(R.id.fl_first_recharge_tip);

        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        rechargeLayout.setOnClickListener(this);
        firstRechargeTip.setOnClickListener(this);

        // The first-recharge tip is shown only when the arguments mark this as a first charge.
        firstRechargeTip.setVisibility(isFirstCharge ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_close) {
            // Allowing state loss lets the dialog close even after the activity has saved its
            // state.
            dismissAllowingStateLoss();
            KeyboardUtils.hideKeyboard(getActivity());
        }
        // 确认充值
        else if (view.getId() == R.id.tv_confirm_recharge) {
            // 大于3000元强制支付宝支付
            if (amount > MAX_AMOUNT) {
                payMethod = "alipay";
                ToastUtil.show("充值\uf90a额\u2f24于3000元，已切换至\u2f40付宝支付");
                alipayButton.setChecked(true);
            }
            createOrder(payMethod, amount);
        } else if (view.getId() == R.id.ll_recharge) {
            // 创建弹窗
            RechargePopup popup = new RechargePopup(getContext(), rechargeLayout, roundedAmount, balance);
            popup.setOnSelectListener(new RechargePopup.OnSelectListener() {
                @Override
                public void onAmountSelected(long a) {
                    amount = a;
                    rechargeView.setText(String.format("%d（%d元）", amount, amount / 10));
                }

                @Override
                public void onRechargeRequested() {
                    // Hands over to the full tier-list dialog with the same room, honor name, flag
                    // and balance; the price is not passed on.
                    RechargeDialogFragment.newInstance(roomId, honorName, isFirstCharge, balance)
                            .show(getActivity().getSupportFragmentManager(), "rechargeDialogFragment");
                    dismiss();
                }
            });
            // 取消弹窗
            popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // The arrow flips back to the "up" icon whenever the popup closes, matching
                    // the "down" icon set when it opens.
                    arrowView.setImageResource(R.drawable.biz_recharge_ic_pay_pop_up);
                }
            });
            popup.show();
            arrowView.setImageResource(R.drawable.biz_recharge_ic_pay_pop_down);
        } else if (view.getId() == R.id.fl_first_recharge_tip) {
            // One VerFirstChargeDialog is reused across taps; its arguments are rewritten each
            // time, and the isAdded check keeps it from being shown twice.
            if (firstChargeDialog == null) {
                firstChargeDialog = new VerFirstChargeDialog();
            }
            Bundle bundle = new Bundle();
            bundle.putInt("room_id", roomId);
            firstChargeDialog.setArguments(bundle);
            if (!firstChargeDialog.isAdded()) {
                firstChargeDialog.show(getActivity().getSupportFragmentManager(), "");
            }
            dismissAllowingStateLoss();
            KeyboardUtils.hideKeyboard(getActivity());

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 设置弹窗动画
        getDialog().getWindow().setWindowAnimations(R.style.BizRechargeDialogBottomInOut);
        View view = inflater.inflate(R.layout.biz_recharge_fragment_dialog_qiong_recharge, container, false);
        Bundle args = getArguments();
        if (args != null) {
            roomId = args.getInt("room_id");
            honorName = args.getString("honor_name");
            isFirstCharge = args.getBoolean("is_first_charge");
            price = args.getLong("price");
            balance = args.getLong("balance");
            // Recomputed from the arguments, so a recreated fragment gets the same shortfall that
            // newInstance set; initData later replaces it with the rounded tier.
            amount = price - balance;
        }
        initView(view);

        initData();
        // Attached after initData has checked the initial button, so that first setChecked does
        // not pass through the listener.
        initPayListener();
        return view;
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPaySuccess() {
        // A first charge clears the persisted first-charge flag and posts FirstChargeEvent so
        // other listeners can update.
        if (isFirstCharge) {
            PrefsUtil.getInstance().putBoolean("is_first_charge", false, true);
            EventBus.getDefault().post(new FirstChargeEvent());
        }
        BroadcastHelper.sendAction("BROAD_ACTION_RECHARGE_SUC");
        EventBus.getDefault().post(new LuckyGiftEvent());

        // 充值成功,传递订单ID
        Tracking.setPayment(orderId, orderPayMethod, "CNY", amount / 10);
        // The success dialog appears only for a first charge of at least 10 diamonds (1 yuan), and
        // only while the fragment state is not saved, since showing a fragment after that point is
        // not allowed.
        if (isFirstCharge && amount >= 10) {
            if (!isStateSaved()) {
                FirstRechargePaySuccessDialogFragment fragment = new FirstRechargePaySuccessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("honor_url", PrefsUtil.getInstance().getString("first_charge_img_url", ""));
                bundle.putString("honor_name", honorName);
                bundle.putInt("room_id", roomId);
                fragment.setArguments(bundle);
                fragment.show(getActivity().getSupportFragmentManager(), "rechargePaySuccessDialog");
            }
        }
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayFail() {

    }

    @Override
    public void onPayFinished() {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs after super.onStart so the dialog window is set up; it makes the window full-width,
        // wrap-height and pinned to the bottom.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // 设置弹窗背景
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Sets the fields directly and also writes them into the arguments, which survive recreation
     * and are read back in onCreateView.
     */
    public static QiongRechargeDialogFragment newInstance(int roomId, String honorName, boolean isFirstCharge, long price, long balance) {
        QiongRechargeDialogFragment fragment = new QiongRechargeDialogFragment();
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putString("honor_name", honorName);
        args.putBoolean("is_first_charge", isFirstCharge);
        args.putLong("price", price);
        args.putLong("balance", balance);
        fragment.setArguments(args);
        fragment.roomId = roomId;
        fragment.honorName = honorName;
        fragment.price = price;
        fragment.balance = balance;
        fragment.amount = price - balance;
        fragment.isFirstCharge = isFirstCharge;
        return fragment;
    }

    /**
     * 返回充值数量对应的推荐档位
     * <= 100 → 100；100 ~ 500 → 500；500 ~ 1000 → 1000；> 1000 → (数量 / 1000 + 1) * 1000
     *
     * @param totalAmount 充值数量
     * @return 推荐档位
     */
    private long roundAmount(long totalAmount) {
        // The branches cover every long value, so the 0 default is never returned; anything up to
        // 100, including zero or negative input, gives 100.
        long roundAmount = 0L;
        if (totalAmount <= 100) {
            roundAmount = 100;
        } else if (totalAmount > 100 && totalAmount <= 500) {
            roundAmount = 500;
        } else if (totalAmount > 500 && totalAmount <= 1000) {
            roundAmount = 1000;
        } else if (totalAmount > 1000) {
            // Rounds up to the next multiple of 1000 strictly above the input: 1500 gives 2000,
            // and an exact 2000 gives 3000.
            roundAmount = (totalAmount / 1000L + 1) * 1000L;
        }
        return roundAmount;
    }

    /**
     * 创建订单
     */
    private void createOrder(String payMethod, long diamonds) {
        // Zero or negative counts show a toast and send no request; a popup selection is the only
        // way amount can get below the 100 minimum tier.
        if (diamonds <= 0) {
            ToastUtil.show("钻石数量必须大于零");
            return;
        }
        // Only onSuccess is overridden; a response with null data starts no payment and shows
        // nothing.
        viewModel.createOrder(diamonds, payMethod, roomId)
                .subscribe(new ResponseObserver<GeneralResponse<Order>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Order> orderGeneralResponse) {
                        if (orderGeneralResponse.getData() != null) {
                            // orderId and orderPayMethod are stored here because onPaySuccess
                            // reads them later for payment tracking.
                            orderId = orderGeneralResponse.data.orderId;
                            orderPayMethod = payMethod;
                            Tracking.setOrder(orderId, "CNY", 0);
                            startPay(payMethod, orderGeneralResponse.getData().credential);
                        }
                    }
                });
    }

    /**
     * 拉起支付方式
     *
     * @param method     支付方式
     * @param credential 支付凭证
     */
    public void startPay(String method, String credential) {
        // Only "wx" and "alipay" launch a payment; any other method does nothing, and the alipay
        // path also needs the host activity.
        switch (method) {
            case "wx":// 选微信支付
                PayManager
                        .getInstance()
                        .payWechat(credential);
                LogUtil.tagObject("recharge", (Object) "微信充值成功");
                break;
            case "alipay":// 选其他支付--支付宝支付
                PayManager
                        .getInstance()
                        .payAlipay(credential, getActivity());
                LogUtil.tagObject("recharge", (Object) "支付宝充值成功");
                break;
            default:
        }
    }

}
