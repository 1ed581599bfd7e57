/*
 * Builds all rows in the constructor, starting from roundedAmount and stepping through next for
 * each further row. Taps go to an optional listener set afterwards, and every row dismisses the
 * popup after reporting. show must be called to display it under the anchor.
 */
package com.cydezo.biz.recharge.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydezo.biz.live.R;

/**
 * Drops down under the amount row of the quick recharge dialog. It offers the suggested amount
 * and the next two larger ones, and a last row that asks for the full recharge dialog.
 */
public class RechargePopup extends PopupWindow {

    public interface OnSelectListener {
        void onAmountSelected(long amount);

        void onRechargeRequested();
    }

    private final View anchor;
    private OnSelectListener listener;

    public RechargePopup(Context context, View anchor, long roundedAmount, long balance) {
        // Width follows the anchor once it has been laid out; an anchor of width 0 falls back to
        // wrap content. The final true makes the popup focusable, so it takes touches and back
        // presses.
        super(LayoutInflater.from(context).inflate(R.layout.biz_recharge_popup_amount, null),
                anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.anchor = anchor;
        setOutsideTouchable(true);
        View root = getContentView();
        TextView balanceView = root.findViewById(R.id.tv_balance);
        balanceView.setText("余额：" + balance);
        LinearLayout list = root.findViewById(R.id.ll_amounts);
        long amount = roundedAmount;
        // Example: roundedAmount 300 gives rows "300（30元）", "500（50元）" and "1000（100元）"; 1500
        // gives 1500, 2000 and 3000.
        for (int i = 0; i < 3; i++) {
            // Copied to a final local so each row's lambda keeps its own value while amount moves
            // on.
            final long value = amount;
            addRow(context, list, String.format("%d（%d元）", value, value / 10), v -> {
                // The listener is read at tap time, so one set after construction still receives
                // taps.
                if (listener != null) listener.onAmountSelected(value);
                dismiss();
            });
            amount = next(amount);
        }
        addRow(context, list, "其他金额", v -> {
            if (listener != null) listener.onRechargeRequested();
            dismiss();
        });
    }

    /** The tier after amount: 100, 500, 1000, then whole thousands. */
    private static long next(long amount) {
        if (amount < 100) return 100;
        if (amount < 500) return 500;
        if (amount < 1000) return 1000;
        // Integer division keeps whole thousands: 1000 becomes 2000, and 2500 becomes 3000.
        return (amount / 1000 + 1) * 1000;
    }

    private static void addRow(Context context, LinearLayout list, String text, View.OnClickListener click) {
        // Inflating against the list with false takes the row's layout params from its XML without
        // attaching it; addView attaches it.
        TextView row = (TextView) LayoutInflater.from(context).inflate(R.layout.biz_recharge_item_popup_amount, list, false);
        row.setText(text);
        row.setOnClickListener(click);
        list.addView(row);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public void show() {
        showAsDropDown(anchor, 0, 0, Gravity.START);
    }
}
