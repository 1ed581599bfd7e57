/*
 * Declares the string constants that other code uses as keys, one public static final field per
 * entry. The class has no methods and keeps no state. Callers read a constant and pass its value
 * wherever a key is needed, so the literal string identifies an entry, not the field name. Values
 * mix lower-case and upper-case spellings, and several fields share a prefix without this code
 * relating them in any way.
 */
package com.cydezo.biz.strategy.keys;

/**
 * Every field is a public static final String set from a literal, so each is a compile-time
 * constant that the Java compiler copies into the classes that read it; after changing a value,
 * every such class must be recompiled or it keeps the old string.
 */
public class PreferenceKeys {


    /**
     * The key is the literal on the right: renaming the field leaves it unchanged, while editing
     * the literal makes any value saved under the old string unreachable through this constant.
     */
    public static final String FRIST_REGISTER_REWARD = "frist_register_reward";

    /** 是否开启提醒 */
    public static final String REPORT_SETTING_PUSH = "report_setting_push";
    /**
     * This key and the two after it are independent strings; lucky_red_packet_push being a prefix
     * of lucky_red_packet_push_reward_time does not link them, because a key matches only as a
     * whole string.
     */
    public static final String LUCKY_RED_PACKET_PUSH = "lucky_red_packet_push";
    public static final String LUCKY_RED_PACKET_PUSH_REWARD_TIME = "lucky_red_packet_push_reward_time";
    public static final String REMIND_FOCUS_PACKET_PUSH_REWARD_TIME = "remind_focus_packet_push_reward_time";

    /** 是否已经提示过用户协议. */
    public static final String HAS_USER_AGREEMENT_TIP = "has_user_agreement_tip";
    /** 用户是否同意用户协议. */
    public static final String HAS_USER_AGREEMENT_OK = "has_user_agreement_ok";

    /** 是否已经展示过首页约派新手引导. */
    public static final String HAS_SHOW_HOME_YUEBAI_GUIDE = "has_show_home_yuebai_guide";
    /**
     * Differs from the key above only by the inserted user_ segment, so the two name separate
     * entries and each must be written and read on its own.
     */
    public static final String HAS_SHOW_HOME_YUEBAI_USER_GUIDE = "has_show_home_yuebai_user_guide";

    public static final String ADVERTISE_SPLASH_ANDROID_START = "advertise_splash_android_start";

    /** 是否开启弹幕. */
    public static final String SP_DANMU_SWITCH = "SP_DANMU_SWITCH";
    /** 飞屏通知文案 *·****=*** */
    public static final String SP_SPECIAL_GIFT_TEXT_TITLE_3344 = "SP_SPECIAL_GIFT_TEXT_TITLE_3344";
    /** 飞屏通知文案 1314*****=*** */
    public static final String SP_SPECIAL_GIFT_TEXT_TITLE_1314 = "SP_SPECIAL_GIFT_TEXT_TITLE_1314";
    /** 飞屏通知文案开关 *·****=*** */
    public static final String SP_SPECIAL_GIFT_TEXT_SWITCH = "SP_SPECIAL_GIFT_TEXT_SWITCH";


    /** 是否允许debug测试弹幕 */
    public static final String ENABLE_TEST_DANMU = "enable_test_danmu";
    /** 是否允许WebView调试 */
    public static final String ENABLE_WEB_VIEW_DEBUG = "enable_web_view_debug";
    /**
     * The three is_mode_ keys are separate entries; setting one changes none of the others unless
     * calling code does so.
     */
    public static final String IS_MODE_SIMPLIFY = "is_mode_simplify";
    public static final String IS_MODE_CHANGED = "is_mode_changed";
    public static final String IS_MODE_DAY = "is_mode_day";

    /** 睡眠 */
    public static final String IS_SLEEP = "is_sleep";

    public static final String IS_SPEECHED = "is_speeched";
    public static final String IS_REMIND_SPEECHED = "is_remind_speeched";
    /** 弹幕 */
    public static final String IS_DAN_MU_HISTORY = "is_dan_mu_history";
    /** 悬浮窗 */
    public static final String IS_FLOAT_WINDOW = "is_float_window";
    /**
     * Extends the is_float_window string above but is a separate entry, as is
     * IS_NEED_SHOW_FLOAT_WINDOW further down.
     */
    public static final String IS_FLOAT_WINDOW_PERMISSION = "is_float_window_permission";
    public static final String IS_OPEN_CLOSED_DIALOG = "is_open_closed_dialog";
    public static final String IS_PERMISSION_SNACKBAR_OPEN = "is_permission_snackbar_open";
    public static final String IS_OPEN_PERMISSION_DIALOG = "is_open_permission_dialog";
    public static final String IS_SLIDE_GUIDE_OPEN = "is_slide_guide_open";
    public static final String IS_NEED_SHOW_ACHORE_INFO = "is_need_show_achore_info";
    public static final String IS_REMIND_CHAT_MIC = "is_remind_chat_mic";
    /** 礼物升级小窗口提醒 */
    public static final String IS_REMIND_UPGRADE_GIFT = "is_remind_upgrade_gift";
    /** 金蛋倒计时提醒 */
    public static final String IS_REMIND_GOLDENEGG = "is_remind_goldenegg";
    /** 任务提醒 */
    public static final String IS_REMIND_TASK = "is_remind_task";
    /**
     * Each is_remind_ key here stands alone; the shared prefix groups them only by spelling.
     */
    public static final String IS_REMIND_EXITROOM = "is_remind_exitroom";
    public static final String IS_REMIND_NOBLE = "is_remind_noble";
    public static final String IS_REMIND_TASK_LIVE = "is_remind_task_live";
    /** 提醒任务次数 */
    public static final String REMIND_TASK_TIME_DAY = "remind_task_TIME_DAY";
    /** 播放质量 */
    public static final String NPV_SAVE_QUALITY = "NEW_SAVE_QUALITY";
    /** 播放质量 */
    public static final String NPV_SAVE_QUALITY_ROW = "SAVE_QUALITY_ROW";
    /** 播放质量 */
    public static final String NPV_SAVE_QUALITY_COLUMN = "SAVE_QUALITY_COLUMN";
    public static final String SWITCH_NIGHT_MODE = "switch_night_mode";
    public static final String IS_WANGSU_FLOT = "is_wangsu_flot";
    public static final String IS_LIVE_BAR = "is_live_bar";
    public static final String IS_NEW_DEVICE = "is_new_device";
    /** 定义app版本 */
    public static final String APP_VERSION_CODE = "app_version_code";
    public static final String CURRENT_ROOM_ID = "current_room_id";
    /**
     * This value and several later ones are upper-case and equal to the field name; Java string
     * equality is case-sensitive, so IS_BACK_OPEN and is_back_open would be two different keys.
     */
    public static final String IS_BACK_OPEN = "IS_BACK_OPEN";
    public static final String IS_ROOM_CHAT_GUARD = "IS_ROOM_CHAT_GUARD";

    /** 是否开启支持个推 */
    public static final String GE_TUI = "ge_tui";
    /** cid标识 */
    public static final String GE_TUI_CLIENT_ID = "ge_tui_client_id";
    /** U盟推送标识 */
    public static final String UMENG_DEVICE_TOKEN = "umeng_device_token";

    /**推荐数据的超时刷新时间 */
    public static final String RECOMMEND_DATA_TIMEOUT_REFRESH = "recommend_data_timeout_refresh";

    /**搜索数据的超时刷新时间 */
    public static final String SEARCH_DATA_TIMEOUT_REFRESH = "search_data_timeout_refresh";

    /**p2p配置文件的超时刷新时间 */
    public static final String P2P_CONFIG_TIMEOUT_REFRESH = "p2p_config_timeout_refresh";

    public static final String IS_NEED_SHOW_FLOAT_WINDOW = "is_need_show_float_window";
    public static final String IS_NEED_SHOW_OUT = "is_need_show_out";
    public static final String IS_CLICK_START_LIVE = "IS_CLICK_START_LIVE";
    public static final String IS_CLICK_PERMISSION_GUIDE = "IS_CLICK_PERMISSION_GUIDE";
    public static final String LIANTONG_SWITCH = "liantong_switch";
    public static final String IS_KING_CARD = "is_king_card";
    /**
     * Upper-case like the two guide keys after it, while GESTURE_OPEN below is lower-case; each
     * literal has to be used exactly as written.
     */
    public static final String JIEPING_GUIDE_IS_SHOW = "JIEPING_GUIDE_IS_SHOW";
    /** 标记摇一摇引导是否显示过 */
    public static final String YAOYIYAO_GUIDE_IS_SHOW = "YAOYIYAO_GUIDE_IS_SHOW";
    /** 标记是否显示过向左滑动直播间引导页面 */
    public static final String GUSTURE_GUIDE_IS_SHOW = "GUSTURE_GUIDE_IS_SHOW";
    public static final String GESTURE_OPEN = "gesture_open";
    public static final String SWITCH_BUSINESS = "switch_business";
    public static final String GOLD_TASK_STATUS = "gold_task_status";
    /** 首次使用的标值 */
    public static final String FIRST_STARTUP = "first_startup";
    public static final String LAST_USER_LOGIN_NAME = "last_user_login_name";
    public static final String LOGIN_UUID = "login_uuid";
    public static final String LOGIN_GEETEST_OPEN = "login_geetest_open";
    public static final String PATCH = "patch";

    public static final String HOME_ACTION_BEAN = "home_action_bean";
    public static final String HOME_WAWA_INSTEAD = "home_wawa_instead";
    public static final String HOME_CASH_OPEN = "home_cash_open";

    public static final String IS_NEED_PULL_STREAM = "is_need_pull_stream";
    public static final String BEAUTY_FACE_TYPE = "beauty_face_type";
    /** 打开防沉迷按钮*/
    public static final String YOUNG_IS_OPEN = "young_is_open";
    /**
     * The five keys from GUIDE_VIEW to PARAMS_BEAUTY_CATEGORY have upper-case values, so
     * PARAMS_BEAUTY_FACE is a different string from the lower-case beauty_face_type just above.
     */
    public static final String GUIDE_VIEW = "GUIDE_VIEW";
    public static final String CURRENT_POSITION = "CURRENT_POSITION";
    public static final String PARAMS_BEAUTY_FACE = "PARAMS_BEAUTY_FACE";
    public static final String PARAMS_BEAUTY_FILTER_TYPE = "PARAMS_BEAUTY_FILTER_TYPE";
    public static final String PARAMS_BEAUTY_CATEGORY = "PARAMS_BEAUTY_CATEGORY";
    public static final String KEYBOARD_HEIGHT = "keyboard_height";
    /**
     * The six across_ keys are independent entries that only share a prefix.
     */
    public static final String ACROSS_LONGPIC_DATA = "across_longpic_data";
    public static final String ACROSS_ARTICLE_DATA = "across_article_data";
    public static final String ACROSS_TAG_DATA = "across_tag_data";
    public static final String ACROSS_NOBLE_OPEN = "across_noble_open";
    public static final String ACROSS_NOBLE_APPROACH = "across_noble_approach";
    public static final String ACROSS_LUCKY_GIFT = "across_lucky_gift";
    /**
     * The value repeats the field name character for character, in upper case.
     */
    public static final String UPDATA_CURRENT_TIMEMILLIS = "UPDATA_CURRENT_TIMEMILLIS";
    public static final String NOBLE_SOCTET_TS = "noble_soctet_ts";
    public static final String NOBLE_OPEN = "noble_open";
    public static final String NOBLE_WELCOME = "noble_welcome";
    public static final String TEN_ZAN = "ten_zan";
    public static final String LIGHT = "light";
    public static final String MOUNT_DATA = "mount_data";
    public static final String REPORTED_CLIENTID = "reported_clientid";
    public static final String ANCHOR_PUSH_STREAM = "anchor_push_stream";
    public static final String ANCHOR_COVER_TIP_TIMES = "anchor_cover_tip_times";
    public static final String MOUNT_SMALL_DATA = "mount_small_data";
    public static final String FIRST_CHARGE_IMG_URL = "first_charge_img_url";
    public static final String IS_FIRST_CHARGE = "is_first_charge";
    public static final String IS_FIRST_CHARGE_HISTORY = "is_first_charge_history";
    public static final String TIME_QUIT_LENGTH = "time_quit_length";
    public static final String GUESS_SWITCH = "guess_switch";
    /**
     * click_giftrecord is a prefix of the two keys after it, yet the three are separate entries,
     * since a key matches only as a whole string.
     */
    public static final String CLICK_STICKER = "click_sticker";
    public static final String CLICK_UPGRADE = "click_upgrade";
    public static final String CLICK_GIFTRECORD = "click_giftrecord";
    public static final String CLICK_GIFTRECORDFIRST = "click_giftrecordfirst";
    public static final String CLICK_GIFTRECORDTIME = "click_giftrecordtime";
    public static final String SCENE_ANIMATION = "scene_animation";
    /** 直播间的贴纸位置信息*/
    public static final String STICKER_LOCATION_INFO = "sticker_location_info";
    public static final String NEED_WATERMARK = "need_watermark";
    /**
     * This value is not the lower-cased field name: it is hasNotify_backgroundPlay, with a capital
     * N. Callers must reference this constant rather than rebuild the string from the field name.
     */
    public static final String HAS_NOTIFY_BACKGROUND_PLAY = "hasNotify_backgroundPlay";
    /** 首次进入首页 */
    public static final String FIRST_OPEN = "first_open";
    /** 新用户礼包 */
    public static final String NEW_USER_GIFT_BAG = "new_user_gift_bag";
    public static final String TITLE_LS_FLOAT_AD = "TITLE_LS_FLOAT_AD";
    public static final String IS_OPEN_LOGIN = "is_open_login";

    public static final String FLAG_LOW_PERFORMANCE_PHONE = "flag_low_performance_phone";

    /**
     * The extra space after String has no effect; this is an ordinary constant like the others.
     */
    public static final String  GIFT_INFO_TIPS = "gift_info_tips";


    public static final String  MOBILE_GAME_TIPS = "mobile_game_tips";

    /** 礼物卡 */
    public static final String GIFT_CARD_OPEN = "gift_card_open";
    /**
     * The two hor_ keys share a prefix but hold unrelated entries as far as this class shows.
     */
    public static final String HOR_FANS_RANK_CLICK_LAST_TIME = "hor_fans_rank_click_last_time";
    public static final String HOR_PUSH_SHARE_MEDIA = "hor_push_share_media";
    public static final String SHARE_INSTANCE_DATA = "share_instance_data";
    public static final String SHARE_INSTANCE_TYPE = "share_instance_type";
    public static final String TOGGLE_DANMU_FLOAT = "TOGGLE_DANMU_FLOAT";
    /** 是否是硬件加速*/
    public static final String IS_HARDWARE = "IS_HARDWARE";
    /**
     * TIME_DAY is a different key from the remind_task_TIME_DAY value declared earlier, even
     * though that value ends with this one.
     */
    public static final String TIME_DAY = "TIME_DAY";
    /** 点击关闭*/
    public static final String CLICK_CLOSE_NOTIFI = "click_close_notifi";
    /**
     * This key, the count key below it and SPLASH_ADS_VERSION all start with splash_ads_ but are
     * looked up separately.
     */
    public static final String SPLASH_ADS_IS_FIRST_TODAY = "splash_ads_is_first_today";
    /** 展示次数 */
    public static final String SPLASH_ADS_COUNT = "splash_ads_count";
    public static final String SPLASH_ADS_VERSION = "splash_ads_version";
    public static final String NIM_INIT_THROWABLE = "nim_init_throwable";

    /**
     * Both game-center keys use upper-case values equal to their field names.
     */
    public static final String DES_GAME_CENTER = "DES_GAME_CENTER";
    public static final String GAME_CENTER_VISIBLE = "GAME_CENTER_VISIBLE";

    /** banner广告内容 */
    public static final String BANNER_ADS_CONTENT = "banner_ads_content";
    /** banner广告内容次数 */
    public static final String BANNER_ADS_COUNT = "banner_ads_count";
    public static final String JD_ADS_SPLASH = "jd_ads_splash";

    /**
     * Upper-case, unlike the lower-case red packet keys near the top; nothing here relates them.
     */
    public static final String SP_RED_PACKET = "SP_RED_PACKET";
    /** 缓存高清超清设置 */
    public static final String SAVE_QUALITY = "SAVE_QUALITY";
    public static final String TASK_WATCH_TODAY_DATA = "task_watch_today_data";
    /**
     * These two differ only in the final _ver or _hor, so each needs its own reads and writes.
     */
    public static final String FIRST_LOTTO_TIP_VER = "first_lotto_tip_ver";
    public static final String FIRST_LOTTO_TIP_HOR = "first_lotto_tip_hor";


}
