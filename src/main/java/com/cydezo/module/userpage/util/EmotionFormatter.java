package com.cydezo.module.userpage.util;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.module.userpage.R;

import la.shanggou.live.models.User;

/**
 * The label of a user's emotion code 0-4 (R.string.EMOTION0..4); empty for an unknown code.
 */
public class EmotionFormatter {
    private static final int[] LABELS = {R.string.EMOTION0, R.string.EMOTION1, R.string.EMOTION2,
            R.string.EMOTION3, R.string.EMOTION4};

    public static String format(User user) {
        if (user == null || user.emotion < 0 || user.emotion >= LABELS.length) {
            return "";
        }
        return BaseApplication.getContext().getString(LABELS[user.emotion]);
    }
}
