/*
 * Glide RequestOptions whose overridden setters cast the parent's result back to
 * TujiRequestOptions, so a chain of calls keeps this type. The casts assume the parent returns an
 * object of this class. crossFade maps a flag onto dontAnimate.
 */
package com.cydezo.lib.image;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import android.graphics.Bitmap;

/**
 * RequestOptions whose chained setters keep this type, plus crossFade.
 */
public class TujiRequestOptions extends RequestOptions {

    @NonNull
    public static TujiRequestOptions bitmapTransform(@NonNull Transformation<Bitmap> transformation) {
        // Starts from a new instance on each call, so the returned options carry only this one
        // transformation.
        return (TujiRequestOptions) new TujiRequestOptions().transform(transformation);
    }

    @NonNull
    @Override
    public TujiRequestOptions error(@DrawableRes int resourceId) {
        return (TujiRequestOptions) super.error(resourceId);
    }

    @NonNull
    @Override
    public TujiRequestOptions placeholder(@DrawableRes int resourceId) {
        return (TujiRequestOptions) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public TujiRequestOptions override(int width, int height) {
        return (TujiRequestOptions) super.override(width, height);
    }

    @NonNull
    @Override
    public TujiRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TujiRequestOptions) super.diskCacheStrategy(strategy);
    }

    /**
     * Without cross fade the image appears at once (no animation).
     */
    @NonNull
    public TujiRequestOptions crossFade(boolean crossFade) {
        // true leaves the options untouched and false calls dontAnimate. So crossFade(true) does
        // not undo a dontAnimate set earlier.
        return crossFade ? this : (TujiRequestOptions) dontAnimate();
    }
}
