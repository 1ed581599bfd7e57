/*
 * Static helpers that send and subscribe to in-process broadcasts through the
 * LocalBroadcastManager for BaseApplication.getApplication().
 */
package com.dravavik.live.mintv.boradcast;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cydezo.biz.core.base.BaseApplication;

import java.lang.ref.WeakReference;

public final class BroadcastHelper {
    /**
     * The Intent carries only the action, with no extras; use sendIntent when receivers read data
     * from the intent.
     */
    public static void sendAction(String action){
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).sendBroadcast(new Intent(action));
    }

    public static void sendIntent(Intent intent){
        LocalBroadcastManager.getInstance(BaseApplication.getApplication()).sendBroadcast(intent);
    }


    public static ListBroadCastReceiver registerListener(BroadcastListener listener,String... actions){
        // The weak reference is read back at once, and the receiver keeps the listener in a field.
        // The listener therefore stays reachable while the returned receiver is registered, until
        // unregister() is called on it.
        WeakReference<BroadcastListener> weakReference = new WeakReference<>(listener);
        ListBroadCastReceiver newListener=ListBroadCastReceiver.create(BaseApplication.getApplication(), weakReference.get());
        // A null actions array returns the receiver unregistered. An empty array still registers
        // it, with a filter holding no actions.
        if(actions!=null) {
            for (String action : actions) {
                newListener.addAction(action);
            }
            newListener.register();
        }
        return newListener;
    }
}
