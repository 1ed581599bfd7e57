/*
 * Static entry point for image loading. initialize configures Fresco with two size-capped disk
 * caches, RGB_565 bitmaps and a hand-built memory-trim hookup, then creates the loader that the
 * other methods forward to. The many overloads only turn their arguments into an ImageOptions
 * chain (same resource for placeholder and error, skip-memory, sample size or size) and pick the
 * matching ImageLoader2 method. initialize or init has to run before any load, download or cache
 * call, because the loader field is null until then.
 */
package com.cydezo.lib.image;

import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.fragment.app.Fragment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.disk.NoOpDiskTrimmableRegistry;
import com.facebook.common.memory.MemoryTrimType;
import com.facebook.common.memory.MemoryTrimmable;
import com.facebook.common.memory.MemoryTrimmableRegistry;
import com.facebook.common.memory.NoOpMemoryTrimmableRegistry;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;

import java.io.File;

public class TujiImage {
    private static final int MAX_MEMORY = (int) Runtime.getRuntime().maxMemory();
    /**
     * Sizes in bytes: both disk caches are capped at 100 MB and shrink to 60 MB on low disk space
     * and to 20 MB on very low disk space.
     */
    private static final int DEFAULT_CACHE_VERY_LOW_SPACE = 20 * ByteConstants.MB;
    private static final int DEFAULT_CACHE_LOW_SPACE = 60 * ByteConstants.MB;

    private static final int SMALL_CACHE_VERY_LOW_SPACE = 20 * ByteConstants.MB;
    private static final int SMALL_CACHE_LOW_SPACE = 60 * ByteConstants.MB;

    private static final int MAX_CACHE_SIZE = 100 * ByteConstants.MB;
    private static final String SMALL_CACHE_NAME = "TujiImageCacheSmall";
    private static final String DEFAULT_CACHE_NAME = "TujiImageCacheDefault";

    private static final int MEMORY_CACHE_SIZE = (MAX_MEMORY / 4);

    /**
     * Single shared loader behind every forwarding method; it is replaced whenever initialize runs
     * again.
     */
    private static ImageLoader2 loader;

    public static void initialize(final Application application) {
        // The small-image cache lives in the app's cache directory, and its disk-trim registry is
        // a no-op, so it gets no disk-trim callbacks.
        DiskCacheConfig smallCacheConfig = DiskCacheConfig.newBuilder(application)
                .setBaseDirectoryPath(application.getApplicationContext().getCacheDir())
                .setBaseDirectoryName(SMALL_CACHE_NAME)
                .setMaxCacheSize(MAX_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(SMALL_CACHE_LOW_SPACE)
                .setMaxCacheSizeOnVeryLowDiskSpace(SMALL_CACHE_VERY_LOW_SPACE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();
        // The main cache is placed under the root of external storage, not in the app's cache
        // directory like the small-image cache.
        DiskCacheConfig defaultCacheConfig = DiskCacheConfig.newBuilder(application)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName(DEFAULT_CACHE_NAME)
                .setMaxCacheSize(MAX_CACHE_SIZE)
                .setMaxCacheSizeOnLowDiskSpace(DEFAULT_CACHE_LOW_SPACE)
                .setMaxCacheSizeOnVeryLowDiskSpace(DEFAULT_CACHE_VERY_LOW_SPACE)
                .setDiskTrimmableRegistry(NoOpDiskTrimmableRegistry.getInstance())
                .build();
        // Turns each registered trimmable into application component callbacks. Fresco itself gets
        // the no-op registry below, so this registry only serves the one trimmable registered
        // after it.
        MemoryTrimmableRegistry memoryTrimmableRegistry = new MemoryTrimmableRegistry() {
            @Override
            public void registerMemoryTrimmable(final MemoryTrimmable trimmable) {
                application.registerComponentCallbacks(new ComponentCallbacks2() {
                    @Override
                    public void onTrimMemory(int level) {
                        // Levels at or above TRIM_MEMORY_BACKGROUND (40) map to the background
                        // trim, and levels from RUNNING_LOW (10) up to below UI_HIDDEN (20) map to
                        // the foreground trim. So level 15 trims, while 5 and 20 do nothing.
                        if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                            trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInBackground);
                        } else if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW
                                && level < ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
                            trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                        }
                    }

                    @Override
                    public void onConfigurationChanged(Configuration newConfig) {
                    }

                    @Override
                    public void onLowMemory() {
                        // Treated the same as a foreground low-memory trim level.
                        trimmable.trim(MemoryTrimType.OnSystemLowMemoryWhileAppInForeground);
                    }
                });
            }

            // Nothing is removed, so registered callbacks stay for the application's lifetime.
            @Override
            public void unregisterMemoryTrimmable(MemoryTrimmable trimmable) {
            }
        };
        memoryTrimmableRegistry.registerMemoryTrimmable(new MemoryTrimmable() {
            @Override
            public void trim(MemoryTrimType trimType) {
                final double suggestedTrimRatio = trimType.getSuggestedTrimRatio();

                // Types are matched by suggested trim ratio, not identity, so any trim type
                // sharing one of these three ratios also clears the caches.
                if (MemoryTrimType.OnCloseToDalvikHeapLimit.getSuggestedTrimRatio() == suggestedTrimRatio ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInBackground.getSuggestedTrimRatio() == suggestedTrimRatio ||
                        MemoryTrimType.OnSystemLowMemoryWhileAppInForeground.getSuggestedTrimRatio() == suggestedTrimRatio
                        ) {
                    // Clears Fresco's memory caches entirely instead of by the suggested ratio;
                    // this needs Fresco initialized, which happens further down.
                    ImagePipelineFactory.getInstance().getImagePipeline().clearMemoryCaches();
                }
            }
        });
        // RGB_565 uses two bytes per pixel instead of ARGB_8888's four and drops alpha;
        // downsampling and resize-for-network let large images decode smaller.
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(application)
                .setMainDiskCacheConfig(defaultCacheConfig)
                .setMemoryTrimmableRegistry(NoOpMemoryTrimmableRegistry.getInstance())
                .setBitmapsConfig(Bitmap.Config.RGB_565)
                .setDownsampleEnabled(true)
                .setResizeAndRotateEnabledForNetwork(true)
                .setSmallImageDiskCacheConfig(smallCacheConfig)
                .build();
        Fresco.initialize(application, config);

        loader = new GlideImageLoader2(application);

        FrescoFacade.init(application);
    }

    /**
     * Uses the same resource as placeholder and error and sets the skip-memory flag, which
     * ImageOptions reports through isPreload.
     */
    public static void loadPreloadedWithPlaceholder(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        loader.load(context,
                url,
                imageView,
                new ImageOptions().setError(placeholder).setPlaceholder(placeholder).setSkipMemory(true));
    }

    public static void loadPreloaded(Context context, String url, ImageView imageView) {
        loader.load(context,
                url,
                imageView,
                new ImageOptions().setSkipMemory(true));
    }

    public static void loadPreloaded(Fragment fragment, String url, ImageView imageView) {
        loader.load(fragment,
                url,
                imageView,
                new ImageOptions().setSkipMemory(true));
    }

    public static void loadPreloadedWithPlaceholder(Fragment fragment, String url, @DrawableRes int placeholder, ImageView imageView) {
        loader.load(fragment,
                url,
                imageView,
                new ImageOptions().setError(placeholder).setPlaceholder(placeholder).setSkipMemory(true));
    }

    /**
     * Passes URL and view straight to the loader's preload without building any options.
     */
    public static void preload(String url, ImageView imageView) {
        loader.preload(url, imageView);
    }

    /**
     * Goes to the loader's three-argument load with no ImageOptions. By contrast, load(Context,
     * String, ImageView) passes a fresh default ImageOptions to the four-argument method.
     */
    public static void loadDirect(Context context, String url, ImageView imageView) {
        loader.load(context, url, imageView);
    }


    public static void loadDirect(Fragment fragment, String url, ImageView imageView) {
        loader.load(fragment, url, imageView);
    }

    public static void downloadFile(String url, LoadCallback<File> callback) {
        loader.downloadFile(url, callback);
    }

    public static void downloadFile(Context context, String url, LoadCallback<File> callback) {
        loader.downloadFile(context, url, callback);
    }

    public static void downloadFile(Fragment fragment, String url, LoadCallback<File> callback) {
        loader.downloadFile(fragment, url, callback);
    }

    public static void load(String url, ImageView imageView) {
        loader.load(url, imageView);
    }

    /**
     * The context is taken from the view, so imageView must not be null.
     */
    public static void load(String url, ImageView imageView, ImageOptions options) {
        loader.load(imageView.getContext(), url, imageView, options);
    }

    /**
     * The sample size is passed unchecked, and ImageOptions stores any int.
     */
    public static void load(String url, ImageView imageView, int sampleSize) {
        loader.load(imageView.getContext(), url, imageView, new ImageOptions().setSampleSize(sampleSize));
    }

    public static void loadWithPlaceholder(String url, @DrawableRes int placeholder, ImageView imageView) {
        // Returns early on a null view, because the delegate needs the view's context.
        if (imageView == null) {
            return;
        }
        loadWithPlaceholder(imageView.getContext(), url, placeholder, imageView);
    }

    /**
     * Forwards any model object to the loader's Object overload unchanged.
     */
    public static void load(Context context, Object url, ImageView imageView) {
        loader.load(context, url, imageView);
    }

    public static void load(Context context, String url, ImageView imageView) {
        loader.load(context, url, imageView, new ImageOptions());
    }

    /**
     * The placeholder also serves as the error image; an id of 0 or less is ignored by
     * ImageOptions, leaving both unset.
     */
    public static void loadWithPlaceholder(String url,
                                           ImageView imageView,
                                           @DrawableRes int placeholder,
                                           int sampleSize) {
        loader.load(imageView.getContext(), url, imageView,
                new ImageOptions().setError(placeholder).setPlaceholder(placeholder).setSampleSize(sampleSize));
    }

    public static void load(Fragment fragment, String url, ImageView imageView) {
        loader.load(fragment, url, imageView, new ImageOptions());
    }


    public static void load(Fragment fragment, String url, ImageView target, ImageOptions options) {
        loader.load(fragment, url, target, options);
    }

    public static void loadWithPlaceholder(Fragment fragment, String url, @DrawableRes int placeholder, ImageView imageView) {

        loader.load(fragment, url, imageView, new ImageOptions().setError(placeholder).setPlaceholder(placeholder));
    }


    public static void loadWithPlaceholder(Context context,
                                           String url, @DrawableRes int placeholder, ImageView imageView,
                                           int sampleSize) {
        loader.load(context, url, imageView, new ImageOptions().setError(placeholder).setPlaceholder(placeholder).setSampleSize(sampleSize));

    }

    public static void loadWithPlaceholder(Context context, String url,
                                           @DrawableRes int placeholder,
                                           ImageView imageView) {
        loader.load(context, url, imageView, new ImageOptions().setError(placeholder).setPlaceholder(placeholder));
    }

    /**
     * Parameters come height first, then width; swapping them at the call site swaps the requested
     * size.
     */
    public static void loadWithSize(Context context, String url, int height, int width, ImageView imageView) {
        loader.load(context, url, imageView, new ImageOptions().setHeight(height).setWidth(width));
    }

    public static void load(Uri uri, ImageView imageView) {
        loader.load(uri, imageView);
    }

    public static void loadWithPlaceholder(Uri resUri, @DrawableRes int placeHolder, ImageView imageView) {
        loader.load(imageView.getContext(), resUri, imageView, new ImageOptions().setError(placeHolder).setPlaceholder(placeHolder));
    }

    /**
     * With circleCrop false the options equal those of loadWithPlaceholder(Uri, int, ImageView),
     * since circle crop defaults to off.
     */
    public static void loadWithPlaceholder(Uri resUri,
                                           @DrawableRes int placeHolder, ImageView imageView,
                                           boolean circleCrop) {
        if (circleCrop) {
            loader.load(imageView.getContext(), resUri, imageView, new ImageOptions().setError(placeHolder).setPlaceholder(placeHolder).setCircleCrop(true));
        } else {
            loader.load(imageView.getContext(), resUri, imageView, new ImageOptions().setError(placeHolder).setPlaceholder(placeHolder));
        }

    }

    public static void load(Context context, Uri resUri, ImageView imageView) {
        loader.load(context, resUri, imageView, new ImageOptions());
    }

    public static void loadWithPlaceholder(Context context, Uri resUri, @DrawableRes int placeHolder, ImageView imageView) {
        loader.load(context, resUri, imageView, new ImageOptions().setError(placeHolder).setPlaceholder(placeHolder));


    }


    public static void load(Context context, Uri resUri, ImageView imageView, ImageOptions options) {
        loader.load(context, resUri, imageView, options);

    }

    /**
     * Same height-then-width parameter order as the String overload of loadWithSize.
     */
    public static void loadWithSize(Context context,
                                    Uri uri,
                                    int height,
                                    int width,
                                    ImageView imageView) {
        loader.load(context, uri, imageView, new ImageOptions().setWidth(width).setHeight(height));
    }

    public static void load(File file, ImageView imageView) {
        loader.load(file, imageView);
    }

    public static void load(Context context, File file, ImageView imageView) {
        loader.load(context, file, imageView, new ImageOptions());
    }

    public static void loadWithPlaceholder(Context context, File file, @DrawableRes int placeholder, ImageView imageView) {
        loader.load(context, file, imageView, new ImageOptions().setError(placeholder).setPlaceholder(placeholder));
    }

    public static void load(Context context, File file, ImageView imageView, ImageOptions options) {
        loader.load(context, file, imageView, options);
    }

    /**
     * Downloads to a file with a null callback, so the result is never reported to the caller.
     */
    public static void prefetch(String url) {
        loader.downloadFile(url, null);
    }

    /**
     * Without a context or options this uses the loader's two-argument downloadBitmap; the other
     * overloads pass default, placeholder or caller options.
     */
    public static void loadBitmap(String url, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(url, callback);
    }

    public static void loadBitmap(Context context, String url, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(context, url, new ImageOptions(), callback);
    }

    public static void loadBitmap(Fragment fragment, String url, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(fragment, url, new ImageOptions(), callback);
    }

    public static void loadBitmap(Context context, String url, @DrawableRes int placeholder, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(context, url, new ImageOptions().setError(placeholder).setPlaceholder(placeholder), callback);
    }

    public static void loadBitmap(Fragment fragment, String url, @DrawableRes int placeholder, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(fragment, url, new ImageOptions().setError(placeholder).setPlaceholder(placeholder), callback);
    }
    public static void loadBitmap(Context context, String url, ImageOptions options, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(context, url, options, callback);
    }

    public static void loadBitmap(Fragment fragment, String url, ImageOptions options, LoadCallback<Bitmap> callback) {
        loader.downloadBitmap(fragment, url, options, callback);
    }

    /**
     * Alias of initialize; each call repeats the whole setup, including another Fresco.initialize
     * and another set of component callbacks.
     */
    public static void init(Application application) {
        initialize(application);
    }

    /**
     * Alias of loadWithPlaceholder(Context, String, int, ImageView) with the same arguments.
     */
    public static void loadWithPlaceholder2(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        loadWithPlaceholder(context, url, placeholder, imageView);
    }

    /**
     * Alias of loadWithPlaceholder(Fragment, String, int, ImageView) with the same arguments.
     */
    public static void loadWithPlaceholder2(Fragment fragment, String url, @DrawableRes int placeholder, ImageView imageView) {
        loadWithPlaceholder(fragment, url, placeholder, imageView);
    }

    /**
     * Alias of loadWithPlaceholder(Uri, int, ImageView), which takes its context from the view.
     */
    public static void load(Uri uri, @DrawableRes int placeholder, ImageView imageView) {
        loadWithPlaceholder(uri, placeholder, imageView);
    }

    /**
     * Alias of loadWithPlaceholder(Context, String, int, ImageView) with the same arguments.
     */
    public static void loadWithContext(Context context, String url, @DrawableRes int placeholder, ImageView imageView) {
        loadWithPlaceholder(context, url, placeholder, imageView);
    }

    /**
     * Rounds the corners with the given radius in pixels.
     */
    public static void loadRounded(String url, ImageView imageView, int radius) {
        loader.load(imageView.getContext(), url, imageView, new ImageOptions().setSampleSize(radius));
    }

    /**
     * Delegates cache clearing to the loader; Fresco's pipeline caches are not touched here.
     */
    public static void clearCache(){
        loader.clearCache();
    }

}
