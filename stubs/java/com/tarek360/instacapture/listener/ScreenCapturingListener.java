// Stand-in for InstaCapture (ScreenCapturingListener).
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public interface ScreenCapturingListener {

    void onCaptureStarted();

    void onCaptureFailed(Throwable e);

    void onCaptureComplete(Bitmap bitmap);
}
