/*
 * A plain Dialog that asks the user to choose WeChat Pay or Alipay for a given amount and recharge
 * id, and reports the choice through BroadcastHelper rather than a direct callback. It listens for
 * a hide broadcast for its whole life. The receiver is registered when the object is constructed
 * and unregistered in the dismiss listener. Every close path runs through that listener, which
 * also broadcasts a dismiss action.
 */
package com.cydezo.biz.recharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.cydezo.biz.live.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

public class HorRechargeSelectDialog extends Dialog implements View.OnClickListener, BroadcastListener {

    TextView contentView, wechatPayView, alipayView;
    int rechargeId;
    private int money;

    public HorRechargeSelectDialog(Context context, String money, int rechargeId) {
        super(context, R.style.dialog_base);
        this.rechargeId = rechargeId;
        View view = View.inflate(context, R.layout.biz_recharge_dialog_hor_select, null);
        setContentView(view);
        contentView = view.findViewById(R.id.tv_content);
        wechatPayView = view.findViewById(R.id.tv_wechatpay);
        alipayView = view.findViewById(R.id.tv_alipay);
        if (money != null) {
            String content = "支付" + money + "元，选择支付方式";
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(content);
            // Colours the amount red. The prefix 支付 is two characters, so for money "30" the span
            // runs from index 2 to 4 and covers exactly "30".
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.RED), 2, money.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentView.setText(spannableStringBuilder);
        }
        try {
            // Text that is not an integer falls back to 0; for example, "30.5" throws and gives 0.
            // A null money also throws here and gives 0, while the label is simply left unset.
            this.money = Integer.parseInt(money);
        } catch (Exception e) {
            this.money = 0;
        }
        wechatPayView.setOnClickListener(this);
        alipayView.setOnClickListener(this);
        view.findViewById(R.id.iv_close).setOnClickListener(this);
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (broadcastReceiver != null) {
                    broadcastReceiver.unregister();
                }
                BroadcastHelper.sendAction("ACTION_HOR_RECHARGE_DIALOG_SELECT_DISMISS");
            }
        });
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        if (action.equals("BROAD_ACTION_HOR_HIDDEN")) {
            dismiss();
        }
    }

    /**
     * Field initializers run before the constructor body, so the receiver is already registered by
     * the time the dismiss listener is installed.
     */
    ListBroadCastReceiver broadcastReceiver = BroadcastHelper.registerListener(this, "BROAD_ACTION_HOR_HIDDEN");

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.tv_wechatpay) {
            // Listeners of this action receive the pay type, the recharge id and the parsed
            // integer amount. Dismissing afterwards also fires the dismiss broadcast.
            Intent intent = new Intent("ACTION_HOR_RECHARGE_DIALOG_SELECT");
            intent.putExtra("INTENT_RECHARGE_TYPE", "wx");
            intent.putExtra("INTENT_RECHARGE_ID", rechargeId);
            intent.putExtra("INTENT_RECHARGE_MONEY", money);
            BroadcastHelper.sendIntent(intent);
            dismiss();
        } else if (v.getId() == R.id.tv_alipay) {
            Intent intent = new Intent("ACTION_HOR_RECHARGE_DIALOG_SELECT");
            intent.putExtra("INTENT_RECHARGE_TYPE", "alipay");
            intent.putExtra("INTENT_RECHARGE_ID", rechargeId);
            intent.putExtra("INTENT_RECHARGE_MONEY", money);
            BroadcastHelper.sendIntent(intent);
            dismiss();
        }
    }
}
