/*
 * Draws the text twice through TextView's own onDraw: first in stroke style with the outline
 * colour, then in the original style and colour on top, so only the part of the stroke outside the
 * glyphs stays visible.
 */
package com.cydezo.module.live_room.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text is drawn with a dark outline under the fill.
 */
public class StrokeTextView extends TextView {

    private int strokeColor = Color.parseColor("#B3000000");
    private float strokeWidth;

    public StrokeTextView(Context context) {
        this(context, null);
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = 2 * context.getResources().getDisplayMetrics().density;
    }

    public void setStrokeColor(int color) {
        strokeColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = getPaint();
        // The fill colour and paint style are saved first, because both are overwritten for the
        // outline pass and must be restored before the second pass.
        int fill = getCurrentTextColor();
        Paint.Style style = paint.getStyle();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(style);
        setTextColor(fill);
        super.onDraw(canvas);
    }
}
