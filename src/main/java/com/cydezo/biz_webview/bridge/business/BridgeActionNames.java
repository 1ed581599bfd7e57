/*
 * Holds the names of calls that arrive over the web view bridge, plus the status codes that native
 * handlers report back. WebViewBridge uses these strings as keys in its handler map and as keys in
 * the shared BridgeConfig type registry. A value must therefore match the incoming name exactly,
 * case included, or the lookup misses. Only some of the names get a handler or a registered data
 * class in WebViewBridge; the rest are plain constants here.
 */
package com.cydezo.biz_webview.bridge.business;

public class BridgeActionNames {

    /**
     * ALERT and SHOW_ALERT are both registered in WebViewBridge with StringModel as their data
     * class, so either spelling is typed the same way.
     */
    public static final String ALERT = "alert";
    public static final String SHOW_ALERT = "showAlert";
    public static final String TOAST = "toast";
    /**
     * Registered with the Download class, the same class DOWNLOAD_FILE uses.
     */
    public static final String DOWNLOAD_APK_NEW = "downloadAPK_new";

    public static final String SHOW_KEYBOARD = "showKeyboard";
    public static final String HIDE_KEYBOARD = "hideKeyboard";
    public static final String SHOW_PLAYER = "showPlayer";
    public static final String HIDE_PLAYER = "hidePlayer";
    public static final String ROOM_EXPAND = "roomExpand";
    public static final String ROOM_CLOSE = "roomClose";
    public static final String REQUEST_FULL_SCREEN = "requestFullScreen";
    public static final String EXIT_FULL_SCREEN = "exitFullScreen";
    public static final String GET_NETWORK_TYPE = "getNetworkType";
    public static final String PLAY = "play";
    public static final String PAUSE = "pause";
    public static final String OPEN_FULL_SCREEN_WEBVIEW = "openFullScreenWebview";
    public static final String CLOSE_PAGE = "closePage";
    public static final String QMLIVE_CLOSE_PAGE = "qmliveClosePage";
    public static final String GET_APP_INFO = "getAppInfo";
    public static final String IS_LOGIN = "isLogin";
    public static final String GET_CATEGORY_ID = "getCategoryID";
    /**
     * Still live: WebViewBridge maps this name and GET_DEVICE_ID to one handler instance, so both
     * return the same device string.
     */
    @Deprecated
    public static final String DEVICE_STRING = "deviceString";
    public static final String GET_DEVICE_ID = "getDeviceId";
    public static final String UMENG_DEVICE_STRING = "umengDeviceString";
    /**
     * Like DEVICE_STRING, this is still mapped. It shares one handler with GET_USER_INFO, so both
     * answer with whatever the user info provider returns.
     */
    @Deprecated
    public static final String APP_USER_INFO = "appUserInfo";
    public static final String GET_USER_INFO = "getUserInfo";
    public static final String IS_ANCHOR = "isAnchor";
    public static final String APP_SHARE_SHOW = "appShareShow";
    @Deprecated
    public static final String INVOKE_NATIVE_LOGIN_EVENT = "invokeNativeLoginEvent";
    public static final String SHARE_APP = "shareApp";
    public static final String DOWNLOAD_FILE = "downloadFile";
    public static final String SHARE_TO_WX = "shareToWX";
    public static final String SHARE_TO = "shareTo";
    public static final String ZY_SHARE_TO_TYPE = "zyShareToType";
    public static final String OPEN_URL = "openUrl";
    public static final String APP_LOGIN_INFO = "appLoginInfo";
    public static final String INVOKE_NATIVE_PAY = "invokeNativePay";
    public static final String FOLLOW_NOTIFICATION = "followNotification";
    public static final String INVOKE_NATIVE_SHARE = "invokeNativeShare";
    /**
     * The leading underscore of these constant names does not appear in their values, except in
     * _WEBVIEW_GET_NOBLE_TYPE, whose value itself starts with "_webview_". Only the string value
     * has to match, never the constant name.
     */
    public static final String _TO_FANS_DESC_PAGE = "toFansDescPage"; // 去粉丝头衔说明页
    public static final String _WEBVIEW_WAKE_UP = "webviewWakeUp"; // 唤醒H5
    public static final String _WEBVIEW_GET_NOBLE_TYPE = "_webview_getNobleType"; // 获取用户选择的贵族类型

    public static final String JUMP_TO_PAGE_WITH_ACTION_URL_STRING = "jumpToPageWithActionURLString";
    public static final String JUMP_TO_ROOM_WITH_ID = "jumpToRoomWithID";
    public static final String JUMP_TO_SIGN_IN = "jumpToSignIn";
    public static final String JUMP_TO_ONLINE_SERVICE = "jumpToOnlineService";
    public static final String ON_CALL_NATIVE_PAY = "onCallNativePay"; // 进行充值操作
    public static final String JUMP_TO_LUCKY_PACKET = "jumpToLuckyPacket"; // 点击跳转生日红包页
    public static final String JUMP_TO_NEW_WELFARE = "jumpToNewWelfare"; // 进入福利页
    public static final String NEED_WAKE_UP = "needWakeUp"; // 用于签到 弹出强制唤醒框
    public static final String ON_CALL_NATIVE_VIP_BUY = "onCallNativeVipBuy";
    public static final String WAKE_UP_ONLOAD = "wakeUpOnload";
    public static final String JUMP_TO_OPEN_NOBLE = "jumpToOpenNoble";
    public static final String TO_NOBLE_DESC = "toNobleDesc";
    public static final String GET_HTTP_PARAM = "getHttpParam";
    public static final String RECEIVE_GOLD_COIN_SUCCESS = "receiveGoldCoinSuccess";//领取金币成功和活动面板关闭
    public static final String IS_KING_CARD = "isKingCard";
    public static final String JUMP_TO_SET_PUSH = "jumpToSetPush"; // 点击跳转至设置推送
    public static final String APPLY_FOR_BEIBEI = "applyForBeibei";  //跳转押北首页
    public static final String POP_LOGIN = "popLogin";
    public static final String TO_WANGSU_PAGE = "toWangsuPage";
    public static final String BIND_PHONE_WITH_TYPE = "bindPhoneWithType";  //h5主动调用native绑定手机页面
    public static final String BIND_USER_WX = "bindUserWX";  //h5主动调用native绑定微信授权


    /**
     * Of this group, WebViewBridge registers data classes for SET_POSITION (PlayerPosition),
     * NAVIGATE_TO (UrlStr), CHANGE_SUBSCRIBE_STATUS (RecommStatus), POST_APPEAL (PostAppeal) and
     * UPDATE_FOLLOW (FollowInfo). CURRENT_ROOM_ID takes no data and has its own handler.
     */
    public static final String SET_POSITION = "setPosition";
    public static final String NAVIGATE_TO = "navigateTo";
    public static final String CHANGE_SUBSCRIBE_STATUS = "changeSubscribeStatus";
    public static final String POST_APPEAL = "postAppeal";
    public static final String CURRENT_ROOM_ID = "currentRoomID";
    public static final String UPDATE_FOLLOW="updateFollow";

    public static final String GOTO_PAYMENT_ORDER = "gotoPaymentOrder"; //跳转投注订单详情
    public static final String GOTO_PLACE_ORDER_DETAIL = "gotoPlaceOrderDetail"; //跳转押被详情
    public static final String GOTO_YUE_BEI = "gotoYueBei"; //跳转押被首页

    public static final String FREEZE_APPLIED = "freezeApplied";  //冻结/恢复状态变更

    /**
     * Status codes passed as the second argument of a handler callback. 200 means the action ran;
     * 300 means the data is missing, of the wrong class or lacks a required field; 500 means a
     * needed provider or executor is absent or returned nothing. Example: a toast call with an
     * empty message gets 300, and with no toast executor set it gets 500.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_INVALID_DATA = 300;
    public static final int STATUS_ERROR = 500;
    public static final int FLAG_ONE = 1;
}
