package com.cydezo.biz.floatwindow;

/**
 * Outcome of asking for the overlay permission, and clicks on the float window that asked.
 */
public interface PermissionRequestListener {

    void onSuccess();

    void onFailure();

    void onClick();
}
