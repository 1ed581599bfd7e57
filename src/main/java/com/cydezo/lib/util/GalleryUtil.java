/*
 * Adds nothing: exposes the members of PhotoUtil under this name.
 */
package com.cydezo.lib.util;

public class GalleryUtil extends PhotoUtil {
}
