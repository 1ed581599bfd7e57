package com.netease.nim.uikit.common.util.sys;

import android.graphics.Color;

import com.cydezo.biz.spannable.Spannable;

/** Count-downs as text: "M分S秒" (minutes only when there are any). */
public class TimeUtil {

    private static final int COLOR_TIME = Color.parseColor("#FFBA2D");

    public static String secToTime(int seconds) {
        int minutes = Math.max(seconds, 0) / 60;
        int secs = Math.max(seconds, 0) % 60;
        return minutes > 0 ? minutes + "分" + secs + "秒" : secs + "秒";
    }

    /** Appends the count-down to the builder, the numbers coloured. */
    public static void secToTime(Spannable.Builder builder, int seconds) {
        int minutes = Math.max(seconds, 0) / 60;
        int secs = Math.max(seconds, 0) % 60;
        if (minutes > 0) {
            builder.appendColoredText(String.valueOf(minutes), COLOR_TIME).appendText("分");
        }
        builder.appendColoredText(String.valueOf(secs), COLOR_TIME).appendText("秒");
    }
}
