/*
 * Short-lived, non-focusable reminder popup of 150 by 33 dp, centred horizontally on xOffset with
 * its bottom edge at yOffset. showDeferred posts the show to the anchor and then schedules a
 * dismiss 5 seconds later; tapping the reminder text closes it earlier.
 */
package com.cydezo.module.live_room.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cydezo.biz.core.base.popupwindow.BasePopup;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module_live_room.R;

/**
 * 种子可用提示弹窗，5 秒后自动关闭
 */
public class SeedAvailablePopup extends BasePopup {

    private Context hostContext;
    private View anchor;

    private int xOffset;
    private int yOffset;

    private int popupWidth;
    private int popupHeight;

    public SeedAvailablePopup(Context context, View anchor, int xOffset, int yOffset) {
        super(context, anchor);
        hostContext = context;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        // Stored so showDeferred can centre the popup on xOffset and place it above yOffset.
        popupWidth = DensityUtil.dp2px(150);
        popupHeight = DensityUtil.dp2px(33);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(false);
    }

    @Override
    protected void initView(View contentView) {
        View mBtnClose = contentView.findViewById(R.id.tv_seed_available_reminder);
        mBtnClose.setOnClickListener(this);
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
    protected int getLayoutId() {
        return R.layout.module_live_room_popwindow_seed_available;
    }

    @Override
    public void showDeferred() {
        anchor.post(() -> {
            if (anchor != null && hostContext != null && hostContext instanceof Activity && !((Activity) hostContext).isFinishing()) {
                // Example: xOffset 540 and a 450 px width give x = 315, so the popup's centre lies
                // at 540; yOffset 800 and a 99 px height give y = 701.
                int x = xOffset - popupWidth / 2;
                int y =  yOffset - popupHeight;
                showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
                // The delayed dismiss is also posted on the anchor and is skipped if the Activity
                // is finishing by then; a tap before that closes the popup first.
                anchor.postDelayed(() -> {
                    if (!((Activity) hostContext).isFinishing()) {
                        dismiss();
                    }
                }, 5000);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_seed_available_reminder) {
            dismiss();
        }
    }
}
