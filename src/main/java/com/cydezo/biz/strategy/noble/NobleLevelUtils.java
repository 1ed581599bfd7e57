package com.cydezo.biz.strategy.noble;

/** Noble ranks: weight 1 (knight) .. 7 (emperor); anything else means no noble rank (0). */
public final class NobleLevelUtils {

    public static final int MAX_LEVEL = 7;

    private NobleLevelUtils() {
    }

    public static int getLevel(int weight) {
        return weight >= 1 && weight <= MAX_LEVEL ? weight : 0;
    }
}
