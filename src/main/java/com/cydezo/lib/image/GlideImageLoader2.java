/*
 * Implements ImageLoader2 on top of Glide. Fragment-based calls check that the fragment is still
 * attached and continue with its context. Context-based calls skip destroyed activities, pick a
 * request manager and chain a load with request options, then transform options built from
 * ImageOptions, before targeting the view. Download methods report through LoadCallback from Glide
 * request listeners, with empty custom targets, mostly through the application's request manager.
 * Errors in the load paths are printed and not rethrown. clearCache splits memory and disk
 * clearing between the main thread and a background thread.
 */
package com.cydezo.lib.image;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class GlideImageLoader2 implements ImageLoader2 {
    /**
     * Used for downloads and as the last fallback when neither a context nor the view yields one.
     */
    Application appContext;

    public GlideImageLoader2(Application app) {
        this.appContext = app;
    }

    /**
     * 加载视图 指定showView
     */
    @Override
    public void load(String url, ImageView showView) {
        // A null view ends the call quietly; otherwise the view's own context and a default
        // ImageOptions are used.
        if (showView == null) return;
        load(showView.getContext(),url, showView, new ImageOptions());
    }


    @Override
    public void preload(String url, ImageView imageView) {
        // imageView is read before any null check, so it must not be null. The image is shown
        // through the three-argument context load, which maps url with ImageUrls.assetUri.
        load(imageView.getContext(), url, imageView);
    }

    @Override
    public void load(Uri uri, ImageView showView) {
        if (showView == null) return;
        load(showView.getContext(),uri, showView, new ImageOptions());

    }

    /**
     * 下载文件到本地,并读取本地路径
     */
    @Override
    public void downloadFile(Context context, String url,final LoadCallback<File> loadCallback) {
        // Runs through the application's request manager, so the download is not tied to a screen.
        // downloadOnly yields the cached file itself. Both listener methods return false, so Glide
        // continues its normal handling. into needs a target to start the request, and the
        // target's methods are empty because the listener already delivered the file.
        GlideHelper.getRequestManager(appContext).downloadOnly().load(ImageUrls.normalizeUrl(url)).listener(
                new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                            Object model, Target<File> target, boolean isFirstResource) {
                        if (loadCallback != null) loadCallback.onFailure();
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model,
                            Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) loadCallback.onSuccess(resource);
                        return false;
                    }
                }).into(new CustomTarget<File>() {
            @Override
            public void onResourceReady(@NonNull File resource,
                    @Nullable Transition<? super File> transition) {

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    /**
     * 加载到ImageView上
     */
    @Override
    public void load(Fragment fragment, String url, final ImageView imageView, ImageOptions options) {
        if (imageView == null) {
            return;
        }
        // A null fragment passes this check and gives a null context, which resolveRequestManager
        // replaces with the view's context.
        if (!isFragmentValid(fragment)) {
            return;
        }
        load(fragment == null ? null : fragment.getContext(), url, imageView, options);
    }

    @Override
    public void load(Context context,String url,
            final ImageView imageView,
            ImageOptions options) {
        if (imageView == null) return;
        // Only a destroyed Activity stops the load here; a null or non-Activity context is
        // accepted.
        if (!isContextValid(context)) {
            return;
        }
        try {
            // Request options are applied to this request first, then transform options.
            resolveRequestManager(context,imageView)
                    .load(ImageUrls.normalizeUrl(url))
                    .apply(buildRequestOptions(options, url))
                    .apply(buildTransformOptions(options))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadBitmap(String url, final LoadCallback<Bitmap> loadCallback) {
        // Runs with the application context, which is never an Activity, so the validity check
        // always passes.
        downloadBitmap(appContext,url,null, loadCallback);
    }

    @Override
    public void load(Context context,Object model, final ImageView imageView) {

        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            // The model goes to Glide as given, with no request or transform options from this
            // class.
            resolveRequestManager(context,imageView).load(model)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(Fragment fragment, Uri uri, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        load(fragment == null ? null : fragment.getContext(), uri, imageView, options);
    }

    @Override
    public void load(Context context, Uri uri, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            resolveRequestManager(context,imageView)
                    .load(uri)
                    .apply(buildRequestOptions(options, uri.getPath()))
                    .apply(buildTransformOptions(options))
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void load(File file, ImageView imageView) {
        if (imageView == null) return;
        load(imageView.getContext(), file,imageView, new ImageOptions());
    }

    @Override
    public void load(Fragment fragment,File file, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        load(fragment == null ? null : fragment.getContext(),file, imageView, options);
    }

    @Override
    public void load(Context context,File file, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        // A null file returns quietly here instead of failing inside the try.
        if (file == null ) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            resolveRequestManager(context,imageView)
                    .load(file)
                    .apply(buildRequestOptions(options, file.getName()))
                    .apply(buildTransformOptions(options))
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载到ImageView上
     */
    @Override
    public void load(Fragment fragment, String url, ImageView imageView) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        load(fragment == null ? null : fragment.getContext(), url, imageView);
    }

    @Override
    public void load(Context context,String url, ImageView imageView) {
        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {

            // applyDefaultRequestOptions changes the defaults of the request manager itself, so
            // later loads through the same manager inherit these options too. The url is mapped
            // with assetUri rather than normalizeUrl.
            resolveRequestManager(context,imageView).applyDefaultRequestOptions(buildRequestOptions(new ImageOptions(), url))
                    .load(ImageUrls.assetUri(url))
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 下载文件到本地,并读取本地路径
     */
    @Override
    public void downloadFile(String url, final LoadCallback<File> loadCallback) {
        downloadFile(appContext,url,loadCallback);
    }

    @Override
    public void downloadFile(Fragment fragment, String url, final LoadCallback<File> loadCallback) {
        downloadFile(appContext, url,loadCallback);
    }


    /**
     * 加载图片并以 Bitmap 回调
     */
    @Override
    public void downloadBitmap(Fragment fragment, String url, ImageOptions imageOptions, final LoadCallback<Bitmap> loadCallback) {
        // An invalid fragment reports onFailure right away instead of starting a request; valid
        // ones continue with the application context.
        if (!isFragmentValid(fragment)) {
            if (loadCallback != null) loadCallback.onFailure();
            return;
        }
        downloadBitmap(appContext,url,imageOptions, loadCallback);
    }

    @Override
    public void downloadBitmap(Context context, String url, ImageOptions imageOptions, final LoadCallback<Bitmap> loadCallback) {
        // A destroyed activity gets an immediate onFailure instead of a request.
        if (!isContextValid(context)) {
            if (loadCallback != null) loadCallback.onFailure();
            return;
        }

        // Here the caller's context chooses the request manager, so the request follows that
        // context's lifecycle. asBitmap makes Glide decode to a Bitmap, which the listener hands
        // to the callback.
        GlideHelper.getRequestManager(context)
                .applyDefaultRequestOptions(buildRequestOptions(new ImageOptions(), url))
                .asBitmap()
                .load(ImageUrls.normalizeUrl(url)).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                    Object model, Target<Bitmap> target, boolean isFirstResource) {
                if (loadCallback != null) loadCallback.onFailure();
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model,
                    Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                if (loadCallback != null) loadCallback.onSuccess(resource);
                return false;
            }
        }).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource,
                    @Nullable Transition<? super Bitmap> transition) {

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void downloadDrawable(Context context, String url,
            final LoadCallback<Drawable> loadCallback) {

        // Same listener and empty-target pattern as downloadBitmap, but without asBitmap, so the
        // result is a Drawable that may be animated for GIF sources.
        GlideHelper.getRequestManager(context)
                .applyDefaultRequestOptions(buildRequestOptions(new ImageOptions(), url))
                .load(ImageUrls.normalizeUrl(url)).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e,
                    Object model, Target<Drawable> target, boolean isFirstResource) {
                if (loadCallback != null) loadCallback.onFailure();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                    Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (loadCallback != null) loadCallback.onSuccess(resource);
                return false;
            }
        }).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(@NonNull Drawable resource,
                    @Nullable Transition<? super Drawable> transition) {

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {

            }
        });
    }

    @Override
    public void clearCache() {
        try {
            // clearMemory() always runs on the main thread and clearDiskCache() on a background thread, whichever thread
            // the caller is on.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //主线程
                Glide.get(appContext).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(
                                appContext).clearDiskCache();
                    }
                }).start();
            } else {
                // For a background caller, the disk clear blocks this thread, while the memory
                // clear is only queued and may finish after the method returns.
                Glide.get(appContext).clearDiskCache();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(
                                appContext).clearMemory();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Chooses the manager's scope in this order: the given context, then the view's context, then
     * the application. Both branches end in the same getRequestManager call.
     */
    private TujiRequestManager resolveRequestManager(Context context,ImageView imageView) {
        Context ctx = context;
        if (ctx == null) {
            ctx = imageView == null ? null : imageView.getContext();
            ctx = ctx == null ? appContext : ctx;

            return GlideHelper.getRequestManager(ctx);
        } else {
            return GlideHelper.getRequestManager(ctx);
        }
    }

    /**
     * ImageOptions uses -1 for an unset error, placeholder, width or height. The override size
     * applies only when both are set, so width 200 with height -1 leaves the decoded size to
     * Glide. Circle-crop requests skip the disk cache and all others use AUTOMATIC.
     * TextUtils.isEmpty keeps a null url away from contains.
     */
    private TujiRequestOptions buildRequestOptions(ImageOptions options, String url) {
        TujiRequestOptions requestOptions = new TujiRequestOptions();
        if (options.getError() != -1) {
            requestOptions = requestOptions.error(options.getError());
        }
        if (options.getPlaceholder() != -1) {
            requestOptions = requestOptions.placeholder(options.getPlaceholder());
        }
        if (options.getHeight() != -1 && options.getWidth() != -1) {
            requestOptions = requestOptions.override(options.getWidth(), options.getHeight());
        }
        requestOptions = requestOptions.crossFade(options.isCrossFade());
        requestOptions = requestOptions.diskCacheStrategy(options.isCircleCrop() ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);

        if (!TextUtils.isEmpty(url) && url.contains(".gif")) {
            return requestOptions.diskCacheStrategy(options.isCircleCrop() ? DiskCacheStrategy.NONE : DiskCacheStrategy.AUTOMATIC);
        } else {
            return requestOptions;
        }
    }

    /**
     * Preload takes priority over sample size, which is used as the rounded-corner radius: preload
     * false and sample size 12 give RoundedCorners(12). With neither set, an empty options object
     * is returned, so applying it adds nothing.
     */
    private TujiRequestOptions buildTransformOptions(ImageOptions options) {
        TujiRequestOptions requestOptions = new TujiRequestOptions();
        if (options.isPreload()) {
            return TujiRequestOptions.bitmapTransform(new CenterCrop());
        } else if (options.getSampleSize() != -1) {
            return TujiRequestOptions.bitmapTransform(new RoundedCorners(options.getSampleSize()));
        } else {
            return requestOptions;
        }
    }

    /**
     * Only an Activity context is inspected; an application context, a wrapper around an activity,
     * or null all count as valid.
     */
    private boolean isContextValid(Context context) {
        boolean isValid = true;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isDestroyed()) {
                isValid = false;
            }
        }
        return isValid;
    }

    /**
     * A null fragment counts as valid, so callers fall back to other contexts. Otherwise the
     * fragment needs a host activity and must not be detached.
     */
    private boolean isFragmentValid(Fragment fragment) {
        return fragment == null || (fragment.getActivity() != null && !fragment.isDetached());

    }

}
