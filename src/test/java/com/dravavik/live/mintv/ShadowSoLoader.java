package com.dravavik.live.mintv;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no device libraries folder (ApplicationInfo.nativeLibraryDir is null) and loads no
 * native code, so Fresco's native library loader has nothing to set up there.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {
    @Implementation
    protected static void init(Context context, int flags) {
    }
}
