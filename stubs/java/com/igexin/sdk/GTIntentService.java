// Stand-in for the GeTui push SDK (com.igexin.sdk): delivers a message given in the start intent ("payload" bytes, or "title"/"content" of a clicked notification) to the app's callbacks.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String cid = PushManager.getInstance().getClientid(this);
        String taskId = intent.getStringExtra("taskid");
        String messageId = intent.getStringExtra("messageid");
        byte[] payload = intent.getByteArrayExtra("payload");
        if (payload != null) {
            onReceiveMessageData(this, new GTTransmitMessage(taskId, messageId, getPackageName(), cid, payload));
        } else if (intent.hasExtra("title")) {
            onNotificationMessageClicked(this, new GTNotificationMessage(taskId, messageId, getPackageName(), cid,
                    intent.getStringExtra("title"), intent.getStringExtra("content")));
        } else {
            onReceiveClientId(this, cid);
        }
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}
