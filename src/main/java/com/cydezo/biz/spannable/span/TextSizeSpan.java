/*
 * Redraws a text range at its own size, given in sp, vertically centered in the line, using a copy
 * of the line's paint so the original paint is left unchanged.
 */
package com.cydezo.biz.spannable.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

import com.cydezo.lib.util.DimenUtil;

public class TextSizeSpan extends ReplacementSpan {

    private int textSize;

    public TextSizeSpan(int textSize) {
        super();
        this.textSize = textSize;
    }

    private TextPaint createTextPaint(Paint paint) {
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setTextSize(DimenUtil.spToPx(textSize));
        return textPaint;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // The baseline moves by the gap between the text's center and the line's center. Example:
        // y 40, ascent -20 and descent 5 give 65/2 = 32; a line from 0 to 50 has center 25, so the
        // baseline is 33.
        canvas.drawText(subText.toString(), x, y - (((y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2) -
                ((bottom + top) / 2)), textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        CharSequence subText = text.subSequence(start, end);
        TextPaint textPaint = createTextPaint(paint);
        // The width is measured at the span's own size, and fm is left unchanged.
        return (int) textPaint.measureText(subText.toString());
    }
}
