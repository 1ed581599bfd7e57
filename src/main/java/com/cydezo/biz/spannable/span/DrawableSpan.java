/*
 * Replaces text with a drawable. getSize widens the line's ascent and descent evenly when the
 * drawable is taller than the text, and draw centres the drawable between the line's top and
 * bottom.
 */
package com.cydezo.biz.spannable.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * Draws a drawable in place of the text it covers, at the drawable's bounds, centred on the line.
 */
public class DrawableSpan extends ReplacementSpan {
    private final Drawable drawable;

    public DrawableSpan(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Rect bounds = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
            int textHeight = pfm.descent - pfm.ascent;
            // Half of the extra height goes on each side: text of ascent -32 and descent 8 (40 px)
            // with a 60 px drawable gives ascent -42 and descent 18; a shorter drawable leaves the
            // metrics as they are.
            int extra = Math.max(0, bounds.height() - textHeight) / 2;
            fm.ascent = pfm.ascent - extra;
            fm.descent = pfm.descent + extra;
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        // The right bound is the width, so a left offset in the bounds adds space.
        return bounds.right;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Rect bounds = drawable.getBounds();
        canvas.save();
        // Centred vertically: top 0, bottom 60 and a 50 px drawable start 5 px down.
        canvas.translate(x, top + (bottom - top - bounds.height()) / 2f);
        drawable.draw(canvas);
        canvas.restore();
    }
}
