/*
 * Turns short image references of the form prefix:path into full server URLs and derives sized
 * variants of them. normalizeUrl does the core work: absolute or empty input comes back unchanged,
 * and a one-letter prefix before the first colon picks a host constant. The joined result is
 * passed through EnvironmentConfig.serverUrl. bigUrl, mediumUrl and smallUrl normalize first, then
 * append a size suffix.
 */
package com.cydezo.lib.image;

import android.net.Uri;
import android.text.TextUtils;

import tv.fennevel.api.impl.env.EnvironmentConfig;

public class ImageUrls {

    private static final String PRIMARY_HOST = "http://i.img.example/";
    private static final String SECONDARY_HOST = "http://a.img.example/";
    private static final String TERTIARY_HOST = "http://c.img.example/";
    private static final String ATTACHMENT_HOST = "http://attchment.example/";
    private static final String STANDARD_CDN_HOST = "http://standard.img.example/";
    private static final String QR_CODE_URL = "http://files.example/qrcode.jpg";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static Uri normalizeUri(Uri originUri) {
        if (originUri == null) {
            return null;
        }

        // Null maps to null; otherwise the string form goes through normalizeUrl and is parsed
        // again.
        return Uri.parse(normalizeUrl(originUri.toString()));
    }

    public static String normalizeUrl(String originUrl) {
        // TextUtils treats null as empty, so null input yields an empty string rather than null.
        if (TextUtils.isEmpty(originUrl)) return "";
        if (isAbsoluteUrl(originUrl)) return originUrl;
        int colonIndex = originUrl.indexOf(':');
        if (colonIndex < 0) {
            return originUrl;
        }

        // Only the text before the first colon is matched. For example, i:x/y.jpg joins the
        // primary host with x/y.jpg, while an unmatched prefix such as content: is returned as is.
        switch (originUrl.substring(0, colonIndex)) {
            case "a":
                return EnvironmentConfig.serverUrl(SECONDARY_HOST + originUrl.substring(colonIndex + 1));
            case "i":
                return EnvironmentConfig.serverUrl(PRIMARY_HOST + originUrl.substring(colonIndex + 1));
            case "c":
                return EnvironmentConfig.serverUrl(TERTIARY_HOST + originUrl.substring(colonIndex + 1));
            case "f":
                return EnvironmentConfig.serverUrl(ATTACHMENT_HOST + originUrl.substring(colonIndex + 1));
            default:
                return originUrl;
        }

    }

    public static Uri assetUri(String image) {
        return Uri.parse(ASSET_PREFIX + image);
    }


    public static String bigUrl(String orginUrl) {
        if (isAbsoluteUrl(orginUrl))
            return orginUrl;
        // A reference without a colon only gets the suffix, so p.jpg becomes p.jpg-big.
        return normalizeUrl(orginUrl) + "-big";
    }

    public static String mediumUrl(String originUrl) {
        if (isAbsoluteUrl(originUrl))
            return originUrl;
        return normalizeUrl(originUrl) + "-medium";
    }

    public static String smallUrl(String originUrl) {
        if (isAbsoluteUrl(originUrl))
            return originUrl;
        return normalizeUrl(originUrl) + "-small";
    }

    private static boolean isAbsoluteUrl(String orginUrl) {
        // Null or empty input counts as absolute, so the size helpers return it untouched instead
        // of appending a suffix.
        return TextUtils.isEmpty(orginUrl)
                || orginUrl.startsWith("http://")
                || orginUrl.startsWith("https://")
                || orginUrl.startsWith("file://");
    }
}
