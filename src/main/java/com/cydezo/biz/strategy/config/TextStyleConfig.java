/*
 * Process-wide holder for the current text attribute and two int modes, each starting at 1, plus
 * static int values for callers to compare against.
 */
package com.cydezo.biz.strategy.config;

import la.shanggou.live.proto.gateway.TextAttribe;

public class TextStyleConfig {

    public static int MODE_ONE = 1;

    public static int MODE_TWO = 2;

    public static int MODE_THREE = 3;

    public static int DEFAULT_MODE = 0;

    /** A VIP emoticon message: sent with this chat type (see ChatMessageType.VIP_EMOTICON). */
    public static int MODE_EMOTICON = ChatMessageType.VIP_EMOTICON;

    public static int MAX_COUNT=999;

    public static int MAX_COUNT_LARGE=1000;

    public static int ZERO_VALUE=0;

    /**
     * MODE_FOUR to MODE_EIGHT run from 1 to 5 and overlap MODE_ONE to MODE_THREE, so a mode value
     * alone does not say which group it belongs to.
     */
    public static int MODE_FOUR=1;

    public static int MODE_FIVE=2;

    public static int MODE_SIX=3;

    public static int MODE_SEVEN=4;

    public static int MODE_EIGHT=5;


    private TextAttribe textAttribe;
    private int primaryMode=1;
    private int secondaryMode=1;

    private static TextStyleConfig instance;

    public static TextStyleConfig getInstance() {
        if (instance == null) {
            synchronized (TextStyleConfig.class) {
                if (instance == null) {
                    instance = new TextStyleConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Keeps the reference passed in, null included; getTextAttribe returns that same object.
     */
    public void setTextAttribe(TextAttribe attribe) {
        this.textAttribe = attribe;
    }

    public int getSecondaryMode() {
        return secondaryMode;
    }

    public TextAttribe getTextAttribe() {
        return textAttribe;
    }

    public int getPrimaryMode() {
        return primaryMode;
    }

    public void setSecondaryMode(int mode) {
        this.secondaryMode = mode;
    }

    public void setPrimaryMode(int mode) {
        this.primaryMode = mode;
    }
}
