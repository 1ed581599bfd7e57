/*
 * Stores max and progress, clamps both when set, and redraws. onDraw fits an oval inside the view,
 * inset by half the stroke width, and sweeps an arc clockwise from twelve o'clock, coloured by a
 * sweep gradient.
 */
package com.cydezo.module.live_room.widget.send_gift_combo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that shows the combo countdown: the arc drawn is progress / max of a full circle, with a
 * gradient stroke.
 */
public class GradientRoundProgress extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 100;
    private int progress;

    public GradientRoundProgress(Context context) {
        this(context, null);
    }

    public GradientRoundProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        // Kept at least 1 so onDraw never divides by zero.
        this.max = Math.max(1, max);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setProgress(int progress) {
        // Clamped to 0..max against the current max; with max 100, a value of 150 is stored as 100
        // and -5 as 0.
        this.progress = Math.max(0, Math.min(progress, max));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = paint.getStrokeWidth() / 2;
        // Insetting by half the stroke keeps the round-capped ring from being clipped at the view
        // edges.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setShader(new SweepGradient(getWidth() / 2f, getHeight() / 2f,
                new int[]{Color.parseColor("#FFD307"), Color.parseColor("#FF4C35"), Color.parseColor("#FFD307")}, null));
        // Starts at -90 degrees, the top; progress 25 of max 100 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
    }
}
