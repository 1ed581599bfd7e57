/*
 * A popup that inflates popup_gold_ingot_manual with a transparent background and shows it as a
 * drop-down beside its anchor. It takes no focus, touches outside do not dismiss it, and it
 * handles no clicks.
 */
package com.cydezo.module.live_room.controller.guess.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module_live_room.R;

public class GoldIngotPopup extends BasePopup {
    public GoldIngotPopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    @Override
    protected void initView(View root) {
        setFocusable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.popup_gold_ingot_manual;
    }

    @Override
    public void showDeferred() {
        // Showing is posted to the anchor's queue so it runs after the current layout pass. The
        // anchor field is read again inside the runnable and the popup is skipped if it is null.
        // The offsets move it 72dp left and 55dp up from its drop-down position.
        anchorView.post(() -> {
            View anchor = this.anchorView;
            if (anchor != null) {
                showAsDropDown(anchor, -DimenUtil.dp2px(72.0F), -DimenUtil.dp2px(55.0F));
            }
        });
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean canTouchOutside() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
