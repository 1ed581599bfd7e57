package com.tm.sdk.network;

import android.content.Context;

import com.tm.sdk.model.NetworkInfoManager;

/** The network as the proxy sees it. */
public class NetworkManager {
    private final Context context;

    public NetworkManager(Context context) {
        this.context = context;
    }

    /** The proxy's own free-flow status; -1 when it has none (the SDK then works it out). */
    public int getWspxStatus() {
        return -1;
    }

    public String getInfo() {
        return context == null ? "" : NetworkInfoManager.getInstance(context).getNetworkType();
    }
}
