/*
 * Wraps an ImageView for the image loader, giving it a target size and scale type and receiving
 * the loaded image. When the view reports no size yet, width and height fall back to the
 * ImageView's max-width and max-height fields, read through a. a yields 0 when the limit is unset
 * or can't be read. Bitmaps and drawables are set directly into the view, and animated drawables
 * are started.
 */
package com.nostra13.universalimageloader.core.j;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ViewAware;
import com.nostra13.universalimageloader.utils.L;

import java.lang.reflect.Field;

public class b_2 extends ViewAware {
    public b_2(ImageView imageView) {
        super(imageView);
    }

    public b_2(ImageView imageView, boolean checkSize) {
        super(imageView, checkSize);
    }

    /**
     * A positive size from ViewAware is returned as is. A size of zero or less is replaced by
     * mMaxWidth, or returned unchanged when the view reference has been cleared.
     */
    @Override
    public int getWidth() {
        int width = super.getWidth();
        if (width <= 0) {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                return a(imageView, "mMaxWidth");
            }
            return width;
        }
        return width;
    }

    @Override
    public int getHeight() {
        int height = super.getHeight();
        if (height <= 0) {
            ImageView imageView = (ImageView) this.viewRef.get();
            if (imageView != null) {
                return a(imageView, "mMaxHeight");
            }
            return height;
        }
        return height;
    }

    @Override
    public ViewScaleType getScaleType() {
        // The scale type comes from the live ImageView; the ViewAware default is used only once
        // the view reference has been cleared.
        ImageView imageView = (ImageView) this.viewRef.get();
        if (imageView != null) {
            return ViewScaleType.fromImageView(imageView);
        }
        return super.getScaleType();
    }

    @Override
    public ImageView getWrappedView() {
        return (ImageView) super.getWrappedView();
    }

    @Override
    protected void setImageBitmapInto(Bitmap bitmap, View view) {
        ((ImageView) view).setImageBitmap(bitmap);
    }

    @Override
    protected void setImageDrawableInto(Drawable drawable, View view) {
        ((ImageView) view).setImageDrawable(drawable);
        // An AnimationDrawable has to be started explicitly, or only its first frame shows.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }

    // Reads a private int field of ImageView (e.g. max width/height) via reflection
    private static int a(Object obj, String str) {
        try {
            Field declaredField = ImageView.class.getDeclaredField(str);
            declaredField.setAccessible(true);
            int intValue = ((Integer) declaredField.get(obj)).intValue();
            // Values of zero or less and Integer.MAX_VALUE both count as no usable limit, so 0 is
            // returned for them, which leaves the caller with no size.
            if (intValue <= 0 || intValue >= Integer.MAX_VALUE) {
                return 0;
            }
            return intValue;
        } catch (Exception e) {
            // Any reflection failure, such as a field that doesn't exist, is logged and also gives
            // 0.
            L.e(e);
            return 0;
        }
    }
}
