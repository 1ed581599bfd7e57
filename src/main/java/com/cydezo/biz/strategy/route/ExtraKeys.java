/*
 * Holds key strings and a few int codes, grouped by feature into nested classes. Most string
 * values follow a "Name:field" form or are lowercase snake-case names. Wherever they are used they
 * are compared as exact, case-sensitive text, so changing a value separates it from any code that
 * still uses the old text. The nested classes hold only constants and need no instance. Some
 * groups reuse the same text, and some similar names hold different text, as the notes below show.
 */
package com.cydezo.biz.strategy.route;

public class ExtraKeys {

    /**
     * This is an inner (non-static) class, but its members are compile-time constants, so they are
     * read as ExtraKeys.NobleKeys.NOBLE_NAME without creating any object.
     */
    public class NobleKeys {
        public static final String NOBLE_OPEN_OR_RENEW = "OpenNobleSuccessActivity:openOrRenew";
        public static final String NOBLE_TO_OTHER = "OpenNobleSuccessActivity:toOther";
        public static final String NOBLE_NAME = "OpenNobleSuccessActivity:nobleName";
        public static final String NOBLE_IS_ACTJUMP = "OpenNobleActivity:noble_is_actjump";
        public static final String NOBLE_SELECT = "OpenNobleActivity:noble_select";
        public static final String NOBLE_FROM_MINE_INFO = "OpenNobleActivity:noble_from_mine_info";
        public static final String NOBLE_ANCHOR_UID = "OpenNobleActivity:noble_anchor_uid";
        public static final String NOBLE_ANCHOR_NO = "OpenNobleActivity:noble_anchor_no";
        public static final String NOBLE_ANCHOR_NAME = "OpenNobleActivity:noble_anchor_name";
        public static final String NOBLE_SEND = "OpenNobleActivity:noble_send";//送他人守护
    }

    /**
     * Mixes string keys under several prefixes with the int codes MODE_TYPE_1 and MODE_TYPE_2,
     * which are only distinct numbers here.
     */
    public class BindingMoneyKeys {
        public static final String WECHAT_MODE = "BindingWechatActivity:Mode";
        public static final String WECHAT_TARGET_FOR = "BindingWechatActivity:targetFor";
        public static final String FOREIGN_MOBILE_MODE = "BindingForeignMobileActivity:Mode";
        public static final String BINDING_FINISH_MODE = "BindingFinishActivity:Mode";
        public static final String FOREIGN_MOBILE_MAP = "BindingForeignMobileActivity:map";
        public static final String CASH_EXCHANGE_BALANCE = "MyCashExchangeActivity:balance";
        public static final String EXTRA_CHARGE = "MyMoneyActivity:extra_charge";
        public static final String NUM = "MyMoneyActivity:num";
        public static final String GIFT = "MyMoneyActivity:gift";
        public static final String CUSTOM_MONEY = "MyMoneyActivity:custom_money";

        public static final int MODE_TYPE_1 = 1;
        public static final int MODE_TYPE_2 = 2;

    }

    /**
     * Declares no constants and exists only as a name.
     */
    public class EmptyKeys {

    }

    /**
     * Verify, one-key login and country-code keys each carry their own prefix. A result stored
     * under COUNTRY_RESULT is therefore separate from one stored under COUNTRY_PHONE_CODE_RESULT.
     */
    public class LoginKeys {
        public static final String VERIFY_TYPE = "VerifyMobileActivity:KEY_TYPE";
        public static final String VERIFY_MODE = "VerifyMobileActivity:KEY_MODE";
        public static final String VERIFY_TITLE = "VerifyMobileActivity:KEY_TITLE";
        public static final String ONEKEY_NUMBER = "OnekeyLoginActivity:KEY_ONEKEY_NUMBER";
        public static final String ONEKEY_TOKEN = "OnekeyLoginActivity:KEY_ONEKEY_TOKEN";
        public static final String ONEKEY_TYPE = "OnekeyLoginActivity:KEY_ONEKEY_TYPE";

        public static final String COUNTRY_PHONE_CODE_RESULT = "CountryPhoneCodeActivity:RESULT_COUNTRY_PHONE_CODE";
        public static final String COUNTRY_RESULT = "CountryPhoneCodeActivity:RESULT_COUNTRY";

        /**
         * VERIFY_KIND_* and VERIFY_MODE_* are plain int codes. The kind values overlap the mode
         * values 0 and 1, so a value alone does not tell which set it came from.
         */
        public static final int VERIFY_KIND_0 = 0;
        public static final int VERIFY_KIND_1 = 1;

        public static final int VERIFY_MODE_0 = 0;
        public static final int VERIFY_MODE_1 = 1;
        public static final int VERIFY_MODE_2 = 2;
        public static final int VERIFY_MODE_3 = 3;
    }

    public class RoomKeys {
        /*房间号*/
        public static final String ROOM_ID = "room_id";
        public static final String VIDEO_ID = "vidoe_id";//回放

        public static final String JUMP_TYPE_ANCHOR = "jump_type_anchor";
    }

    /**
     * Most keys here are plain snake-case text without a class prefix. Three keys near the middle
     * use uppercase text instead.
     */
    public class LiveRoomKeys {
        public static final String PLAY_URL = "play_url";
        public static final String ENCRYPT_URL = "encrypt_url";
        public static final String ANCHOR_UID = "anchorUid";
        public static final String NO = "no";
        public static final String TASK_TYPE = "task_type";

        public static final String ROOM_NICKNAME = "live_room_nickname";
        public static final String ROOM_CATEGORY_ID = "live_room_category_id";

        public static final String LIVE_SWITCH = "liveroom_live_switch";//回放->直播switch
        public static final String FROM_HOME = "liveroom_from_home";
        /**
         * PORTRAIT, SCREENCLEAN and SIGNIN use uppercase text, unlike their neighbours. Key text
         * is case-sensitive, so the case must match exactly.
         */
        public static final String PORTRAIT = "LIVEROOM_PORTRAIT";//竖屏
        public static final String SCREENCLEAN = "LIVEROOM_SCREENCLEAN";//清屏
        public static final String SIGNIN = "LIVEROOM_SIGNIN";//签到

        public static final String PLAY_TYPE = "liveroom_play_type";
        public static final String SCREEN_ORIENTATION = "liveroom_screen_orientation";//屏幕方向
        public static final String LUCKY_REDPACKET_INFO = "liveroom_lucky_redpacket_info";//红包消息模型
        public static final String INTO_TYPE = "liveroom_into_type";//进入房间方式
        /**
         * Room states are Strings, not ints. They must be compared with equals against text such
         * as "3", not with ==, and a numeric state has to be converted to text first.
         */
        public static final String ROOM_STATE_0 = "0";
        public static final String ROOM_STATE_1 = "1";
        public static final String ROOM_STATE_2 = "2";
        public static final String ROOM_STATE_3 = "3";
        public static final String ROOM_STATE_4 = "4";
        public static final String ROOM_STATE_5 = "5";
        public static final String ROOM_STATE_6 = "6";

    }

    /**
     * Most game keys add a game_ prefix to the matching LiveRoomKeys text, which keeps the two
     * sets of entries distinct.
     */
    public class GameRoomKeys {
        public static final String GAME_PLAY_URL = "game_play_url";
        public static final String GAME_ENCRYPT_URL = "game_encrypt_url";
        public static final String GAME_ANCHOR_UID = "game_anchorUid";
        public static final String GAME_NO = "game_no";

        public static final String GAME_ROOM_NICKNAME = "game_live_room_nickname";
        public static final String GAME_ROOM_CATEGORY_ID = "game_live_room_category_id";
        public static final String GAME_ROOM_CATEGORY_NAME = "game_live_room_category_name";

        public static final String GAME_LIVE_SWITCH = "game_liveroom_live_switch";//回放->直播switch
        public static final String GAME_FROM_HOME = "game_liveroom_from_home";
        public static final String GAME_PORTRAIT = "game_liveroom_portrait";//竖屏

        public static final String GAME_IS_VOD = "game_live_room_is_vod";
        /**
         * Holds the same text as LiveRoomKeys.SCREEN_ORIENTATION, so either constant addresses the
         * same entry.
         */
        public static final String SCREEN_ORIENTATION = "liveroom_screen_orientation";//屏幕方向
    }

    public class WangsuFlowKeys {
        public static final String FLOW_WANGSU_LOAD_ACTION = "flow_wangsu_load_action";//网宿流量加载
    }

    /**
     * Mixes string keys with one int value, GAME_DETAIL_FLAGS. FRAGMENT_NEEDHEADER does not use
     * the VerGameDetailWebActivity prefix of its neighbours.
     */
    public class GameDetailKeys {
        public static final String GAME_BEAN = "VerGameDetailWebActivity:game_bean";
        public static final String WEB_URL = "VerGameDetailWebActivity:web";
        public static final String WEB_TITLE = "VerGameDetailWebActivity:title";

        public static final int GAME_DETAIL_FLAGS = 64;

        public static final String FRAGMENT_NEEDHEADER = "game_fragment_needheader";

    }

    /**
     * Keys for several unrelated screens, each keeping the prefix it was given, which keeps the
     * values unique within this group.
     */
    public class MiscKeys {
        public static final String CONTRIBUTION_USER_ID = "ContributionActivity:key_userid";
        public static final String CONTRIBUTION_NICKNAME = "ContributionActivity:key_user_nickname";
        public static final String CONTRIBUTION_USER_NO = "ContributionActivity:key_user_no";
        public static final String CONTRIBUTION_IS_SHOWING = "ContributionActivity:key_is_showing";

        /**
         * Its text is "roomId", unlike RoomKeys.ROOM_ID ("room_id"), so a value stored under one
         * constant is not found under the other.
         */
        public static final String ROOM_ID = "roomId";
        public static final String RANK_USER_ID = "LiveRankActivity:key_userid";
        public static final String RANK_NICKNAME = "LiveRankActivity:key_nickname";
        public static final String RANK_NO = "LiveRankActivity:key_no";
        public static final String RANK_IS_PUSH = "LiveRankActivity:key_isPush";
        public static final String RANK_USER_STATUS = "LiveRankActivity:key_user_status";
        public static final String RANK_HONOR_NAME = "LiveRankActivity:key_honor_name";

        public static final String COVER_CONFIRM_FILE = "AnchorCoverConfirmActivity:extra_file";
        public static final String COVER_CONFIRM_STATE = "AnchorCoverConfirmActivity:extra_state";
    }

    public class UserPageKeys {
        public static final String EDIT_TYPE = "InfoEditActivity:type";//用户编辑类型
        public static final String EDIT_TITLE = "InfoEditActivity:title";
        public static final String EDIT_TEXT = "InfoEditActivity:text";
        public static final String EDIT_LENGTH = "InfoEditActivity:length";

        /**
         * Int codes 0 to 2; nothing here ties them to a meaning beyond being distinct.
         */
        public static final int EDIT_TYPE_0 = 0;
        public static final int EDIT_TYPE_1 = 1;
        public static final int EDIT_TYPE_2 = 2;

        public static final String BIG_AVATAR_EDIT = "BigAvatar:edit";
        public static final String BIG_AVATAR_URI = "BigAvatar:uri";

        /**
         * Three different prefixes give three separate uid keys, so a value stored under
         * MY_FOLLOW_UID is not read back under FANS_UID.
         */
        public static final String MY_FOLLOW_UID = "MyFollowActivity:uid";
        public static final String OTHER_FOLLOW_UID = "OtherFollowActivity:uid";
        public static final String FANS_UID = "MyFansActivity:uid";

        public static final String USER_PROFESSION = "UserInfoActivity:key_userprofession";
        public static final String USER_AGE = "UserInfoActivity:key_userage";
        public static final String USER_LOCATION = "UserInfoActivity:key_userlocation";
        public static final String USER_EMOTION = "UserInfoActivity:key_useremotion";

        /**
         * The USER_PAGE_* keys share one prefix but are separate entries, so the uid, the like
         * type and the search source are each stored and read on their own.
         */
        public static final String USER_PAGE_IS_SHOWING = "UserPageActivity:isShowing";
        public static final String USER_PAGE_LIKE_TYPE = "UserPageActivity:liketype";//详情type
        public static final String USER_PAGE_UID = "UserPageActivity:uid";//详情uid
        public static final String USER_PAGE_SEARCH_FROM_TYPE = "UserPageActivity:searchfromType";//详情来源
        public static final String USER_PAGE_INFO = "UserPageActivity:info";
    }

}
