/*
 * Static helpers for the gift bag: toasts that fall back to default text when none is given, an
 * action that opens a link or shows a toast, and a compact count formatter.
 */
package com.cydezo.biz.sendpanel.giftbag.util;

import android.content.Context;
import android.text.TextUtils;

import com.cydezo.lib.util.ToastUtil;

public class GiftUtils {

    /**
     * Pid of a locked slot; the grid adapter compares against the same value.
     */
    public static final int lockedPropId = -1200;

    public static void showUnusableToast(String toast) {
        ToastUtil.show(TextUtils.isEmpty(toast) ? "不能在背包中使用" : toast);
    }

    public static void showExclusiveToast(String toast) {
        ToastUtil.show(TextUtils.isEmpty(toast) ? "专属礼物，不能在本直播间使用" : toast);
    }

    /**
     * A non-empty link is opened in the web view route with the link as the "web" extra. Otherwise
     * openTips is shown, or the default unusable text when openTips is empty.
     */
    public static void openLinkOrToast(Context context, String link, String openTips) {
        if (!TextUtils.isEmpty(link)) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/h5/common/webview").withString("web", link).navigation();
        } else {
            GiftUtils.showUnusableToast(openTips);
        }
    }

    /**
     * Truncates rather than rounds: 999 gives "999", 1234 gives "1.2k", 9999 gives "9.9k" and
     * 12345 gives "12k". Negative counts are printed as they are.
     */
    public static String formatCount(int count) {
        String newCount = "";
        if (count >= 1000) {
            int iScale = count / 1000;
            if (iScale >= 10) {
                newCount = iScale + "k";
            } else {
                int tail = count / 100 % 10;
                newCount = iScale + "." + tail + "k";
            }
        } else {
            newCount = "" + count;
        }

        return newCount;
    }
}
