/*
 * Wires the JavaScript bridge to this app in two steps inside init. First it builds the shared
 * BridgeConfig with JSON serialization, Gson parsing, a preference-backed key-value store, the
 * accepted bridge URL patterns and a logger adapter, then applies those URL patterns. Then it
 * builds WebViewBridge with providers and executors that supply user, login, device and request
 * data and carry out toast, login and dialog actions. The total time taken is logged, and
 * PreferenceStorage passes every store operation through to PrefsUtil.
 */
package com.cydezo.biz_webview.bridge.setup;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cydezo.bridge.BridgeConfig;
import com.cydezo.bridge.js.engine.JsEngine;
import com.cydezo.bridge.util.KeyValueStore;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.util.DeviceUtils;
import com.cydezo.biz_webview.bridge.business.WebViewBridge;
import com.cydezo.biz_webview.bridge.business.model.AppUserInfo;
import com.cydezo.biz_webview.message.BaseMessage;
import com.cydezo.biz_webview.message.MessageQueue;
import com.cydezo.lib.util.DeviceIdUtil;
import com.cydezo.lib.util.JsonUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import la.shanggou.live.models.User;
import account.UserInfoCache;

public class BridgeInitializer {

    public static void init() {
        long current = System.currentTimeMillis();
        Set<Pattern> urls = new HashSet<>();
        // Both expressions use the tujibridge scheme; the first also allows an optional numeric
        // port after mobile.app.
        urls.add(Pattern.compile("^tujibridge://mobile.app(:[0-9]+)?"));
        urls.add(Pattern.compile("^tujibridge://([a-zA-Z]+)?"));
        new BridgeConfig.BridgeConfigBuilder()
                .jsLoader(JsonUtil::toJson)
                .jsEngine(new JsEngine() {
                    @Override
                    public <T> T parse(Type type, String json) {
                        return new Gson().fromJson(json, type);
                    }

                    @Override
                    public <T> T parse(Class<T> clazz, String json) {
                        return new Gson().fromJson(json, clazz);
                    }
                })
                .logger(new PreferenceStorage())
                .urlPatterns(urls)
                .loggerSupplier(() -> new com.cydezo.bridge.util.Logger() {
                    @Override
                    public void d(String tag, String msg) {
                        Logger.tagObject(tag, msg);
                    }

                    @Override
                    public void e(String tag, String msg) {
                        Logger.tagVerbose(tag, msg);
                    }

                    @Override
                    public void i(String tag, String msg) {
                        Logger.tagWarn(tag, msg);
                    }

                    @Override
                    public void v(String tag, String msg) {
                        Logger.tagInfo(tag, msg);
                    }

                    @Override
                    public void w(String tag, String msg) {
                        Logger.tagError(tag, msg);
                    }

                    @Override
                    public void log(String tag, Throwable throwable) {
                        Logger.tagException(tag, throwable);
                    }

                    @Override
                    public void d(String tag, String msg, Throwable throwable) {
                        Logger.tagThrowable(tag, msg, throwable);
                    }

                    @Override
                    public void e(String tag, String msg, Throwable throwable) {
                        Logger.tagVerbose(tag, msg, throwable);
                    }

                    @Override
                    public void i(String tag, String msg, Throwable throwable) {
                        Logger.tagWarn(tag, msg, throwable);
                    }

                    @Override
                    public void v(String tag, String msg, Throwable throwable) {
                        Logger.tagInfo(tag, msg, throwable);
                    }

                    @Override
                    public void w(String tag, String msg, Throwable throwable) {
                        Logger.tagError(tag, msg, throwable);
                    }
                })
                .build()
                .applyUrlPatterns();

        new WebViewBridge.WebViewBridgeBuilder()
                .setToastExecutor(ToastUtil::show)
                .setUserInfoProvider(() -> {
                    User me = UserInfoCache.getCurrentUser();
                    AppUserInfo userInfo = new AppUserInfo();
                    userInfo.id = me.uid + "";
                    userInfo.uid = me.uid + "";
                    userInfo.nick = me.nickname;
                    userInfo.avatar = me.getMediumPortraitUri().toString();
                    userInfo.mobile = me.mobile;
                    userInfo.score = me.score + "";
                    userInfo.sid = UserInfoCache.getSessionIdOrStored();
                    userInfo.token = UserInfoCache.getTokenOrStored();
                    return userInfo;
                })
                .setLoginStatusProvider(() -> UserInfoCache.isLoggedIn() ? 1 : 0)
                .setIntExecutor(request -> {
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    BaseMessage loginMsg = new BaseMessage(1, request.webViewId);
                    MessageQueue.getInstance().push(loginMsg);
                    request.callback.onResult(null, 200, null);
                })
                .setDeviceInfoProvider(DeviceIdUtil::getDeviceId)
                .setUmengDeviceInfoProvider(DeviceUtils::getDeviceTag)
                .setHttpParamExecutor(request -> {
                    boolean isLogin = BaseApplication.getApplication().isLoggedIn();
                    if (isLogin) {
                        try {
                            Map<String, String> result = RequestParams.buildCommonParams(BaseApplication.getContext());
                            request.callback.onResult(result, 200, null);
                        } catch (Exception e) {
                            request.callback.onResult(new HashMap<String, String>(), 500, null);
                        }
                    } else {
                        request.callback.onResult(new HashMap<String, String>(), 401, null);
                    }
                })
                .setCallbackExecutor(request -> {
                    AwesomeDialog.builder(request.context).setMessage(request.data).create().show();
                    request.callback.onResult(null, 200, null);
                })
                .build();
        // Logs the elapsed wall-clock time of the whole setup, in milliseconds.
        Logger.tagWarn("Robin", "bridge initialization spend: " + (System.currentTimeMillis() - current));
    }

    /**
     * Compares the current configuration orientation with landscape; portrait or undefined
     * orientation gives false.
     */
    public static boolean isLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Key-value store handed to BridgeConfig; each method forwards the same key, value or default
     * to the PrefsUtil singleton.
     */
    private static class PreferenceStorage implements KeyValueStore {
        @Override
        public void putString(@NonNull String key, @NonNull String value) {
            PrefsUtil.getInstance().putString(key, value);
        }

        @Override
        public boolean getBoolean(@NonNull String key, boolean def) {
            return PrefsUtil.getInstance().getBoolean(key, def);
        }

        @Override
        public float getFloat(@NonNull String key, float def) {
            return PrefsUtil.getInstance().getFloat(key, def);
        }

        @Override
        public int getInt(@NonNull String key, int def) {
            return PrefsUtil.getInstance().getInt(key, def);
        }

        @Override
        public long getLong(@NonNull String key, long def) {
            return PrefsUtil.getInstance().getLong(key, def);
        }

        @Override
        public String getString(@NonNull String key, @NonNull String def) {
            return PrefsUtil.getInstance().getString(key, def);
        }

        @Override
        public void putInt(@NonNull String key, int value) {
            PrefsUtil.getInstance().putInt(key, value);
        }

        @Override
        public void putLong(@NonNull String key, long value) {
            PrefsUtil.getInstance().putLong(key, value);
        }

        @Override
        public void putFloat(@NonNull String key, float value) {
            PrefsUtil.getInstance().putFloat(key, value);
        }

        @Override
        public void putBoolean(@NonNull String key, boolean value) {
            PrefsUtil.getInstance().putBoolean(key, value);
        }

        @Override
        public void putObject(String key, Object value) {
            PrefsUtil.getInstance().putObject(key, value);
        }

        /**
         * Reads the JSON string stored under "Object" followed by the key, then parses it with
         * Gson into the requested type. For example, key "user" reads the string at "Objectuser".
         * A missing or empty value, or JSON that Gson rejects, gives null.
         */
        @Override
        public <T> T getObject(String key, Type type) {
            T result = null;
            String value = PrefsUtil.getInstance().getString("Object" + key, (String) null);
            if (TextUtils.isEmpty(value)) return null;
            try {
                result = new Gson().fromJson(value, type);
            } catch (JsonParseException e) {
                // an unparsable stored value yields null
            }
            return result;
        }
    }
}
