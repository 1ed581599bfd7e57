/*
 * Package-private callbacks for a float window being shown, hidden or destroyed.
 */
package com.cydezo.biz.floatwindow;

interface FloatWindowActions {
    void onShow();
    void onHide();
    void onDestroy();
}
