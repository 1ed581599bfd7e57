/*
 * Reads an asset file as a string; any exception while opening or converting it is printed and
 * yields an empty string.
 */
package com.cydezo.lib.util;

import android.content.Context;

import java.io.InputStream;

public class AssetUtils {

    public static String readAsset(Context context, String fileName) {
        try {
            InputStream inputStream = context.getAssets().open(fileName);
            return MoneyFormatter2.inputStreamToString(inputStream);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
