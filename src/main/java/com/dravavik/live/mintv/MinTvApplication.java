package com.dravavik.live.mintv;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$app;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz_webview.bridge.setup.BridgeInitializer;
import com.cydezo.lib.image.TujiImage;

/**
 * The app's application: the route table is handed to ARouter before it starts, so navigation
 * works also where ARouter cannot scan the dex files for it; then image loading, payment and the
 * web pages' JS bridge are set up.
 */
public class MinTvApplication extends BaseApplication {

    @Override
    public void onCreate() {
        // The shared bus is built (and installed as the default one) before anything posts.
        initEventBus();
        try {
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
            LogisticsCenter.addRouteGroupDynamic("app", new ARouter$$Group$$app());
        } catch (Exception e) {
            throw new IllegalStateException("route table", e);
        }
        ARouter.init(this);
        super.onCreate();
        TujiImage.initialize(this);
        PayManager.init(this);
        BridgeInitializer.init();
    }
}
