/*
 * A plain Dialog whose whole layout is built in the constructor: a 16sp title, a message and a
 * button in a centred vertical LinearLayout. The button only forwards the tap to the
 * OnRewardClickListener and never dismisses the dialog, so closing it is left to the listener or
 * the user.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Reward reminder of the room's bottom menu. Its button calls the reward click listener.
 */
public class GoldenEggRewardDialog extends Dialog {

    public interface OnRewardClickListener {
        void onClick();
    }

    private OnRewardClickListener onRewardClickListener;

    public GoldenEggRewardDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, truncating the result; density 2.75 gives exactly 44 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("金蛋奖励");
        title.setTextSize(16);
        TextView message = new TextView(context);
        message.setText("砸金蛋赢好礼，快去看看吧");
        Button button = new Button(context);
        button.setText("领取");
        // If no listener has been set, the tap does nothing and the dialog stays open.
        button.setOnClickListener(v -> {
            if (onRewardClickListener != null) {
                onRewardClickListener.onClick();
            }
        });
        root.addView(title);
        root.addView(message);
        root.addView(button);
        setContentView(root);
    }

    public void setOnRewardClickListener(OnRewardClickListener listener) {
        this.onRewardClickListener = listener;
    }
}
