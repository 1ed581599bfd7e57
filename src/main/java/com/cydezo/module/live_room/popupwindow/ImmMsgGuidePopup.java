/*
 * Shows a fixed-size guide bubble, 188 by 74 dp, from its own layout, at a window position given
 * to the constructor. showDeferred posts the show to the anchor view so it runs after the current
 * UI pass. The show is skipped when the host context is not an Activity or is finishing. The
 * bubble takes no focus and does no view setup or click handling.
 */
package com.cydezo.module.live_room.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cydezo.biz.core.base.popupwindow.BasePopupWindow;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module_live_room.R;

/**
 * 私信引导气泡
 */

public class ImmMsgGuidePopup extends BasePopupWindow {
    private Context hostContext;
    private View anchorView;
    private int offsetX;
    private int offsetY;
    private int popupWidth;
    private int popupHeight;

    /**
     * size and divLineToTop are passed unchanged as the x and y of showAtLocation with NO_GRAVITY,
     * so they act as window coordinates, not sizes.
     */
    public ImmMsgGuidePopup(Context context, View anchor, int size, int divLineToTop) {
        super(context, anchor);

        hostContext = context;
        anchorView = anchor;
        offsetX = size;
        offsetY = divLineToTop;

        popupWidth = DensityUtil.dp2px(188.0F);
        popupHeight = DensityUtil.dp2px(74.0F);
        this.setWidth(popupWidth);
        this.setHeight(popupHeight);
        // Not focusable, so key events, including back, keep going to the window underneath.
        setFocusable(false);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_live_room_pop_immsg_guide;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hasBackgroundDrawable() {
        return false;
    }

    @Override
    public void showDeferred() {
        anchorView.post(() -> {
            // Checked inside the posted runnable because the Activity can start finishing between
            // post and run, and showing a popup on a finishing Activity can fail on its window
            // token.
            if (anchorView != null && hostContext != null &&
                    hostContext instanceof Activity &&
                    !((Activity) hostContext).isFinishing()) {
                showAtLocation(anchorView, Gravity.NO_GRAVITY, offsetX, offsetY);
            }
        });
    }
}
