package com.cydezo.module_live_room.generated.callback;

import android.view.View;

/**
 * Click listener of a binding: forwards a click to the binding with the id of the view's
 * listener expression.
 */
public final class ClickHandler implements View.OnClickListener {

    private final ClickListener listener;
    private final int sourceId;

    public ClickHandler(ClickListener listener, int sourceId) {
        this.listener = listener;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View view) {
        listener.onClick(sourceId, view);
    }

    public interface ClickListener {
        void onClick(int sourceId, View view);
    }
}
