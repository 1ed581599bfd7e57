package com.cydezo.module.userpage.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.boxing.loader.IBoxingCallback;
import com.bilibili.boxing.loader.IBoxingMediaLoader;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cydezo.lib.image.GlideHelper;
import com.cydezo.module.userpage.R;

/**
 * Glide图片加载。
 *
 */
public class GlideImageLoader2 implements IBoxingMediaLoader {

    @Override
    public void displayRaw(@NonNull final ImageView view, @NonNull String path, int maxWidth, int maxHeight, final IBoxingCallback callback) {
        String url = "file://" + path;
        RequestBuilder<Bitmap> bitmapTypeRequest = Glide.with(view.getContext())
                .asBitmap()
                .load(url);
        // When either limit is zero or negative, no override is set; for example 1080 by 0 loads
        // with no size cap.
        if (maxWidth > 0 && maxHeight > 0) {
            bitmapTypeRequest.override(maxWidth, maxHeight);
        }
        bitmapTypeRequest
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning true marks the failure as handled so Glide does not run its
                        // own error handling on the target. With no callback, false leaves it to
                        // Glide.
                        if (null != callback) {
                            callback.onFail(e);
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // With a callback, the bitmap is set here and true stops Glide from
                        // setting it again. With no callback, false lets the into(view) target
                        // show it.
                        if (null != resource && null != callback) {
                            view.setImageBitmap(resource);
                            callback.onSuccess();
                            return true;
                        }
                        return false;
                    }
                })
                .into(view);
    }

    @Override
    public void displayThumbnail(@NonNull ImageView view, @NonNull String path, int maxWidth, int maxHeight) {
        String url = "file://" + path;

        try {
            // Unlike displayRaw, the limits go to override without a check. An
            // IllegalArgumentException while building or starting the request is caught, so the
            // thumbnail is just skipped.
            GlideHelper.with(view.getContext()).load(url)
                    .placeholder(R.drawable.module_userpage_dynamic_bg)
                    .centerCrop()
                    .override(maxWidth, maxHeight).into(view);
        } catch (IllegalArgumentException ignored) {

        }
    }
}
