/*
 * Subclasses Glide's RequestManager so that builders and chained results come back as
 * TujiRequestBuilder and TujiRequestManager instead of the base types. Builders are created in
 * as(Class). The typed methods such as asBitmap, asDrawable, load and download take the superclass
 * result and cast it. Those casts hold only when the superclass produces its builders through that
 * override. setRequestOptions converts default options given in base form into TujiRequestOptions.
 */
package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class TujiRequestManager extends RequestManager {

    /**
     * Passes every argument through; the glide and context fields it sets in the superclass are
     * what as() later reads.
     */
    public TujiRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                       @NonNull RequestManagerTreeNode treeNode,
                       @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<File> downloadOnly() {
        // downloadOnly and the other typed overrides add no behavior beyond narrowing the return
        // type by cast.
        return (TujiRequestBuilder<File>) super.downloadOnly();
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<GifDrawable> asGif() {
        return (TujiRequestBuilder<GifDrawable>) super.asGif();
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<File> asFile() {
        return (TujiRequestBuilder<File>) super.asFile();
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options already of the subtype are stored as given. Any other options are copied onto a
        // fresh TujiRequestOptions through apply before being stored.
        if (toSet instanceof TujiRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new TujiRequestOptions().apply(toSet));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<Drawable> load(@Nullable String string) {
        return (TujiRequestBuilder<Drawable>) super.load(string);
    }

    @Override
    @NonNull
    public synchronized TujiRequestManager applyDefaultRequestOptions(@NonNull RequestOptions options) {
        return (TujiRequestManager) super.applyDefaultRequestOptions(options);
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<Drawable> asDrawable() {
        return (TujiRequestBuilder<Drawable>) super.asDrawable();
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<File> download(@Nullable Object model) {
        return (TujiRequestBuilder<File>) super.download(model);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> TujiRequestBuilder<ResourceType> as(
            @NonNull Class<ResourceType> resourceClass) {
        // Building the builder directly with this manager, its Glide instance and its context is
        // what lets the casts elsewhere succeed for builders the superclass makes through as().
        return new TujiRequestBuilder<>(glide, this, resourceClass, context);
    }

    /**
     * Synchronized for the same reason as applyDefaultRequestOptions(): default options are changed under the manager's
     * lock.
     */
    @Override
    @NonNull
    public synchronized TujiRequestManager setDefaultRequestOptions(@NonNull RequestOptions options) {
        return (TujiRequestManager) super.setDefaultRequestOptions(options);
    }

    @Override
    @NonNull
    public TujiRequestManager addDefaultRequestListener(RequestListener<Object> listener) {
        return (TujiRequestManager) super.addDefaultRequestListener(listener);
    }


    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<Bitmap> asBitmap() {
        return (TujiRequestBuilder<Bitmap>) super.asBitmap();
    }


    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@Nullable Drawable drawable) {
        return (TujiRequestBuilder<Drawable>) super.load(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public TujiRequestBuilder<Drawable> load(@Nullable Bitmap bitmap) {
        return (TujiRequestBuilder<Drawable>) super.load(bitmap);
    }

    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@Nullable Uri uri) {
        return (TujiRequestBuilder<Drawable>) super.load(uri);
    }

    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@Nullable File file) {
        return (TujiRequestBuilder<Drawable>) super.load(file);
    }


    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (TujiRequestBuilder<Drawable>) super.load(resourceId);
    }


    /**
     * Kept deprecated to match the superclass method it overrides.
     */
    @Override
    @CheckResult
    @Deprecated
    public TujiRequestBuilder<Drawable> load(@Nullable URL url) {
        return (TujiRequestBuilder<Drawable>) super.load(url);
    }


    /**
     * Byte-array model for decoding image data already held in memory.
     */
    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@Nullable byte[] model) {
        return (TujiRequestBuilder<Drawable>) super.load(model);
    }


    /**
     * Accepts any model type for which Glide has a registered loader; the result is cast like the
     * other overloads.
     */
    @Override
    @NonNull
    @CheckResult
    public TujiRequestBuilder<Drawable> load(@Nullable Object model) {
        return (TujiRequestBuilder<Drawable>) super.load(model);
    }
}
