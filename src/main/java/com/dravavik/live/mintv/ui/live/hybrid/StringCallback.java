/*
 * Callback that receives a single string result.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

public interface StringCallback {
    void onResult(String result);
}
