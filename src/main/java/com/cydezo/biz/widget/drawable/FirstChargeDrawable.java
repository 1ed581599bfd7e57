package com.cydezo.biz.widget.drawable;

import android.content.Context;
import android.net.Uri;

/** A {@link UriDrawable} for the first-charge badge in a chat line. */
public class FirstChargeDrawable extends UriDrawable {

    public FirstChargeDrawable(Context context, Uri uri, int width, int height) {
        super(context, uri, width, height);
    }
}
