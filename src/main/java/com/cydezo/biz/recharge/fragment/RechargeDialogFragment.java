/*
 * Shows a bottom-anchored dialog that lists diamond tiers from the server in a three-column grid
 * with a trailing custom-amount cell, lets the user pick a tier and a pay method, then creates an
 * order and launches payment. onCreateView reads the arguments, binds the views and registers the
 * pay callback in initData, starts loadPaymentList and then builds the adapter in
 * initRecyclerAndPay. Tier taps arrive as PaymentSelectEvent over EventBus, which is registered
 * only between onStart and onStop. The diamonds field holds the chosen count, and both createOrder
 * and onPaySuccess use it.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.RechargeViewModel;
import com.cydezo.biz.recharge.adapter.RechargeItem;
import com.cydezo.biz.recharge.event.FirstChargeEvent;
import com.cydezo.biz.recharge.event.PaymentSelectEvent;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.Payment;
import com.cydezo.biz.recharge.model.RechargeBean;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.reyun.tracking.sdk.Tracking;

import java.util.ArrayList;
import java.util.List;

import kale.adapter.CommonRcvAdapter;
import kale.adapter.item.AdapterItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

import com.dravavik.live.mintv.boradcast.BroadcastHelper;

public class RechargeDialogFragment extends DialogFragment implements View.OnClickListener, PayManager.PayCallback {

    /**
     * Threshold in diamonds, 3000 yuan at ten diamonds per yuan, above which confirming forces
     * alipay.
     */
    public static final int MAX_AMOUNT = 30000;
    private long balance;//余额
    private int roomId;
    private RechargeViewModel viewModel;

    private String orderId;
    /**
     * Count for the next order: the first tier once the list loads, then the tapped tier or a
     * custom input; it stays 0 until loading, so an early confirm stops at createOrder's zero
     * check.
     */
    private int diamonds;
    private TextView balanceView;
    private FrameLayout closeButton;
    private ImageView firstRechargeTip;
    private RadioButton wechatButton;
    private RadioButton alipayButton;
    private RadioGroup payGroup;
    private RecyclerView recyclerView;
    private CommonRcvAdapter<RechargeBean> adapter;
    /**
     * Backing list for the grid; once loaded, its last entry is always the custom-amount cell,
     * which starts at 0.
     */
    private List<RechargeBean> rechargeBeans = new ArrayList<>();
    private String payMethod = "wx";
    private String honorName;
    private boolean isFirstCharge;
    private TextView confirmButton;
    private VerFirstChargeDialog firstChargeDialog;
    private String orderPayMethod;

    private void initRecyclerAndPay() {
        // recyclerView 填充
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new CommonRcvAdapter<RechargeBean>(rechargeBeans) {
            @Override
            @NonNull
            public AdapterItem createItem(Object data) {
                // Every position, tier or custom cell, uses the same RechargeItem view.
                return new RechargeItem();
            }
        };
        recyclerView.setAdapter(adapter);
        // 支付方式选择监听
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                if (checkedId == R.id.rb_wechat) {
                    payMethod = "wx";
                } else {
                    payMethod = "alipay";
                }
            }
        });
    }

    /**
     * 获取充值列表
     */
    private void loadPaymentList() {
        viewModel.loadPaymentList()
                .subscribe(new ResponseObserver<GeneralResponse<RichPaymentData>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RichPaymentData> data) {
                        // A null payment list returns early, leaving the grid empty with no custom
                        // cell.
                        List<Payment> paymentList = data.getData().payment;
                        if (paymentList == null) return;
                        for (int index = 0; index < paymentList.size(); index++) {
                            Payment payment = paymentList.get(index);
                            // The first tier starts selected and becomes the order count; example:
                            // tiers 60, 300 and 980 give beans [60 selected, 300, 980, 0] and
                            // diamonds 60.
                            if (index == 0) {
                                diamonds = payment.diamond;
                                rechargeBeans.add(new RechargeBean(payment.diamond, true));
                            } else {
                                rechargeBeans.add(new RechargeBean(payment.diamond, false));
                            }
                        }
                        // Sentinel custom-amount cell; onMessageEvent recognises it by being last.
                        rechargeBeans.add(new RechargeBean(0, false));
                        // Guarded because loadPaymentList is started before initRecyclerAndPay
                        // assigns the adapter.
                        if (adapter != null)
                            adapter.notifyDataSetChanged();
                    }
                });
    }

    private void initData() {
        // 支付回调
        PayManager.getInstance().setPayCallback(this);
        viewModel = ViewModelProviders.of(getActivity()).get(RechargeViewModel.class);
        // 根据支付方式设置 checked
        if (payMethod == "wx") {
            wechatButton.setChecked(true);
        } else if (payMethod == "alipay") {
            alipayButton.setChecked(true);
        }
        balanceView.setText(balance + "");
    }

    private void initView(View view) {
        closeButton = view.findViewById(R.id.fl_close);
        balanceView = view.findViewById(R.id.tv_balance);
        recyclerView = view.findViewById(R.id.recyclerview);
        payGroup = view.findViewById(R.id.rg_pay);
        wechatButton = view.findViewById(R.id.rb_wechat);
        alipayButton = view.findViewById(R.id.rb_alipay);
        confirmButton = view.findViewById(R.id.tv_confirm_recharge);
        firstRechargeTip = view.findViewById(R.id.fl_first_recharge_tip);

        confirmButton.setOnClickListener(this);

        firstRechargeTip.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        firstRechargeTip.setVisibility(isFirstCharge ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.fl_close) {
            // Closing shows a cancellation toast, unlike the tip path, which closes silently.
            ToastUtil.show("充值已取消");
            dismissAllowingStateLoss();
            KeyboardUtils.hideKeyboard(getActivity());
        } else if (view.getId() == R.id.tv_confirm_recharge) {
            // Checks the selected count; checking the alipay button also fires the group listener,
            // which keeps payMethod alipay.
            if (diamonds > MAX_AMOUNT) {
                payMethod = "alipay";
                alipayButton.setChecked(true);
                ToastUtil.show("充值\uf90a额\u2f24于3000元，已切换至\u2f40付宝支付");
            }
            createOrder(payMethod, diamonds);
        } else if (view.getId() == R.id.fl_first_recharge_tip) {
            // One VerFirstChargeDialog is reused across taps; the isAdded check keeps it from
            // being shown twice.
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
        View view = inflater.inflate(R.layout.biz_recharge_fragment_dialog_recharge, container, false);
        Bundle args = getArguments();
        if (args != null) {
            // Each read falls back to the field value that newInstance set if its key is missing.
            roomId = args.getInt("room_id", roomId);
            honorName = args.getString("honor_name", honorName);
            isFirstCharge = args.getBoolean("is_first_charge", isFirstCharge);
            balance = args.getLong("balance", balance);
        }
        initView(view);
        initData();
        loadPaymentList();
        // The pay-method listener is attached after initData has checked the starting button.
        initRecyclerAndPay();
        return view;
    }

    /**
     * eventBus事件回调
     *
     * @param event 选中的充值档位
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(final PaymentSelectEvent event) {
        // Marks only the bean at the tapped position as selected and takes its count; a position
        // outside the list clears every selection and leaves diamonds unchanged.
        int position = event.getPosition();
        if (rechargeBeans != null &&
                rechargeBeans.size() > 0) {
            for (int index = 0; index < rechargeBeans.size(); index++) {
                RechargeBean bean = rechargeBeans.get(index);
                if (index == position) {
                    diamonds = bean.nb;
                }
                bean.isSelected = index == event.getPosition() ? true : false;
            }
            if (adapter != null)
                adapter.notifyDataSetChanged();
        }
        // The last position is the custom cell, so tapping it opens an input dialog seeded with
        // that cell's current count, 0 the first time and later the last custom entry.
        if (position == rechargeBeans.size() - 1) {
            RechargeBean bean = rechargeBeans.get(position);
            if (bean == null) return;
            InputDialogFragment fragment = InputDialogFragment.newInstance(bean.nb);
            getFragmentManager().beginTransaction().add(fragment, "InputDialogFragment").commitAllowingStateLoss();
            // Runs the add transaction at once, before the listener is attached to the new
            // fragment.
            getFragmentManager().executePendingTransactions();
            fragment.setOnAmountChangeListener(new InputDialogFragment.OnAmountChangeListener() {
                @Override
                public void onAmountChanged(int amount) {
                    // The entered amount is written into the custom cell so the grid shows it, and
                    // it becomes the order count.
                    rechargeBeans.get(position).nb = amount;
                    diamonds = amount;
                    if (adapter != null)
                        adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPaySuccess() {
        // A first charge clears the persisted first-charge flag and posts FirstChargeEvent.
        if (isFirstCharge) {
            PrefsUtil.getInstance().putBoolean("is_first_charge", false, true);
            EventBus.getDefault().post(new FirstChargeEvent());
        }
        BroadcastHelper.sendAction("BROAD_ACTION_RECHARGE_SUC");
        EventBus.getDefault().post(new LuckyGiftEvent());

        // 充值成功,传递订单ID
        Tracking.setPayment(orderId, orderPayMethod, "CNY", diamonds / 10);
        // A first charge of at least 10 diamonds shows the success dialog when state is not saved,
        // and nothing if it is; every other case shows a plain success toast.
        if (isFirstCharge && diamonds >= 10) {
            if (!isStateSaved()) {
                FirstRechargePaySuccessDialogFragment fragment = new FirstRechargePaySuccessDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("honor_url", PrefsUtil.getInstance().getString("first_charge_img_url", ""));
                bundle.putString("honor_name", honorName);
                bundle.putInt("room_id", roomId);
                fragment.setArguments(bundle);
                fragment.show(getActivity().getSupportFragmentManager(), "rechargePaySuccessDialogFragment");
            }
        } else {
            ToastUtil.show("充值成功");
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
        // Paired with the unregister in onStop, so tier taps reach this fragment only while it is
        // started.
        EventBus.getDefault().register(this);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // 设置弹窗背景
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 创建订单
     */
    private void createOrder(String payMethod, int diamonds) {
        // Zero or negative counts, including the 0 of an unfilled custom cell, show a toast and
        // send no request.
        if (diamonds <= 0) {
            ToastUtil.show("钻石数量必须大于零");
            return;
        }
        // Only onSuccess is handled; orderId and orderPayMethod are stored for onPaySuccess, and
        // null data starts no payment.
        viewModel.createOrder((long) diamonds, payMethod, roomId)
                .subscribe(new ResponseObserver<GeneralResponse<Order>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Order> orderGeneralResponse) {
                        if (orderGeneralResponse.getData() != null) {
                            orderId = orderGeneralResponse.data.orderId;
                            orderPayMethod = payMethod;
                            Tracking.setOrder(orderId, "CNY", 0);
                            // 唤醒各种支付
                            startPay(payMethod, orderGeneralResponse.getData().credential);
                        }
                    }
                });

    }

    /**
     * Fields are set directly for immediate use and also copied into the arguments, which
     * onCreateView reads back after recreation.
     */
    public static RechargeDialogFragment newInstance(int roomId, String honorName, boolean isFirstCharge, long balance) {
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        fragment.roomId = roomId;
        fragment.honorName = honorName;
        fragment.balance = balance;
        fragment.isFirstCharge = isFirstCharge;
        Bundle args = new Bundle();
        args.putInt("room_id", roomId);
        args.putString("honor_name", honorName);
        args.putBoolean("is_first_charge", isFirstCharge);
        args.putLong("balance", balance);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 拉起支付方式
     *
     * @param method     支付方式
     * @param credential 支付凭证
     */
    public void startPay(String method, String credential) {
        // Only "wx" and "alipay" launch a payment; any other method does nothing, and alipay also
        // needs the host activity.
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
