/*
 * Reacts to an AutoTextView resize by copying the resized text into the dialog's amount view, then
 * adjusting that view's bottom padding and the description text size from the amount view's
 * current text size.
 */
package com.cydezo.module.live_room.dialog;

import android.util.TypedValue;
import android.view.View;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.cydezo.lib.widget.AutoTextView;

class AutoTextListener implements AutoTextView.TextResizeListener {
    final LotteryAnimDialog dialog;

    AutoTextListener(LotteryAnimDialog dialog) {
        this.dialog = dialog;
    }

    @Override public void onResized(View view, String newText) {
        dialog.answerMoneyView.setText(newText);
        // Bottom padding grows by the ratio of 32dp in pixels to the current text size, and the
        // float sum is truncated to int; for example, 96px over a 48px text size adds 2px.
        dialog.answerMoneyView.setPadding(dialog.answerMoneyView.getPaddingLeft(),
                dialog.answerMoneyView.getPaddingTop(),
                dialog.answerMoneyView.getPaddingRight(),
                (int) (dialog.answerMoneyView.getPaddingBottom() + ScreenUtil.dip2px(32) / dialog.answerMoneyView.getTextSize()));
        // Scale the description text by the same ratio as the resized amount text
        dialog.answerDescText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dialog.answerDescText.getTextSize() * (dialog.answerMoneyView.getTextSize() / ScreenUtil.dip2px(32)));
    }

    @Override public boolean shouldResize(View view) {
        // This listener never vetoes a resize.
        return true;
    }
}
