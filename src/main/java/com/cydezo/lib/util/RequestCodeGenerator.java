/*
 * Adds next as another name for RequestCodeUtil's generate.
 */
package com.cydezo.lib.util;

public class RequestCodeGenerator extends RequestCodeUtil {

    public static int next() {
        return generate();
    }
}
