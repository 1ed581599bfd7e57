package com.cydezo.lib.image;

/**
 * The static loaders of TujiImage under the name some callers use.
 */
public class ImageLoaderUtil extends TujiImage {
}
