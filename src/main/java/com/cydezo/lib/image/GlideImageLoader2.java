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
import com.bumptech.glide.load.resource.bitmap.a0;
import com.bumptech.glide.load.resource.bitmap.n;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.j.e_2;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

/**
 * Loads into a view return silently when the view is null or the context is a destroyed Activity.
 * Exceptions raised while building a request are printed, not thrown.
 */
public class GlideImageLoader2 implements ImageLoader2 {
    Application appContext;

    public GlideImageLoader2(Application app) {
        this.appContext = app;
    }

    /**
     * 加载视图 指定showView
     */
    @Override
    public void loadUrl(String url, ImageView showView) {
        if (showView == null) return;
        loadUrl(showView.getContext(),url, showView, new ImageOptions());
    }


    @Override
    public void preload(String url, ImageView imageView) {
        preload(imageView.getContext(), url, imageView);
    }

    @Override
    public void loadUri(Uri uri, ImageView showView) {
        if (showView == null) return;
        loadUri(showView.getContext(),uri, showView, new ImageOptions());

    }

    /**
     * 下载文件到本地,并读取本地路径
     */
    @Override
    public void downloadFile(Context context, String url,final LoadCallback<File> loadCallback) {
        // Always uses the application context, so the download is not bound to a page's lifecycle.
        // A null loadCallback is allowed.
        GlideHelper.getRequestManager(appContext).downloadOnly().load(ImageUrls.normalizeUrl(url)).listener(
                new RequestListener<File>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e,
                            Object model, Target<File> target, boolean isFirstResource) {
                        if (loadCallback != null) loadCallback.onFailure();
                        // Returning false lets the request finish normally. The caller is notified
                        // only through this listener.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(File resource, Object model,
                            Target<File> target, DataSource dataSource, boolean isFirstResource) {
                        if (loadCallback != null) loadCallback.onSuccess(resource);
                        return false;
                    }
                }).intoTarget(new e_2<File>() {
            // The target ignores the resource; the listener above already passed it to the
            // callback.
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
    public void loadUrl(Fragment fragment, String url, final ImageView imageView, ImageOptions options) {
        if (imageView == null) {
            return;
        }
        // Fragments that are detached or have no activity are skipped.
        if (!isFragmentValid(fragment)) {
            return;
        }
        loadUrl(fragment.getContext(), url, imageView, options);
    }

    @Override
    public void loadUrl(Context context,String url,
            final ImageView imageView,
            ImageOptions options) {
        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            // Request options go before load and transform options after it.
            resolveRequestManager(context,imageView).applyOptions(buildRequestOptions(options, url))
                    .load(ImageUrls.normalizeUrl(url))
                    .apply(buildTransformOptions(options))
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void downloadBitmap(String url, final LoadCallback<Bitmap> loadCallback) {
        downloadBitmap(appContext,url,null, loadCallback);
    }

    @Override
    public void loadModel(Context context,Object model, final ImageView imageView) {

        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            resolveRequestManager(context,imageView).loadObject(model)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadUri(Fragment fragment, Uri uri, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        loadUri(fragment.getContext(), uri, imageView, options);
    }

    @Override
    public void loadUri(Context context, Uri uri, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            // The URI path is used only for the ".gif" check when building options.
            resolveRequestManager(context,imageView).applyOptions(buildRequestOptions(options, uri.getPath()))
                    .loadUri(uri)
                    .apply(buildTransformOptions(options))
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadFile(File file, ImageView imageView) {
        if (imageView == null) return;
        loadFile(imageView.getContext(), file,imageView, new ImageOptions());
    }

    @Override
    public void loadFile(Fragment fragment,File file, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        loadFile(fragment.getContext(),file, imageView, options);
    }

    @Override
    public void loadFile(Context context,File file, ImageView imageView, ImageOptions options) {
        if (imageView == null) return;
        if (file == null ) return;
        if (!isContextValid(context)) {
            return;
        }
        try {
            // The file name is passed so the ".gif" check in buildRequestOptions applies to local
            // files.
            resolveRequestManager(context,imageView).applyOptions(buildRequestOptions(options, file.getName()))
                    .loadFile(file)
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
    public void preload(Fragment fragment, String url, ImageView imageView) {
        if (imageView == null) return;
        if (!isFragmentValid(fragment)) {
            return;
        }
        preload(fragment.getContext(), url, imageView);
    }

    @Override
    public void preload(Context context,String url, ImageView imageView) {
        if (imageView == null) return;
        if (!isContextValid(context)) {
            return;
        }
        try {

            // Loads the asset URI built from url, with default options and no transform.
            resolveRequestManager(context,imageView).applyOptions(buildRequestOptions(new ImageOptions(), url))
                    .loadUri(ImageUrls.assetUri(url))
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
        if (!isFragmentValid(fragment)) loadCallback.onFailure();
        downloadBitmap(appContext,url,imageOptions, loadCallback);
    }

    @Override
    public void downloadBitmap(Context context, String url, ImageOptions imageOptions, final LoadCallback<Bitmap> loadCallback) {
        if (!isContextValid(context)) loadCallback.onFailure();

        GlideHelper.getRequestManager(context)
                .applyOptions(buildRequestOptions(new ImageOptions(), url))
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
        }).intoTarget(new e_2<Bitmap>() {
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

        GlideHelper.getRequestManager(context)
                .applyOptions(buildRequestOptions(new ImageOptions(), url))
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
        }).intoTarget(new e_2<Drawable>() {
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
            // b() always runs on the main thread and a() on a background thread, whichever thread
            // the caller is on.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //主线程
                Glide.a(appContext).b();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.a(
                                appContext).a();
                    }
                }).start();
            } else {
                Glide.a(appContext).a();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Glide.a(
                                appContext).b();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Context falls back in this order: the given context, then the view's context, then the
     * application context. The result is never null.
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
     * -1 means unset for error, placeholder, width and height. A size override is applied only
     * when both width and height are set.
     */
    private ImageRequestOptions buildRequestOptions(ImageOptions options, String url) {
        ImageRequestOptions requestOptions = new ImageRequestOptions();
        if (options.getError() != -1) {
            requestOptions = requestOptions.error(options.getError());
        }
        if (options.getPlaceholder() != -1) {
            requestOptions = requestOptions.placeholder(options.getPlaceholder());
        }
        if (options.getHeight() != -1 && options.getWidth() != -1) {
            requestOptions = requestOptions.override(options.getHeight(), options.getWidth());
        }
        requestOptions = requestOptions.crossFade(options.isCrossFade());
        // The disk cache strategy follows the circle-crop flag.
        requestOptions = requestOptions.diskCacheStrategy(options.isCircleCrop() ? DiskCacheStrategy.b : DiskCacheStrategy.e);

        if (!TextUtils.isEmpty(url) && url.contains(".gif")) {
            return requestOptions.diskCacheStrategy(options.isCircleCrop() ? DiskCacheStrategy.b : DiskCacheStrategy.e);
        } else {
            return requestOptions;
        }
    }

    /**
     * The preload flag wins over sample size, and a sample size of -1 means no transform.
     */
    private ImageRequestOptions buildTransformOptions(ImageOptions options) {
        ImageRequestOptions requestOptions = new ImageRequestOptions();
        if (options.isPreload()) {
            return ImageRequestOptions.bitmapTransform(new n());
        } else if (options.getSampleSize() != -1) {
            return ImageRequestOptions.bitmapTransform(new a0(options.getSampleSize()));
        } else {
            return requestOptions;
        }
    }

    /**
     * Only Activity contexts are checked. Application and other contexts always count as valid.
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

    private boolean isFragmentValid(Fragment fragment) {
        // A null fragment counts as valid. Otherwise the fragment must have an activity and must
        // not be detached.
        return fragment == null || (fragment.getActivity() != null && !fragment.isDetached());

    }

}
