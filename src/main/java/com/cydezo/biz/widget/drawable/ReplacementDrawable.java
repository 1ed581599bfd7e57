package com.cydezo.biz.widget.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A bitmap put into text in place of characters; its bounds are its intrinsic size so it can be
 * used as an image span at once.
 */
public class ReplacementDrawable extends BitmapDrawable {

    public ReplacementDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }
}
