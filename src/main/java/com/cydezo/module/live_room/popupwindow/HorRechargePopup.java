/*
 * Landscape recharge popup that lists diamond packages and runs the payment for the one tapped.
 * The constructor takes the activity-scoped RechargeViewModel and requests the payment list; when
 * it arrives, showPaymentList fills the horizontal grid, and tapping an item highlights it and
 * opens a dialog offering WeChat Pay or Alipay. The chosen way creates an order through
 * requestOrder, and handlePayment passes the returned credential to PayManager after closing the
 * popup. PayManager reports back through the PayCallback methods, and onPaySuccess uses
 * diamondCount and firstCharge to choose between a first-charge dialog and a toast.
 */
package com.cydezo.module.live_room.popupwindow;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.base.popupwindow.BasePopup;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.recharge.RechargeViewModel;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.recharge.fragment.RechargeSuccessDialog;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.Payment;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.lib.widget.recyclerview.SpaceItemDecoration;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;

import account.UserInfoCache;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 横屏充值的弹窗
 */
public class HorRechargePopup extends BasePopup implements BroadcastListener, PayManager.PayCallback {

    /**
     * Diamonds of the most recently requested order; set in requestOrder and read by onPaySuccess,
     * so a newer order overwrites it.
     */
    private int diamondCount;
    private boolean firstCharge;
    private int roomId;
    /**
     * Adapter position drawn with the red background, or -1 when nothing is highlighted.
     */
    private int selectedIndex = -1;
    private RechargeViewModel rechargeViewModel;
    private RecyclerView recyclerView;

    public HorRechargePopup(FragmentActivity context, View contentView, int roomId, boolean first) {
        super(context, contentView);
        this.roomId = roomId;
        firstCharge = first;

        // Scoped to the activity, so the same RechargeViewModel instance is shared with anything
        // else in that activity that asks for it.
        rechargeViewModel = ViewModelProviders.of(context).get(RechargeViewModel.class);

        // Starts the asynchronous payment list request; its result uses recyclerView, which
        // initView assigns, so that view must exist by the time the response arrives.
        createReceiver();
    }

    @Override
    protected void initView(View contentView) {
        TextView accountView = contentView.findViewById(R.id.tv_account);
        accountView.setText(String.valueOf(UserInfoCache.getDiamond()));
        recyclerView = contentView.findViewById(R.id.recyclerView);

        contentView.findViewById(R.id.parent).setOnClickListener(this);

        // Registers this popup with the PayManager singleton so payment results reach
        // onPaySuccess, onPayCancel and the other callbacks.
        PayManager.getInstance().setPayCallback(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_live_room_hor_recharge;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.parent) {
            dismiss();
        }
    }


    private void createReceiver() {
        rechargeViewModel.loadPaymentList().subscribe(new ResponseObserver<GeneralResponse<RichPaymentData>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<RichPaymentData> response) {
                List<Payment> payments = response.getData().payment;
                // Only a non-null list is passed on; an empty one is dropped again by
                // showPaymentList, leaving the grid without an adapter.
                if (payments != null) {
                    showPaymentList(payments);
                }
            }
        });
    }


    private void showPaymentList(List<Payment> payments) {
        if (payments == null || payments.size() <= 0) {
            return;
        }
        // Two spans with horizontal orientation give two rows that scroll sideways, filled column
        // by column: positions 0 and 1 form the first column, 2 and 3 the second.
        GridLayoutManager manager = new GridLayoutManager(getViewContext(), 2);
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new SpaceItemDecoration(DimenUtil.dp2px(20), 1));
        PaymentAdapter paymentAdapter = new PaymentAdapter(R.layout.module_live_room_item_hor_recharge, payments);
        paymentAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Rebinding every item lets convert move the red background to the tapped position.
            selectedIndex = position;
            paymentAdapter.notifyDataSetChanged();

            //弹出确认支付方式的对话框
            View layout = LayoutInflater.from(getViewContext()).inflate(R.layout.module_live_room_dialog_hor_recharge_select, null);
            TextView content = layout.findViewById(R.id.tv_content);
            // Builds the prompt "pay <amount> yuan, choose payment method", with the item's
            // payMoney in the accent colour.
            CharSequence span = new Spannable.Builder(getViewContext())
                    .appendText("支付")
                    .appendColoredText(String.valueOf(payments.get(position).payMoney), ContextCompat.getColor(getViewContext(), R.color.colorAccent))
                    .appendText("元，选择支付方式")
                    .build();
            content.setText(span);
            AwesomeDialog.with(getViewContext())
                    .setView(layout)
                    .setOnClickListener(R.id.tv_wechatpay, (dialog, view2) -> {
                        dialog.dismiss();
                        // The diamond count, not the money, goes into the order; the "wx" and
                        // "alipay" codes must match the cases in handlePayment.
                        requestOrder("wx", payments.get(position).diamond.intValue());
                    })
                    .setOnClickListener(R.id.tv_alipay, (dialog, view2) -> {
                        dialog.dismiss();
                        requestOrder("alipay", payments.get(position).diamond.intValue());
                    })
                    .setOnClickListener(R.id.iv_close, (dialog, view2) -> dialog.dismiss())
                    .setWidth(DimenUtil.dp2px(260))
                    .setOnDismissListener((DialogInterface.OnDismissListener) dialog -> {
                        // Runs however the dialog closes, including after a payment button, so the
                        // highlight is always cleared.
                        selectedIndex = -1;
                        paymentAdapter.notifyDataSetChanged();
                    })
                    .build()
                    .show(((FragmentActivity) context).getSupportFragmentManager(), "");
        });
        recyclerView.setAdapter(paymentAdapter);
    }

    /**
     * 按钻石数创建充值订单
     *
     * @param paymentWay 是微信还是支付宝支付方式
     * @param count      充值钻石数
     */
    private void requestOrder(String paymentWay, int count) {
        // Zero or negative counts stop here with a toast and never reach the server.
        if (count <= 0) {
            ToastUtil.show("钻石数量必须大于零");
            return;
        }
        diamondCount = count;
        // The count is widened to long, and the order is tied to this room's id.
        rechargeViewModel.createOrder((long) count, paymentWay, roomId).subscribe(new ResponseObserver<GeneralResponse<Order>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<Order> response) {
                if (response.getData() == null) {
                    return;
                }
                handlePayment(paymentWay, response.getData().credential);
            }
        });
    }

    //处理充值支付的方式 ：支付宝or微信
    public void handlePayment(String paymentWay, String credential) {
        // The popup is dismissed before PayManager starts the payment; any other paymentWay
        // matches no case and does nothing.
        switch (paymentWay) {
            case "wx":
                dismiss();
                PayManager.getInstance().payWechat(credential);
                LogUtil.tagObject("HorRecharge", (Object) "微信充值成功");
                break;
            case "alipay":
                dismiss();
                // Alipay is handed the Activity, so the view context must be one for this cast to
                // succeed.
                PayManager.getInstance().payAlipay(credential, (Activity) this.getViewContext());
                LogUtil.tagObject("HorRecharge", (Object) "支付宝充值成功");
                break;
        }
    }

    @Override
    public void onPaySuccess() {
        // Clears the stored first-charge flag and notifies other components through a broadcast
        // and an EventBus event before any feedback is shown.
        PrefsUtil.getInstance().putBoolean("is_first_charge", false, true);
        BroadcastHelper.sendAction("BROAD_ACTION_RECHARGE_SUC");
        EventBus.getDefault().post(new LuckyGiftEvent());
        // Example: a first charge of 100 diamonds gives the dialog first_charge = 10, and 65 gives
        // 6 by integer division; 50 diamonds, or any charge when firstCharge is false, only shows
        // a toast.
        if (this.firstCharge && diamondCount >= 60) {
            RechargeSuccessDialog fragment = new RechargeSuccessDialog();
            Bundle bundle = new Bundle();
            bundle.putInt("first_charge", diamondCount / 10);
            bundle.putBoolean("isFirstCharge", firstCharge);
            fragment.setArguments(bundle);
            fragment.show(((AppCompatActivity) getViewContext()).getSupportFragmentManager(), "rechargePaySuccessDialog");
        } else {
            ToastUtil.show("充值成功");
        }
        dismiss();
    }


    //支付取消
    @Override
    public void onPayCancel() {
        ToastUtil.show("取消支付");
    }

    //支付失败
    @Override
    public void onPayFail() {

    }

    @Override
    public void onPayFinished() {

    }

    //充值列表的adapter
    class PaymentAdapter extends BaseQuickAdapter<Payment, BaseViewHolder> {

        public PaymentAdapter(int layoutResId, @Nullable List<Payment> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, Payment item) {
            helper.setText(R.id.tv_niubi, String.valueOf(item.diamond));
            // intValue drops any fraction of payMoney before formatting; the experience line
            // reuses the same amount, so paying 30 shows 30 experience.
            helper.setText(R.id.tv_money, "¥ " + MoneyFormatter.format(item.payMoney.intValue()));
            helper.setText(R.id.tv_exp, "获得" + MoneyFormatter.format(item.payMoney.intValue()) + "经验");
            // Views are recycled, so the else branch must clear the background with resource 0 or
            // a stale highlight would stay on another item.
            if (helper.getAdapterPosition() == selectedIndex) {
                helper.itemView.setBackgroundResource(R.drawable.module_live_room_rect_item_hor_recharge_red);
            } else {
                helper.itemView.setBackgroundResource(0);
            }
        }
    }
}
