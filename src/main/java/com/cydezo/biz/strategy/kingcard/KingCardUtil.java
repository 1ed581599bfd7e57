/*
 * Helpers for king card users. They read a flag stored as "is_king_card" in the "Constant"
 * preferences, build a query-string URL carrying that flag and the proxy traffic flag, and build
 * FLV live-stream URLs. resolveNodeUrl ties these together: on Wi-Fi it keeps the given URL, and
 * otherwise isKingCard decides whether buildFlvUrl replaces it.
 */
package com.cydezo.biz.strategy.kingcard;

import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.logger.Logger;
import com.tm.sdk.proxy.Proxy;

public class KingCardUtil {
    public static final int TYPE_KING = 0;
    public static final int TYPE_NORMAL = TYPE_KING;
    public static final int TYPE_KING_LLB = 1;

    public static final String KING_CARD_MESSAGE = "您正在使用腾讯王卡免流服务";

    public static final String LIST_TAG = KingCardUtil.class.getSimpleName() + "_tag_list";
    public static final String LIVE_STREAM_URL_PREFIX = "http://flv.live.example/live/3766_";


    private final String vodHost = "vod.stream.example";
    private static final String flvHost = "flv.stream.example";

    /** The page where a king card free-traffic plan is ordered. */
    public static final String ORDER_URL = com.cydezo.biz.strategy.StrategyUrls.ActivityUrls.VERIFY_PROMPT_URL.replace("veriPrompt", "kingcard");

    public static String getOrderUrl() {
        return ORDER_URL;
    }

    /**
     * A null res is treated as empty. For example, stream "12" with res "hd" gives the prefix plus
     * "12_hd.flv", while an empty res gives the prefix plus "12.flv".
     */
    public static String buildFlvUrl(String stream, String res) {
        if (res == null) res = "";

        if (res.length() > 0) {
            return LIVE_STREAM_URL_PREFIX + stream + "_" + res + ".flv";
        } else {
            return LIVE_STREAM_URL_PREFIX + stream + ".flv";
        }
    }

    public static String buildPlayUrl() {

        // Each flag is "1" or "0", giving for example "?king_card=1&is_llb=0".
        return StrategyUrls.ActivityUrls.KING_CARD_URL + "?king_card=" + getKingCardFlag() + "&is_llb=" + getTrafficFlag();
    }


    public static String getTrafficFlag() {
        return Proxy.isTrafficEnabled() ? "1" : "0";
    }

    public static String getKingCardFlag() {
        return isKingCard() ? "1" : "0";
    }

    public static boolean isKingCard() {
        // Only a stored value equal to TYPE_KING (0) counts. A missing key reads as -1 and gives
        // false.
        return PrefsUtil.getInstance("Constant").getInt("is_king_card", -1) == KingCardUtil.TYPE_KING;
    }

    public static void enableKingCard() {
        PrefsUtil.getInstance("Constant").putInt("is_king_card", KingCardUtil.TYPE_KING_LLB, true);
    }

    public static String resolveNodeUrl(String src, String res, String stream) {
        // On Wi-Fi the source URL comes back unchanged and the card flag is not checked.
        boolean wifi = NetworkUtils.isWifi();
        if (wifi) return src;

        if (KingCardUtil.isKingCard()) {
            Logger.tagWarn(LIST_TAG, "王卡用户，切换节点。原url为 ： level = " + res + "  src = " + src);
            // The new URL is built only from stream and res. The old src survives only in the log
            // line above.
            src = KingCardUtil.buildFlvUrl(stream, res);
            Logger.tagWarn(LIST_TAG, "王卡用户，切换节点。现url为 ： level = " + res + "  src = " + src);
        }
        return src;
    }


}
