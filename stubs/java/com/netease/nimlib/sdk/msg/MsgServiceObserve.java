// Stand-in for the NetEase IM cloud SDK (com.netease.nimlib.sdk): messages are carried in-process between the app's own accounts.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.MessageReceipt;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MsgServiceObserve {
    static final List<Observer<List<IMMessage>>> RECEIVE = new CopyOnWriteArrayList<>();
    static final List<Observer<List<MessageReceipt>>> RECEIPT = new CopyOnWriteArrayList<>();

    /**
     * Observers run at once on the thread that sends, inside MsgService's lock, not on the main
     * thread as in the SDK.
     */
    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            RECEIVE.add(observer);
        } else {
            RECEIVE.remove(observer);
        }
    }

    public void observeMessageReceipt(Observer<List<MessageReceipt>> observer, boolean register) {
        if (register) {
            RECEIPT.add(observer);
        } else {
            RECEIPT.remove(observer);
        }
    }
}
