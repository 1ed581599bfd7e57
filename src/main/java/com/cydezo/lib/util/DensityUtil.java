package com.cydezo.lib.util;

/**
 * The dp conversions of DimenUtil under the name its callers use.
 */
public class DensityUtil extends DimenUtil {
}
