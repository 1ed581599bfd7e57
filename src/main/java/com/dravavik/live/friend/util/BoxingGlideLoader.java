/*
 * Implements the Boxing picker's image loader with Glide, loading local files by their absolute
 * path. Thumbnails are cropped to the requested size. Full pictures report their outcome to an
 * optional Boxing callback.
 */
package com.dravavik.live.friend.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Loads the pictures of the Boxing picker with Glide.
 */
public class BoxingGlideLoader implements IBoxingMediaLoader {

    @Override
    public void displayThumbnail(ImageView img, String absPath, int width, int height) {
        Glide.with(img.getContext()).load("file://" + absPath).override(width, height).centerCrop().into(img);
    }

    @Override
    public void displayRaw(ImageView img, String absPath, int width, int height, IBoxingCallback callback) {
        // A width or height of zero or less falls back to Target.SIZE_ORIGINAL. A call with 0 × 0
        // therefore loads the picture at its full size.
        Glide.with(img.getContext()).load("file://" + absPath).override(width > 0 ? width : Target.SIZE_ORIGINAL, height > 0 ? height : Target.SIZE_ORIGINAL)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // The callback is optional; without one, the load still goes into the
                        // view.
                        if (callback != null) {
                            callback.onFail(e);
                        }
                        // Returning false lets Glide go on with its usual failure handling on the
                        // target.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                        // Returning false lets Glide put the drawable into the ImageView itself.
                        return false;
                    }
                })
                .into(img);
    }
}
