/*
 * Lists ARouter route paths as string constants, grouped by feature, with nested classes for
 * friend and AV chat routes, and offers navigate to open a path with no extras. ARouter takes the
 * first path segment as the route group by default, so each value starts with a slash and has at
 * least two segments. A constant here must equal the path registered for its target, since lookup
 * compares the full text. navigate only builds and launches; code that needs extras builds the
 * postcard itself, as LiveRouteUtils does for APP_LIVE_HYBRID.
 */
package com.cydezo.biz.strategy.route;

import com.alibaba.android.arouter.launcher.ARouter;

public class RoutePaths {

    /*首页*/
    public static final String HOMEPAGE_ALL = "/homepage/all";
    /**
     * Shares the /homepage group with the other homepage routes, because deeper segments do not
     * change the group.
     */
    public static final String HOMEPAGE_RECREATION_CONCRETE = "/homepage/recreation/concrete";
    public static final String HOMEPAGE_TO_HOME_H5 = "/homepage/to/home/h5";
    public static final String HOMEPAGE_TO_HOME_PLAY_CHANT = "/homepage/to/home/play/chant";

    public static final String HOMEPAGE_RECENT_CONTACTS = "/homepage/recentContactsFragment";

    /*个人主页*/
    public static final String USERPAGE_BIG_AVATAR = "/userpage/big/avatar";
    public static final String USERPAGE_CONTACT = "/userpage/contact";
    public static final String USERPAGE_INFO_EDIT = "/userpage/info/edit";//通用编辑页面
    public static final String USERPAGE_SIGNATURE_EDIT = "/userpage/info/signature/edit";
    public static final String USERPAGE_MY_FANS = "/userpage/my/fans";
    public static final String USERPAGE_MY_FOLLOW = "/userpage/my/follow";
    public static final String USERPAGE_LIKE_AND_COMMENTS = "/userpage/user/likeandcomments";
    public static final String USERPAGE_OTHER_FOLLOW = "/userpage/other/follow";
    public static final String USERPAGE_PROFILE_EDIT = "/userpage/profile/edit";
    public static final String USERPAGE_USER_INFO = "/userpage/user/info";
    public static final String USERPAGE_USER_PAGE = "/userpage/user/page";
    public static final String USERPAGE_PUBLISH_DYNAMIC = "/userpage/user/publishdynamic";
    public static final String USERPAGE_DATA_ENTRY = "/userpage/user/dataEntry";
    public static final String USERPAGE_REVIEW = "/userpage/user/review";
    public static final String USERPAGE_EDIT_BG = "/userpage/user/edituserbg";
    /**
     * Sits among the user page routes, but its path starts with /awesome, so it belongs to the
     * awesome group rather than userpage.
     */
    public static final String AWESOME_CONTRIBUTE = "/awesome/contribute";
    public static final String USERPAGE_CHECK_BG = "/userpage/user/checkuserbg";
    public static final String USERPAGE_JSON = "/userpage/user/json";

    /*h5*/
    public static final String H5_LIVE_BROWSER = "/h5/live/browser";
    public static final String H5_COMMON_WEBVIEW = "/h5/common/webview";
    public static final String H5_HOR_ADS_WEB = "/h5/hor/ads/web";
    public static final String H5_THIRD = "/h5/third";

    /*购买守护*/
    public static final String BUY_GUARD = "/buyguard/buy/guard";

    /**
     * Paths ending in service, such as this one and NIM_LOGIN_SERVICE, go through the same build
     * call as pages. What navigation returns for them depends on what is registered at the path.
     */
    public static final String FLOATWINDOW_SERVICE = "/floatwindow/service";

    /*NIM登陆服务*/
    public static final String NIM_LOGIN_SERVICE = "/nim/login/service";
    public static final String NIM_P2P_MESSAGE = "/nim/p2pMessageActivity";

    /**
     * Its group is /avchat, which it shares with AvChatRoutes.LOGIN_ACTIVITY at the bottom of the
     * class.
     */
    public static final String AVCHAT_SERVICE = "/avchat/tujiAvChatService";

    public static final String INTERCHANGE = "/interchange/interchange";

    /*红包*/
    public static final String LUCKY_REDPACKET_MESSAGE = "/luckyredpacket/message";
    public static final String LUCKY_REDPACKET_RESULT = "/luckyredpacket/result";
    public static final String LUCKY_REDPACKET_PUSH = "/luckyredpacket/push";

    /*APP启动页*/
    public static final String APP_WELCOME_GUIDE = "/app/welcome/guide";

    /*应用启动广告*/
    public static final String APP_SYSTEM_SPLASH = "/app/system/splash";

    /*协议*/
    public static final String APP_PAGE_CLAUSE = "/app/page/clause";

    /**
     * The APP_*_SERVICE paths share the /app group with pages such as APP_WELCOME_GUIDE,
     * APP_HOR_LIVE and APP_LIVE_HYBRID.
     */
    public static final String APP_LIFECYCLE_SERVICE = "/app/lifecycle/handler/service";
    public static final String APP_BROWSER_SERVICE = "/app/browser/activity/service";
    public static final String APP_UTILS_SERVICE = "/app/android/utils/service";

    /*首充规则*/
    public static final String FIRST_CHARGE_RULE = "/first/charge/rule";

    /*游戏中心*/
    public static final String GAME_CENTER = "/game/center";
    public static final String GAME_WEB_DETAIL = "/game/web/detail";
    public static final String GAME_ALL_H5 = "/game/all/h5";
    public static final String GAME_ALL_APP = "/game/all/app";
    public static final String GAME_H5_DETAIL = "/game/h5/detail";

    /**
     * Listed among the game routes, but its first segment places it in the strategy group.
     */
    public static final String PLACEORDER_GLOBAL_NOTICE = "/strategy/placeorder/globalnotice";
    public static final String GAME_DOWNLOAD_MANAGER = "/game/download/manager";
    public static final String GAME_TO_HOME_CENTER = "/game/to/home/gamecenter";

    /*登录*/
    public static final String LOGIN_ONEKEY_ON = "/login/phone/onekey/on";
    public static final String LOGIN_PHONE_ON = "/login/phone/on";
    public static final String LOGIN_PHONE_PWD_ON = "/login/phonepwd/on";
    public static final String LOGIN_COUNTRY_PHONE_CODE = "/login/country/phonecode";
    public static final String LOGIN_USER_INFO_ADD = "/login/user/info/add";
    public static final String LOGIN_FINDBACK_PASSWORD = "/login/findback/password";
    public static final String LOGIN_PHONE_REGISTER = "/login/phone/register";
    public static final String LOGIN_PHONE_QUICK_ON = "/login/phone/quick/on";
    public static final String LOGIN_RESET_MOBILE = "/login/reset/mobile";
    public static final String LOGIN_RESET_PASSWORD = "/login/reset/password";
    public static final String LOGIN_JUMP_REWARD = "/login/jump/reward";
    public static final String LOGIN_USER_GENDER = "/login/user/gender";
    /**
     * LOGIN_VERIFY_MOBILE and LOGIN_VERIFY_MOBILE_SERVICE are two distinct paths: one joins verify
     * and mobile with an underscore, the other with slashes. Each must be used exactly as written.
     */
    public static final String LOGIN_VERIFY_MOBILE = "/login/verify_mobile";
    public static final String LOGIN_VERIFY_MOBILE_SERVICE = "/login/verify/mobile/service";

    /*设置*/
    public static final String SETTING_DIAGNOSTIC_NETWORK = "/setting/diagnostic/network";//网络诊断
    public static final String SETTING_BLACK_LIST = "/setting/black/list";
    public static final String SETTING_DEBUG_TOOL = "/setting/debug/tool";
    public static final String SETTING_LOG_UPLOAD = "/setting/log/upload";
    public static final String SETTING_ABOUT_US = "/setting/about/us";
    public static final String SETTING_ABOUT_HOST_INFO = "/setting/about/host/info";
    public static final String SETTING_FEED_BACK = "/setting/feed/back";/*问题反馈*/
    public static final String SETTING_SYSTEM = "/setting/system/setting";/*系统设置*/
    public static final String SETTING_PLAY = "/setting/play/setting";/*播放设置*/
    public static final String SETTING_PUSH = "/setting/push/setting";/*推送设置*/

    /*回放*/
    public static final String VOD_HOR = "/vod/hor";
    public static final String VOD_VER = "/vod/ver";

    /**
     * The AWESOME_* paths all start with /awesome, so they share one group even though they sit
     * under different comments.
     */
    public static final String AWESOME_MY_NOBLE = "/awesome/my/noble";/*我的贵族*/
    public static final String AWESOME_OPEN_NOBLE = "/awesome/open/noble";/*开通贵族*/
    public static final String AWESOME_OPEN_NOBLE_SUCCESS = "/awesome/open/noble/success";/*开通贵族成功*/
    public static final String AWESOME_MY_MEDAL = "/awesome/my/medal";/*我的勋章*/
    public static final String AWESOME_MEDAL_SETTING = "/awesome/my/medal/setting";/*勋章设置*/
    public static final String AWESOME_MANAGE_LIST = "/awesome/manage_list";/*我管理的*/
    public static final String AWESOME_RANK = "/awesome/rank";
    public static final String AWESOME_TRANSIT = "/awesome/transit";
    public static final String AWESOME_TAKE_TOPIC = "/awesome/take/topic";
    public static final String AWESOME_VOD_MANAGER = "/awesome/vod/manager";/*回放管理*/
    public static final String AWESOME_SILENCED = "/awesome/silenced";/*被禁言*/

    public static final String MONEY_BINDING_FINISH = "/money/binding/finish";
    public static final String MONEY_BINDING_FOREIGN_MOBILE = "/money/binding/foreign/mobile";
    public static final String MONEY_BINDING_WECHAT = "/money/binding/wechat";
    public static final String MONEY_EXCHANGE = "/money/exchange";
    public static final String MONEY_CASH_EXCHANGE = "/money/cash/exchange";
    public static final String MONEY_MY_CASH = "/money/my/cash";
    public static final String MONEY_MY_STARLIGHT = "/money/my/starlight";
    public static final String MONEY_PAY_SUCCESS = "/money/pay/success";
    public static final String MONEY_MY_MONEY = "/money/my/money";

    /*抽奖*/
    public static final String CASH_ACTIVITY_LOTTO = "/cash/activity/lotto";//活动抽奖

    public static final String LIVEROOM_PUSH_VOICE = "/liveroom/push/voice";//语音直播

    /*直播间*/
    public static final String LIVEROOM_YOUNG_MODE = "/liveroom/young/mode/liveRoom";//青少年直播间
    public static final String LIVEROOM_FRIEND_GIFT = "/liveroom/friendGiftFragment";//发送陪玩礼物
    public static final String LIVEROOM_RECREATION = "/liveroom/recreation";/*娱乐直播间*/
    public static final String LIVEROOM_GAME_LIVE = "/liveroom/gamelive";/*游戏直播间*/

    /*青少年*/
    public static final String YOUNG_MODE_HINT = "/homepage/young/mode/hint";/*青少年模式提示*/
    public static final String YOUNG_MODE_LIVE_LIST = "/homepage/young/mode/liveList";/*青少年模式直播列表*/
    public static final String JUVENILE_SET_PASS = "/juvenile/set/pass";/* 设置青少年模式——密码*/

    public static final String APP_HOR_LIVE = "/app/hor/live";//直播间
    /**
     * LiveRouteUtils opens this path with uid, url, bgColor and bgImage extras when a room uid
     * matches an activity room.
     */
    public static final String APP_LIVE_HYBRID = "/app/live/hybrid";
    public static final String APP_CLAW_MAIN = "/app/claw/main";//抓娃娃

    /*搜索*/
    public static final String SEARCH_ALL = "/search/all";//全部搜索

    /*流量模式*/
    public static final String APP_FREE_FLOW = "/app/free/flow";//免流

    /*浏览记录*/
    public static final String VIEW_HISTORY = "/viewhistory/history";

    /*主播封面*/
    public static final String ANCHOR_COVER_CONFIRM = "/anchor/cover/confirm";//主播封面确认

    /**
     * Builds a postcard for the path and navigates with no context and no extras, so it suits only
     * targets that need no arguments. ARouter handles an unregistered path on its own terms.
     */
    public static void navigate(String path) {
        ARouter.getInstance().build(path).navigation();
    }

    /**
     * A static nested class, so FriendRoutes.FILTER and the other constants are read without an
     * instance. Every value here starts with /friend and shares that group.
     */
    public static class FriendRoutes {
        public static final String FRIEND_HOME = "/friend/friendHomeFragment";
        public static final String FRIEND_HOME_GUIDE_DIALOG = "/friend/homeFragmentGuideDialogFragment";
        /**
         * Extends the FRIEND_HOME path by one segment, but the two are separate routes: lookup
         * compares whole strings, not prefixes.
         */
        public static final String FRIEND_HOME_PAGE = "/friend/friendHomeFragment/page";
        public static final String SKILL_LIST_FRAGMENT = "/friend/skillListFragment";
        public static final String MY_SKILL = "/friend/myskill";
        public static final String SETTING = "/friend/setting";
        public static final String SKILL_LIST = "/friend/skilllist";
        public static final String SKILL_EDIT = "/friend/skilledit";
        public static final String SKILL_TRAIT_EDIT = "/friend/skilltraitedit";
        public static final String SKILL_DETAIL_EDIT = "/friend/skilldetailedit";
        public static final String SKILL_PICTURE_EDIT = "/friend/skillpictureedit";
        public static final String SKILL_UPLOAD_SUCCESS = "/friend/skilluploadsuccess";
        public static final String PHOTO_PREVIEW = "/friend/photoPreview";
        public static final String PLACE_ORDER = "/friend/placeorder";
        public static final String ORDER_PAY = "/friend/orderpay";
        public static final String ORDER_PAY_SUCCESS = "/friend/orderpaysuccess";
        public static final String COMMENTS = "/friend/comments";
        public static final String COMMENTS_KEYBOARD = "/friend/commentskeyboard";
        public static final String FILTER = "/friend/filter";
        public static final String NEARBY_FRAGMENT = "/friend/nearbyfragment";
    }

    /**
     * Holds one path in the /avchat group, next to AVCHAT_SERVICE above.
     */
    public static class AvChatRoutes {
        public static final String LOGIN_ACTIVITY = "/avchat/tujiLoginActivity";
    }

}
