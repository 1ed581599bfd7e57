package com.cydezo.lib.image;

/**
 * Holds ResourceDrawables (com.cydezo.lib.image.html) for callers that reach it through this name.
 */
public class ImageLoader3 {

    public static class ResourceDrawables extends com.cydezo.lib.image.html.ResourceDrawables {
    }
}
