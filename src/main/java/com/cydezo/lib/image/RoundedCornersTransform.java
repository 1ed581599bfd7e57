/*
 * A Glide bitmap transformation that paints the source through a bitmap shader into a same-size
 * ARGB_8888 bitmap taken from the pool. The paint is clipped to a rounded-rectangle path with its
 * own radius per corner. Equality, the hash and the disk cache key all come from the fixed ID and
 * the radii. As a result, Glide reuses a cached result only for identical radii.
 */
package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the four corners of a bitmap, each with its own radius in pixels (top left, top right,
 * bottom right, bottom left).
 */
public class RoundedCornersTransform extends BitmapTransformation {

    private static final String ID = "com.cydezo.lib.image.RoundedCornersTransform";
    private final float[] radii;

    public RoundedCornersTransform(Context context, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Path.addRoundRect wants an x and a y radius per corner, in the order top left, top
        // right, bottom right, bottom left. Each value is doubled so every corner is circular. The
        // context is not kept.
        this.radii = new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft};
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int w = toTransform.getWidth();
        int h = toTransform.getHeight();
        // The output keeps the source's own size and ignores outWidth and outHeight. It is marked
        // as having alpha so the area outside the path stays transparent.
        Bitmap result = pool.get(w, h, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The result is the same size as the source and the shader has no matrix, so source pixel
        // (x, y) lands at (x, y).
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, w, h), radii, Path.Direction.CW);
        new Canvas(result).drawPath(path, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        // The instanceof test lets any subclass with equal radii compare equal to this one.
        return o instanceof RoundedCornersTransform && java.util.Arrays.equals(radii, ((RoundedCornersTransform) o).radii);
    }

    @Override
    public int hashCode() {
        // Mixes the ID with the radii so the hash agrees with equals.
        return ID.hashCode() * 31 + java.util.Arrays.hashCode(radii);
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key is the ID bytes followed by the eight radii as 4-byte floats, 32 bytes in all.
        // Changing any radius therefore changes the cache key.
        messageDigest.update(ID.getBytes(CHARSET));
        ByteBuffer buffer = ByteBuffer.allocate(radii.length * 4);
        for (float r : radii) {
            buffer.putFloat(r);
        }
        messageDigest.update(buffer.array());
    }
}
