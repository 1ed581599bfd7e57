/*
 * A Glide RequestBuilder that adds no behaviour. Its package-private constructor hands every
 * argument to RequestBuilder, so only classes in this package can create one.
 */
package com.cydezo.lib.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/**
 * The request builder that TujiRequestManager hands out for every load.
 */
public class TujiRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {

    TujiRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                       @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }
}
