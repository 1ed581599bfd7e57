/*
 * Draws one bitmap with its top-left corner at the given point, with antialiasing and bitmap
 * filtering, and reports the bitmap's height.
 */
package com.cydezo.biz.giftcard.widget.parabolaanimallib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws one bitmap with its top left corner at the object's position.
 */
public class BitmapPainter {

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BitmapPainter(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void draw(Canvas canvas, float x, float y) {
        // A null or recycled bitmap draws nothing instead of failing on the canvas.
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, x, y, paint);
        }
    }

    public int getHeight() {
        // A null bitmap reports height 0.
        return bitmap == null ? 0 : bitmap.getHeight();
    }
}
