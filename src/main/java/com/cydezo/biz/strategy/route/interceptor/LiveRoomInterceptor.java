/*
 * ARouter interceptor that swaps entry into configured activity rooms for a hybrid page. On the
 * first process call it builds a map from room uid text to a handler, using the activity-room list
 * stored in preferences. For each route it takes a room id from the live-room or transit path; if
 * that id has a handler, it interrupts the route and opens the hybrid page instead. Every other
 * case continues unchanged. ARouter calls init before process, which supplies the context the
 * handlers open with.
 */
package com.cydezo.biz.strategy.route.interceptor;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.PrefsUtil;
import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.LiveRoute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 直播间拦截器, 跳转到直播间时判断, 直播间号是否在配置文件中, 如果在则打开这个房间地址所指定的内容
 */
@Interceptor(priority = 1)
public class LiveRoomInterceptor implements IInterceptor {
    private Context context;
    private Map<String, RouteHandler> routeMap;

    /**
     * Returns -1 for any other path or when reading fails, for example a non-numeric roomId string
     * that makes Integer.valueOf throw. A missing anchorUid yields Bundle's default of 0, not -1.
     */
    private static int getRoomId(Postcard postcard) {
        int roomId = -1;
        try {
            if (TextUtils.equals("/liveroom/recreation", postcard.getPath())) {
                roomId = postcard.getExtras().getInt("anchorUid");
            } else if (TextUtils.equals("/awesome/transit", postcard.getPath())) {
                roomId = Integer.valueOf(postcard.getExtras().getString("roomId"));
            }
        } catch (Exception ignored) {
        }
        return roomId;
    }

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        // While no rooms are configured, buildRouteMap returns null, so the map build is retried
        // on every later route until configuration appears.
        if (routeMap == null) {
            routeMap = buildRouteMap();
        }
        if (routeMap == null || routeMap.isEmpty()) {
            callback.onContinue(postcard);
            return;
        }
        int roomId = getRoomId(postcard);
        if (roomId == -1) {
            callback.onContinue(postcard);
            return;
        }

        // Map keys are strings, so the id becomes its decimal text (1001 becomes "1001") to match
        // room.uid + "" in buildRouteMap.
        if (routeMap.containsKey(roomId + "")) {
            RouteHandler handler = routeMap.get(roomId + "");
            if (handler != null) {
                // The route is interrupted; the handler then opens with the context saved in init.
                callback.onInterrupt(null);
                handler.open(context);
            } else {
                callback.onContinue(postcard);
            }
        } else {
            callback.onContinue(postcard);
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    private static Map<String, RouteHandler> buildRouteMap() {
        List<LiveRoute> activityRooms = loadActivityRooms();
        if (activityRooms == null || activityRooms.isEmpty()) {
            return null;
        }

        Map<String, RouteHandler> map = new HashMap<>();
        for (LiveRoute room : activityRooms) {
            RouteHandler handler = createHandler(room);
            // A uid that appears twice overwrites the earlier handler, so the last entry wins.
            map.put(room.uid + "", handler);
        }
        return map;
    }

    private static RouteHandler createHandler(LiveRoute room) {
        // Each lambda captures its own room, so it opens with that room's uid, url and background
        // values.
        return context -> ARouter.getInstance()
                .build("/app/live/hybrid")
                .withInt("uid", room.uid)
                .withString("url", room.url)
                .withString("bgColor", room.bgColor)
                .withString("bgImage", room.bgImage)
                .navigation(context);
    }

    private static List<LiveRoute> loadActivityRooms() {
        // Reads AppConfigData stored under "OMD.d" in the "com.dravavik.live.mintv" preferences; null
        // when nothing is stored.
        AppConfigData configData = PrefsUtil.getInstance("com.dravavik.live.mintv").getObject("OMD.d", AppConfigData.class);
        if (configData == null) {
            return null;
        }
        // The list may be null or empty; buildRouteMap treats both as no configured rooms.
        return configData.activityRoom;
    }
}
