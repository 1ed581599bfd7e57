// Stand-in for InstaCapture (InstaCapture).
package com.tarek360.instacapture;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.tarek360.instacapture.listener.ScreenCapturingListener;

/**
 * Captures an activity's window (less the views to ignore) into a bitmap for the listener.
 */
public class InstaCapture {

    private final Activity activity;
    private View[] ignoredViews = new View[0];

    private InstaCapture(Activity activity) {
        this.activity = activity;
    }

    public static InstaCapture getInstance(Activity activity) {
        return new InstaCapture(activity);
    }

    public InstaCapture capture(View... ignoredViews) {
        this.ignoredViews = ignoredViews == null ? new View[0] : ignoredViews;
        return this;
    }

    /** Takes the capture on the main thread and reports it to the listener. */
    public void setScreenCapturingListener(final ScreenCapturingListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onCaptureStarted();
            try {
                // Only the activity's decor view is drawn, so dialogs, popup windows and
                // SurfaceView or TextureView content are left out, whereas InstaCapture includes
                // them in its capture.
                View root = activity.getWindow().getDecorView();
                if (root.getWidth() <= 0 || root.getHeight() <= 0) {
                    throw new IllegalStateException("the window has not been laid out");
                }
                int[] visibility = new int[ignoredViews.length];
                for (int i = 0; i < ignoredViews.length; i++) {
                    visibility[i] = ignoredViews[i].getVisibility();
                    ignoredViews[i].setVisibility(View.INVISIBLE);
                }
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                for (int i = 0; i < ignoredViews.length; i++) {
                    ignoredViews[i].setVisibility(visibility[i]);
                }
                listener.onCaptureComplete(bitmap);
            } catch (Exception e) {
                listener.onCaptureFailed(e);
            }
        });
    }
}
