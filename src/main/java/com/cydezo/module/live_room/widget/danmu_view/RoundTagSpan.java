/*
 * A ReplacementSpan that draws its text as a tag: a rounded rectangle padded by 4px, with the text
 * drawn over it in a fixed colour and a shadow. getSize reports the text width plus padding on
 * both sides and keeps the paint's font metrics, so the line height does not change. It stores
 * that width in spanWidth, and draw uses it to size the gradient and rectangle, so draw depends on
 * getSize running first for the same text.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import androidx.annotation.NonNull;

/**
 * 标签
 */
public class RoundTagSpan extends ReplacementSpan {
    private int textColor;
    private int spanWidth;
    private final int backgroundColor;
    private final float padding;

    public RoundTagSpan(int textColor) {
        backgroundColor = 0xFF11003B;
        padding = 4;
        this.textColor = textColor;
    }

    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // A null paint gives zero width, and spanWidth is then left unchanged.
        if (paint == null) return 0;

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        if (fm != null) {
            fm.top = fontMetricsInt.top;
            fm.ascent = fontMetricsInt.ascent;
            fm.descent = fontMetricsInt.descent;
            fm.bottom = fontMetricsInt.bottom;
        }

        // 计算span宽度
        spanWidth = (int)(paint.measureText(text,start,end)+padding*2);
        return spanWidth;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        if (canvas == null || paint == null) {
            return;
        }

        // The horizontal gradient spans spanWidth and uses the value from the last getSize call.
        Shader shader = new LinearGradient(0, 0, spanWidth, 0, 0x000000, 0x000000, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        paint.setAntiAlias(true);

        // The rectangle reaches padding beyond the measured span on each side and padding above
        // the ascent and below the descent, around baseline y.
        RectF rect = new RectF(x - padding, y + paint.ascent() - padding, x + spanWidth + padding, y + paint.descent() + padding);
        canvas.drawRoundRect(rect, padding, padding, paint);

        // The shader is cleared before the text, but the shadow layer, colour and anti-alias flag
        // stay set on the paint that was passed in.
        paint.setShader(null);
        paint.setShadowLayer(2f,0f, 2f, backgroundColor);
        paint.setColor(textColor);
        canvas.drawText(text, start, end, x + padding, y, paint);

    }

}
