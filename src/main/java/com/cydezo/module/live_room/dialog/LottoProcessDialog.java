/*
 * A plain Dialog built entirely in its constructor: a 16sp title, a message and a button stacked
 * in a centred vertical LinearLayout with 16 dp padding. It has no listener and its button only
 * calls dismiss, so the caller just constructs and shows it.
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
public class LottoProcessDialog extends Dialog {

    public LottoProcessDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // The cast truncates toward zero: density 3.0 gives 48 px, while density 1.33 gives 21.28,
        // stored as 21 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(context);
        title.setText("正在开奖");
        title.setTextSize(16);
        TextView message = new TextView(context);
        message.setText("抽奖正在开奖中，请稍候查看结果");
        Button button = new Button(context);
        button.setText("知道了");
        button.setOnClickListener(v -> dismiss());
        root.addView(title);
        root.addView(message);
        root.addView(button);
        setContentView(root);
    }
}
