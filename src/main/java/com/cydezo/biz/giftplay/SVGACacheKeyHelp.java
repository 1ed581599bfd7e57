package com.cydezo.biz.giftplay;

/**
 * Cache keys of parsed SVGA files: one key per kind and file md5.
 */
public class SVGACacheKeyHelp {

    public static String getKey(String kind, String md5) {
        return kind + "_" + md5;
    }
}
