/*
 * Adds nothing to PhotoUtil; it only offers PhotoUtil's members under this name.
 */
package com.cydezo.lib.util;

public class CameraUtils extends PhotoUtil {
}
