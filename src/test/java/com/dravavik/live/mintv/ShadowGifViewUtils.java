package com.dravavik.live.mintv;

import android.widget.ImageView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric loads no native code, so the GIF views' native decoder is not there: a GIF view shows its
 * resource as a plain image, as it does on Android for a resource that is no GIF (all the app's art here).
 */
@Implements(className = "pl.droidsonroids.gif.GifViewUtils", isInAndroidSdk = false)
public class ShadowGifViewUtils {
    @Implementation
    protected static boolean setResource(ImageView view, boolean isSrc, int resId) {
        return false;
    }
}
