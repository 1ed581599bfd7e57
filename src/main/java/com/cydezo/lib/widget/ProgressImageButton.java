/*
 * Draws a circular progress arc over an image button and swaps its image for idle, complete and
 * error states. A single progress field holds either a value between 0 and 1000 or a sentinel: 0
 * is idle, 1000 complete and -1 error. setProgress stores the value, updateImage picks the
 * matching drawable or clears it for in-between values, and onDraw adds the arc only while
 * progress is strictly between 0 and 1000.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.content.ContextCompat;

public class ProgressImageButton extends AppCompatImageButton {
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_COMPLETE = 1000;
    private static final float FULL_ANGLE = 360.0F;
    private Paint paint;
    private int progress = STATE_IDLE;
    private Drawable idleDrawable;
    private Drawable completeDrawable;
    private Drawable errorDrawable;

    public ProgressImageButton(Context context) {
        super(context);
        initPaint(context);
    }

    /**
     * Rounds half up for positive values: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, so 5 pixels.
     */
    private int dpToPx(Context c, float dp) {
        float scale = c.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    private void updateImage() {
        if (progress == STATE_IDLE) {
            this.setImageDrawable(idleDrawable);
        } else if (progress == STATE_COMPLETE) {
            this.setImageDrawable(completeDrawable);
        } else if (progress == STATE_ERROR) {
            this.setImageDrawable(errorDrawable);
        } else {
            // In-between values show no image, leaving only the arc drawn in onDraw.
            this.setImageDrawable(null);
        }
    }

    private void initPaint(Context context) {
        // Removing the background and disabling clicks leaves just the image and arc, with no
        // button feedback.
        this.setBackgroundDrawable(null);
        this.setClickable(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dpToPx(getContext(), 3f));
    }

    /**
     * @param progress 0~1000
     */
    public void setProgress(int progress) {
        this.progress = progress;
        updateImage();
        postInvalidate();
    }

    /**
     * Sets the drawable directly instead of going through updateImage; setProgress(1000) reaches
     * the same state.
     */
    public void showComplete() {
        progress = STATE_COMPLETE;
        this.setImageDrawable(completeDrawable);
    }

    public void showError() {
        progress = STATE_ERROR;
        this.setImageDrawable(errorDrawable);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progress > 0 && progress < STATE_COMPLETE) {
            // The top padding is used as the inset on all four sides of the arc bounds.
            RectF oval = new RectF(getPaddingTop(), getPaddingTop(), getWidth() - getPaddingTop(), getHeight() - getPaddingTop());
            // Maps progress to degrees: 250 gives 250 / 1000 × 360 = 90. The sweep starts at 0
            // degrees, the three o'clock position, and runs clockwise.
            int angle = (int) (progress / 1000f * 360f);
            canvas.drawArc(oval, 0, angle, false, paint);
        }
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Calling updateImage right away shows the new drawable if the current state already uses it.
     */
    public void setComplateImageDrawable(Drawable complateImageDrawable) {
        this.completeDrawable = complateImageDrawable;
        updateImage();
    }

    public void setErrorImageDrawable(Drawable errorImageDrawable) {
        this.errorDrawable = errorImageDrawable;
        updateImage();
    }

    public void setIdleImageDrawable(Drawable idleImageDrawable) {
        this.idleDrawable = idleImageDrawable;
        updateImage();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    public ProgressImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public ProgressImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint(context);
    }
}
