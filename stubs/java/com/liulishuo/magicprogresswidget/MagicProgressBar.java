// Stand-in for magicprogresswidget (MagicProgressBar).
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A rounded bar filled to a percent (0..1).
 */
public class MagicProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private float percent;
    private int fillColor = 0xFFFF5A5A;
    private int backgroundColor = 0x33000000;

    public MagicProgressBar(Context context) {
        this(context, null);
    }

    public MagicProgressBar(Context context, AttributeSet attrs) {
        // attrs goes only to View here; the library also reads its colours from these attributes.
        super(context, attrs);
    }

    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    public void setSmoothPercent(float percent) {
        // Sets the value at once, while the library's setSmoothPercent animates the bar to it.
        setPercent(percent);
    }

    public float getPercent() {
        return percent;
    }

    public void setFillColor(int fillColor) {
        this.fillColor = fillColor;
        invalidate();
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(backgroundColor);
        canvas.drawRoundRect(rect, r, r, paint);
        rect.set(0, 0, getWidth() * percent, getHeight());
        paint.setColor(fillColor);
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
