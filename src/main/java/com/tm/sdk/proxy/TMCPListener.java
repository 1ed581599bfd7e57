/*
 * Callbacks the SDK makes to the app about privilege and order checks, new users, service status,
 * traffic, proxy detection and SIM status.
 */
package com.tm.sdk.proxy;

/**
 * What the proxy SDK reports to the app.
 */
public interface TMCPListener {
    void onCheckPrivilegeCallback(String result);

    void onOrderCheckCallback(int orderStatus);

    boolean onAutoActiveCallback();

    void onCheckNewUserCallback(boolean newUser);

    void onWspxEventCallback(String event);

    /**
     * DeviceUtil passes true when the new status is 0, and calls only on a change.
     */
    void onServiceStatusChanged(boolean available);

    void onRealtimeTrafficAlert(String flow);

    void onProxyDetected(boolean detected);

    void onSimStatusCheckCallback(int simStatus);

    void onQueryRealTimeTrafficCallBack(String jsonResult);
}
