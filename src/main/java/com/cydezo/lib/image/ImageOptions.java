/*
 * Holds per-request display settings as a chainable builder: each setter returns the same
 * instance, so callers such as TujiImage build options in one expression. The loader reads them
 * back through the getters. Integer settings stay at NONE until set.
 */
package com.cydezo.lib.image;

import android.annotation.SuppressLint;

import androidx.annotation.DrawableRes;

public class ImageOptions {

    /**
     * Marker for an unset integer option; the getters return it when nothing was stored.
     */
    public static final int NONE = -1;
    private int error = NONE;
    private int placeholder = NONE;
    private int height = NONE;
    private int width = NONE;
    private int sampleSize = NONE;

    private boolean crossFade = false;
    private boolean circleCrop = false;
    private boolean skipMemory= false;
    @SuppressLint("ResourceType")
    public ImageOptions setPlaceholder(@DrawableRes int loading) {
        // Only positive ids are kept, so 0 or a negative value leaves the earlier value, NONE by
        // default. For example, setPlaceholder(0) after setPlaceholder(5) still yields 5.
        if (loading > 0) {
            this.placeholder = loading;
        }
        return this;
    }

    @SuppressLint("ResourceType")
    public ImageOptions setError(@DrawableRes int error) {
        if (error > 0) {
            this.error = error;
        }
        return this;
    }

    public ImageOptions setCrossFade(boolean crossFade) {
        this.crossFade = crossFade;
        return this;
    }

    /**
     * Width, height and sample size are stored without range checks, so 0 or negative values reach
     * the loader as given.
     */
    public ImageOptions setWidth(int width) {
        this.width = width;
        return this;
    }

    public ImageOptions setHeight(int height) {
        this.height = height;
        return this;
    }

    /**
     * Returns the skip-memory flag; TujiImage's loadPreloaded methods set it through
     * setSkipMemory(true).
     */
    public boolean isPreload() {
        return skipMemory;
    }

    public boolean isCircleCrop() {
        return circleCrop;
    }

    public boolean isCrossFade() {
        return crossFade;
    }

    public ImageOptions setSkipMemory(boolean skipMemory) {
        this.skipMemory = skipMemory;
        return this;
    }

    public ImageOptions setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
        return this;
    }

    public ImageOptions setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
        return this;
    }


    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getPlaceholder() {
        return placeholder;
    }

    public int getError() {
        return error;
    }

    public int getSampleSize() {
        return sampleSize;
    }
}
