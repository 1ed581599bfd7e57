package com.cydezo.biz.core.base.popupwindow;

import android.content.Context;
import android.view.View;

/**
 * A live-room popup window: the layout from getLayoutId() set up by initView(View), shown over
 * the anchor. Everything lives in {@link com.cydezo.biz.core.base.popup2.BasePopup}.
 */
public abstract class BasePopup extends com.cydezo.biz.core.base.popup2.BasePopup {

    protected BasePopup(Context context, View anchorView) {
        super(context, anchorView);
    }

    protected BasePopup(Context context, View anchorView, int gravity) {
        super(context, anchorView, gravity);
    }

    /** The context the popup was made with (usually the activity). */
    protected Context getHostContext() {
        return context;
    }

    /** Lets a tap outside the content close the popup. */
    protected void initOutsideTouch() {
        setOutsideTouchable(true);
        setFocusable(true);
        if (rootView != null) {
            rootView.setOnClickListener(v -> dismiss());
        }
    }
}
