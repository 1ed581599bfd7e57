package com.cydezo.biz.sendpanel.giftbag.util;

import la.shanggou.live.models.GiftConfig;

/**
 * The number of the selected gift that one send gives. Tapping the selected gift again adds one;
 * picking another gift starts again at one. Portrait and landscape panels keep their own number.
 */
public class GiftComboHelper {

    private static final int[] counts = {1, 1};

    private static int slot(boolean landscape) {
        return landscape ? 1 : 0;
    }

    /** Both panels back to one, as when the gift pages are built again. */
    public static void reset() {
        counts[0] = 1;
        counts[1] = 1;
    }

    /** Adds to the portrait number. */
    public static void addCount(int count) {
        counts[0] += count;
    }

    public static int getCount(boolean landscape) {
        return counts[slot(landscape)];
    }

    /**
     * Called when data is tapped, with the gift that was selected before: the same gift again adds
     * one to the number, another gift sets it to one.
     */
    public static String getSelectText(GiftConfig previous, GiftConfig data, boolean landscape) {
        int i = slot(landscape);
        if (previous != null && data != null && previous.attrId == data.attrId) {
            counts[i]++;
        } else {
            counts[i] = 1;
        }
        return text(counts[i]);
    }

    /** The first gift selected by default: number one. */
    public static String getDefaultSelectText(boolean landscape) {
        counts[slot(landscape)] = 1;
        return text(1);
    }

    private static String text(int count) {
        return "x" + count;
    }
}
