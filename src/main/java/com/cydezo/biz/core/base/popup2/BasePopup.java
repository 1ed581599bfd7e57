/*
 * Base popup window that inflates a subclass layout in its constructor, applies size, focus,
 * outside-touch, background and animation settings from overridable hooks, then hands the root
 * view to initView. showDeferred posts the show onto the anchor view's queue and centers the
 * popup, skipping it when the owning Activity is finishing. A broadcast receiver is created lazily
 * by sendBroadcast, registered by startListening and unregistered on every dismissal, with
 * onBroadcast left empty for subclasses.
 */
package com.cydezo.biz.core.base.popup2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

/**
 * 基础popup
 */
public abstract class BasePopup extends PopupWindow implements View.OnClickListener,
        BroadcastListener, PopupWindow.OnDismissListener {

    protected Context context;
    protected View anchorView;
    private ListBroadCastReceiver receiver;
    protected int gravity;

    /**
     * init runs inside this constructor and calls the abstract getLayoutId and initView, so fields
     * that a subclass assigns in its own constructor are not yet set when those run.
     */
    protected BasePopup(Context context, View anchorView) {
        this.context = context;
        this.anchorView = anchorView;
        init(context);
    }

    private void createReceiver() {
        receiver = ListBroadCastReceiver.create(getViewContext(), this);
    }

    protected View rootView;

    protected BasePopup(Context context, View anchorView, int gravity) {
        this.context = context;
        this.anchorView = anchorView;
        this.gravity = gravity;
        init(context);
    }

    /**
     * Leaves context, anchorView and the content view unset, so a subclass using this constructor
     * must set them up itself before showDeferred or getViewContext is used.
     */
    protected BasePopup() {

    }

    /**
     * Returns 0, a fully transparent color, when no content view is set yet.
     */
    protected int getColor2(int id) {
        if (getContentView() != null) {
            return getContentView().getResources().getColor(id);
        } else {
            return 0;
        }
    }

    protected abstract int getLayoutId();

    protected abstract void initView(View rootView);

    /**
     * Any value of 0 or below, like this default of -1, leaves the window's animation style
     * unchanged.
     */
    protected int getAnimationStyleId() {
        return -1;
    }

    /**
     * ARGB color: alpha 0x50 over black, so the window background is translucent black.
     */
    protected int getBackgroundColor() {
        return 0x50000000;
    }

    protected boolean canTouchOutside() {
        return true;
    }

    protected boolean isFullScreen() {
        return true;
    }

    protected boolean shouldDismissOnBack() {
        return false;
    }

    protected boolean hasBackgroundDrawable() {
        return true;
    }

    protected void init(Context context) {
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(getLayoutId(), null);

        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

        setContentView(rootView);
        if (isFullScreen()) {
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so a full-screen popup covers the
            // window and otherwise takes the size of its layout.
            setWidth(-1);
            setHeight(-1);
        } else {
            setWidth(-2);
            setHeight(-2);
        }

        setFocusable(true);
        setOutsideTouchable(canTouchOutside());
        // Registering itself here routes every dismissal through onDismiss, which unregisters the
        // receiver.
        setOnDismissListener(this);
        update();

        if (hasBackgroundDrawable()) {
            setBackgroundDrawable(new ColorDrawable(getBackgroundColor()));
        }

        if (getAnimationStyleId() > 0) {
            setAnimationStyle(getAnimationStyleId());
        }

        initView(rootView);
    }

    protected View getRootView() {
        return rootView;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    protected Context getViewContext() {
        return getContentView().getContext();
    }

    public void showDeferred() {
        // showAtLocation uses the anchor only for its window token; Gravity.CENTER with offsets
        // 0,0 centers the popup in that window.
        anchorView.post(new Runnable() {
            @Override
            public void run() {
                if(anchorView != null){
                    // A finishing Activity is skipped so no window is added to an Activity being
                    // torn down; contexts that are not an Activity show without this check.
                    if (context != null && context instanceof Activity) {
                        if (!((Activity) context).isFinishing()) {
                            showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                        }

                    } else {
                        showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    }
                }
            }
        });
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void onDismiss() {
        unregisterReceiver();
    }

    /**
     * Creates the receiver on first use and adds action to it; repeated calls add more actions to
     * the same receiver.
     */
    public void sendBroadcast(String action) {
        if (receiver == null) {
            createReceiver();
        }
        receiver.addAction(action);
    }

    @Override
    public void onBroadcast(String action, Intent intent) {

    }

    /**
     * Requires an earlier sendBroadcast, since the receiver is created only there.
     */
    public void startListening() {
        receiver.register();
    }


}
