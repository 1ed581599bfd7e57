/*
 * Static front door to Glide. It exposes the photo cache directories, the Glide singleton, test
 * hooks that install or discard that singleton, and request managers from Glide.with for an
 * activity, fragment, view or context. Every request manager is cast to TujiRequestManager, so
 * each such call throws ClassCastException unless Glide hands out managers of that type.
 */
package com.cydezo.lib.image;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

/**
 * {@link Glide} 的单例辅助类
 */
public final class GlideHelper {

    /**
     * The private constructor prevents instances; every member is static.
     */
    private GlideHelper() {
    }

    @Nullable
    public static File getCacheFile(@NonNull Context context, @NonNull String cacheFileName) {
        // Glide returns null when no cache directory is available; otherwise the name selects a
        // subdirectory inside it.
        return Glide.getPhotoCacheDir(context, cacheFileName);
    }

    @Nullable
    public static File getCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    /**
     * 请参阅{@link Glide#with(Context)}
     */
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull Context context) {
        return (TujiRequestManager)Glide.with(context);
    }

    @NonNull
    public static Glide getGlide(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * 测试使用
     */
    @Deprecated
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void setGlide(Glide _glide) {
        // Replaces the process-wide Glide instance, so later Glide.get and Glide.with calls see
        // the injected one.
        Glide.init(_glide);
    }

    /**
     * 测试使用
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void initialize(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * 测试使用
     */
    @VisibleForTesting
    @SuppressLint("VisibleForTests")
    public static void tearDown() {
        // Releases the Glide singleton, so the next access builds a fresh one from the app's
        // configuration.
        Glide.tearDown();
    }

    @NonNull
    public static TujiRequestManager with(@NonNull Activity activity) {
        // The parameter's static type selects the Activity overload of getRequestManager, not the
        // Context one.
        return getRequestManager(activity);
    }

    @NonNull
    public static TujiRequestManager with(@NonNull Context context) {
        // Glide.with(Context) dispatches on the runtime type, so an activity passed as a Context
        // still gets an activity-scoped manager when called on the main thread.
        return getRequestManager(context);
    }

    /**
     * 请参阅{@link Glide#with(Activity)}
     *
     * @see #getRequestManager(FragmentActivity)
     * @see #getRequestManager(android.app.Fragment)
     * @see #getRequestManager(Fragment)
     * @see #getRequestManager(Context)
     */
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull Activity activity) {
        return (TujiRequestManager)Glide.with(activity);
    }

    /**
     * 请参阅{@link Glide#with(FragmentActivity)}
     *
     * @see #getRequestManager(Activity)
     * @see #getRequestManager(android.app.Fragment)
     * @see #getRequestManager(Fragment)
     * @see #getRequestManager(Context)
     */
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull FragmentActivity activity) {
        return (TujiRequestManager)Glide.with(activity);
    }

    /**
     * 请参阅{@link Glide#with(Fragment)}
     *
     * @see #getRequestManager(Activity)
     * @see #getRequestManager(FragmentActivity)
     * @see #getRequestManager(Context)
     */
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull Fragment fragment) {
        return (TujiRequestManager)Glide.with(fragment);
    }

    /**
     * 请参阅{@link Glide#with(android.app.Fragment)}
     *
     * @see #getRequestManager(Activity)
     * @see #getRequestManager(FragmentActivity)
     * @see #getRequestManager(Context)
     */
    @Deprecated
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull android.app.Fragment fragment) {
        return (TujiRequestManager)Glide.with(fragment);
    }

    /**
     * 请参阅{@link Glide#with(View)}
     *
     * @see #getRequestManager(Activity)
     * @see #getRequestManager(FragmentActivity)
     * @see #getRequestManager(android.app.Fragment)
     * @see #getRequestManager(Context)
     */
    @NonNull
    public static TujiRequestManager getRequestManager(@NonNull View view) {
        // Glide.with(View) looks for the fragment hosting the view and falls back to its activity.
        return (TujiRequestManager)Glide.with(view);
    }
}
