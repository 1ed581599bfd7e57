package com.cydezo.module.awesome.binding.callback;

import android.view.View;

/**
 * Click listener of a bound view; hands the click to its binding with the view's source id.
 */
public final class ViewClickListener implements View.OnClickListener {
    final OnClickHandler mListener;
    final int mSourceId;

    public ViewClickListener(OnClickHandler listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onClick(View callbackArg_0) {
        mListener.onClick(mSourceId, callbackArg_0);
    }

    public interface OnClickHandler {
        void onClick(int sourceId, View callbackArg_0);
    }
}
