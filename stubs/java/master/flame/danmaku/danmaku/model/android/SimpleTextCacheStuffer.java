// Stand-in for DanmakuFlameMaster (master.flame.danmaku), written from the app's calls.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

/**
 * Draws the danmaku text line by line: background, stroke, text, then foreground. Subclasses
 * override any of these steps. The text steps receive the baseline as top.
 */
public class SimpleTextCacheStuffer extends BaseCacheStuffer {

    protected String[] lines(BaseDanmaku danmaku) {
        return danmaku.text == null ? new String[]{""} : danmaku.text.toString().split("\n");
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float w = 0;
        String[] lines = lines(danmaku);
        for (String line : lines) {
            w = Math.max(w, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        danmaku.paintWidth = w + 2 * danmaku.padding;
        danmaku.paintHeight = lineHeight * lines.length + 2 * danmaku.padding;
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        drawBackground(danmaku, canvas, left, top);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float baseline = top + danmaku.padding - fm.ascent;
        for (String line : lines(danmaku)) {
            // Only the stroke style adds anything here, so the shadow and projection styles draw
            // plain text; the library renders those styles too.
            if (style == IDisplayer.DANMAKU_STYLE_STROKEN) {
                Paint stroke = new Paint(paint);
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeWidth(strokeWidth);
                stroke.setColor(danmaku.textShadowColor);
                drawStroke(danmaku, line, canvas, left + danmaku.padding, baseline, stroke);
            }
            drawText(danmaku, line, canvas, left + danmaku.padding, baseline, paint, fromWorkerThread);
            baseline += lineHeight;
        }
        drawForeground(danmaku, canvas, left, top);
    }

    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    protected void drawForeground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        canvas.drawText(lineText, left, top, paint);
    }

    public void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
        paint.setColor(danmaku.textColor);
        canvas.drawText(lineText, left, top, paint);
    }
}
