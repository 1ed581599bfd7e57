/*
 * Small non-focusable tip popup, 274 by 83 dp, that shows itself once showDeferred's posted task
 * runs on the anchor and closes when its image is tapped. The constructor fixes the size and keeps
 * the context, anchor and offsets. showDeferred centres the popup horizontally on the screen and
 * puts its bottom edge at yOffset.
 */
package com.cydezo.module.live_room.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.cydezo.biz.core.base.popupwindow.BasePopup;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module_live_room.R;

/**
 * 免费道具提示弹窗，点击后关闭
 */
public class FreePropPopup extends BasePopup {

    private Context hostContext;
    private View anchor;

    private int xOffset;
    private int yOffset;

    private int popupWidth;
    private int popupHeight;

    public FreePropPopup(Context context, View anchor, int xOffset, int yOffset) {
        super(context, anchor);
        hostContext = context;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        // Kept in fields because showDeferred needs the pixel size to place the popup.
        popupWidth = DensityUtil.dp2px(274);
        popupHeight = DensityUtil.dp2px(83);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(false);
    }

    @Override
    protected void initView(View contentView) {
        View btnClose = contentView.findViewById(R.id.img_free_prop);
        btnClose.setOnClickListener(this);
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
        return R.layout.module_live_room_popup_free_prop;
    }

    @Override
    public void showDeferred() {
        // Posting defers the show until the anchor's message queue runs it; the check then skips
        // showing when the host is not an Activity or is already finishing.
        anchor.post(() -> {
            if (anchor != null && hostContext != null && hostContext instanceof Activity && !((Activity) hostContext).isFinishing()) {
                // Example: a 1080 px screen and an 822 px width give x = 129; yOffset 1500 and a
                // 249 px height give y = 1251, so the bottom edge lands on yOffset.
                int x = (ScreenUtil2.getScreenWidth() - popupWidth) / 2;
                int y = yOffset - popupHeight;
                showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_free_prop) {
            dismiss();
        }
    }
}
