/*
 * Draws a filled, anti-aliased circle centred in the view and sized to its shorter side. The
 * colour starts as a fixed red, and setColor changes it and redraws.
 */
package com.cydezo.lib.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * A small red dot, as on an unread item.
 */
public class PointView extends android.view.View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFF3B30);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for 8 dp on each side, e.g. 24 px at density 3. resolveSize still lets an exact
        // size from the parent win.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the shorter side keeps the dot round and inside the bounds when the view is not
        // square. Padding is not subtracted.
        float r = Math.min(getWidth(), getHeight()) / 2f;
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
