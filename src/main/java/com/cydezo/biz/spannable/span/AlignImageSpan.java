/*
 * Draws an image inside a line of text at a chosen height. getSize reports the text's own font
 * metrics, so the image never makes the line taller, and the drawable's right bound as the width.
 * draw picks the vertical offset from align and paints the drawable there.
 */
package com.cydezo.biz.spannable.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * An image span that lines its drawable up with the text: bottom, baseline, top or centre.
 */
public class AlignImageSpan extends ImageSpan {
    /**
     * Any align value other than the three below is drawn like this one, flush with the line
     * bottom.
     */
    public static final int ALIGN_BOTTOM = 0;
    public static final int ALIGN_BASELINE = 1;
    public static final int ALIGN_TOP = 2;
    public static final int ALIGN_CENTER = 3;

    private final int align;

    public AlignImageSpan(Drawable drawable, int align) {
        super(drawable);
        this.align = align;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect rect = getDrawable().getBounds();
        // fm is null when only the width is asked for; otherwise the paint's metrics are copied
        // unchanged.
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            fm.ascent = pfm.ascent;
            fm.descent = pfm.descent;
            fm.top = pfm.top;
            fm.bottom = pfm.bottom;
        }
        return rect.right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        Rect rect = d.getBounds();
        float transY;
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        switch (align) {
            case ALIGN_BASELINE:
                // The image's bottom sits on the baseline: with y = 40 and a 30 px image its top
                // is at 10.
                transY = y - rect.height();
                break;
            case ALIGN_TOP:
                // ascent is negative, so with y = 40 and ascent = -28 the image top is at 12.
                transY = y + fm.ascent;
                break;
            case ALIGN_CENTER:
                // Centres on the middle of the glyphs: y = 40, ascent -28, descent 8 gives a
                // middle of 30, so a 20 px image starts at 20.
                transY = y + (fm.descent + fm.ascent) / 2f - rect.height() / 2f;
                break;
            default:
                transY = bottom - rect.height();
                break;
        }
        // Saving and restoring keeps the translation from shifting whatever is drawn after this
        // span.
        canvas.save();
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
