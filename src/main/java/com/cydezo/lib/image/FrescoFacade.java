/*
 * Static entry point to one shared FrescoImageLoader; each load call forwards to it.
 */
package com.cydezo.lib.image;

import android.app.Application;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoFacade {
    /**
     * Null until init runs, so every load call needs init first. Calling init again replaces the
     * shared loader.
     */
    private static FrescoImageLoader loader;

    public static void init(Application app) {
        loader = new FrescoImageLoader(app);
    }

    public static void load(String url, SimpleDraweeView draweeView, boolean autoPlay) {
        loader.load(url,draweeView,autoPlay);
    }

    public static void load(Uri uri, SimpleDraweeView draweeView, boolean autoPlay) {
        loader.load(uri,draweeView,autoPlay);
    }

    public static void loadWithListener(Uri uri, SimpleDraweeView draweeView, int error) {
        loader.loadWithListener(uri, draweeView, error);
    }

}
