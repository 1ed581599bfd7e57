package com.cydezo.biz.spannable.span;

import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Sets both the colour and the text size (px) of the text it covers.
 */
public class ColorSizeSpan extends MetricAffectingSpan {
    private final int color;
    private final float size;

    public ColorSizeSpan(int color, float size) {
        this.color = color;
        this.size = size;
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTextSize(size);
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setColor(color);
        paint.setTextSize(size);
    }
}
