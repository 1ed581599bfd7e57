/*
 * Defines the action strings that this package's helpers send and listen for inside the app
 * process. BroadcastHelper.sendAction wraps one of these values in a new Intent, and
 * registerListener adds values to a ListBroadCastReceiver's IntentFilter. That filter lets an
 * intent through only when its action equals a filter action exactly, character for character.
 * Most values carry a BROAD_ prefix, a few carry BROARD_ or none, and two are platform action
 * strings. The class holds constants only, with no state and no required call order.
 */
package com.dravavik.live.mintv.boradcast;

/**
 * The class has no instance members, so its fields are always read statically, as
 * BroadcastActions.NAME.
 */
public class BroadcastActions {
        /**
         * Each field is a static final String set from a literal, which makes it a compile-time
         * constant that Java copies into every class reading it; a changed value reaches such a
         * class only after that class is recompiled.
         */
        public static final String PLAY_VIEW_CLICK = "BROAD_PLAY_VIEW_CLICK";

    /**
     * LocalBroadcastManager delivers an intent to every registered receiver whose filter holds its
     * action, so any two live listeners on the same action both get each send, whichever screen
     * sent it.
     */
    public static final String LIVE_REFRESH = "BROAD_LIVE_REFRESH";

    public static final String LIVE_PAUSE = "BROAD_LIVE_PAUSE";
    public static final String LIVE_STOP = "BROAD_LIVE_STOP";
    public static final String LIVE_PLAYER_START = "BROAD_LIVE_PLAYER_START";
    public static final String LIVE_HIED_KEYBOAD = "BROAD_LIVE_HIED_KEYBOAD";
    public static final String LIVE_SEND_COMMENT = "BROAD_LIVE_SEND_COMMENT";

    public static final String LIVEPAGE_DESTORY = "BROAD_LIVEPAGE_DESTORY";


    public static final String ADS_FLOAT_OPEN = "BROAD_ADS_FLOAT_OPEN";
    public static final String ADS_FLOAT_CLOSE = "BROAD_ADS_FLOAT_CLOSE";
    /**
     * These two values begin with BROARD_ rather than BROAD_, and matching uses the whole value,
     * so a hand-typed BROAD_ string would not reach a receiver filtered on them.
     */
    public static final String CLOSE_SETTING = "BROARD_CLOSE_SETTING";
    public static final String CLOSE_HOR_PUSH_STREAM = "BROARD_CLOSE_HOR_PUSH_STREAM";
    public static final String HORLIVE_SHOW_OR_HIDE_VERSENDVIEW = "BROAD_HORLIVE_SHOW_OR_HIDE_VERSENDVIEW";
    public static final String ACTION_SHARE_SUCESS = "BROAD_ACTION_SHARE_SUCESS";
    public static final String SHARE = "BROAD_SHARE";

    public static final String ACTION_SHOW_GIFT_LOC = "BROAD_ACTION_SHOW_GIFT_LOC";
    public static final String ACTION_CHANGE_PHOTO = "BROAD_ACTION_CHANGE_PHOTO";
    public static final String ACTION_GIFTCARD_OPEN = "BROAD_ACTION_GIFTCARD_OPEN";
    public static final String ACTION_GIFTCARD_CLOSE = "BROAD_ACTION_GIFTCARD_CLOSE";
    public static final String GIFT_CARD_USER = "BROAD_GIFT_CARD_USER";

    /**
     * This value has no prefix and equals its field name; the ACTION_HOR_LIVE_* and ACTION_HOR_*
     * groups further down follow the same pattern.
     */
    public static final String ACTION_DANMU_COLOR_SELECTED = "ACTION_DANMU_COLOR_SELECTED";

    public static final String ACTION_GT_CLOSE_DIALOG_LOADING = "BROAD_ACTION_GT_CLOSE_DIALOG_LOADING";
    public static final String ACTION_PUSH_MODEL = "BROAD_ACTION_PUSH_MODEL";
    public static final String ACTION_MIND_ROOM = "BROAD_ACTION_MIND_ROOM";
    public static final String SCREEN_SHOT = "BROAD_SCREEN_SHOT";
    public static final String CLOSE_VOD_ROOM = "BROAD_CLOSE_VOD_ROOM";

    public static final String ACTION_LIVE_TRANSIT = "ACTION_LIVE_TRANSIT";//轮播切换跳转

    public static final String SCREEN_SHOT_SHARE = "BROAD_SCREEN_SHOT_SHARE";
    public static final String HOR_SCREEN_SHOT_SHARE = "BROAD_HOR_SCREEN_SHOT_SHARE";

    public static final String CREATE_SETTING_TOUCH = "BROAD_CREATE_SETTING_TOUCH";
    /**
     * After the prefix these values read SETTINT where the field names read SETTING, so any string
     * built by hand to match them must copy the value rather than the name.
     */
    public static final String SETTING_OPEN_HARDWARE = "BROAD_SETTINT_OPEN_HARDWARE";
    public static final String SETTING_CLOSE_HARDWARE = "BROAD_SETTINT_CLOSE_HARDWARE";
    public static final String SETTING_SLEEP_OPEN = "BROAD_SETTINT_SLEEP_OPEN";
    public static final String SETTING_SLEEP_CLOSE = "BROAD_SETTINT_SLEEP_CLOSE";
    public static final String SETTING_SLEEP_TIME = "BROAD_SETTINT_SLEEP_TIME";

    public static final String KEYBORAD_STATUE = "BROAD_KEYBORAD_STATUE";

    //系统屏幕亮灭广播
    public static final String ACTION_SCREEN_ON = "android.intent.action.SCREEN_ON";
    public static final String ACTION_SCREEN_OFF = "android.intent.action.SCREEN_OFF";

    public static final String GET_ROOM_FANS_MEDAL = "BROAD_GET_ROOM_FANS_MEDAL";
    public static final String ROOM_FANS_MEDAL = "BROAD_ROOM_FANS_MEDAL";

    public static final String CLICK_NAME = "BROAD_CLICK_NAME";

    public static final String ACTION_RECHARGE_SUC = "BROAD_ACTION_RECHARGE_SUC";
    public static final String ACTION_LOGIN = "BROAD_ACTION_LOGIN";
    public static final String ACTION_LOGINOUT = "BROAD_ACTION_LOGINOUT";
    public static final String ACTION_REGISTER_SUC = "BROAD_ACTION_REGISTER_SUC";
    /**
     * Unlike its neighbours, this value has no BROAD_ prefix, so it is exactly the field name.
     */
    public static final String ACTION_BIND_PHONE_REFRESH_COLOR_LIST = "ACTION_BIND_PHONE_REFRESH_COLOR_LIST";
    public static final String ACTION_SET_PASSWORD_SUC = "BROAD_ACTION_SET_PASSWORD_SUC";
    public static final String OPEN_NOBLE_SUCCESS = "BROAD_OPEN_NOBLE_SUCCESS";
    public static final String NOTIFY_OPEN_NOBLE_SUCCESS = "BROAD_NOTIFY_OPEN_NOBLE_SUCCESS";
    public static final String ACTION_REFRESH_MEDAL_STATUS = "ACTION_REFRESH_MEDAL_STATUS";//当前佩戴勋章刷新

    public static final String NOBLE_GOTO_IPOPOVER = "BROAD_NOBLE_GOTO_IPOPOVER";



    public static final String RANK_LOADED = "BROAD_RANK_LOADED";
    public static final String SHOW_LIANTONG_FLOW = "BROAD_SHOW_LIANTONG_FLOW";
    public static final String SHOW_ALERT_FROM_H5 = "BROAD_SHOW_ALERT_FROM_H5";

    public static final String JUMP_ID = "BROAD_JUMP_ID";



    public static final String ACTION_JUMP = "BROAD_ACTION_JUMP";

    public static final String VIDEO_PLAYER_PREPARED = "BROAD_VIDEO_PLAYER_PREPARED";

    public static final String LONG_CLICK_CONTENT = "BROAD_LONG_CLICK_CONTENT";


    public static final String ACTION_SHOW_GUESS_VIEW = "BROAD_ACTION_SHOW_GUESS_VIEW";


    /**
     * The value has no prefix and is identical to the field name.
     */
    public static final String ACTION_SHOWING_SHOW_KEYBROAD = "ACTION_SHOWING_SHOW_KEYBROAD";
    public static final String ACTION_POP_SEND_GIFT = "BROAD_ACTION_POP_SEND_GIFT";
    public static final String ACTION_SHOW_GIFT_VIEW = "BROAD_ACTION_SHOW_GIFT_VIEW";
    public static final String ACTION_SEND_BAG = "BROAD_ACTION_SEND_BAG";
    public static final String SELECTED_GIFT_CHANGE = "BROAD_SELECTED_GIFT_CHANGE";
    public static final String ACTION_COIN_OR_SEED = "BROAD_ACTION_COIN_OR_SEED";

    /**
     * Every value in this run equals its own field name with no prefix, so the name and the
     * matched string are the same text.
     */
    public static final String ACTION_HOR_LIVE_VER_EMOJI_SEND = "ACTION_HOR_LIVE_VER_EMOJI_SEND";
    public static final String ACTION_HOR_LIVE_HOR_EMOJI_SEND = "ACTION_HOR_LIVE_HOR_EMOJI_SEND";
    public static final String ACTION_HOR_LIVE_HOR_REPORT_SEND = "ACTION_HOR_LIVE_HOR_REPORT_SEND";
    public static final String ACTION_HOR_LIVE_ET_EMPTY = "ACTION_HOR_LIVE_ET_EMPTY";
    public static final String ACTION_HOR_LIVE_ET_NOT_EMPTY = "ACTION_HOR_LIVE_ET_NOT_EMPTY";
    public static final String ACTION_HOR_LIVE_VER_CLICK_TOP = "ACTION_HOR_LIVE_VER_CLICK_TOP";
    public static final String ACTION_SETTING_KEYBORAD_SHOW = "BROAD_ACTION_SETTING_KEYBORAD_SHOW";
    public static final String ACTION_SETTING_KEYBORAD_HIDE = "BROAD_ACTION_SETTING_KEYBORAD_HIDE";
    public static final String ACTION_GET_VER_CARDVIEW_MARGIN = "BROAD_ACTION_GET_VER_CARDVIEW_MARGIN";
    public static final String ACTION_TEXT_TOP = "BROAD_ACTION_TEXT_TOP";
    public static final String ACTION_TEXT_BUTTOM = "BROAD_ACTION_TEXT_BUTTOM";
    public static final String ACTION_TEXT_NORMAL = "BROAD_ACTION_TEXT_NORMAL";
    public static final String ACTION_APPEAR_RED_SPOT = "BROAD_ACTION_APPEAR_RED_SPOT";
    public static final String ACTION_DISAPPEAR_RED_SPOT = "BROAD_ACTION_DISAPPEAR_RED_SPOT";
    public static final String ACTION_HIDE_HOR_CONTAINER = "BROAD_ACTION_HIDE_HOR_CONTAINER";
    public static final String ACTION_CLICK_LEFT = "BROAD_ACTION_CLICK_LEFT";
    public static final String ACTION_HOR_DANMU = "BROAD_ACTION_HOR_DANMU";
    public static final String ACTION_HOR_HIDDEN = "BROAD_ACTION_HOR_HIDDEN";
    /**
     * These horizontal menu, setting, hot word and popup actions also use the bare field name as
     * their value.
     */
    public static final String ACTION_HOR_MENU = "ACTION_HOR_MENU";
    public static final String ACTION_HOR_SETTING = "ACTION_HOR_SETTING";
    public static final String ACTION_HOT_WORD_ITEM_CLICK = "ACTION_HOT_WORD_ITEM_CLICK";
    public static final String ACTION_SHOW_LEBO_FIND_POP = "ACTION_SHOW_LEBO_FIND_POP";

    public static final String ACTION_HOR_RECHARGE_DIALOG_SELECT = "ACTION_HOR_RECHARGE_DIALOG_SELECT"; //横屏充值dialog选择
    public static final String ACTION_HOR_RECHARGE_DIALOG_SELECT_DISMISS = "ACTION_HOR_RECHARGE_DIALOG_SELECT_DISMISS";


    public static final String ACTION_CLOSE_DRAWER_LAYOUT_RIGHT = "ACTION_CLOSE_DRAWER_LAYOUT_RIGHT";
    public static final String ADD_VIEWPAGER_MOVE_EVENT = "BROAD_ADD_VIEWPAGER_MOVE_EVENT";
    public static final String REMOVE_VIEWPAGER_MOVE_EVENT = "BROAD_REMOVE_VIEWPAGER_MOVE_EVENT";

    public static final String CHANGE_VIDEO_QUALITY = "BROAD_CHANGE_VIDEO_QUALITY";
    public static final String CHANGE_CLARITY_VIDEO_QUALITY = "BROAD_CHANGE_CLARITY_VIDEO_QUALITY";
    public static final String CHANGE_CHECK_VIDEO_QUALITY = "BROAD_CHANGE_CHECK_VIDEO_QUALITY";
    public static final String CHANGE_CHECK_VIDEO_LINE = "BROAD_CHANGE_CHECK_VIDEO_LINE";

    /*横屏限定*/
    public static final String ACTION_RANK_HOR_SHOW = "ACTION_RANK_HOR_SHOW";
    public static final String ACTION_NOBLE_HOR_SHOW = "ACTION_NOBLE_HOR_SHOW";
    public static final String ACTION_GUARD_HOR_SHOW = "ACTION_GUARD_HOR_SHOW";



    public static final String GESTURE_SWITCH_CHANGED = "BROAD_GESTURE_SWITCH_CHANGED";



    public static final String MONTH_LIST = "BROAD_MONTH_LIST";
    public static final String WEEK_LIST = "BROAD_WEEK_LIST";
    public static final String ROOM_INFO_REFRESH = "BROAD_ROOM_INFO_REFRESH";
    public static final String ROOM_REFRESH_RANK = "BROAD_ROOM_REFRESH_RANK";
    public static final String CHANGE_ROOM = "BROAD_CHANGE_ROOM";

    public static final String ROTATE_PAUSE = "BROAD_ROTATE_PAUSE";
    public static final String FINISH_COUNTDOWN = "BROAD_FINISH_COUNTDOWN";
    public static final String START_COUNTDOWN = "BROAD_START_COUNTDOWN";
    /**
     * Like the close actions above, these two values use the BROARD_ prefix, and receivers must
     * filter on exactly that text.
     */
    public static final String SELECT_SORT = "BROARD_SELECT_SORT";
    public static final String TASK_RED_SHOW = "BROARD_TASK_RED_SHOW";

    public static final String MY_FANS_MEDAL = "BROAD_MY_FANS_MEDAL";

    public static final String NOBLE_LIST = "BROAD_NOBLE_LIST";
    public static final String GUARD_LIST = "BROAD_GUARD_LIST";
    public static final String WEAR_FANS_MEDAL = "BROAD_WEAR_FANS_MEDAL";
    public static final String FANS_RANK_LIST = "BROAD_FANS_RANK_LIST";
    public static final String GUARD_LIST_MORE = "BROAD_GUARD_LIST_MORE";
    public static final String MY_FANS_RANK_RESET_LOADED = "BROAD_MY_FANS_RANK_RESET_LOADED";




    /**
     * The value spells SPECAIL after the prefix, and the next value puts 1314 before SET; filters
     * compare these values, not the field names.
     */
    public static final String SPECIAL_BANNER = "BROAD_SPECAIL_BANNER";
    public static final String SET_1314_BANNER = "BROAD_1314_SET_BANNER";
    public static final String SHOWING_PRE_DANMU = "BROAD_SHOWING_PRE_DANMU";//弹幕item预览开启  tips: Pre 预览的意思
    public static final String DANMU_PAUSE = "BROAD_DANMU_PAUSE";//弹幕暂停
    public static final String DANMU_RESUME = "BROAD_DANMU_RESUME";//弹幕开启
    public static final String REFRESH_COLOR_DANMU = "BROAD_REFRESH_COLOR_DANMU";
    public static final String VER_DANMU_SWITCH = "BROAD_VER_DANMU_SWITCH";//弹幕总开关
    /**
     * Each value in this danmu group is BROAD_ followed by the field name.
     */
    public static final String NEW_DANMU_MODEL = "BROAD_NEW_DANMU_MODEL";
    public static final String SET_ROOM_ID_TO_DANMU = "BROAD_SET_ROOM_ID_TO_DANMU";
    public static final String BARRAGE_FAST_SCROLL = "BROAD_BARRAGE_FAST_SCROLL";


}
