package com.dravavik.live.mintv;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.cydezo.biz.core.base.BaseApplication;

/**
 * The app's application: the route table is handed to ARouter before it starts, so navigation
 * works also where ARouter cannot scan the dex files for it.
 */
public class MinTvApplication extends BaseApplication {

    @Override
    public void onCreate() {
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
        } catch (Exception e) {
            throw new IllegalStateException("route table", e);
        }
        ARouter.init(this);
        super.onCreate();
    }
}
