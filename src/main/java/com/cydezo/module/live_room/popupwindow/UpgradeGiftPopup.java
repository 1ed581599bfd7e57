/*
 * Non-focusable guide popup of 91 by 48 dp with no tap handling: initView attaches no listener and
 * onClick does nothing. showDeferred posts to the anchor and, when the host is a live Activity,
 * shows the popup with xOffset and yOffset used unchanged as its top-left corner.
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
 * 升级礼物引导弹窗
 */
public class UpgradeGiftPopup extends BasePopup {

    private Context hostContext;
    private View anchor;

    private int xOffset;
    private int yOffset;

    private int popupWidth;
    private int popupHeight;

    public UpgradeGiftPopup(Context context, View anchor, int xOffset, int yOffset) {
        super(context, anchor);
        hostContext = context;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;


        popupWidth = DensityUtil.dp2px(91);
        popupHeight = DensityUtil.dp2px(48);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(false);
    }

    /**
     * The offsets keep their default of 0, so showDeferred places a popup built this way at the
     * window's top-left corner.
     */
    public UpgradeGiftPopup(Context context, View anchor) {
        super(context, anchor);
        hostContext = context;
        this.anchor = anchor;

        popupWidth = DensityUtil.dp2px(91);
        popupHeight = DensityUtil.dp2px(48);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(false);
    }

    @Override
    protected void initView(View contentView) {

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
        return R.layout.module_live_room_pop_upgrade_gift;
    }

    @Override
    public void showDeferred() {
        anchor.post(() -> {
            if (anchor != null && hostContext != null && hostContext instanceof Activity && !((Activity) hostContext).isFinishing()) {
                // No width or height is subtracted here, so the caller's offsets must already
                // point at the wanted top-left corner.
                showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, yOffset);
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
