package com.cydezo.biz.strategy.route;

import com.alibaba.android.arouter.launcher.ARouter;

/** Opens a page by its route path. */
public final class PageNavigator {

    private PageNavigator() {
    }

    public static Object navigate(String path) {
        return ARouter.getInstance().build(path).navigation();
    }
}
