package com.cydezo.module.awesome.util;

import com.cydezo.biz.core.base.BaseApplication;

/**
 * Texts shown by the contribution headers: resource strings, scores and guard days left.
 */
public class AwesomeTextFormatter {

    public static String getString(int resId) {
        return BaseApplication.getContext().getString(resId);
    }

    /** A score as shown in rankings: below 10000 as it is, else in units of 万 with one decimal. */
    public static String formatScore(long score) {
        if (score < 10000) {
            return String.valueOf(score);
        }
        long tenths = score / 1000;
        return (tenths / 10) + (tenths % 10 == 0 ? "" : "." + (tenths % 10)) + "万";
    }

    /** Guard days left, e.g. "剩余3天". */
    public static String formatExpiredDays(int days) {
        return "剩余" + Math.max(days, 0) + "天";
    }
}
