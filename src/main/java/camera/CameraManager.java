/*
 * Computes and caches the scanner frame in screen pixels and a scaled copy in preview pixels.
 * getFramingRect is worked out once from the display metrics. getFramingRectInPreview scales that
 * rectangle and is worked out again after setPreviewResolution clears it.
 */
package camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;

/**
 * Where the scanner looks: a centred square, 5/8 of the shorter screen side, on the screen and
 * in the camera preview (of the given preview size, the screen size until one is set).
 */
public class CameraManager {

    private final Context context;
    private Point previewResolution;
    private Rect framingRect;
    private Rect framingRectInPreview;

    public CameraManager(Context context) {
        this.context = context;
    }

    private Point screenResolution() {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new Point(dm.widthPixels, dm.heightPixels);
    }

    public void setPreviewResolution(Point previewResolution) {
        this.previewResolution = previewResolution;
        // Only the preview rectangle is dropped, so the next getFramingRectInPreview rescales the
        // cached screen rectangle to the new size.
        framingRectInPreview = null;
    }

    public synchronized Rect getFramingRect() {
        if (framingRect == null) {
            Point screen = screenResolution();
            // Example on a 1080x1920 screen: size = 1080*5/8 = 675, left = (1080-675)/2 = 202, top
            // = (1920-675)/2 = 622, giving the rectangle (202, 622, 877, 1297).
            int size = Math.min(screen.x, screen.y) * 5 / 8;
            int left = (screen.x - size) / 2;
            int top = (screen.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    public synchronized Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect rect = new Rect(getFramingRect());
            Point screen = screenResolution();
            Point preview = previewResolution == null ? screen : previewResolution;
            // Each edge is scaled on its own axis, with the multiplication done before the
            // division to keep integer precision. Example with a 720x1280 preview: left becomes
            // 202*720/1080 = 134.
            rect.left = rect.left * preview.x / screen.x;
            rect.right = rect.right * preview.x / screen.x;
            rect.top = rect.top * preview.y / screen.y;
            rect.bottom = rect.bottom * preview.y / screen.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }
}
