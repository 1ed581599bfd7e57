/*
 * Checks whether a room id belongs to an activity room listed in the stored app config and, on a
 * match, opens that room's hybrid page through ARouter. The list is read from preferences on every
 * check. A true result always comes after a navigation, so these checks are not free of side
 * effects.
 */
package com.cydezo.biz.strategy.route;

import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.dravavik.live.mintv.model.AppConfigData;
import com.dravavik.live.mintv.model.LiveRoute;

import java.util.List;

public class LiveRouteUtils {
    /** 判断该房间id是否是活动房 */
    public static boolean isActivityRoomId(String roomId) {
        if (TextUtils.isEmpty(roomId)) {
            return false;
        }
        Integer uid = null;
        // Non-numeric or out-of-int-range ids throw here and leave uid null, so they count as not
        // an activity room. For example, "1024" becomes 1024 and is checked, while "abc" returns
        // false.
        try {
            uid = Integer.valueOf(roomId);
        } catch (Exception e) {
            // ignore
        }
        if (uid != null) {
            return isActivityRoomUid(uid);
        }
        return false;
    }

    /** 判断该房间id是否是活动房 */
    public static boolean isActivityRoomUid(int uid) {
        if (matchesActivityRoom(uid)) {
            return true;
        }
        return false;
    }

    private static boolean matchesActivityRoom(int uid) {
        List<LiveRoute> activityRooms = getActivityRooms();
        if(activityRooms != null && activityRooms.size() > 0) {
            for(LiveRoute route : activityRooms) {
                // The first route whose uid matches and whose url is non-empty wins. A matching
                // route with an empty url is skipped, and the scan continues.
                if(route != null && uid == route.uid && !TextUtils.isEmpty(route.url)) {
                    openActivityRoom(route);
                    return true;
                }
            }
        }
        return false;
    }

    private static void openActivityRoom(LiveRoute room) {
        String json = JsonUtil.toJson(room);
        String message = "hybrid intercept: " + json;

        ARouter.getInstance().build(RoutePaths.APP_LIVE_HYBRID)
                .withInt("uid", room.uid)
                .withString("url", room.url)
                .withString("bgColor", room.bgColor)
                .withString("bgImage", room.bgImage)
                .navigation();
    }

    private static List<LiveRoute> getActivityRooms() {
        // If no config object is stored under this preference name and key, null comes back, and
        // matchesActivityRoom then treats the uid as not matching.
        AppConfigData configData = PrefsUtil.getByName("com.dravavik.live.mintv").getObject("OMD.d", AppConfigData.class);
        if(configData == null) {
            return null;
        }
        return configData.activityRoom;
    }
}
