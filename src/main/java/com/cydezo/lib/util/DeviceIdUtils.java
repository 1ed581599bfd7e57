/*
 * Adds nothing: exposes the members of DeviceUtils under this name.
 */
package com.cydezo.lib.util;

public class DeviceIdUtils extends DeviceUtils {
}
