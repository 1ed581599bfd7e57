/*
 * Gives PhotoUtil's photo helpers under another class name and adds nothing.
 */
package com.cydezo.lib.util;

public class PhotoPickUtil extends PhotoUtil {
}
