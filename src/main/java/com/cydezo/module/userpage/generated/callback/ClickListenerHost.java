package com.cydezo.module.userpage.generated.callback;

import android.view.View;

/**
 * Click listener of a bound view; hands the click to its binding with the view's source id.
 */
public final class ClickListenerHost implements View.OnClickListener {
    final ClickCallback mListener;
    final int mSourceId;

    public ClickListenerHost(ClickCallback listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener._internalCallbackOnClick(mSourceId, callbackArg_0);
    }

    public interface ClickCallback {
        void _internalCallbackOnClick(int sourceId, View callbackArg_0);
    }
}
