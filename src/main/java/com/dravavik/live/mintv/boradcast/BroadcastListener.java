/*
 * Callback that ListBroadCastReceiver calls with each matching intent and that intent's action.
 */
package com.dravavik.live.mintv.boradcast;

import android.content.Intent;

public interface BroadcastListener {
    void onBroadcast(String action, Intent intent);
}
