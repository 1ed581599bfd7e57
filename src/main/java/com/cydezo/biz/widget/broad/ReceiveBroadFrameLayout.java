/*
 * Connects a ListBroadCastReceiver to this view: the receiver is made on first use with this view
 * as its listener, actions are added and registered through it, each broadcast it delivers goes on
 * to onReceive for subclasses, and detaching unregisters it.
 */
package com.cydezo.biz.widget.broad;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

/**
 * A layout that listens to the app's broadcasts: add the actions, register, and get them in
 * onReceive; listening stops when the view is detached.
 */
public class ReceiveBroadFrameLayout extends FrameLayout implements BroadcastListener {
    private ListBroadCastReceiver receiver;

    public ReceiveBroadFrameLayout(Context context) {
        super(context);
    }

    public ReceiveBroadFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReceiveBroadFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Made on the first addAction or register, so a view that never listens creates no receiver.
     */
    private ListBroadCastReceiver receiver() {
        if (receiver == null) {
            receiver = ListBroadCastReceiver.create(getContext(), this);
        }
        return receiver;
    }

    public void addAction(String action) {
        receiver().addAction(action);
    }

    public void register() {
        receiver().register();
    }

    public void unregister() {
        // When no receiver was ever made there is nothing to stop, and this check avoids creating
        // one just to unregister it.
        if (receiver != null) {
            receiver.unregister();
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        onReceive(action, intent);
    }

    /** A registered action arrived. */
    public void onReceive(String action, Intent intent) {
    }

    @Override
    protected void onDetachedFromWindow() {
        unregister();
        super.onDetachedFromWindow();
    }
}
