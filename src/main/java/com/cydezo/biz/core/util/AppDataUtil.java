package com.cydezo.biz.core.util;

/** URL helpers under an older name; see {@link UrlUtils}. */
public final class AppDataUtil {

    private AppDataUtil() {
    }

    public static String appendAnchorParams(String url, String anchorID, String anchorName, String anchorNum, String targetWeight) {
        return UrlUtils.appendAnchorParams(url, anchorID, anchorName, anchorNum, targetWeight);
    }
}
