package com.cydezo.biz.sendpanel.giftbag.util;

import la.shanggou.live.models.PropBean;

/**
 * The number of the selected bag prop that one send uses. Tapping the selected prop again adds
 * one; picking another prop starts again at one. Portrait and landscape panels keep their own
 * number.
 */
public class GiftPageHelper {

    private static final int[] counts = {1, 1};

    private static int slot(boolean landscape) {
        return landscape ? 1 : 0;
    }

    /** Both panels back to one, as when the bag pages are built again. */
    public static void reset() {
        counts[0] = 1;
        counts[1] = 1;
    }

    public static int getCount(boolean landscape) {
        return counts[slot(landscape)];
    }

    /**
     * Called when bean is tapped, with the prop that was selected before (null when none): the
     * same prop again adds one to the number, another prop sets it to one.
     */
    public static String describe(PropBean previous, PropBean bean, boolean landscape) {
        int i = slot(landscape);
        if (previous != null && bean != null && previous.getPid() == bean.getPid()) {
            counts[i]++;
        } else {
            counts[i] = 1;
        }
        return "x" + counts[i];
    }

    /** The prop selected by default: number one. */
    public static String hint(boolean landscape) {
        counts[slot(landscape)] = 1;
        return "x1";
    }
}
