package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root of the app's routes for ARouter's LogisticsCenter: every group is served by the one table.
 */
public class ARouter$$Root$$app implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        for (String[] route : ARouter$$Group$$app.ROUTES) {
            String path = route[0];
            routes.put(path.substring(1, path.indexOf('/', 1)), ARouter$$Group$$app.class);
        }
    }
}
