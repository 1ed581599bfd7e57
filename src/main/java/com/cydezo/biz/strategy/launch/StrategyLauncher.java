/*
 * Provides a static launch entry point whose body is empty.
 */
package com.cydezo.biz.strategy.launch;

import android.content.Context;

public class StrategyLauncher {

    public static void launch(Context context) {
    }
}
