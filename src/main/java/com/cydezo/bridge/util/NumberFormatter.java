/*
 * Static helpers that turn numbers into short display strings, either with up to two decimals or
 * scaled down by ten thousand.
 */
package com.cydezo.bridge.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class NumberFormatter {

    public static String formatDecimal(double value){
        // The pattern prints at most two fraction digits, drops trailing zeros and uses the
        // default locale's symbols: 3.14159 gives "3.14" and 2.0 gives "2".
        DecimalFormat decimalFormat=new DecimalFormat("#.##");
        return decimalFormat.format(value);
    }


    /**
     * 把传入的数转化为万（保留一位小数），并返回
     */
    public static String formatWan(Long value) {
        // A null value fails while unboxing, is caught and counts as 0, giving "0.0". Otherwise
        // 12345 divided by 10000 and rounded half-up to one place gives "1.2".
        BigDecimal bigDecimal = null;
        try {
            long params = Long.valueOf(value);
            bigDecimal = new BigDecimal(params);
        }catch (Exception e) {
            bigDecimal = new BigDecimal(0);
            e.printStackTrace();
        }

        return bigDecimal.divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 传入的数大于10000， 就把他转化为万，并返回
     */
    public static String formatWanString(String value) {
        // Unparsable text counts as 0. Only values above 10000 are scaled, so "10000" stays
        // "10000", while "15500" becomes 1.6 and longValue then returns "1".
        long params = 0L;
        try {
            params = Long.valueOf(value);
        }catch (Exception e) {
            params = 0;
            e.printStackTrace();
        }

        if (params > 10000) {
            return String.valueOf(new BigDecimal(params).divide(new BigDecimal(10000), 1, BigDecimal.ROUND_HALF_UP).longValue());
        } else {
            return String.valueOf(params);
        }
    }
}
