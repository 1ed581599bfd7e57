/*
 * An ImageView that zooms between 1x and 4x by pinching and pans with one finger while zoomed.
 * Both gestures build one Matrix and hand it to setAnimationMatrix, which transforms the drawn
 * view rather than the image. The scale field tracks the matrix's total zoom so the limits can be
 * applied. Falling back to about 1x resets the matrix and clears any pan.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms (1x to 4x) with two fingers and pans while zoomed.
 */
public class PinchImageView extends android.widget.ImageView {

    private final ScaleGestureDetector scaleDetector;
    private final Matrix zoom = new Matrix();
    private float scale = 1f;
    private float lastX;
    private float lastY;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new total is clamped first and then divided by the old total to get this
                // step: at 3x with a gesture factor of 2, the total is capped at 4, so the step is
                // 4/3.
                float factor = Math.max(1f, Math.min(4f, scale * detector.getScaleFactor())) / scale;
                scale *= factor;
                zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                apply();
                return true;
            }
        });
    }

    private void apply() {
        // Near 1x, a full reset clears float drift and the pan offset.
        if (scale <= 1.001f) {
            zoom.reset();
            scale = 1f;
        }
        setAnimationMatrix(zoom);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Pans only when zoomed, with one finger and outside a pinch, so panning and
                // pinching do not fight.
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    apply();
                }
                // The point is updated on every move, so the next pan step starts from the latest
                // position.
                lastX = event.getX();
                lastY = event.getY();
                break;
            default:
                break;
        }
        // Claims the gesture while zoomed or multi-touch; otherwise ImageView's default handling,
        // such as clicks, applies.
        return scale > 1f || event.getPointerCount() > 1 || super.onTouchEvent(event);
    }
}
