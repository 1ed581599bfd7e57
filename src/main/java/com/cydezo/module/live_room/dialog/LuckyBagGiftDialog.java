/*
 * A plain Dialog built in its constructor from a 16sp title, a message and a closing button in a
 * centred vertical LinearLayout. It exposes no listener, so nothing outside the dialog learns when
 * the button is tapped.
 */
package com.cydezo.module.live_room.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Explanation shown from the room: a title, a message and a button that closes it.
 */
public class LuckyBagGiftDialog extends Dialog {

    public LuckyBagGiftDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; density 2.625 gives exactly 42 px, while a fractional product
        // would be truncated.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("福袋礼物");
        title.setTextSize(16);
        TextView message = new TextView(context);
        message.setText("赠送福袋礼物，有机会开出价值更高的礼物");
        Button button = new Button(context);
        button.setText("知道了");
        button.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(message);
        root.addView(button);
        setContentView(root);
    }
}
