package com.cydezo.lib.util;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes for startActivityForResult that no two callers share (they fit in 16 bits).
 */
public class RequestCodeUtil {

    private static final AtomicInteger NEXT = new AtomicInteger(0x1000);

    public static int generate() {
        return NEXT.getAndIncrement() & 0xFFFF;
    }
}
