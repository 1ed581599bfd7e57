/*
 * A full-screen pop-up that holds an animated share panel and closes itself when a
 * "BROAD_ACTION_HOR_HIDDEN" broadcast arrives. showShare sizes the window to the display, fills
 * the panel with content, shows it at the bottom of the host window and then registers for that
 * broadcast. onDismiss unregisters the receiver, so the broadcast only matters while the window is
 * on screen. The receiver field is only set once showShare has run.
 */
package com.dravavik.live.mintv.ui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.cydezo.lib.util.IntentUtil;
import com.cydezo.ushare.ShareContent;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.ui.live.AnimationShareView;
import com.umeng.socialize.UMShareListener;

public class HorScreenSharePopWindow extends PopupWindow implements BroadcastListener, PopupWindow.OnDismissListener{

    AnimationShareView shareView;

    public HorScreenSharePopWindow(Context context) {
        initView(context);
    }


    private ListBroadCastReceiver receiver;

    private void initView(Context context) {
        // The panel is given this window as its second argument.
        shareView = new AnimationShareView(context, this);
        setContentView(shareView);
        setOnDismissListener(this);
        // Focus lets the pop-up take key events such as back while it is showing.
        setFocusable(true);
        setOutsideTouchable(true);
        update();

        // 0x50 is the alpha over black, which is 80 of 255 (about 31%), giving a dim backdrop
        // behind the panel.
        ColorDrawable dw = new ColorDrawable(0x50000000);
        this.setBackgroundDrawable(dw);
    }

    @Override
    public void onDismiss() {

        // The receiver is still null if the window is dismissed before showShare ever ran.
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void onBroadcast(String action, Intent data) {
        if (action.equals("BROAD_ACTION_HOR_HIDDEN")) {
            dismiss();
        }
    }

    public void showShare(ShareContent shareInfo, UMShareListener shareListener){
        adjustSizeToScreen();
        shareView.setShareContent(shareInfo);
        showAtLocation(getAnchorView(), Gravity.BOTTOM, 0, 0);
        shareView.show();
        receiver = BroadcastHelper.registerListener(this, "BROAD_ACTION_HOR_HIDDEN");
        shareView.setShareListener(shareListener);
    }

    private View getAnchorView() {
        Activity activity = IntentUtil.getActivity(shareView.getContext());
        // If the context does not lead to an activity, the panel view itself is used as the
        // anchor.
        return activity != null ? activity.getWindow().getDecorView() : shareView;
    }

    private void adjustSizeToScreen() {

        // System resources give the metrics of the whole display, not of the activity window, so
        // the pop-up covers the full screen.
        int screenH = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenW = Resources.getSystem().getDisplayMetrics().widthPixels;

        setWidth(screenW);
        setHeight(screenH);
    }

}
