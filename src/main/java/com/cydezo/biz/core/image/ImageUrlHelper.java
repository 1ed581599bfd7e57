package com.cydezo.biz.core.image;

import com.cydezo.biz.core.util.UrlUtils;

/** Turns image paths from the server into full (CDN) addresses. */
public final class ImageUrlHelper {

    private ImageUrlHelper() {
    }

    public static String getFullUrl(String path) {
        return UrlUtils.toCdnUrl(path);
    }
}
