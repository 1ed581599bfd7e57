/*
 * Landscape recharge popup that lists payment tiers in a two-row horizontal grid and shows the
 * diamond balance. The constructor loads the balance and the tier list from the activity-scoped
 * RechargeViewModel and listens for three broadcasts. Tapping a tier opens
 * HorRechargeSelectDialog. A later select broadcast carrying the recharge id, channel and money
 * leads to createOrder, which creates a tier order and hands its credential to PayManager.
 * PayManager's callback, set in initView, reports success here: that broadcasts success, may show
 * the recharge-success dialog and reloads the balance after a delay.
 */
package com.cydezo.biz.recharge.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.RechargeViewModel;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.dialog.HorRechargeSelectDialog;
import com.cydezo.biz.recharge.fragment.RechargeSuccessDialog;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.Payment;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.biz.strategy.room.RoomInfoHelper;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.recyclerview.SpaceItemDecoration;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import java.util.List;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 横屏面板
 */
public class RechargePopupDialog extends BasePopup implements BroadcastListener, PayManager.PayCallback {

    private TextView balanceView;
    private RecyclerView paymentList;
    /**
     * Delay in milliseconds between a successful payment and the balance reload.
     */
    private static final int SUCCESS_DELAY_MS = 1500;
    private PaymentAdapter adapter;
    private RechargeViewModel viewModel;
    /**
     * Parsed in the constructor. A room id that does not parse leaves 0, which is then sent with
     * orders.
     */
    private int roomId;
    /**
     * Holds the money from the last select broadcast. It is set before the order request so
     * onPaySuccess can pass it to showFirstChargeDialog.
     */
    private int selectedMoney;

    public RechargePopupDialog(Context context, View view) {
        super(context, view);
        try {
            roomId = Integer.parseInt(RoomInfoHelper.getRoomId(context));
        } catch (Exception ignored) {
        }
        // The view model is scoped to the activity, so the context must be a FragmentActivity, and
        // other users in the same activity get the same instance.
        viewModel = ViewModelProviders.of(((FragmentActivity) context)).get(RechargeViewModel.class);
        loadBalance();
        loadPayments();
        // Each of the three actions is handled in onBroadcast. The dismiss listener below
        // unregisters the receiver and drops a pending balance reload, so neither outlives the
        // popup.
        this.receiver = BroadcastHelper.registerListener(this, "ACTION_HOR_RECHARGE_DIALOG_SELECT", "ACTION_HOR_RECHARGE_DIALOG_SELECT_DISMISS", "BROAD_ACTION_HOR_HIDDEN");
        setOnDismissListener(() -> {
            if (RechargePopupDialog.this.receiver != null) {
                RechargePopupDialog.this.receiver.unregister();
            }
            ThreadUtil.removeCallbacks(dismissRunnable);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.biz_recharge_pop_live_hor;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.parent) {
            dismiss();
        }
    }

    private void loadBalance() {
        viewModel.getRich().subscribe(new ResponseObserver<GeneralResponse<User.Rich>>() {
            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                StringBuffer stringBuffer = new StringBuffer();
                // The balance text is a fixed label followed by the diamond count from the reply.
                stringBuffer.append("账户余额：").append(response.data.diamond);
                balanceView.setText(stringBuffer);
            }
        });
    }

    @Override
    public void onPaySuccess() {
        BroadcastHelper.sendAction("BROAD_ACTION_RECHARGE_SUC");
        showFirstChargeDialog(selectedMoney);
        ThreadUtil.postDelayed(dismissRunnable, SUCCESS_DELAY_MS);
    }

    /**
     * Runs loadBalance, so the shown balance refreshes SUCCESS_DELAY_MS after a success.
     */
    private Runnable dismissRunnable = () -> loadBalance();

    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    @Override
    public void onPayFail() {

    }

    private ListBroadCastReceiver receiver;

    private void showFirstChargeDialog(int diamondCount) {
        // This flag defaults to false and is cleared by
        // FirstRechargePaySuccessDialogFragment.onCreate.
        boolean isFirstCharge = PrefsUtil.getInstance().getBoolean("is_first_charge", false);
        // The dialog is shown only for an amount of 6 or more: 6 shows it, 5 shows nothing. The
        // context must be an AppCompatActivity for the fragment manager.
        if (diamondCount >= 6) {
            RechargeSuccessDialog firstChargeMedalSuccessDialog = new RechargeSuccessDialog();
            Bundle args = new Bundle();
            args.putInt("first_charge", diamondCount);
            args.putBoolean("isFirstCharge", isFirstCharge);
            firstChargeMedalSuccessDialog.setArguments(args);
            firstChargeMedalSuccessDialog.show(((AppCompatActivity) getViewContext()).getSupportFragmentManager(), "rechargePaySuccessDialog");
        }
    }

    @Override
    protected void initView(View root) {
        balanceView = (TextView) root.findViewById(R.id.tv_account);
        paymentList = (RecyclerView) root.findViewById(R.id.recyclerView);
        View parent = root.findViewById(R.id.parent);
        parent.setOnClickListener(this);
        // PayManager is a singleton holding one callback, so this popup receives results until
        // another caller sets its own.
        PayManager.getInstance().setPayCallback(this);
    }

    /**
     * Binds payment tiers. selectedIndex is -1 when nothing is selected, and the one matching row
     * gets the red background.
     */
    class PaymentAdapter extends RecyclerView.Adapter<PaymentAdapter.PaymentViewHolder> {

        List<Payment> payments;
        int selectedIndex = -1;

        PaymentAdapter(List<Payment> payments) {
            this.payments = payments;
        }

        @Override
        public void onBindViewHolder(@NonNull PaymentViewHolder holder, @SuppressLint("RecyclerView") int position) {
            Payment payment = payments.get(position);
            holder.diamondText.setText(String.valueOf(payment.diamond));
            // The money line and the experience line both come from payMoney.intValue(), so the
            // experience shown equals the price.
            holder.moneyText.setText("¥ " + MoneyFormatter.format(payment.payMoney.intValue()));
            holder.expText.setText("获得" + MoneyFormatter.format(payment.payMoney.intValue()) + "经验");
            // A tap marks this row, rebinds every row so only it is highlighted and opens the
            // select dialog with the formatted money and tier id.
            holder.itemView.setOnClickListener(v -> {
                selectedIndex = position;
                notifyDataSetChanged();
                HorRechargeSelectDialog horRechargeSelectDialog = new HorRechargeSelectDialog(getViewContext(), MoneyFormatter.format(payment.payMoney.intValue()), payment.id);
                horRechargeSelectDialog.show();
            });
            if (selectedIndex == position) {
                holder.itemView.setBackgroundResource(R.drawable.biz_recharge_item_hor_rect_red);
            } else {
                holder.itemView.setBackgroundResource(R.drawable.biz_recharge_rect_item_hor);
            }
        }

        @Override
        public int getItemCount() {
            // A null list reports 0 rows.
            if (payments != null) {
                return payments.size();
            }
            return 0;
        }

        @NonNull
        @Override
        public PaymentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
            View rootView = layoutInflater.inflate(R.layout.biz_recharge_item_hor, parent, false);
            return new PaymentViewHolder(rootView);
        }

        class PaymentViewHolder extends RecyclerView.ViewHolder {

            TextView diamondText;
            TextView moneyText;
            TextView expText;
            View itemView;

            PaymentViewHolder(View rootView) {
                super(rootView);
                diamondText = (TextView) rootView.findViewById(R.id.tv_niubi);
                moneyText = (TextView) rootView.findViewById(R.id.tv_money);
                expText = (TextView) rootView.findViewById(R.id.tv_exp);
                // This field shadows RecyclerView.ViewHolder.itemView and points at the child with
                // id parent. The click listener and background are set on that child, not on the
                // row root.
                itemView = rootView.findViewById(R.id.parent);
            }
        }
    }

    private void createOrder(int rechargeId, String channel, int money) {
        selectedMoney = money;
        viewModel.createTierOrder(rechargeId, channel, roomId).subscribe(new ResponseObserver<GeneralResponse<Order>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Order> response) {
                if (response.data != null) {
                    // A reply with null data starts no payment.
                    payWithChannel(channel, response.data.credential);
                }
            }
        });

    }

    public void payWithChannel(String channel, String chargeJson) {
        // Only "alipay" and "wx" start a payment; any other channel does nothing. Alipay needs the
        // hosting Activity, while WeChat takes only the credential.
        switch (channel) {
            case "alipay":
                PayManager.getInstance().payAlipay(chargeJson, (Activity) getViewContext());
                LogUtil.tagObject("paylog", (Object) "支付宝充值成功");
                break;
            case "wx":
                PayManager.getInstance().payWechat(chargeJson);
                LogUtil.tagObject("paylog", (Object) "微信充值成功");
                break;
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        switch (action) {
            case "ACTION_HOR_RECHARGE_DIALOG_SELECT":
                // Missing id or money extras default to 0.
                createOrder(intent.getIntExtra("INTENT_RECHARGE_ID", 0), intent.getStringExtra("INTENT_RECHARGE_TYPE"), intent.getIntExtra("INTENT_RECHARGE_MONEY", 0));
                break;
            case "ACTION_HOR_RECHARGE_DIALOG_SELECT_DISMISS":
                // adapter stays null until a non-empty tier list has loaded, so this reset is
                // skipped before then.
                if (adapter != null) {
                    adapter.selectedIndex = -1;
                    adapter.notifyDataSetChanged();
                }
                break;
            case "BROAD_ACTION_HOR_HIDDEN":
                // Dismissing also runs the dismiss listener, which unregisters this receiver.
                dismiss();
                break;
        }
    }

    @Override
    public void onPayFinished() {

    }

    private void showPayments(List<Payment> payments) {
        // A null or empty list sets no layout manager or adapter.
        if (payments != null && payments.size() > 0) {
            // A span count of 2 with horizontal orientation gives two rows scrolling sideways.
            // GridLayoutManager extends LinearLayoutManager, so the cast holds.
            GridLayoutManager layoutManager = new GridLayoutManager(getViewContext(), 2);
            LinearLayoutManager layoutManager1 = (LinearLayoutManager) layoutManager;
            layoutManager1.setOrientation(LinearLayoutManager.HORIZONTAL);
            paymentList.setLayoutManager(layoutManager);
            paymentList.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(20.0F), 1));
            adapter = new PaymentAdapter(payments);
            paymentList.setAdapter(adapter);
        }
    }

    private void loadPayments() {
        viewModel.loadPaymentList().subscribe(new ResponseObserver<GeneralResponse<RichPaymentData>>() {
            @Override
            public void onFail(Throwable t) {
                super.onFail(t);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse<RichPaymentData> response) {
                // The tier list is passed on as received, and showPayments handles null or empty.
                List<Payment> payment = response.data.payment;
                showPayments(payment);
            }
        });
    }
}
