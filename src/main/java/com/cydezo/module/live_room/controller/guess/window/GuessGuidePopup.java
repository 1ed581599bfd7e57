/*
 * A guide popup sized to wrap its content and shown as a drop-down beside its anchor. A tap on its
 * full-screen view goes to an optional listener, and touches outside may dismiss it. The owner
 * sets the listener with setListener and calls showDeferred to show it.
 */
package com.cydezo.module.live_room.controller.guess.window;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.cydezo.biz.core.base.popup2.BasePopup;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module_live_room.R;

public class GuessGuidePopup extends BasePopup {
    private OnFullScreenClickListener listener;

    public interface OnFullScreenClickListener {
        void onFullScreenClick();
    }

    public GuessGuidePopup(Context context, View anchorView) {
        super(context, anchorView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setListener(OnFullScreenClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_live_room_ver_guess_guide_pop_window;
    }

    @Override
    public void showDeferred() {
        // Posted so it runs after the anchor's current layout pass. The anchor is read again and
        // skipped if null, and the popup is shifted 242dp left and 35dp up from its drop-down
        // position.
        anchorView.post(() -> {
            View anchor = this.anchorView;
            if (anchor != null) {
                showAsDropDown(anchor, -DimenUtil.dp2px(242.0F), -DimenUtil.dp2px(35.0F));
            }
        });
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean canTouchOutside() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Only the full-screen view is wired to this handler in initView, and with no listener set
        // the tap is ignored.
        if (R.id.view_full_screen == v.getId()) {
            if (listener != null) {
                listener.onFullScreenClick();
            }
        }
    }

    @Override
    protected void initView(View root) {
        setFocusable(false);
        root.findViewById(R.id.view_full_screen).setOnClickListener(this);
    }
}
