package com.cydezo.module.live_room.popupwindow.gift_select_count;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Picker of how many gifts to send. A tap on a count hands it, as text, to the confirm listener.
 */
public class GiftCountPopup extends PopupWindow {

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    private static final int[] COUNTS = {1314, 520, 188, 99, 66, 10, 1};

    private OnConfirmListener onConfirmListener;

    /**
     * @param anchor the view the picker was opened from
     */
    public GiftCountPopup(Context context, View anchor) {
        super(context);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setBackgroundColor(Color.parseColor("#E6222222"));
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        for (int count : COUNTS) {
            TextView item = new TextView(context);
            item.setText(String.valueOf(count));
            item.setTextColor(Color.WHITE);
            item.setGravity(Gravity.CENTER);
            item.setPadding(pad * 2, pad, pad * 2, pad);
            item.setOnClickListener(v -> {
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(((TextView) v).getText().toString());
                }
            });
            list.addView(item);
        }
        // Measured now so callers can place the popup from the content size before showing it.
        list.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        setContentView(list);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
    }
}
