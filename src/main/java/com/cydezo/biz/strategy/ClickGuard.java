package com.cydezo.biz.strategy;

/** Drops taps that come too fast after the previous one; see {@link com.cydezo.lib.util.ClickGuard}. */
public final class ClickGuard {

    private ClickGuard() {
    }

    /** True when this tap may act (it is not a rapid repeat). */
    public static boolean isAllowed() {
        return com.cydezo.lib.util.ClickGuard.isAllowed();
    }

    public static boolean isFastClick() {
        return com.cydezo.lib.util.ClickGuard.isFastClick();
    }
}
