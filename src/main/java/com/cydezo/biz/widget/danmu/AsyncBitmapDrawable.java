package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A banner image that is loaded in the background: it draws its bitmap once set, and records
 * whether its load has ended (loaded or failed).
 */
class AsyncBitmapDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private volatile Bitmap bitmap;
    private volatile boolean loaded;

    void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidateSelf();
    }

    Bitmap getBitmap() {
        return bitmap;
    }

    void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    boolean isLoaded() {
        return loaded;
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap b = bitmap;
        if (b != null && !b.isRecycled()) {
            canvas.drawBitmap(b, null, getBounds(), paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
