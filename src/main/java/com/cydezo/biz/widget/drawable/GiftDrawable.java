package com.cydezo.biz.widget.drawable;

import android.content.Context;
import android.net.Uri;

/** A {@link UriDrawable} for a gift icon in a chat line. */
public class GiftDrawable extends UriDrawable {

    public GiftDrawable(Context context, Uri uri, int width, int height) {
        super(context, uri, width, height);
    }
}
