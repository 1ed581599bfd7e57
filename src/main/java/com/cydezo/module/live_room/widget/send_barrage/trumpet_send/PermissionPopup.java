package com.cydezo.module.live_room.widget.send_barrage.trumpet_send;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Tip over a trumpet range the user may not use: mode 1 the whole-site trumpet, mode 2 the zone
 * trumpet. A tap on the tip closes it and hands over to the open-noble listener.
 */
public class PermissionPopup extends PopupWindow {

    public interface OnOpenNobleListener {
        void onOpenNoble();
    }

    private OnOpenNobleListener onOpenNobleListener;

    public PermissionPopup(Context context, int mode) {
        super(context);
        TextView text = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad / 2, pad, pad / 2);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.parseColor("#CC000000"));
        text.setText(mode == 1 ? "暂无全站喇叭，开通贵族可获得" : "暂无分区喇叭，开通贵族可获得");
        text.setOnClickListener(v -> {
            dismiss();
            if (onOpenNobleListener != null) {
                onOpenNobleListener.onOpenNoble();
            }
        });
        text.measure(android.view.View.MeasureSpec.UNSPECIFIED, android.view.View.MeasureSpec.UNSPECIFIED);
        setContentView(text);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /**
     * Called when the tip is tapped, to open the noble page.
     */
    public void setOnOpenNobleListener(OnOpenNobleListener listener) {
        this.onOpenNobleListener = listener;
    }
}
