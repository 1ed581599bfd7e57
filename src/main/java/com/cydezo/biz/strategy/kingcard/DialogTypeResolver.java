package com.cydezo.biz.strategy.kingcard;

/**
 * Remembers, for this process, whether the user agreed to play video over mobile data. The
 * network remind dialog sets it when "continue" is tapped; players check it before starting on a
 * non-Wi-Fi connection.
 */
public class DialogTypeResolver {

    private static final DialogTypeResolver INSTANCE = new DialogTypeResolver();

    /** True once playing over mobile data was allowed; starts false on every launch. */
    public volatile boolean allowMobilePlay;

    public static DialogTypeResolver getInstance() {
        return INSTANCE;
    }
}
