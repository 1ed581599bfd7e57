/*
 * Non-focusable chat reminder popup, 274 by 83 dp, that is shown from a task posted to the anchor
 * and closes when its image is tapped. The constructor fixes the size and stores the host context,
 * anchor and offsets for later. When showDeferred's task runs, the popup is centred across the
 * screen width with its bottom edge at yOffset.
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
 * 聊天提醒弹窗，点击后关闭
 */
public class RemindChatPopup extends BasePopup {

    private Context hostContext;
    private View anchor;

    private int xOffset;
    private int yOffset;

    private int popupWidth;
    private int popupHeight;

    public RemindChatPopup(Context context, View anchor, int xOffset, int yOffset) {
        super(context, anchor);
        hostContext = context;
        this.anchor = anchor;
        this.xOffset = xOffset;
        this.yOffset = yOffset;

        // The pixel size is stored because showDeferred subtracts it when computing the position.
        popupWidth = DensityUtil.dp2px(274);
        popupHeight = DensityUtil.dp2px(83);
        setWidth(popupWidth);
        setHeight(popupHeight);

        setFocusable(false);
    }

    @Override
    protected void initView(View contentView) {
        View mBtnClose = contentView.findViewById(R.id.img_remind_chat);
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
        return R.layout.module_live_room_popup_remind_chat;
    }

    @Override
    public void showDeferred() {
        // The show waits for the anchor's message queue; the check then skips it when the host is
        // not an Activity or is already finishing.
        anchor.post(() -> {
            if (anchor != null && hostContext != null && hostContext instanceof Activity && !((Activity) hostContext).isFinishing()) {
                // Example: screen 720 px and width 548 px give x = 86; yOffset 1000 and height 166
                // px give y = 834, putting the popup just above yOffset.
                int x = (ScreenUtil2.getScreenWidth() - popupWidth) / 2;
                int y = yOffset - popupHeight;
                showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.img_remind_chat) {
            dismiss();
        }
    }
}
