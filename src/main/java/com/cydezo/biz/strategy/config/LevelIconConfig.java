package com.cydezo.biz.strategy.config;

import com.cydezo.biz.strategy.R;

/**
 * Badge art of the special-number levels (noType 1..5).
 */
public class LevelIconConfig {
    private static final int[] ICONS = {R.drawable.badge_level_1, R.drawable.badge_level_2,
            R.drawable.badge_level_3, R.drawable.badge_level_4, R.drawable.badge_level_5};

    /** The badge of a number level, or -1 when the level has none. */
    public static int getIconRes(int noType) {
        return noType >= 1 && noType <= ICONS.length ? ICONS[noType - 1] : -1;
    }

    public static int getNoTypeIcon(int level) {
        return getIconRes(level);
    }
}
