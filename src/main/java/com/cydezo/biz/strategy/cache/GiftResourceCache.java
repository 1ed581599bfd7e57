package com.cydezo.biz.strategy.cache;

import android.content.Context;

/** Whether a gift's animation resources (mp4, svga or webp) are downloaded. */
public final class GiftResourceCache {

    private GiftResourceCache() {
    }

    /** True when the gift {@code attrId} has any of its animation files on disk. */
    public static boolean isResourceReady(Context context, String attrId) {
        if (context == null || attrId == null) {
            return false;
        }
        return CacheKeys.isGiftCached(context, attrId) || CacheKeys.isWebpCached(context, attrId);
    }
}
