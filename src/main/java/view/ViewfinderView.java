/*
 * Draws the scanner overlay above a camera preview: it darkens everything outside the framing
 * rectangle from CameraManager, then either shows a result bitmap inside the frame or animates
 * scanning with an outlined frame, green corner marks, three hint lines, a sliding light band and
 * recent candidate points. Points arrive through addPossibleResultPoint, which
 * ViewfinderResultCallback feeds, and onDraw swaps out that list each frame under the list's own
 * lock, redrawing the previous batch once at half size. While scanning, each onDraw posts a
 * delayed redraw of the frame area, which keeps the animation running until a result bitmap is
 * set.
 */
package view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import camera.CameraManager;

import com.google.zxing.ResultPoint;
import com.cydezo.lib.qrcode.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it, as well as the laser scanner
 * animation and result points.
 */
public final class ViewfinderView extends View {

    private static final int SCANNER_ALPHAS[] = {0, 64, 128, 192, 255, 192,
            128, 64};

    /**
     * Delay in milliseconds between animation redraws; at 5 pixels per frame the light band moves
     * about 62 pixels a second.
     */
    private static final long REFRESH_DELAY = 80L;

    /**
     * Cap on stored candidate points; see addPossibleResultPoint for how the list is trimmed.
     */
    private static final int MAX_RESULT_POINTS = 20;
    private static final int POINT_RADIUS = 6;
    // 扫描线每帧移动的像素
    private final int scanSpeed = 5;

    private CameraManager cameraManager;

    private final Paint paint;
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int laserColor;
    private final int resultPointColor;
    /**
     * Top edge of the light band; 0 means not yet placed, and drawLaserScanner then moves it to
     * the frame top.
     */
    private int scanLineY;
    private int scanCounter;

    private List<ResultPoint> possibleResultPoints;
    private List<ResultPoint> lastPossibleResultPoints;
    private final int frameColor;
    private Context context;
    private static final int BITMAP_ALPHA = 0xA0;

    Bitmap scanLightBitmap;

    // This constructor is used when the class is built from an XML resource.
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Initialize these once for performance rather than calling them every // frame.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Resources resources = getResources();
        // Colors are read once here so onDraw does not query resources for them on every frame.
        maskColor = resources.getColor(R.color.viewfinder_mask);
        resultColor = resources.getColor(R.color.result_view);
        laserColor = resources.getColor(R.color.viewfinder_laser);
        resultPointColor = resources.getColor(R.color.possible_result_points);
        frameColor = resources.getColor(R.color.appgreen);

        scanCounter = 0;
        possibleResultPoints = new ArrayList<ResultPoint>(5);
        lastPossibleResultPoints = null;

        scanLightBitmap = BitmapFactory.decodeResource(resources,
                R.drawable.scan_light);
        this.context = context;
    }

    /**
     * 画扫描框周边
     */
    private void drawFrame(Canvas canvas, Rect frame) {

        /**开始画框框 */
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);

        // The outline is drawn with the STROKE style; the FILL set next is left on the paint, so
        // the next frame's mask rectangles are filled.
        canvas.drawRect(frame, paint);

        /**开始画4个角 */
        paint.setColor(getResources().getColor(R.color.appgreen));
        paint.setStyle(Paint.Style.FILL);

        // Eight 3-pixel bars form four L-shaped corners just outside the frame, each arm 50 pixels
        // long; e.g. top-left is a vertical bar at x left-3..left, y top..top+50 plus a horizontal
        // bar at y top-3..top, x left-3..left+50.
        canvas.drawRect(frame.left - 3, frame.top, frame.left, frame.top + 50,
                paint);
        canvas.drawRect(frame.left - 3, frame.top - 3, frame.left + 50, frame.top,
                paint);
        canvas.drawRect(frame.right, frame.top, frame.right + 3, frame.top + 50,
                paint);
        canvas.drawRect(frame.right - 50, frame.top - 3, frame.right + 3, frame.top,
                paint);
        canvas.drawRect(frame.left - 3, frame.bottom - 50, frame.left,
                frame.bottom, paint);
        canvas.drawRect(frame.left - 3, frame.bottom, frame.left + 50,
                frame.bottom + 3, paint);
        canvas.drawRect(frame.right, frame.bottom - 50, frame.right + 3,
                frame.bottom, paint);
        canvas.drawRect(frame.right - 50, frame.bottom, frame.right + 3,
                frame.bottom + 3, paint);
    }

    /**
     * 画扫描光
     */
    private void drawLaserScanner(Canvas canvas, Rect frame) {
        if (scanLineY == 0) {
            scanLineY = frame.top;
        }

        // The band is 30 pixels tall and wraps to the top once its bottom would reach the frame
        // bottom; e.g. with top 100 and bottom 400 it advances 105, 110, … and restarts when
        // scanLineY reaches 370 or more.
        if (scanLineY + 30 >= frame.bottom) {
            scanLineY = frame.top;
        } else {
            scanLineY += scanSpeed;
        }

        // The light bitmap is stretched to the full frame width and the 30-pixel band height.
        Rect linerect = new Rect(frame.left, scanLineY, frame.right, scanLineY
                + 30);
        canvas.drawBitmap(scanLightBitmap, null, linerect, paint);
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        // Until setCameraManager is called, or while either framing rect is null, nothing is drawn
        // and no redraw is posted, so the animation loop has not started.
        if (cameraManager == null) {
            return; // not ready yet, early draw before done configuring
        }
        Rect frame = cameraManager.getFramingRect();
        Rect previewFrame = cameraManager.getFramingRectInPreview();
        if (frame == null || previewFrame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // Draw the exterior (i.e. outside the framing rect) darkened
        // 增加结果遮罩
        paint.setColor(resultBitmap != null ? resultColor : maskColor);

        // Four bands tile the area outside the frame: full width above and below, and strips to
        // the left and right covering the frame's height.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1,
                paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        // With a result bitmap the scan animation stops, since this branch posts no delayed
        // redraw; the view repaints only on invalidate from setResultBitmap or clearResultBitmap.
        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(BITMAP_ALPHA);
            canvas.drawBitmap(resultBitmap, null, frame, paint);
        } else {
            // 绘制扫描边框
            drawFrame(canvas, frame);
            drawTextInfo(canvas, frame, width);
            // 绘制扫描线
            drawLaserScanner(canvas, frame);

            // Points are in preview-frame coordinates, so they are scaled into the on-screen
            // frame; e.g. a 600-pixel frame over a 300-pixel preview gives 2.0, mapping x 50 to
            // frame.left + 100.
            float scaleX = frame.width() / (float) previewFrame.width();
            float scaleY = frame.height() / (float) previewFrame.height();

            List<ResultPoint> currentPossible = possibleResultPoints;
            List<ResultPoint> currentLast = lastPossibleResultPoints;
            int frameLeft = frame.left;
            int frameTop = frame.top;
            // With no new points the last batch is dropped, so each batch is shown on exactly two
            // frames: full size, then half size.
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            } else {
                // A fresh list is installed before drawing so points added meanwhile go to it, not
                // to the batch being iterated.
                possibleResultPoints = new ArrayList<ResultPoint>(5);
                lastPossibleResultPoints = currentPossible;
                paint.setAlpha(BITMAP_ALPHA);
                paint.setColor(resultPointColor);
                // Locks the same list object that addPossibleResultPoint locks, so a concurrent
                // add cannot change it during iteration.
                synchronized (currentPossible) {
                    for (ResultPoint point : currentPossible) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                POINT_RADIUS, paint);
                    }
                }
            }
            // The previous batch is drawn with half the point radius, 3 pixels instead of 6.
            if (currentLast != null) {
                paint.setAlpha(BITMAP_ALPHA / 2);
                paint.setColor(resultPointColor);
                synchronized (currentLast) {
                    for (ResultPoint point : currentLast) {
                        canvas.drawCircle(frameLeft + (int) (point.getX() * scaleX),
                                frameTop + (int) (point.getY() * scaleY),
                                POINT_RADIUS / 2, paint);
                    }
                }
            }

            // Request another update at the animation interval, but only
            // repaint the laser line,
            // not the entire viewfinder mask.
            postInvalidateDelayed(REFRESH_DELAY, frame.left - POINT_RADIUS,
                    frame.top - POINT_RADIUS, frame.right + POINT_RADIUS,
                    frame.bottom + POINT_RADIUS);
        }

    }

    /**
     * Drawing and the redraw loop start at the first onDraw after this is set.
     */
    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }


    /**
     * 画扫描框下面的字
     */
    private void drawTextInfo(Canvas canvas, Rect rect, int width) {
        // 取提示文字
        String text1 = getResources().getString(
                R.string.viewfinderview_status_text1);
        String text2 = getResources().getString(
                R.string.viewfinderview_status_text2);
        String text3 = getResources().getString(
                R.string.viewfinderview_status_text3);
        int text_size = 14;
        // Converts 14 dp to pixels with rounding; e.g. density 3 gives 14 × 3 + 0.5 = 42.5, cast
        // to 42.
        text_size = (int) dipToPx(context, text_size);

        paint.setColor(frameColor);
        paint.setTextSize(text_size);

        // 第一个
        int text1_width = ((int) paint.measureText(text1));
        // Each line is centred horizontally across the whole canvas width, not the frame.
        int text1_left_x = (width - text1_width) / 2;

        // rect.top + rect.height() is the frame bottom, so the first baseline sits 180 pixels
        // below the frame.
        canvas.drawText(text1, text1_left_x,
                rect.top + rect.height() + 180, paint);
        // 第二个
        int text2_width = ((int) paint.measureText(text2));
        int text2_left_x = (width - text2_width) / 2;

        // The second line is 15 dp lower and the third 60 dp lower than the first, the third in
        // white rather than frameColor.
        canvas.drawText(text2, text2_left_x, rect.top + rect.height() + 180
                + ((int) dipToPx(context, 15)), paint);
        // 第3个
        int text3_width = ((int) paint.measureText(text3));
        int text3_left_x = (width - text3_width) / 2;

        paint.setColor(Color.WHITE);
        canvas.drawText(text3, text3_left_x, rect.top + rect.height() + 180
                + ((int) dipToPx(context, 60)), paint);
    }

    /**
     * Adding 0.5 makes a later int cast round to the nearest pixel instead of truncating.
     */
    public static float dipToPx(Context context, int dip) {
        return dip * context.getResources().getDisplayMetrics().density
                + 0.5f;
    }

    public void clearResultBitmap() {
        // The field is cleared before recycling so no later onDraw can draw a recycled bitmap;
        // invalidate then lets the scanning branch restart the animation.
        Bitmap tempRes = resultBitmap;
        resultBitmap = null;
        if (tempRes != null) {
            tempRes.recycle();
        }
        invalidate();
    }

    /**
     * A bitmap passed here is later recycled by clearResultBitmap, so the caller must not use it
     * after clearing.
     */
    public void setResultBitmap(Bitmap bit) {
        resultBitmap = bit;
        invalidate();
    }

    /**
     * Locks the list that was current when read; onDraw may swap in a new list at any time, and it
     * synchronizes on the old one while drawing.
     */
    public void addPossibleResultPoint(ResultPoint point) {
        List<ResultPoint> points = possibleResultPoints;
        synchronized (points) {
            points.add(point);
            int size = points.size();
            // Once the list exceeds 20, the oldest entries are removed so 10 remain; e.g. at 21
            // points, subList(0, 11) is cleared, leaving the 10 newest.
            if (size > MAX_RESULT_POINTS) {
                points.subList(0, size - MAX_RESULT_POINTS / 2).clear();
            }
        }
    }

}
