/*
 * Formats fen amounts as yuan text and passes phone-code and stream work on to MobileUtils and
 * StreamUtils.
 */
package com.cydezo.lib.util;

import java.io.InputStream;
import java.text.DecimalFormat;

public class MoneyFormatter2 {

    /**
     * An amount in fen as yuan: 1250 gives "12.5".
     */
    public static String format(long fen) {
        // Keeps at most two decimals and drops trailing zeros: 1999 gives "19.99" and 100 gives
        // "1".
        return new DecimalFormat("0.##").format(fen / 100.0);
    }

    public static String format(Long fen) {
        // A null amount formats as "0".
        return format(fen == null ? 0L : fen.longValue());
    }

    public static String formatMoney(int fen) {
        return format((long) fen);
    }

    public static String format(String country, String code) {
        return MobileUtils.formatCountry(country, code);
    }

    /**
     * All four stream readers read to the end as UTF-8, close the stream, and give null for a null
     * stream or a read error.
     */
    public static String readStream(InputStream in) {
        return StreamUtils.readString(in);
    }

    public static String readString(InputStream in) {
        return StreamUtils.readString(in);
    }

    public static String streamToString(InputStream in) {
        return StreamUtils.readString(in);
    }

    public static String inputStreamToString(InputStream in) {
        return StreamUtils.readString(in);
    }
}
