/*
 * Lets a danmaku whose tag is a Map show icons before its text: measure widens the item by one
 * square, as tall as the item, for each bitmap found, and drawDanmaku draws the tinted background
 * and icons, then the text shifted right by that same width. Both calls compute the width from the
 * tag, so they agree while the tag stays the same.
 */
package com.cydezo.biz.widget.danmu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;

/**
 * Draws a danmaku whose tag carries "headBitmap", "nobleBitmap" and "nobleColor": a rounded
 * background in the noble colour, then the avatar and the noble icon, then the text. Other
 * danmaku are drawn as plain spanned text.
 */
public class QMVerCacheStuffer extends SpannedCacheStuffer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public QMVerCacheStuffer(Context context) {
    }

    private static Map<?, ?> extras(BaseDanmaku danmaku) {
        return danmaku.tag instanceof Map ? (Map<?, ?>) danmaku.tag : null;
    }

    /**
     * A tag holding both bitmaps at height 40 adds 80; a tag that is not a Map adds 0.
     */
    private static float iconsWidth(BaseDanmaku danmaku, float height) {
        Map<?, ?> extras = extras(danmaku);
        if (extras == null) return 0;
        float width = 0;
        if (extras.get("headBitmap") instanceof Bitmap) width += height;
        if (extras.get("nobleBitmap") instanceof Bitmap) width += height;
        return width;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        super.measure(danmaku, paint, fromWorkerThread);
        // Added after the text is measured so the cached image is wide enough for the icons and
        // the text.
        danmaku.paintWidth += iconsWidth(danmaku, danmaku.paintHeight);
    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, TextPaint textPaint, boolean fromWorkerThread) {
        float icons = iconsWidth(danmaku, danmaku.paintHeight);
        drawIcons(danmaku, canvas, left, top);
        super.drawDanmaku(danmaku, canvas, left + icons, top, textPaint, fromWorkerThread);
    }

    private void drawIcons(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        Map<?, ?> extras = extras(danmaku);
        if (extras == null) return;
        float h = danmaku.paintHeight;
        Object color = extras.get("nobleColor");
        if (color instanceof String) {
            try {
                paint.setColor(Color.parseColor((String) color));
                paint.setAlpha(0x66);
                // Spans the full paintWidth, which already includes the icons, at 0x66 of 0xFF
                // opacity; a colour string that cannot be parsed skips the background.
                canvas.drawRoundRect(new RectF(left, top, left + danmaku.paintWidth, top + h), h / 2, h / 2, paint);
            } catch (IllegalArgumentException ignored) {
            }
        }
        // Restored because the shared paint may still hold the 0x66 alpha from the background.
        paint.setAlpha(0xFF);
        float x = left;
        Object head = extras.get("headBitmap");
        if (head instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) head, null, new RectF(x, top, x + h, top + h), paint);
            x += h;
        }
        Object noble = extras.get("nobleBitmap");
        if (noble instanceof Bitmap) {
            canvas.drawBitmap((Bitmap) noble, null, new RectF(x, top, x + h, top + h), paint);
        }
    }
}
