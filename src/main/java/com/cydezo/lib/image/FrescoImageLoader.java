/*
 * Starts Fresco image loads. Each method builds a drawee controller for a URI or URL string and
 * installs it on the given SimpleDraweeView, replacing whatever request that view had.
 */
package com.cydezo.lib.image;

import android.app.Application;
import android.graphics.drawable.Animatable;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

public class FrescoImageLoader  {

    Application app;
    public FrescoImageLoader(Application app) {
        this.app=app;
    }

    public void load(Uri uri, SimpleDraweeView draweeView, boolean autoPlay) {
       // Fresco must already be initialized for newDraweeControllerBuilder to work; autoPlay
       // decides whether animated images start playing once loaded.
       draweeView.setController(  Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(autoPlay)
                .build());
    }

    public void load(String url, SimpleDraweeView draweeView, boolean autoPlay) {
        draweeView.setController(  Fresco.newDraweeControllerBuilder()
                .setUri(url)
                .setAutoPlayAnimations(autoPlay)
                .build());
    }

    public void loadWithListener(Uri uri, SimpleDraweeView draweeView, int error) {
        // Animations always autoplay here, and the attached listener's final-image callback has an
        // empty body.
        draweeView.setController(  Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setAutoPlayAnimations(true)
                .setControllerListener(new BaseControllerListener<ImageInfo>(){
                    @Override
                    public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    }

                })
                .build());
    }

}
