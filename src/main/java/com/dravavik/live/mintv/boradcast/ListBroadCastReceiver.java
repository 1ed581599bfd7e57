/*
 * A BroadcastReceiver that collects actions into its own IntentFilter and registers itself with
 * the process-local LocalBroadcastManager. It forwards each matching intent to its single
 * BroadcastListener. The expected order is to construct it with a listener, call addAction for
 * each action, then call register(); unregister() removes it from the manager.
 */
package com.dravavik.live.mintv.boradcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydezo.biz.core.base.BaseApplication;

import java.lang.ref.WeakReference;

public class ListBroadCastReceiver extends BroadcastReceiver {

    BroadcastListener listener;
    IntentFilter filter;
    LocalBroadcastManager manager;

    /**
     * This constructor leaves listener, filter and manager null, so only the two-argument
     * constructor or create() yields a receiver that can add actions, register and receive.
     */
    public ListBroadCastReceiver() {
    }

    /**
     * LocalBroadcastManager records a filter's actions when registerReceiver runs, so actions
     * added after register() are not delivered until the receiver is registered again.
     */
    public void addAction(String action) {
        filter.addAction(action);
    }

    public void unregister() {
        manager.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        listener.onBroadcast(intent.getAction(), intent);
    }

    public ListBroadCastReceiver(Context context,BroadcastListener listener) {
        this.listener = listener;
        filter = new IntentFilter();
        if(context==null){
            // With no context given, it falls back to BaseApplication's context;
            // LocalBroadcastManager.getInstance works from the application context, so callers
            // share one manager whichever context is passed.
            context= BaseApplication.getContext();
        }
        WeakReference<Context> contextReference = new WeakReference<>(context);
        manager = LocalBroadcastManager.getInstance(contextReference.get());
    }

    public void register() {
        manager.registerReceiver(this, filter);
    }

    public static ListBroadCastReceiver create(Context context,BroadcastListener listener) {
        return new ListBroadCastReceiver(context,listener);
    }

}
