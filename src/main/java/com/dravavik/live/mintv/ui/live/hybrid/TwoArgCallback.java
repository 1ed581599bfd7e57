/*
 * Callback that receives a result string along with a flag string.
 */
package com.dravavik.live.mintv.ui.live.hybrid;

public interface TwoArgCallback {
    void onResult(String flag, String result);
}
