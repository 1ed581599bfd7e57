/*
 * Builds query-string URLs for the guard, noble and star-light rank H5 pages from each page's
 * parameter model. Each builder starts from a fixed page URL and appends the model's fields as
 * named query parameters, turning numbers into text by string concatenation. It then appends the
 * model's optional otherParam pairs in list order and returns the built URI as a string. The two
 * noble variants differ in how they treat the base URL and in the key names they use for status
 * and weight.
 */
package com.cydezo.module.live_room.util;

import android.net.Uri;
import android.util.Pair;

import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.module.live_room.model.ParamGuard;
import com.cydezo.module.live_room.model.ParamNoble;
import com.cydezo.module.live_room.model.ParamStarLight;

import account.UserInfoCache;

import java.util.List;

/**
 * 所有涉及到开播间跳转H5页面的逻辑，都应该通过这里来统一
 */
public class ParamUrlBuilder {
    public static String buildGuardUrl(ParamGuard paramGuard) {
        // The whole page URL is set as an encoded path, so it is kept as written and the query
        // follows it after a '?'. The session id comes from the cached user info, not from the
        // model.
        Uri.Builder builder = new Uri.Builder()
                .encodedPath(StrategyUrls.ActivityUrls.GUARD_RANK_URL)
                .appendQueryParameter("sid", UserInfoCache.getSessionId())
                .appendQueryParameter("uid", paramGuard.rid)
                .appendQueryParameter("no", paramGuard.no)
                .appendQueryParameter("nickname", paramGuard.nickname)
                .appendQueryParameter("anchor_avatar", paramGuard.anchorAvatar);
        // Extra pairs go after the fixed keys, so a pair that reuses a key adds a second value
        // rather than replacing the first. Each pair's first and second must be strings, or the
        // casts throw.
        if (paramGuard.otherParam != null && !paramGuard.otherParam.isEmpty()) {
            for (Pair pair : paramGuard.otherParam) {
                builder.appendQueryParameter((String) pair.first, (String) pair.second);
            }
        }
        return builder.build().toString();
    }

    public static String buildNobleStatusUrl(ParamNoble paramNoble) {
        // Parsing and then calling buildUpon keeps any query already in the base URL, and the new
        // parameters are appended after it.
        Uri uri = Uri.parse(StrategyUrls.ActivityUrls.RICH_RANK_URL);
        Uri.Builder builder = uri.buildUpon();
        // Example: anchorID 42 and status 1 become anchorID=42 and noble_status=1. This variant
        // uses noble_status and noble_weight where buildNobleUrl uses status and weight.
        builder.appendQueryParameter("anchorID", paramNoble.anchorID + "")
                .appendQueryParameter("anchorNo", paramNoble.anchorNo)
                .appendQueryParameter("anchorName", paramNoble.anchorName)
                .appendQueryParameter("anchor_avatar", paramNoble.anchorAvatar)
                .appendQueryParameter("endTime", paramNoble.endTime + "")
                .appendQueryParameter("noble_status", paramNoble.status + "")
                .appendQueryParameter("renewal", UserInfoCache.getNobleRenewal())
                .appendQueryParameter("noble_weight", paramNoble.weight + "");
        if (paramNoble.otherParam != null && !paramNoble.otherParam.isEmpty()) {
            for (Pair pair : paramNoble.otherParam) {
                builder.appendQueryParameter((String) pair.first, (String) pair.second);
            }
        }
        return builder.build().toString();
    }

    public static String buildNobleUrl(ParamNoble paramNoble) {
        Uri.Builder builder = new Uri.Builder()
                .encodedPath(StrategyUrls.ActivityUrls.RICH_RANK_URL)
                .appendQueryParameter("anchorID", paramNoble.anchorID + "")
                .appendQueryParameter("anchorNo", paramNoble.anchorNo)
                .appendQueryParameter("anchorName", paramNoble.anchorName)
                .appendQueryParameter("anchor_avatar", paramNoble.anchorAvatar)
                .appendQueryParameter("endTime", paramNoble.endTime + "")
                .appendQueryParameter("status", paramNoble.status + "")
                .appendQueryParameter("renewal", UserInfoCache.getNobleRenewal())
                .appendQueryParameter("weight", paramNoble.weight + "");
        if (paramNoble.otherParam != null && !paramNoble.otherParam.isEmpty()) {
            for (Pair pair : paramNoble.otherParam) {
                builder.appendQueryParameter((String) pair.first, (String) pair.second);
            }
        }
        return builder.build().toString();
    }

    public static String buildStarLightUrl(ParamStarLight paramStarLight) {
        // Unlike in the guard URL, sid, token and uid here come from the model rather than from
        // cached user info.
        Uri.Builder builder = new Uri.Builder()
                .encodedPath(StrategyUrls.ActivityUrls.M_RANK_URL)
                .appendQueryParameter("roomid", paramStarLight.rid + "")
                .appendQueryParameter("no", paramStarLight.no)
                .appendQueryParameter("nickname", paramStarLight.nickname)
                .appendQueryParameter("sid", paramStarLight.sid)
                .appendQueryParameter("token", paramStarLight.token)
                .appendQueryParameter("uid", paramStarLight.uid);
        if (paramStarLight.otherParam != null && !paramStarLight.otherParam.isEmpty()) {
            for (Pair pair : paramStarLight.otherParam) {
                builder.appendQueryParameter((String) pair.first, (String) pair.second);
            }
        }
        return builder.build().toString();
    }
}
