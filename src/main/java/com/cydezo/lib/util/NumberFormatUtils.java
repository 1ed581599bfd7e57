/*
 * Formats counts into short forms using a ten-thousand or thousand unit, makes dash-free UUIDs,
 * and counts decimal digits.
 */
package com.cydezo.lib.util;

import java.text.DecimalFormat;
import java.util.UUID;

public class NumberFormatUtils {
    public static String formatWanInt(int num) {
        // The result is truncated to one decimal, so 12345 gives 1.2W; values from 10000 to 10999
        // are left unabbreviated.
        if (num >= 11000) {
            return (num / 10000) + "." + (num % 10000) / 1000 + "W";
        }
        return String.valueOf(num);
    }

    public static String formatWanLong(long num) {
        if (num >= 10000) {
            // This uses the same truncation but starts at 10000, so 10000 gives 1.0万.
            return (num / 10000) + "." + (num % 10000) / 1000 + "万";
        }
        return num + "";
    }

    public static String formatThousand(int num) {
        if (num >= 1000) {
            // The decimal is truncated rather than rounded, so 1999 gives 1.9K.
            return (num / 1000) + "." + (num % 1000) / 100 + "K";
        }
        return num + "";
    }

    public static String formatWCount(long count) {
        if (count >= 10000) {
            // Shows up to two decimals with trailing zeros dropped, so 12345 gives 1.23w and 20000
            // gives 2w.
            DecimalFormat df = new DecimalFormat("0.##");
            double inW = (double) count / 10000;
            return df.format(inW) + "w";
        }
        return String.valueOf(count);
    }

    /**
     * 生成uuid
     */
    public static String randomUuid() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }


    static final int[] THRESHOLDS = {9, 99, 999, 9999, 99999, 999999,
            9999999, 99999999, 999999999, Integer.MAX_VALUE};

    /**
     * description：返回给定数字的数字数量
     */
    public static int digitCount(int num) {
        int i = 0;
        // The loop stops at the first bound not below num; for example, 12345 stops at 99999,
        // index 4, and returns 5. The last bound is Integer.MAX_VALUE, so the index stays in
        // range.
        while (num > THRESHOLDS[i]) {
            i++;
        }
        return i + 1;
    }

}
