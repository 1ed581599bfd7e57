/*
 * Presenter base that reaches its Activity and Handler through the ActivityBridge view, loads data
 * from a Bundle, times a visit in whole seconds and listens for broadcast actions. setView must
 * come before any method that uses view. Actions added with sendBroadcast take effect once
 * startListening registers the receiver. Each broadcast goes first to the view's
 * startActivityWithIntent and then to the onBroadcast2 hook, and stopTiming also unregisters the
 * receiver.
 */
package com.cydezo.biz.core.base.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cydezo.biz.core.base.bridge.ActivityBridge;
import com.cydezo.lib.util.NetworkUtils;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;

@Deprecated
public abstract class BasePresenter<V extends ActivityBridge> implements BroadcastListener {
    protected V view;         // 解耦BPresenter和BActivity
    ListBroadCastReceiver receiver;

    private long startTime;
    protected long elapsedTime;

    /**
     * Uses the bridge's Activity, so setView must already have been called.
     */
    private void createReceiver(){
        receiver = ListBroadCastReceiver.create(getActivity(), this);
    }

    public void sendBroadcast(String action){
        if(receiver == null){
            createReceiver();
        }
        receiver.addAction(action);
    }

    public void markStart() {
        // Seconds since the epoch; both ends of the timing are truncated, so elapsedTime can be
        // off by up to one second.
        startTime = System.currentTimeMillis() / 1000;
    }

    public abstract void loadData(Bundle arguments);

    public void setView(V view) {
        this.view = view;
    }

    protected Activity getActivity() {
        return view.getActivity();
    }

    protected String getDateTag() {
        // Month, day, hour and minute in local time, e.g. 5 March at 14:07 gives "03051407".
        return new SimpleDateFormat("MMddHHmm").format(new Date(System.currentTimeMillis()));
    }

    protected Handler getHandler() {
        return view.getHandler();
    }

    public void handleMessage(Message msg) {

    }

    public void initWithArguments(Bundle args) {
        loadData(args);
    }


    public void onVisibleChanged(boolean visible) {

    }

    public boolean isConnected() {
        return NetworkUtils.isConnected();
    }



    public void stopTiming() {
        // Example: markStart at 1000 s and stopTiming at 1065 s gives 65; without markStart,
        // startTime is 0 and the result is the full epoch seconds.
        elapsedTime = System.currentTimeMillis() / 1000 - startTime;
        unregisterReceiver();
    }

    public void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    /**
     * Requires an earlier sendBroadcast, as the receiver is created only there.
     */
    public void startListening() {
        receiver.register();
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        // The view handles the intent first, then subclasses react in onBroadcast2.
        view.startActivityWithIntent(action, intent);
        onBroadcast2(action, intent);
    }

    protected void onBroadcast2(String action, Intent intent) {
    }

    public void onSaveState(Bundle outState) {
    }

    public void onShow(){}

    public void onHide(){}

    public void onRelease(){}
}
