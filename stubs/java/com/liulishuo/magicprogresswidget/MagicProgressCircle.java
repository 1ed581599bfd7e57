// Stand-in for magicprogresswidget (MagicProgressCircle).
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring drawn clockwise from the top to a percent (0..1).
 */
public class MagicProgressCircle extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private int startColor = 0xFFFF5A5A;
    private int defaultColor = 0x33000000;
    private final float strokeWidth;

    public MagicProgressCircle(Context context) {
        this(context, null);
    }

    public MagicProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 4 * getResources().getDisplayMetrics().density;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setSmoothPercent(float percent) {
        // Jumps at once, while the library animates the ring to the new percent.
        setPercent(percent);
    }

    public float getPercent() {
        return percent;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = strokeWidth / 2;
        rect.set(half, half, getWidth() - half, getHeight() - half);
        paint.setColor(defaultColor);
        canvas.drawArc(rect, 0, 360, false, paint);
        paint.setColor(startColor);
        // One solid arc in startColor; the library shades the arc from a start colour to an end
        // colour.
        canvas.drawArc(rect, -90, 360 * percent, false, paint);
    }
}
