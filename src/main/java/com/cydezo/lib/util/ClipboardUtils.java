/*
 * Puts plain text with a null label on the system clipboard. The one-argument form uses the
 * application context from AppInitHelper.
 */
package com.cydezo.lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static void copy(String text) {
        copy(AppInitHelper.getContext(), text);
    }

    public static void copy(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }
}
