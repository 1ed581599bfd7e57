/*
 * Turns drawables into bitmaps, scales them, crops them to a circle, decodes them from files and
 * saves them to files. toBitmap, toCircleBitmap, processBitmap and saveToFile forward unchanged to
 * another method here. Null input gives null, the input back, or false rather than an exception.
 */
package com.cydezo.lib.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtil {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is returned rather than copied, so drawing on the result
        // changes the drawable.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables with no intrinsic size report -1, so the size is raised to 1×1, because
        // createBitmap rejects sizes below 1.
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // This resets the drawable's bounds as a side effect, so the whole drawable is drawn at
        // the bitmap's size.
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public static Bitmap toBitmap(Drawable drawable) {
        return drawableToBitmap(drawable);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // A null bitmap or a non-positive size returns the input unchanged instead of throwing.
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * The bitmap cut to the circle in its centre square.
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A 300×200 bitmap gives size 200, left 50 and top 0, so the centre 200×200 square is
        // kept.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        // The circle must be drawn before SRC_IN is set. SRC_IN then keeps source pixels only
        // where the circle is, leaving the corners transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
        return out;
    }

    public static Bitmap toCircleBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    public static Bitmap processBitmap(Bitmap bitmap) {
        return toRoundBitmap(bitmap);
    }

    public static Bitmap decodeFile(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || file == null) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            // The result of mkdirs is ignored. If the folders are still missing, FileOutputStream
            // throws and the catch returns false.
            parent.mkdirs();
        }
        // try-with-resources closes the stream whether compress succeeds or throws.
        try (OutputStream out = new FileOutputStream(file)) {
            // Uses quality 100; formats such as PNG ignore the quality value.
            return bitmap.compress(format, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        // The null check comes before the File constructor, which throws on a null path.
        return path != null && saveBitmap(bitmap, new File(path), format);
    }

    public static boolean saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        return saveBitmap(bitmap, file, format);
    }
}
