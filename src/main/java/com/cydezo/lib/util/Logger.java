package com.cydezo.lib.util;

/**
 * The log calls of LogUtil under the name some callers use.
 */
public class Logger extends LogUtil {
}
