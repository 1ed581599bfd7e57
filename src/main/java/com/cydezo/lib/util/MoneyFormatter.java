package com.cydezo.lib.util;

import java.text.DecimalFormat;

public class MoneyFormatter {

    /**
     * 12 gives "12", 12.5 gives "12.5"; text that is not a number is returned as it is.
     */
    public static String format(String amount) {
        try {
            return new DecimalFormat("0.##").format(Double.parseDouble(amount));
        } catch (Exception e) {
            return amount;
        }
    }

    public static String format(long amount) {
        return String.valueOf(amount);
    }

    /**
     * 12345 gives "1.2万", smaller counts stay as they are.
     */
    public static String formatCount(String count) {
        try {
            long n = Long.parseLong(count);
            return n >= 10000 ? new DecimalFormat("0.#").format(n / 10000.0) + "万" : String.valueOf(n);
        } catch (Exception e) {
            return count;
        }
    }
}
