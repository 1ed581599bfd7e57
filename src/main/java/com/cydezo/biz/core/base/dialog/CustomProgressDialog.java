/*
 * Builds a centred progress dialog in code: a padded, translucent dark box holding a spinner and a
 * white message line, on a transparent window. Touching outside does not dismiss it, and
 * setMessage replaces the text shown under the spinner.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A small centred spinner with an optional message, shown while something loads. */
public class CustomProgressDialog extends Dialog {

    private final TextView messageView;

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        // 16dp as pixels, truncated; at density 3.0 this is 48.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        box.setPadding(pad, pad, pad, pad);
        // ARGB colour: black with alpha 0xCC, about 80% opaque.
        box.setBackgroundColor(0xCC000000);
        box.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        box.addView(messageView);
        setContentView(box);
        // Only outside touches are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false);
        if (getWindow() != null) {
            // A transparent window keeps only the dark box visible.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }
}
