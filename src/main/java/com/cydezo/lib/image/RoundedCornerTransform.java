/*
 * Passes the four radii straight to RoundedCornersTransform. An instance compares equal to a
 * parent instance that has the same radii.
 */
package com.cydezo.lib.image;

import android.content.Context;

/**
 * RoundedCornersTransform under the name some callers use.
 */
public class RoundedCornerTransform extends RoundedCornersTransform {

    public RoundedCornerTransform(Context context, float topLeft, float topRight, float bottomRight, float bottomLeft) {
        super(context, topLeft, topRight, bottomRight, bottomLeft);
    }
}
