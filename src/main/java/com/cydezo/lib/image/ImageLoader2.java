/*
 * Declares the image operations that TujiImage forwards its calls to. Images can come from a URL
 * string, Uri, File or arbitrary object and go into an ImageView, optionally tied to a Context or
 * Fragment and shaped by ImageOptions. Downloads hand back a File, Bitmap or Drawable through
 * LoadCallback. A preload hint and cache clearing complete the set.
 */
package com.cydezo.lib.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.io.File;

public interface ImageLoader2 {

    void load(Context context, String url, ImageView imageView);

    /**
     * Takes any model object, not only a string; TujiImage.load(Context, Object, ImageView) passes
     * its argument straight through.
     */
    void load(Context context, Object url, ImageView imageView);

    void load(Fragment fragment, Uri uri, ImageView imageView, ImageOptions options);

    void load(Fragment fragment, String url, ImageView imageView, ImageOptions options);

    void load(Fragment fragment, File file, ImageView imageView, ImageOptions options);

    void load(Context context, Uri uri, ImageView imageView, ImageOptions options);

    void load(Context context, String url, ImageView imageView, ImageOptions options);

    void load(Context context, File file, ImageView imageView, ImageOptions options);

    void preload(String url, ImageView imageView);

    /**
     * TujiImage.prefetch calls this with a null callback, so implementations have to accept a null
     * callback.
     */
    void downloadFile(String url, LoadCallback<File> callback);

    void downloadFile(Context context, String url, LoadCallback<File> callback);

    void downloadFile(Fragment fragment, String url, LoadCallback<File> callback);

    void load(Uri uri, ImageView imageView);

    void load(String url, ImageView imageView);

    void load(Fragment fragment, String url, ImageView imageView);

    void load(File file, ImageView imageView);

    void downloadBitmap(String url, LoadCallback<Bitmap> callback);

    void downloadBitmap(Context context, String url, ImageOptions options, LoadCallback<Bitmap> callback);

    void downloadBitmap(Fragment fragment, String url, ImageOptions options, LoadCallback<Bitmap> callback);

    void clearCache();

    void downloadDrawable(Context context,String url, LoadCallback<Drawable> callback);
}
