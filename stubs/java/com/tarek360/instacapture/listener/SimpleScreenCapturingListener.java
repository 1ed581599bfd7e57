// Stand-in for InstaCapture (SimpleScreenCapturingListener).
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

/**
 * A ScreenCapturingListener that ignores every event; override the ones wanted.
 */
public class SimpleScreenCapturingListener implements ScreenCapturingListener {

    @Override
    public void onCaptureStarted() {
    }

    @Override
    public void onCaptureFailed(Throwable e) {
    }

    @Override
    public void onCaptureComplete(Bitmap bitmap) {
    }
}
