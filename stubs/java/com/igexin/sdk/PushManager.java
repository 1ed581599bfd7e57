// Stand-in for the GeTui push SDK (com.igexin.sdk): no push server; the client id is a local id kept in preferences.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** This installation's client id, made once and kept. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("gt_push_stand_in", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }
}
