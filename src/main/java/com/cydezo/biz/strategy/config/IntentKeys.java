/*
 * Holds string constants that serve as keys for values passed between components, grouped by
 * feature: web pages, live room launch, push, danmu, gifts, rankings, noble, quality and CDN
 * lines, recharge and broadcast certification. The class has no behavior or state beyond these
 * values. A sender and a receiver must use the same constant, because the key string is matched
 * exactly, including case. Two nested classes add keys for certification screens and room routing,
 * and some of their values overlap with the outer keys.
 */
package com.cydezo.biz.strategy.config;

/**
 * Intent键值管理
 *
 */

public class IntentKeys {
    /**
     * Each field is a compile-time constant, so Java copies its value into every class that
     * references it; changing a value only takes effect in callers that are recompiled with it.
     */
    public static final String INTENT_KEY = "intent_key";
    public static final String HOR_LIVE_SHOW_OR_HIDE_VER_SEND_VIEW = "horlive_show_or_hide_versendview";

    /**
     * Generic payload key, distinct from INTENT_KEY above; the two strings name separate entries
     * in the same container.
     */
    public static final String INTENT_DATA = "intent_data";

    //---------------------------------------H5通用 参数-------------------------------------------------------------
    public static final String NOBLE_LIVE_DATA = "noble_live_data";
    public static final String LOCAL_AGREEMENT = "local_agreement";
    public static final String TITLE = "title";
    /**
     * WEB and SHAREABLE hold the same strings, "web" and "shareable", that DailySigninDialog
     * passes as literals when it opens the common web view route, so changing either value breaks
     * that hand-off unless the literals change too.
     */
    public static final String WEB = "web";
    public static final String SHAREABLE = "shareable";
    public static final String PATH = "path";
    /**
     * "room_id" is a different key from RoomKeys.ROOM_ID ("roomId"); a value stored under one
     * cannot be read back with the other.
     */
    public static final String ROOM_ID = "room_id";
    public static final String JUMP_URL = "jump_url";
    /**
     * Keys are case-sensitive, so upper-case values such as "SORT_MODEL" do not match a lower-case
     * spelling of the same words.
     */
    public static final String SORT_MODEL = "SORT_MODEL";

    public static final String INTENT_TEXT_ATTRIBE = "INTENT_TEXT_ATTRIBE";

    public static final String XY_TOKEN = "xytoken";
    public static final String XY_TYPE = "xytype";
    /**
     * UID has the same value, "uid", as RoomKeys.UID, so the two constants address the same entry
     * wherever they are used on one container.
     */
    public static final String UID = "uid";

    public static final String  NO = "no";

    //---------------------------------------启动直播间 参数-------------------------------------------------------------
    public static final String LIVE_ROOM_CATEGORY_ID = "live_room_category_id";
    public static final String STREAM = "stream";
    public static final String ENCRYPT_STREAM = "encrypt_stream";
    public static final String LIVE_ROOM_IS_VOD = "live_room_is_vod";
    public static final String LIVE_COMMENT = "live_comment";
    public static final String KEYBOARD_SHOW = "ketbroad_show";
    /**
     * Kept in the live-room launch group, although its value names a notification model rather
     * than a room field.
     */
    public static final String INTENT_UMENG_NOTIFY_MODEL = "intent_umeng_notify_model";
    //---------------------------------------推送Push配置 参数-------------------------------------------------------------
    public static final String INTENT_PUSH_MODEL = "intent_push_model";
    public static final String INTENT_PUSH_ID = "intent_push_id";
    public static final String INTENT_PUSH_STREAM_MODEL = "intent_push_stream_model";
    public static final String INTENT_PUSH_NAME = "intent_push_name";

    //---------------------------------------弹幕 参数-------------------------------------------------------------
    public static final String INTENT_DANMU_TYPE = "INTENT_DANMU_TYPE";
    public static final String INTENT_DANMU_HOT_TYPE = "INTENT_DANMU_HOT_TYPE";
    public static final String INTENT_NEW_DANMU_MODEL = "intent_new_danmu_model";
    public static final String INTENT_SET_ROOM_ID_TO_DANMU = "intent_set_room_id_to_danmu";
    public static final String INTENT_START_COUNT_TIME = "intent_start_count_time";
    public static final String INTENT_CHANGE_ROOM_ID = "intent_change_room_id";

    public static final String HOR_RANK_ROOM_ID = "hor_rank_room_id";
    public static final String HOR_RANK_TYPE = "hor_rank_type";
    public static final String INTENT_GIFT_NEW_COUNT = "intent_gift_newcount";

    public static final String SHOW_ALERT_FROM_H5 = "show_alert_from_h5";

    public static final String INTENT_SEND_DANMU_TYPE = "intent_send_danmu_type";

    public static final String FIRST_CHARGE_ROOM_ID = "first_charge_roomid";
    public static final String CHARGE_MONEY = "charge_money";
    public static final String GIFT_USER_ID = "gift_user_id";

    public static final String INTENT_GIFT_NEW_COMBO = "intent_gift_newcombo";

    /**
     * The value keeps a capital M ("gift_Model"); because lookups are exact, that casing has to be
     * kept on both sides.
     */
    public static final String GIFT_MODEL = "gift_Model";
    public static final String GIFT_COMBO = "gift_combo";
    public static final String INTENT_GIFT_DIAMOND = "intent_gift_diamond";
    public static final String INTENT_GIFT_TIME_ALL = "intent_gift_time_all";
    public static final String INTENT_GIFT_LOC_X = "intent_gift_locx";
    public static final String INTENT_GIFT_LOC_Y = "intent_gift_locy";

    /*
    ----------------------------------------------排行榜 参数--------------------------------------------
    */
    public static final String RANK_GUARD = "rank_guard";
    public static final String RANK_GUARD_MORE = "rank_guard_more";
    public static final String RANK_GUARD_SIZE = "rank_guard_size";
    public static final String RANK_LEFT = "rank_left";
    public static final String RANK_RIGHT = "rank_right";
    public static final String RANK_FANS = "rank_fans";
    public static final String RANK_FANS_MEDAL_NAME = "rank_fans_medal_name";
    public static final String MY_FANS_MEDAL_RANK = "my_fans_medal_rank";
    public static final String FANS_TOTAL = "fans_total";
    public static final String RANK_FANS_MEDAL_OWID = "rank_fans_medal_owid";
    public static final String HOR_RANK_FRAGMENT_LOCATION = "hor_rank_fragment_location";

    /*
    ----------------------------------------------leboyun 参数--------------------------------------------
    */
    public static final String INTENT_LEBO_LIST_SELECTED = "INTENT_LEBO_LIST_SELECTED";
    public static final String INTENT_LEBO_LINK_RESULT = "INTENT_LEBO_LINK_RESULT";

    /*
    ----------------------------------------------im 参数--------------------------------------------
    */
    public static final String INTENT_CHAT_AT_USER = "intent_chat_at_user";

    /*
    ----------------------------------------------noble 参数--------------------------------------------
    */
    public static final String NOBLE_H5_RIGHT_BTN = "noble_h5_right_btn";
    public static final String NOBLE_HOR_SHOW_ROOM_ID = "noble_hor_show_room_id";
    public static final String NOBLE_HOR_SHOW_CATEGORY_ID = "noble_hor_show_category_id";
    public static final String NOBLE_HOR_SHOW_LOCATION = "noble_hor_show_location";
    public static final String NOBLE_SELECT = "noble_select";

    /*
    ----------------------------------------------quality/level/line 参数--------------------------------------------
    */
    public static final String QUALITY_MODEL = "qualitymodel";
    public static final String QUALITY_LEVEL = "qualitylevel";
    public static final String CDN_MODEL = "cdnmodel";
    public static final String CDN_LINE = "cdnline";

    public static final String INTENT_RECHARGE_TYPE = "INTENT_RECHARGE_TYPE";
    public static final String INTENT_RECHARGE_ID = "INTENT_RECHARGE_ID";
    public static final String INTENT_RECHARGE_MONEY = "INTENT_RECHARGE_MONEY";
    public static final String INTENT_REGISTER_HTML = "INTENT_REGISTER_HTML";
    public static final String INTENT_SCREENSHOT_SHARE_PATH = "intent_screenshot_share_path";

    /*
    ----------------------------------------------开播认证 参数--------------------------------------------
    */
    public static final String INTENT_CER_HTML = "INTENT_CER_HTML";


    public static final String TRUMPET_TYPE = "trumpet_type";
    public static final String TRUMPET_PIC = "trumpet_pic";
    public static final String XY_NUMBER = "xynumber";
    public static final String BLACK_TOOL_BAR = "black_tool_bar";
    public static final String SHOW_TOOL_BAR = "show_tool_bar";
    public static final String CATEGORY_ID = "category_id";
    public static final String ADSWEB_TOP_BAR_TYPE = "adsweb_top_bar_type";
    public static final String ADSWEB_TOP_BAR_DATA = "adsweb_top_bar_data";
    public static final String CLICK_UP_KEYBOARD = "click_up_keyboard";
    public static final String LONG_UP_KEYBOARD = "long_up_keyboard";
    public static final String RANK_H5_TOP_TYPE = "rank_h5_top_type";
    /**
     * Uses camelCase ("markId") instead of the snake_case most neighbouring keys use, so it cannot
     * be built from a naming pattern.
     */
    public static final String MARK_ID = "markId";
    public static final String INTENT_USER_CARD_SHOW_AT = "intent_user_card_show_at";
    public static final String INTENT_SLEEP_TYPE = "intent_sleep_type";
    public static final String ANCHOR_ID = "anchor_id";
    public static final String LOGGER_TYPE = "logger_type";
    public static final String INTENT_HOR_OR_VER_POP = "INTENT_HOR_OR_VER_POP";
    public static final String INTENT_VER_DANMU_SWITCH = "INTENT_VER_DANMU_SWITCH";

    /**
     * A non-static inner class, but its members are static compile-time constants, so they are
     * read as IntentKeys.CerIntentKeys.CER_AGREE without creating any instance.
     */
    public class CerIntentKeys {
        public static final String CER_AGREE = "intent_cer_agree";
        public static final String CER_TO_LOGIN = "intent_cer_to_login";
        public static final String SHOW_ACTIVITY_FOLLOW_JUMP = "is_showactivity_followjump";
    }


    /**
     * Room routing keys use camelCase values for ROOM_ID and VIDEO_ID, so they are not
     * interchangeable with the snake_case room keys of the outer class.
     */
    public class RoomKeys {
        public static final String LIVE = "live";
        public static final String UID = "uid";
        public static final String ROOM_ID = "roomId";
        public static final String VIDEO_ID = "videoId";
    }
}
