/*
 * Count-down timer base that lazily owns a ListBroadCastReceiver, with this object as its
 * BroadcastListener. The first sendAction creates the receiver, which starts with the
 * "BROAD_ACTION_PUSH_MODEL" action. unregisterReceiver or stopListening detaches it, and
 * onBroadcast does nothing here.
 */
package com.cydezo.biz.widget.timer;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;
import com.dravavik.live.mintv.boradcast.BroadcastListener;

// 发布广播的时间计数器
public abstract class BaseCountDownTimer extends CountDownTimer implements BroadcastListener {

    public Context context;

    public BaseCountDownTimer(Context context, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.context = context;
    }


    private void registerReceiver() {
        // The field is assigned before sendAction for a reason: the nested call then finds a
        // receiver and adds the action instead of registering again.
        receiver = ListBroadCastReceiver.create(context, this);
        sendAction("BROAD_ACTION_PUSH_MODEL");
    }

    public void sendAction(String action) {
        if (receiver == null) {
            registerReceiver();
        }
        receiver.addAction(action);
    }

    protected void unregisterReceiver() {
        if (receiver != null) {
            receiver.unregister();
        }
    }

    public void stopListening() {
        unregisterReceiver();
    }

    private ListBroadCastReceiver receiver;

    @Override
    public void onBroadcast(String action, Intent intent) {

    }
}
