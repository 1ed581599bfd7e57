/*
 * Dispatches named calls from web view pages to native handlers and answers each one through its
 * callback. A WebViewBridgeBuilder creates the bridge and takes the providers and executors that
 * supply app data or perform UI work. Its build() then registers a data class for each action name
 * in the shared BridgeConfig, fills the handler map and publishes the bridge through Holder. Each
 * handler checks its data and then reads a provider, hands work to an executor or routes to
 * another screen with ARouter, and it reports a status from BridgeActionNames. Handlers read the
 * provider and executor fields when they run, not when they are registered.
 */
package com.cydezo.biz_webview.bridge.business;

import com.alibaba.android.arouter.launcher.ARouter;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz_webview.bridge.business.event.BridgeEvent;
import com.cydezo.biz_webview.bridge.business.event.BridgeMessage;
import com.cydezo.biz_webview.bridge.business.model.AppLoginInfo;
import com.cydezo.biz_webview.bridge.business.model.Download;
import com.cydezo.biz_webview.bridge.business.model.FollowInfo;
import com.cydezo.biz_webview.bridge.business.model.Money;
import com.cydezo.biz_webview.bridge.business.model.NobleDescNavigation;
import com.cydezo.biz_webview.bridge.business.model.OpenUrl;
import com.cydezo.biz_webview.bridge.business.model.PlaceOrderInfo;
import com.cydezo.biz_webview.bridge.business.model.PlayerPosition;
import com.cydezo.biz_webview.bridge.business.model.PostAppeal;
import com.cydezo.biz_webview.bridge.business.model.RecommStatus;
import com.cydezo.biz_webview.bridge.business.model.RoomInfo;
import com.cydezo.biz_webview.bridge.business.model.SelectedNobleType;
import com.cydezo.biz_webview.bridge.business.model.ShareModel;
import com.cydezo.biz_webview.bridge.business.model.SignInModel;
import com.cydezo.biz_webview.bridge.business.model.StatusModel;
import com.cydezo.biz_webview.bridge.business.model.StringModel;
import com.cydezo.biz_webview.bridge.business.model.UidModel;
import com.cydezo.biz_webview.bridge.business.model.UrlStr;
import com.cydezo.biz_webview.bridge.business.model.Wangsu;
import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.handler.BridgeHandler;
import com.cydezo.bridge.provider.Supplier;
import com.cydezo.bridge.util.Logger;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.util.PrefsUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;

/**
 * Instances come only from WebViewBridgeBuilder, since the constructor is private; the built one
 * is reached through Holder.getInstance().
 */
public class WebViewBridge {
    /**
     * Shared default for the providers: a supplier that always returns null, so a handler calling
     * get() receives null instead of failing on a null field. It has a raw type so one instance
     * can stand in for each provider's type.
     */
    private static Supplier emptyProvider = () -> null;
    /**
     * Read once when the bridge object is created, which happens when a WebViewBridgeBuilder is
     * constructed, so BridgeConfig must already hold its logger supplier at that point.
     */
    private Logger logger = BridgeConfig.ConfigHolder.getInstance().getLoggerSupplier().get();

    /**
     * Maps an action name to its handler and stays null until build() runs initHandlers. Putting
     * one handler object under two names is how aliases such as DEVICE_STRING and GET_DEVICE_ID
     * share behaviour; a second put under the same name replaces the first.
     */
    private Map<String, BridgeHandler> handlers;
    /**
     * These fields are set only by the builder; those left unset stay null, except the providers
     * the constructor defaults. The toast and http-param handlers check their executor for null
     * and answer STATUS_ERROR.
     */
    private BridgeExecutor<String> toastExecutor;
    private Supplier<?> userInfoProvider;
    private Supplier<Integer> loginStatusProvider;
    private BridgeExecutor<BridgeEvent<Integer>> intExecutor;
    private BridgeExecutor<BridgeMessage<String>> callbackExecutor;
    private Supplier<String> deviceInfoProvider;
    private Supplier<String> umengDeviceInfoProvider;
    private BridgeExecutor<BridgeMessage<ShareModel>> shareExecutor;
    private BridgeExecutor<BridgeEvent> httpParamExecutor;

    /**
     * Holds the bridge published by WebViewBridgeBuilder.build(). getInstance() returns null
     * before the first build, and each later build replaces the instance.
     */
    public static class Holder {
        private static WebViewBridge instance;

        public static WebViewBridge getInstance() {
            return instance;
        }
    }

    /**
     * Getters for executors that the handlers in this class do not call themselves; each returns
     * null if the builder never set it.
     */
    public BridgeExecutor<BridgeEvent<Integer>> getIntExecutor() {
        return intExecutor;
    }

    public BridgeExecutor<BridgeMessage<String>> getCallbackExecutor() {
        return callbackExecutor;
    }

    private WebViewBridge() {
        // init emptyProvider
        // preventing Null Pointer Exception
        userInfoProvider = emptyProvider;
        loginStatusProvider = emptyProvider;
        deviceInfoProvider = emptyProvider;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect dispatch; it is null
     * before build().
     */
    public Map<String, BridgeHandler> getHandlers() {
        return handlers;
    }

    /**
     * Type registration runs before handler registration. A new map replaces any previous one, so
     * a second build() discards the handlers from the earlier run.
     */
    private void initHandlers() {
        handlers = new HashMap<>();
        // 注册decoder
        registerBridgeTypes();
        // handlers
        registerAll();
    }

    /**
     * Each register method puts one or two entries into handlers; an action with a registered type
     * but no entry here is not answered by this class.
     */
    private void registerAll() {
        // ---------------------  General Register  -------------------------
        registerToast();
        registerDeviceHandlers();
        registerUmengDevice();
        registerUserInfo();
        registerLogin();
        registerWangsu();
        registerHttpParam();
        registerKingCard();
        registerFollow();
        registerAppInfo();
        registerBindPhone();
        registerNobleDesc();
        registerCurrentRoom();
    }

    private void registerKingCard() {
        // Returns the int stored under "is_king_card" in the "Constant" preferences, or 0 when
        // nothing is stored, always with STATUS_OK.
        handlers.put(BridgeActionNames.IS_KING_CARD, (data, callback) -> callback.onResult(PrefsUtil.getInstance("Constant").getInt("is_king_card", 0), BridgeActionNames.STATUS_OK, null));
    }

    private void registerHttpParam() {
        handlers.put(BridgeActionNames.GET_HTTP_PARAM, (data, callback) -> {
            if (httpParamExecutor == null) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "httpParamExecutor is null");
                return;
            }

            // When an executor is set, the handler does not answer by itself. It wraps the
            // callback in a raw BridgeEvent and leaves calling it to httpParamExecutor; the
            // request data is not passed on.
            BridgeEvent event = new BridgeEvent();
            event.callback = callback;
            httpParamExecutor.execute(event);
        });
    }

    private void registerAppInfo() {
        handlers.put(BridgeActionNames.GET_APP_INFO, (data, callback) -> {
            // Passes AppUtil's app info through unchanged with STATUS_OK; the data is ignored.
            callback.onResult(AppUtil.getInstance().getAppInfo(), BridgeActionNames.STATUS_OK, null);
        });
    }

    private void registerCurrentRoom() {
        handlers.put(BridgeActionNames.CURRENT_ROOM_ID, (data, callback) -> {
            Analytics.getInstance().getCurrentRoomId();
            // Answers with the room id Analytics currently holds, with STATUS_OK; the data is
            // ignored.
            callback.onResult(Analytics.getInstance().getCurrentRoomId(), BridgeActionNames.STATUS_OK, null);
        });
    }

    private void registerNobleDesc() {
        handlers.put(BridgeActionNames.TO_NOBLE_DESC, (data, callback) -> {
            // A logged-out user is sent to the phone login route, and the handler returns at that
            // point.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance()
                        .build("/login/phone/on")
                        .navigation();
                return;
            }
            if (data == null) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "data empty");
                return;
            }
            // Checks run in order: null data, then wrong class, then missing fields, each
            // answering STATUS_INVALID_DATA with its own message. NobleDescNavigation is the class
            // registered for this name in registerBridgeTypes.
            if (!(data instanceof NobleDescNavigation)) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "data type error");
                return;
            }
            NobleDescNavigation descNavigation = (NobleDescNavigation) data;

            Integer rid = descNavigation.anchorID;
            String nickname = descNavigation.anchorName;
            String no = descNavigation.anchorNo;

            // anchorID is a boxed Integer and can be null, and the name and number must be
            // non-empty. Example: anchorID 123, anchorName "a" and anchorNo "" fail here on the
            // empty number.
            if (rid == null || TextUtils.isEmpty(no) || TextUtils.isEmpty(nickname)) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "rid, no, or nickname is empty");
                return;
            }
            // Opens the common web view route with a fixed title and the NOBLE_DESC_URL address.
            // UrlUtils.appendAnchorParams adds the anchor id as text ("123" for 123), then the
            // name and number, with null as the last argument.
            ARouter.getInstance()
                    .build("/h5/common/webview")
                    .withString("title", "\u661f\u5149\u8d35\u65cf")
                    .withString("web", UrlUtils.appendAnchorParams(StrategyUrls.ActivityUrls.NOBLE_DESC_URL, String.valueOf(rid), nickname, no, null))
                    .withBoolean("noble_h5_right_btn", true)
                    .withInt("status_bar_color_type", 1)
                    .navigation();
            callback.onResult(null, BridgeActionNames.STATUS_OK, null);
        });
    }

    private void registerWangsu() {
        handlers.put(BridgeActionNames.TO_WANGSU_PAGE, (data, callback) -> {
            if (data == null) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "empty data");
                return;
            }
            if (!(data instanceof Wangsu)) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "data type error");
                return;
            }
            Wangsu wangSu = (Wangsu) data;
            // A type of "2" selects 1003, and any other value, null included, selects 1001; for
            // example, type "1" gives 1001. The number is passed to the free-flow route as
            // flow_wangsu_load_action, and STATUS_OK follows the navigation call.
            int action = "2".equals(wangSu.type) ? 1003 : 1001;
            ARouter.getInstance()
                    .build("/app/free/flow")
                    .withInt("flow_wangsu_load_action", action)
                    .navigation();
            callback.onResult(null, BridgeActionNames.STATUS_OK, null);
        });
    }

    private void registerToast() {
        handlers.put(BridgeActionNames.TOAST, (data, callback) -> {
            StringModel str = null;
            // Data of a wrong class throws ClassCastException here. It is swallowed and str stays
            // null, so the next check answers STATUS_INVALID_DATA; null data casts to null and
            // takes the same path.
            try {
                str = (StringModel) data;
            } catch (Exception ignore) {
            }
            // Data is checked before the executor, so bad input reports 300 even when no toast
            // executor is set.
            if (str == null || TextUtils.isEmpty(str.message)) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "data empty or message empty");
                return;
            }
            if (toastExecutor == null) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "toastExecutor is null");
                return;
            }
            // STATUS_OK is sent as soon as execute returns; whether a toast actually shows is up
            // to the executor.
            toastExecutor.execute(str.message);
            callback.onResult(null, BridgeActionNames.STATUS_OK, "success");
        });
    }

    private void registerDeviceHandlers() {
        // One handler object serves both DEVICE_STRING and GET_DEVICE_ID. With the default
        // emptyProvider, get() returns null and TextUtils.isEmpty(null) is true, so the answer is
        // STATUS_ERROR with "device info get fail".
        BridgeHandler handler = (data, callback) -> {
            if (deviceInfoProvider == null) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "deviceInfoProvider is null");
                return;
            }
            String info = deviceInfoProvider.get();
            if (TextUtils.isEmpty(info)) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "device info get fail");
                return;
            }
            callback.onResult(info, BridgeActionNames.STATUS_OK, "success");
        };
        handlers.put(BridgeActionNames.DEVICE_STRING, handler);
        handlers.put(BridgeActionNames.GET_DEVICE_ID, handler);
    }

    private void registerUmengDevice() {
        handlers.put(BridgeActionNames.UMENG_DEVICE_STRING, (data, callback) -> {
            // umengDeviceInfoProvider gets no default in the constructor, so it stays null until
            // its setter runs; until then this branch answers STATUS_ERROR.
            if (umengDeviceInfoProvider == null) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "umengDeviceInfoProvider is null");
                return;
            }
            String info = umengDeviceInfoProvider.get();
            if (TextUtils.isEmpty(info)) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "umeng device info get fail");
                return;
            }
            callback.onResult(info, BridgeActionNames.STATUS_OK, "success");
        });
    }

    private void registerUserInfo() {
        BridgeHandler handler = (data, callback) -> {
            // In the missing-provider case, the handler also logs with tag "Common" besides
            // sending the error answer.
            if (userInfoProvider == null) {
                logger.e("Common", "no userInfo provider!");
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "no userInfo provider");
                return;
            }
            // Whatever get() returns is passed on as the result, null included. With the default
            // emptyProvider, that is null with STATUS_OK.
            callback.onResult(userInfoProvider.get(), BridgeActionNames.STATUS_OK, null);
        };
        handlers.put(BridgeActionNames.APP_USER_INFO, handler);
        handlers.put(BridgeActionNames.GET_USER_INFO, handler);
    }

    private void registerLogin() {
        handlers.put(BridgeActionNames.IS_LOGIN, (data, callback) -> {
            if (loginStatusProvider == null) {
                callback.onResult(null, BridgeActionNames.STATUS_ERROR, "loginStatusProvider is null");
                return;
            }
            // The value is sent as text. A provider returning 1 gives "1", and the default
            // emptyProvider's null gives "null", both with STATUS_OK.
            callback.onResult("" + loginStatusProvider.get(), BridgeActionNames.STATUS_OK, null);
        });
    }


    private void registerFollow() {
        handlers.put(BridgeActionNames.FOLLOW_NOTIFICATION, (data, callback) -> {
            // Asks UserInfoCache to reload user relations and answers STATUS_OK without reading
            // the data, even though UidModel is registered for this name.
            UserInfoCache.loadUserRelations();
            callback.onResult(null, BridgeActionNames.STATUS_OK, null);
        });
    }


    private void registerBindPhone() {
        handlers.put(BridgeActionNames.BIND_PHONE_WITH_TYPE, (data, callback) -> {
            if (data == null) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "empty data");
                return;
            }
            if (!(data instanceof StatusModel)) {
                callback.onResult(null, BridgeActionNames.STATUS_INVALID_DATA, "data type error");
                return;
            }
            StatusModel status = (StatusModel) data;
            // Opens the mobile verification route with the model's code as the type, mode 0 and a
            // null title; STATUS_OK is sent after navigation() is called.
            ARouter.getInstance().build("/login/verify_mobile")
                    .withInt("VerifyMobileActivity:KEY_TYPE", status.code)
                    .withInt("VerifyMobileActivity:KEY_MODE", 0)
                    .withString("VerifyMobileActivity:KEY_TITLE", (String) null)
                    .navigation();
            callback.onResult(null, BridgeActionNames.STATUS_OK, null);
        });
    }


    /**
     * Writes into the shared BridgeConfig registry, not into typeMap. Each put pairs an action
     * name with the class its data is expected to have, and the handlers here test data against
     * that same class (TOAST with StringModel, TO_WANGSU_PAGE with Wangsu). Several names share
     * one class, for example DOWNLOAD_APK_NEW and DOWNLOAD_FILE with Download.
     */
    private void registerBridgeTypes() {
        // 下载事件
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.DOWNLOAD_APK_NEW, Download.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.DOWNLOAD_FILE, Download.class);
        // 分享事件
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.SHARE_APP, ShareModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.APP_SHARE_SHOW, StringModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.SHARE_TO_WX, StringModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.SHARE_TO, ShareModel.class);

        // Alert
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.ALERT, StringModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.SHOW_ALERT, StringModel.class);

        // Toast
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.TOAST, StringModel.class);

        // PageJump
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.OPEN_URL, OpenUrl.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.OPEN_FULL_SCREEN_WEBVIEW, OpenUrl.class);

        //LOGIN
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.APP_LOGIN_INFO, AppLoginInfo.class);

        // invokeNativePay
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.INVOKE_NATIVE_PAY, Money.class);

        // follow
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.FOLLOW_NOTIFICATION, UidModel.class);

        // invokeNativeShare
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.INVOKE_NATIVE_SHARE, ShareModel.class);
        // get noble type
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames._WEBVIEW_GET_NOBLE_TYPE, SelectedNobleType.class);

        // 展示页
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_PAGE_WITH_ACTION_URL_STRING, OpenUrl.class);
        // 直播页
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_ROOM_WITH_ID, RoomInfo.class);

        // 签到
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_SIGN_IN, SignInModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.NAVIGATE_TO, UrlStr.class);

        // 金币
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.RECEIVE_GOLD_COIN_SUCCESS, StringModel.class);

        // 红包
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_LUCKY_PACKET, StringModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_SET_PUSH, StringModel.class);
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_NEW_WELFARE, StringModel.class);

        // 唤醒
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.NEED_WAKE_UP, StringModel.class);
        // 会员
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.ON_CALL_NATIVE_VIP_BUY, StringModel.class);
        // 唤醒
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.WAKE_UP_ONLOAD, StringModel.class);

        // 贵族详情页
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.JUMP_TO_OPEN_NOBLE, NobleDescNavigation.class);

        // 网宿
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.TO_WANGSU_PAGE, Wangsu.class);

        // 绑定手机
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.BIND_PHONE_WITH_TYPE, StatusModel.class);
        // 绑定微信
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.BIND_USER_WX, StringModel.class);

        // 坐标
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.SET_POSITION, PlayerPosition.class);

        //贵族
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.TO_NOBLE_DESC, NobleDescNavigation.class);

        //订阅状态变 化
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.CHANGE_SUBSCRIBE_STATUS, RecommStatus.class);

        //申诉
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.POST_APPEAL, PostAppeal.class);

        // 播放
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.PLAY, UrlStr.class);
        //投注订单详情
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.GOTO_PAYMENT_ORDER, PlaceOrderInfo.class);
        //押北下单详情
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.GOTO_PLACE_ORDER_DETAIL, PlaceOrderInfo.class);
        //押北首页
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.GOTO_YUE_BEI, StringModel.class);

        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.UPDATE_FOLLOW, FollowInfo.class);

        //冻结状态变更
        BridgeConfig.ConfigHolder.getInstance().putType(BridgeActionNames.FREEZE_APPLIED, StringModel.class);
    }

    public Map<String, Type> getTypeMap() {
        return typeMap;
    }

    /**
     * Copies every typeMap entry into the caller's map. Entries there with the same action name
     * are overwritten, and all others are kept.
     */
    public void putAllTypes(@NonNull Map<String, Type> map) {
        map.putAll(typeMap);
    }

    /**
     * Public and mutable, so callers can add types to it directly; it is separate from the
     * BridgeConfig registry that registerBridgeTypes fills.
     */
    public Map<String, Type> typeMap = new HashMap<>();

    /**
     * Usage order is: create the builder, call the setters, then call build(). Each setter writes
     * straight into the bridge and returns the builder for chaining.
     */
    public static class WebViewBridgeBuilder {
        /**
         * The bridge exists from builder construction on. Setters called after build() still
         * change the published instance, and handlers see the change on their next call because
         * they read fields at run time.
         */
        private final WebViewBridge bridge = new WebViewBridge();

        public WebViewBridgeBuilder setDeviceInfoProvider(@NonNull Supplier<String> provider) {
            bridge.deviceInfoProvider = provider;
            return this;
        }

        public WebViewBridgeBuilder setLoginStatusProvider(@NonNull Supplier<Integer> provider) {
            bridge.loginStatusProvider = provider;
            return this;
        }

        public WebViewBridgeBuilder setIntExecutor(BridgeExecutor<BridgeEvent<Integer>> intExecutor) {
            bridge.intExecutor = intExecutor;
            return this;
        }

        /**
         * The supplier's result is sent as-is for both user info action names.
         */
        public WebViewBridgeBuilder setUserInfoProvider(@NonNull Supplier<?> provider) {
            bridge.userInfoProvider = provider;
            return this;
        }

        public WebViewBridgeBuilder setToastExecutor(@NonNull BridgeExecutor<String> executor) {
            bridge.toastExecutor = executor;
            return this;
        }

        public WebViewBridgeBuilder setCallbackExecutor(@NonNull BridgeExecutor<BridgeMessage<String>> executor) {
            bridge.callbackExecutor = executor;
            return this;
        }

        public WebViewBridgeBuilder setHttpParamExecutor(@NonNull BridgeExecutor<BridgeEvent> executor) {
            bridge.httpParamExecutor = executor;
            return this;
        }

        public WebViewBridgeBuilder setUmengDeviceInfoProvider(@NonNull Supplier<String> provider) {
            bridge.umengDeviceInfoProvider = provider;
            return this;
        }

        public WebViewBridgeBuilder setShareExecutor(@NonNull BridgeExecutor<BridgeMessage<ShareModel>> executor) {
            bridge.shareExecutor = executor;
            return this;
        }

        /**
         * Registers types and handlers first and only then stores the bridge in Holder, so the
         * published bridge already has its handler map filled. Calling build() again rebuilds the
         * handler map and re-registers the same types.
         */
        public void build(){
            bridge.initHandlers();
            Holder.instance = bridge;
        }
    }
}
