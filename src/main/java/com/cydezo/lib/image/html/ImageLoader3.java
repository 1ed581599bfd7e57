/*
 * Gives a drawable for a drawable resource. It either loads the resource through HtmlImageGetter
 * at a size derived from an aspect ratio, or takes it directly from the resources.
 */
package com.cydezo.lib.image.html;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.TextView;

import androidx.annotation.AnyRes;
import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

public class ImageLoader3 {


    /**
     * @param isFit         是否根据宽高自适应
     */
    public static Drawable load(@DrawableRes int res, int contendWidth, int w, int h, TextView textView, boolean isFit) {
        float width = (float) contendWidth;
        // The ratio w/h scales contendWidth: contendWidth 300 with w 200 and h 100 gives a
        // drawable 600 wide and 300 high. Without isFit the drawable comes straight from the
        // resources with no bounds set.
        float scale = (float) (w * 1.0 / h);
        return isFit ? loadHtmlDrawable(toResourceUri(textView.getContext(), res), textView, (int) (width * scale), contendWidth) : ContextCompat.getDrawable(textView.getContext(), res);
    }

    private static String toResourceUri(Context context, @AnyRes int resID) {
        Resources resources = context.getResources();
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                + "://"
                + resources.getResourcePackageName(resID)
                + '/'
                + resources.getResourceTypeName(resID)
                + '/'
                + resources.getResourceEntryName(resID))
                .toString();
    }

    private static Drawable loadHtmlDrawable(final String id, final TextView textView, int w, int h) {
        // Each call makes a new getter, which replaces the one tagged on textView.
        HtmlImageGetter imageGetter = new HtmlImageGetter(textView, w, h);
        return imageGetter.getDrawable(id);
    }

}
