package com.cydezo.lib.image.html;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * The resource drawables of ImageLoader3 under the name some callers use.
 */
public class ResourceDrawables extends ImageLoader3 {

    public static Drawable create(@DrawableRes int res, int contendWidth, int w, int h, TextView textView, boolean isFit) {
        return load(res, contendWidth, w, h, textView, isFit);
    }
}
