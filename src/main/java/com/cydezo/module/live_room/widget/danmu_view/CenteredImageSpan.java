/*
 * An ImageSpan that draws its picture vertically centered on the text line rather than sitting on
 * the baseline.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) {
        super(b);
    }

    public CenteredImageSpan(Bitmap b) {
        super(b);
    }


    /**
     * The line's middle is y plus (ascent + descent) / 2, since ascent is negative. For example, y
     * 40, ascent -30 and descent 8 give 29, so a 20-high drawable is shifted to 19. save/restore
     * keeps the translate from carrying over to later drawing.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Drawable b = getDrawable();
        Paint.FontMetricsInt lineMetrics = paint.getFontMetricsInt();
        // 图片在文字行内垂直居中
        int transY = (lineMetrics.descent + y + y + lineMetrics.ascent) / 2 - b.getBounds().bottom / 2;
        canvas.save();
        canvas.translate(x, transY);
        b.draw(canvas);
        canvas.restore();
    }
}
