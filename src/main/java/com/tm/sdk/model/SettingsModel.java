/*
 * Reads the SDK's base configuration from the preferences file "tm_settings"; the last sync time
 * is the only value written here.
 */
package com.tm.sdk.model;

import android.content.Context;

import com.tm.sdk.utils.SdkConfig;

/**
 * The SDK's base configuration (hosts, time sync, traffic query period).
 */
public class SettingsModel extends PrefsModel {

    public SettingsModel(Context context) {
        super(context, "tm_settings");
    }

    /**
     * With no stored host, the default comes from SdkConfig.pmsHost.
     */
    public String getPmsHost() { return str("pmsHost", SdkConfig.pmsHost); }
    public String getToken() { return str("token", ""); }
    public int getSettingsStatus() { return num("settingsStatus", 0); }
    public int getTrafficQueryPeriod() { return num("trafficQueryPeriod", 0); }
    public int getSyncTimeSwitch() { return num("syncTimeSwitch", 0); }
    /**
     * Unset, the sync interval is one day: 24 × 3600 × 1000 = 86,400,000 ms.
     */
    public long getSyncTimeInterval() { return lng("syncTimeInterval", 24L * 3600 * 1000); }
    public long getLastSyncTime() { return lng("lastSyncTime", 0L); }
    public void setLastSyncTime(long v) { put("lastSyncTime", v); }
}
