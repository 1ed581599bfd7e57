package com.cydezo.biz.strategy.location;

import com.cydezo.biz.strategy.config.NobleConfig;

/** Names a noble rank (weight 1..7) for texts such as "<rank>贵族用户可赠送". */
public final class LevelFormatter {

    private LevelFormatter() {
    }

    public static String format(int weight) {
        return NobleConfig.getNobleName(weight);
    }
}
