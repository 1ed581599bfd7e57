/*
 * Shows a dialog that cannot be cancelled, with a horizontal progress bar above a centered line of
 * text, both built in code. Callers push updates through setProgress and dismiss the dialog
 * themselves.
 */
package com.cydezo.module.userpage.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Upload progress: a horizontal bar (0-100) with its percent text.
 */
public class HorizontalProgressDialog extends Dialog {
    private final ProgressBar progressBar;
    private final TextView progressText;

    public HorizontalProgressDialog(Context context) {
        super(context);
        // The back key and outside taps do not close it, so the owner must call dismiss when the
        // work ends.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // 16 dp converted to pixels and truncated; at density 2.75 this is 44.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // With a max of 100, the progress value reads as a percent.
        progressBar.setMax(100);
        progressText = new TextView(context);
        progressText.setGravity(Gravity.CENTER);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        root.addView(progressText);
        setContentView(root);
    }

    public void setProgress(String text, int progress) {
        progressText.setText(text);
        progressBar.setProgress(progress);
    }
}
