package com.cydezo.biz.widget.drawable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * A drawable of a fixed size that shows an image loaded from a Uri (http, content or file). It
 * is empty until the image arrives, then invalidates itself so the view set as its callback (for
 * example the TextView whose text holds it as a span) redraws.
 */
public class UriDrawable extends Drawable {

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final int width;
    private final int height;
    private Bitmap bitmap;

    public UriDrawable(Context context, Uri uri, int width, int height) {
        this.width = width;
        this.height = height;
        setBounds(0, 0, width, height);
        if (context != null && uri != null && width > 0 && height > 0) {
            try {
                Glide.with(context.getApplicationContext()).asBitmap().load(uri)
                        .into(new CustomTarget<Bitmap>(width, height) {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                bitmap = resource;
                                invalidateSelf();
                            }

                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                bitmap = null;
                            }
                        });
            } catch (RuntimeException ignored) {
                // Glide refuses destroyed contexts; the drawable then stays empty.
            }
        }
    }

    /** The loaded image, or null before it arrives. */
    @Nullable
    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Bitmap b = bitmap;
        if (b != null && !b.isRecycled()) {
            canvas.drawBitmap(b, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
    }
}
