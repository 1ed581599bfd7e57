/*
 * Public static entry point of the SDK. start sets up the shared utilities and the general HTTP
 * executor and marks the SDK as started. It then runs background work (auth scheduling, an
 * availability check, saved config, time sync) and may start the proxy. Most other methods read
 * the BusinessUtil order and settings models or forward to ProxyFacade, behind edition,
 * service-active or started checks. Shared static state (retry counters, started flag, last check
 * time, scheduled task, listeners) is mostly touched under the class lock. Asynchronous request
 * callbacks write results back to the models or notify the TMCP listener.
 */
package com.tm.sdk.proxy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import app.brasatia.BrasaTiaManager;

import com.mato.android.matoid.service.mtunnel.HttpHandler;
import com.tm.sdk.http.AsyncHttpExecutor;
import com.tm.sdk.http.BaseConfigRequest;
import com.tm.sdk.http.PrivilegeRequest;
import com.tm.sdk.http.SyncTimeRequest;
import com.tm.sdk.http.WspxAvailabilityRequest;
import com.tm.sdk.http.XiaowoRequest;
import com.tm.sdk.model.OrderModel;
import com.tm.sdk.model.XiaowoRequestSender;
import com.tm.sdk.schedule.PeriodicTask;
import com.tm.sdk.schedule.TaskHandle;
import app.sdk.core.common.util.device.DeviceInfo2;
import com.tm.sdk.utils.BusinessUtil;
import com.tm.sdk.utils.CryptoUtil;
import com.tm.sdk.utils.DeviceUtil;
import com.tm.sdk.utils.ImsiUtil;
import com.tm.sdk.utils.Logger;
import com.tm.sdk.utils.PreferenceUtil;
import com.tm.sdk.utils.SdkConfig;

import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Public facade of the SDK : Proxy
 * 
 */
public class Proxy {

    // current log tag
    public static final String LOG_TAG = "MAA";

    // general executor
    private static AsyncHttpExecutor generalAsyncHttpExecutor = null;

    /**
     * Attempt counter for the availability check. checkWspxAvailable and isWspxAvailable reset it
     * to 0 and each request raises it. Failures retry only while it is below 3, so one round sends
     * at most three requests.
     */
    private static int wspxRetryCount = 0;
    /**
     * Attempt counter for the privilege check, reset by checkPrivilege. After the third failed
     * request the TMCP listener receives null.
     */
    private static int privilegeRetryCount = 0;
    /**
     * Set to true by start. isWspxStart and the started-only methods read it, and getWspxStatus
     * reports 11 while it is false.
     */
    private static boolean wspxStarted = false;
    /**
     * When non-empty, getImsi returns it instead of reading the device.
     */
    private static String imsi = "";

    /**
     * Wall-clock milliseconds of the last recheck launched by isWspxAvailable, used to keep
     * rechecks at least 5 seconds apart.
     */
    private static long lastAvailableCheckTime = 0;
    /**
     * Kept so startSchedualXiaowoAuth can compare the running task's interval or cancel it instead
     * of scheduling a second one.
     */
    private static TaskHandle schedualXiaowoAuthTask;

    /**
     * Host-app callbacks held in plain static fields. A later set replaces the earlier listener,
     * and null turns the callbacks off.
     */
    private static TMCPListener tmcpListener;
    private static TMEventListener tmEventListener;

    /**
     * Defaults to true and is only stored and returned through setUseElfAllHook and
     * getUseElfAllHook.
     */
    private static boolean useElfAllHook = true;

    /**
     * init Utils
     * 
     * @param context
     */
    private static void initUtils(Context context) {
        // The order model is set up only in edition 1. The app context and the settings model are
        // set up in every edition.
        if (SdkConfig.getEdition() == 1) {
            BusinessUtil.initOrderModel(context);
        }
        BusinessUtil.setAppContext(context);
        BusinessUtil.initSettingsModel(context);
    }

    /**
     * Sends the base config request on the general executor. The callbacks only log, so anything
     * the request stores is done inside BaseConfigRequest.
     */
    private static synchronized void loadSavedBaseConfig(Context context) {
        final BaseConfigRequest request = new BaseConfigRequest(context);
        request.setCallback(new BaseConfigRequest.Callback() {

            @Override
            public void onFailure(String s) {
                Logger.log(LOG_TAG, "getSavedBaseConfig failture: " + s);
            }

            @Override
            public void onSuccess(String result) {
                Logger.log(LOG_TAG, "getSavedBaseConfig success");
            }
        });
        getGeneralAsyncHttpExecutor().execute(request);
    }

    /**
     * check wspx status
     * 
     */
    private static synchronized void checkWspxAvailability() {
        // Counted before sending, so the failure callback sees this attempt included. After a
        // reset to 0 the first request makes it 1, and retries happen only at 1 and 2.
        wspxRetryCount++;

        WspxAvailabilityRequest request = new WspxAvailabilityRequest();
        request.setCallback(new WspxAvailabilityRequest.Callback() {

            @Override
            public void onFailure(String s) {
                // On the third failure nothing more happens, and the order model keeps its
                // previous status and expiry.
                if (wspxRetryCount < 3) {
                    retryWspxAvailability();
                }
            }

            @Override
            public void onSuccess(int statusCode, long expireTime) {
                // With no order model the result is dropped.
                OrderModel order = BusinessUtil.getOrderModel();
                if (order != null) {
                    // Status 1 is what isWspxAvailable treats as available, and this expiry, in
                    // seconds, decides when it rechecks.
                    order.setAvailableStatus(statusCode);
                    order.setExpireTime(expireTime);
                }
            }
        });
        getGeneralAsyncHttpExecutor().execute(request);
    }

    /**
     * request for current subscriber's privilege
     * 
     */
    private static void requestPrivilegeCheck() {
        // Uses the same scheme as the availability check: reset to 0 by checkPrivilege, then up to
        // three requests in total.
        privilegeRetryCount++;
        PrivilegeRequest request = new PrivilegeRequest();
        request.setCallback(new PrivilegeRequest.Callback() {

            @Override
            public void onFailure() {
                // Attempts 1 and 2 retry. After the third failure the listener gets null, which
                // tells it apart from a success string.
                if (privilegeRetryCount < 3) {
                    retryPrivilegeCheck();
                }
                else {
                    if (getTMCPListener() != null) {
                        getTMCPListener().onCheckPrivilegeCallback(null);
                    }
                }
            }

            @Override
            public void onSuccess(String s) {
                if (getTMCPListener() != null) {
                    getTMCPListener().onCheckPrivilegeCallback(s);
                }
            }
        });
        getGeneralAsyncHttpExecutor().execute(request);
    }

    /**
     * synctime background
     * 
     */
    private static void syncTime() {
        SyncTimeRequest request = new SyncTimeRequest();
        request.setCallback(new SyncTimeRequest.Callback() {

            @Override
            public void onSuccess() {
                // Only a success records the time, so after a failed sync the next start tries
                // again once the interval has passed.
                BusinessUtil.getSettingsModel().setLastSyncTime(System.currentTimeMillis());
            }

            @Override
            public void onFailure() {

            }
        });
        getGeneralAsyncHttpExecutor().execute(request);
    }

    /**
     * enable debug
     * 
     * @param enable
     */
    public static void enableDebug(boolean enable) {
        SdkConfig.debugEnabled = enable;
    }

    /**
     * Creates the shared executor only if getGeneralAsyncHttpExecutor has not already created it
     * lazily.
     */
    private static void initGeneralExecutor() {
        if (generalAsyncHttpExecutor == null) {
            generalAsyncHttpExecutor = new AsyncHttpExecutor(0, 0);
        }
    }

    /**
     * Builds on the JSON from BusinessUtil, or an empty string in edition 0.
     * getGeneralClientParam, getWspxClientInfo and getXiaowoClientInfo all use it.
     */
    private synchronized static String buildClientInfo() {
        if (SdkConfig.getEdition() == 0) {
            return "";
        }
        return BusinessUtil.buildRequestJson().toString();
    }

    /**
     * get android client info , xiaowo service use
     * 
     * @param appKey
     * @param options
     * @return client info
     */
    public synchronized static String getClientInfo(String appKey, Map<String, String> options) {
        // Returns null while the service is inactive, otherwise the current backend's answer
        // through ProxyFacade.
        if (!BusinessUtil.isServiceActive())
        {
            return null;
        }
        return ProxyFacade.getClientInfo(appKey, options);
    }

    /**
     * default proxy host or ip
     * 
     * @return
     */
    public static String getDefaultProxyHost() {
        // Outside edition 1, or without an order model, the configured default is used. Otherwise
        // the first proxy host wins if it is non-empty: ["h1","h2"] gives "h1", while [] or [""]
        // fall back.
        if (SdkConfig.getEdition() != 1 || BusinessUtil.getOrderModel() == null) {
            return SdkConfig.defaultProxyHost;
        }
        else {
            JSONArray serviceURLs = BusinessUtil.getOrderModel().getProxyHosts();
            if (serviceURLs != null && serviceURLs.length() > 0) {
                String host = serviceURLs.optString(0);
                if (!TextUtils.isEmpty(host)) {
                    return host;
                }
            }
        }
        return SdkConfig.defaultProxyHost;
    }

    /**
     * get the shared executor for background requests
     * 
     * @return executor
     */
    public static AsyncHttpExecutor getGeneralAsyncHttpExecutor() {
        // Created lazily on first use, so requests sent before start still get an executor.
        if (generalAsyncHttpExecutor == null) {
            generalAsyncHttpExecutor = new AsyncHttpExecutor(0, 0);
        }
        return generalAsyncHttpExecutor;
    }

    /**
     * get general client param, Base64 encoded
     * 
     * @return params
     */
    @SuppressLint("InlinedApi")
	public synchronized static String getGeneralClientParam() {
        // Empty in edition 0 or when the order model or app context is missing. Otherwise the
        // client info JSON is turned into bytes in the platform default charset and Base64 encoded
        // without line breaks.
        if (SdkConfig.getEdition() == 0) {
            return "";
        }
        Context context = BusinessUtil.getAppContext();
        if (BusinessUtil.getOrderModel() != null && context != null) {
            String result = buildClientInfo();
            return Base64.encodeToString(result.getBytes(), Base64.NO_WRAP);
        }
        else {
            return "";
        }
    }

    /**
     * get current subscriber's imsi
     * 
     * @return imsi info
     */
    public static JSONObject getIMSIInfo() {
        // Reads IMSI details through ImsiUtil using the app context stored by initUtils.
        return ImsiUtil.getImsiInfo(BusinessUtil.getAppContext());
    }

    /**
     * current subscriber's imsi cached
     * 
     * @return imsi
     */
    public static String getImsi() {
        // Checks the cached value first, then the device through the app context, and falls back
        // to an empty string when there is no context.
        if (!TextUtils.isEmpty(imsi)) {
            return imsi;
        }
        if (BusinessUtil.getAppContext() != null) {
            return DeviceInfo2.getImsi(BusinessUtil.getAppContext());
        }
        return "";
    }

    /**
     * get order mode
     * 
     * @return ordermode
     */
    public static int getOrderType() {
        OrderModel order = BusinessUtil.getOrderModel();
        // The order type is reported only in proxy mode 1, which setViaProxy(true) sets. Any other
        // mode, or no order model, gives 0.
        if (order != null && BusinessUtil.getProxyMode() == 1) {
            return order.getOrderType();
        }
        return 0;
    }

    /**
     * get order url
     * 
     * @return order url
     */
    public synchronized static String getOrderUrl() {
        // Returns the backend's session key, or null while the service is inactive.
        if (!BusinessUtil.isServiceActive()) {
            return null;
        }
        return ProxyFacade.getSessionKey();
    }

    /**
     * get real time traffic query url
     * 
     * @return url
     */
    public synchronized static String getRealTimeTrafficURL() {
        // After start the host comes from the settings model, before start from SdkConfig. Both
        // get the same query path appended.
        if (isWspxStart()) {
            return BusinessUtil.getSettingsModel().getPmsHost() + "/pms/is/app/queryRealTimeTraffic";
        }
        return SdkConfig.pmsHost + "/pms/is/app/queryRealTimeTraffic";
    }

    /**
     * get xiaowo's sdk service status
     * 
     * @return status
     */
    public synchronized static int getServiceStatus() {
        // Gives -1 when not in edition 1, with no order model, or with the service inactive.
        // Otherwise it gives 1 when the order status is 1 and 0 for any other status.
        int s = -1;
        OrderModel order = BusinessUtil.getOrderModel();
        if (SdkConfig.getEdition() != 1 || order == null) {
            return s;
        }
        if (!BusinessUtil.isServiceActive()) {
            return s;
        }
        if (order.getOrderStatus() == 1) {
            s = 1;
        }
        else {
            s = 0;
        }
        return s;
    }

    public static TMCPListener getTMCPListener() {
        return tmcpListener;
    }

    public static TMEventListener getTMEventListener() {
        return tmEventListener;
    }

    /**
     * you can query traffic directly
     * 
     * @return current subscriber's traffic
     */
    public static synchronized long[] getTMTrafficCount() {
        // Returns null while the service is inactive, otherwise the backend's counter array as
        // ProxyFacade returns it.
        if (!BusinessUtil.isServiceActive()) {
            return null;
        }
        return ProxyFacade.getTrafficCounts();
    }

    /**
     * @return use Elfhook
     */
    public static boolean getUseElfAllHook() {
        return useElfAllHook;
    }

    /**
     * get user token
     * 
     * @return token
     */
    public synchronized static String getUserToken() {
        // Gives an empty string while the service is inactive. setUserToken compares new tokens
        // against this value to skip repeats.
        if (!BusinessUtil.isServiceActive()) {
            return "";
        }
        return ProxyFacade.getUserToken();
    }

    /**
     * get encrypted client info for wspx
     * 
     * @return
     */
    public synchronized static String getWspxClientInfo() {
        String kk = "";
        try {
            // Encrypts the client info with a fixed key. Any exception is printed, and an empty
            // string is returned.
            kk = CryptoUtil.encrypt("YOUR_WSPX_CLIENT_KEY", buildClientInfo());
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return kk;
    }

    /**
     * get pms host
     * 
     * @return pms host
     */
    public static String getWspxPMSHost() {

        // Uses the same host choice as getRealTimeTrafficURL: SdkConfig before start, the settings
        // model after.
        if (!isWspxStart())
        {
            return SdkConfig.pmsHost;
        }
        return BusinessUtil.getSettingsModel().getPmsHost();
    }

    /**
     * get phone number
     * 
     * @return phone number
     */
    public synchronized static String getWspxPhoneNumber() {

        String phone = "";

        OrderModel be = BusinessUtil.getOrderModel();

        // Empty outside edition 1 or without an order model. A stored "-" is also reported as
        // empty below.
        if (SdkConfig.getEdition() != 1 || be == null) {
            return phone;
        }

        phone = be.getPhoneNumber();

        if (phone.equals("-")) {
            return "";
        }

        return phone;
    }

    /**
     * get wspx's current status
     * 
     * @return wspx status
     */
    public static synchronized int getWspxStatus() {
        // Returns 11 before start. After start, isWspxAvailable may launch a background recheck,
        // but the value returned is BusinessUtil's current code, not that recheck's result.
        if (!wspxStarted)
        {
            return 11;
        }
        isWspxAvailable();
        return BusinessUtil.getWspxStatusCode();
    }

    /**
     * get token
     * 
     * @return
     */
    public synchronized static String getWspxToken() {
        if (SdkConfig.getEdition() == 0) {
            return "";
        }
        // The token comes straight from the order model, or is empty when there is none.
        if (BusinessUtil.getOrderModel() != null) {
            return BusinessUtil.getOrderModel().getToken();
        }
        else {
            return "";
        }
    }

    public static synchronized String getXiaowoClientInfo() {
        String kk = "";
        try {
            // Same scheme as getWspxClientInfo, with a separate fixed key.
            kk = CryptoUtil.encrypt("YOUR_XIAOWO_CLIENT_KEY", buildClientInfo());
        }
        catch (Exception e) {

            e.printStackTrace();
        }
        return kk;
    }

    /**
     * check the subscriber as a new user once started
     * 
     */
    public static void checkNewUser() {
        // Does nothing until start has run.
        if (isWspxStart()) {
            BusinessUtil.resetAndCheckNewUser();
        }
    }

    /**
     * check current subscriber's privilege
     * 
     */
    public synchronized static void checkPrivilege() {
        if (isWspxStart()) {
            // Resets the counter before the first request so this call gets a fresh three
            // attempts.
            privilegeRetryCount = 0;
            requestPrivilegeCheck();
        }
    }

    /**
     * check wspx availability again
     * 
     */
    public synchronized static void checkWspxAvailable() {
        // Public trigger that restarts the retry budget, unlike the internal retries, which keep
        // counting.
        wspxRetryCount = 0;
        checkWspxAvailability();
    }

    /**
     * get if the current proxy link is working
     * 
     * @return success or not
     */
    public synchronized static boolean isProxyHealth() {
        // With no active service the link is reported as healthy rather than failing.
        if (!BusinessUtil.isServiceActive()) {
            return true;
        }
        else {
            return ProxyFacade.isProxyHealth();
        }
    }

    /**
     * whether traffic is enabled
     * 
     * @return enabled or not
     */
    public synchronized static boolean isTrafficEnabled() {
        // Edition 0 always reports enabled. Otherwise the order must be active, the app context
        // set, and the "ElfHookAll" preference false, which is also its default when unset.
        if (SdkConfig.getEdition() == 0) {
            return true;
        }
        Context context = BusinessUtil.getAppContext();
        return BusinessUtil.isOrderActive() && context != null
            && !PreferenceUtil.getBoolean(context, "ElfHookAll", false);
    }

    /**
     * start schedual xiaowo auth
     * 
     */
    public synchronized static void startSchedualXiaowoAuth() {
        if (SdkConfig.getEdition() == 0) {
            return;
        }

        boolean running = false;

        // Scheduling is wanted only with an order model, xiaowo service status 1, proxy mode 0 and
        // auto-auth flag 1.
        if (BusinessUtil.getOrderModel() != null && BusinessUtil.getOrderModel().getXiaowoServiceStatus() == 1) {
            if (BusinessUtil.getProxyMode() == 0) {
                if (BusinessUtil.getOrderModel().getAutoAuthFlag() == 1) {
                    running = true;
                }
            }
        }

        try {
            if (schedualXiaowoAuthTask != null) {

                // The order interval is in seconds and the task's interval is in milliseconds, so
                // the order value is scaled by 1000 before comparing.
                long mills = BusinessUtil.getOrderModel().getAuthInterval() * 1000L;
                PeriodicAuthTask t = (PeriodicAuthTask) schedualXiaowoAuthTask
                    .getTask();
                // Cancels when scheduling is no longer wanted or the interval changed. Example: a
                // task at 60000 ms with an order interval of 120 s gives 120000, so the old task
                // is cancelled and a new one is added below. If the interval is unchanged and
                // still wanted, running is cleared so no duplicate is added.
                if (!running || (t != null && mills != t.getIntervalMillis())) {
                    schedualXiaowoAuthTask.cancel();
                }
                else {
                    running = false;
                }
            }

            if (running) {
                long interval = BusinessUtil.getOrderModel().getAuthInterval();
                schedualXiaowoAuthTask = BusinessUtil
                    .addTask(new PeriodicAuthTask(interval));
            }
        }
        catch (Throwable e) {
            // Any throwable is logged here, so scheduling problems never reach the caller.
            Logger.error(LOG_TAG, "startSchedualXiaowoAuth error", e);
        }

    }

    // 操作方法
    // ---------------------------------------------------------------------------------------------------

    /**
     * check whether wspx is available, rechecking in the background once the
     * status has expired
     * 
     * @return success or not
     */
    public synchronized static boolean isWspxAvailable() {

        // Edition 0 always reports unavailable and never rechecks.
        int m = SdkConfig.getEdition();
        if (m == 0) {
            return false;
        }
        boolean result = false;
        OrderModel order = BusinessUtil.getOrderModel();
        if (order != null) {
            int wspxAvail = order.getAvailableStatus();
            // The answer comes from the cached status. A recheck launched below only updates the
            // order model later through its callback.
            result = wspxAvail == 1;

            long now = System.currentTimeMillis();
            // Expiry is stored in seconds and now is in milliseconds, hence now / 1000. Expire
            // 1000 with now at 1000500 ms counts as expired, and an expiry of 0 from
            // clearWspxOrderStatus is always expired.
            long expire = order.getExpireTime();

            // recheck once the status has expired, at most every 5 seconds
            if (expire <= now / 1000 && (now - lastAvailableCheckTime) > 5000) {
                // The retry budget is reset and the time stamped before sending, so calls in the
                // next 5000 ms don't send again.
                wspxRetryCount = 0;
                lastAvailableCheckTime = now;
                checkWspxAvailability();
            }
        }
        return result;
    }

    /**
     * if initialized
     * 
     * @return
     */
    public static boolean isWspxStart()
    {
        return wspxStarted;
    }

    /**
     * clear current wspx order info
     * 
     */
    public synchronized static void clearWspxOrderStatus() {

        if (SdkConfig.getEdition() == 0) {
            return;
        }

        // Clears the identity and order fields. Expiry 0 makes the next isWspxAvailable call
        // recheck, while the available status itself is kept.
        OrderModel bo = BusinessUtil.getOrderModel();
        if (bo != null) {
            bo.setToken("");
            bo.setOrderId("");
            bo.setProductId("");
            bo.setPhoneNumber("");
            bo.setExpireTime(0);
            bo.setOrderStatus(0);
        }
    }

    /**
     * auth base info to server
     * 
     */
    public synchronized static void doAuth(boolean async) {
        // Does nothing while the service is inactive. Otherwise the current backend authenticates,
        // asynchronously when async is true.
        if (!BusinessUtil.isServiceActive()) {
            return;
        }
        ProxyFacade.authenticate(async);
    }

    /**
     * xiaowo's auth method
     * 
     */
    public synchronized static void doXiaowoAuth() {

        OrderModel order = BusinessUtil.getOrderModel();
        if (SdkConfig.getEdition() != 1 || order == null) {
            return;
        }

        if (order.getXiaowoServiceStatus() != 1) {
            return;
        }
        // Request kind 1 carries the order's app id, app key and auth token, and is sent with the
        // app context.
        XiaowoRequest wpx = new XiaowoRequest(1, order.getAppId(), order.getAppKey(), order
            .getAuthToken());
        XiaowoRequestSender.send(BusinessUtil.getAppContext(), wpx);
    }

    /**
     * wpsx's getURLList method
     * 
     */
    public synchronized static void doXiaowoGetUrlList() {

        OrderModel order = BusinessUtil.getOrderModel();
        if (SdkConfig.getEdition() != 1 || order == null) {
            return;
        }

        if (order.getXiaowoServiceStatus() != 1) {
            return;
        }
        // Request kind 3 carries the session token rather than the auth token.
        XiaowoRequest wpx = new XiaowoRequest(
            3,
            order.getAppId(),
            order.getAppKey(),
            order.getSessionToken());
        XiaowoRequestSender.send(BusinessUtil.getAppContext(), wpx);
    }

    /**
     * xiaowo reauth
     * 
     */
    public synchronized static void doXiaowoReauth() {

        OrderModel order = BusinessUtil.getOrderModel();
        if (SdkConfig.getEdition() != 1 || order == null) {
            return;
        }

        if (order.getXiaowoServiceStatus() != 1) {
            return;
        }
        // Request kind 2 uses the separate reauth app id, key and sign, together with the session
        // token.
        XiaowoRequest wpx = new XiaowoRequest(
            2,
            order.getReauthAppId(),
            order.getReauthAppKey(),
            order.getSessionToken(),
            order.getReauthSign());
        XiaowoRequestSender.send(BusinessUtil.getAppContext(), wpx);
    }

    /**
     * wspx's query traffic
     * 
     */
    public static synchronized void queryRealTimeTraffic() {
        if (isWspxStart())
        {
            // Does nothing until start has run, and then always asks BusinessUtil for query kind
            // 1.
            BusinessUtil.queryRealTimeTraffic(1);
        }
    }

    /**
     * Retries go back through the request methods, so each one counts as another attempt.
     */
    static void retryPrivilegeCheck() {
        requestPrivilegeCheck();
    }

    static void retryWspxAvailability() {
        checkWspxAvailability();
    }

    /**
     * retry sync time
     */
    static void retrySyncTime() {
        syncTime();
    }

    /**
     * run the native dlopen NULL test
     */
    protected static void runDlopenNULLTest() {
        // Runs through the backend core's HTTP handler. Any exception is dropped.
        if (!BusinessUtil.isServiceActive()) {
            return;
        }

        try {
            ProxyFacade.getCore().getHttpHandler().dlopenNULLTest();
        }
        catch (Exception e) {
        }
    }

    /**
     * set hookdlopen enabled
     */
    public synchronized static void setHookDlopenEnabled(boolean enabled) {
        // Needs an active service outside edition 0. Handler exceptions are dropped.
        if (!BusinessUtil.isServiceActive()) {
            return;
        }

        if (SdkConfig.getEdition() == 0) {
            return;
        }

        try {
            ProxyFacade.getCore().getHttpHandler().setHookDlopenEnabled(enabled);
        }
        catch (Exception e) {
        }
    }

    /**
     * set mock server hosts
     * 
     * @param summaryHost
     * @param trafficHost
     * @param commonHost
     * @param config
     */
    protected static void setMockServer(String summaryHost, String trafficHost,
        String commonHost, String config) {

        // Replaces the three server hosts in SdkConfig.
        SdkConfig.setSummaryHost(summaryHost);
        SdkConfig.setTrafficHost(trafficHost);
        SdkConfig.setCommonHost(commonHost);
    }

    // 回调接口
    // ---------------------------------------------------------------------------------------------------

    /**
     * set TMCP Listener
     * 
     */
    public static void setTMCPListener(TMCPListener tmcpListener) {
        Proxy.tmcpListener = tmcpListener;
    }

    /**
     * set TMEvent Listener
     * 
     */
    public static void setTMEventListener(
        TMEventListener tmEventListener) {
        Proxy.tmEventListener = tmEventListener;
    }

    /**
     * set whether the elf all hook is used
     * 
     * @param useElfAllHook
     */
    public static void setUseElfAllHook(boolean useElfAllHook) {
        Proxy.useElfAllHook = useElfAllHook;
    }

    /**
     * set user token for openapi
     * 
     * @param userToken
     *            not null
     */
    public synchronized static void setUserToken(String userToken) {
        // Accepts a token only in edition 0 with an active service. Empty or unchanged tokens are
        // ignored, and a new one is stored and triggers an asynchronous auth.
        if (SdkConfig.getEdition() != 0) {
            return;
        }
        if (!BusinessUtil.isServiceActive()) {
            return;
        }
        if (TextUtils.isEmpty(userToken)
            || userToken.equals(getUserToken())) {
            return;
        }
        ProxyFacade.setUserToken(userToken);

        doAuth(true);
    }

    /**
     * route traffic through the proxy or not
     * 
     * @param enabled
     */
    public synchronized static void setViaProxy(boolean enabled) {
        if (!BusinessUtil.isServiceActive()) {
            return;
        }

        if (SdkConfig.getEdition() == 0) {
            return;
        }

        try {
            int state;
            if (enabled) {
                // Enabling first sets up the proxy with the app context when one is stored, then
                // turns the hook on.
                if (BusinessUtil.getAppContext() != null) {
                    BusinessUtil.initProxy(BusinessUtil.getAppContext());
                }
                HttpHandler handler = ProxyFacade.getCore().getHttpHandler();
                state = 1;
                handler.setHookEnabled(1);
            }
            else {
                HttpHandler handler = ProxyFacade.getCore().getHttpHandler();
                state = 0;
                handler.setHookEnabled(0);
                // Disabling turns the hook off, then clears the proxy.
                ProxyFacade.clearProxy();
            }
            // The mode is recorded only after the calls above return, so if one throws, the
            // exception is dropped and the previous mode stays.
            BusinessUtil.setProxyMode(state);
        }
        catch (Exception e) {
        }
    }

    /**
     * set wspx callback url
     * 
     * @param context
     * @return is url valid
     */
    public static boolean setWspxCallbackUrl(Context context,
        String url) {
        if (!isWspxStart())
        {
            return false;
        }
        // Prefixes are matched on a lower-cased copy, but each handler gets the url as passed in.
        String lowerUrl = url.toLowerCase(Locale.ENGLISH);
        // xiaowo callback
        if (lowerUrl.startsWith("xiaowoordercheckcallback")) {
            boolean x = BusinessUtil.handleWoCallUrl(context, url);
            // The report's first argument is the callback index into callbackNames (0 to 5). The
            // third is 1 for xiaowo callbacks and 0 for wspx ones. The handler's result is
            // returned either way.
            BusinessUtil.sendStatusReport(0,
                0,
                1,
                SdkConfig.callbackNames.get(0),
                url);
            return x;
        }
        else if (lowerUrl.startsWith("xiaowoeventcallback")) {
            boolean x = BusinessUtil.handleWspxEventLink(url);
            BusinessUtil.sendStatusReport(1,
                0,
                1,
                SdkConfig.callbackNames.get(1),
                url);
            return x;
        }
        // wspx callback
        else if (lowerUrl.startsWith("wspxnetordercallback")) {
            boolean x = BusinessUtil.handleOrderLink(url);
            BusinessUtil.sendStatusReport(2,
                0,
                0,
                SdkConfig.callbackNames.get(2),
                url);
            return x;
        }
        else if (lowerUrl.startsWith("wspxsmsordercallback")) {
            boolean x = BusinessUtil.handleSmsLink(context, url);
            BusinessUtil.sendStatusReport(3,
                0,
                0,
                SdkConfig.callbackNames.get(3),
                url);
            return x;
        }
        else if (lowerUrl.startsWith("wspxordercheckcallback")) {
            boolean x = BusinessUtil.handleAuthLink(url);
            BusinessUtil.sendStatusReport(4,
                0,
                0,
                SdkConfig.callbackNames.get(4),
                url);
            return x;
        }
        else if (lowerUrl.startsWith("wspxeventcallback")) {
            boolean x = BusinessUtil.handleWspxEvent(url);
            BusinessUtil.sendStatusReport(5,
                0,
                0,
                SdkConfig.callbackNames.get(5),
                url);
            return x;
        }
        // Returns false before start and for any url without a known prefix.
        return false;
    }

    public static void setXiaowoDebugMode(Context context) {

        // Switches to mode 1 only when the SIM state is not already 1.
        if (BrasaTiaManager.getInstance(context).getSimState(context) != 1) {
            BrasaTiaManager.getInstance(context).setMode(
                context,
                1);
        }
    }

    /**
     * start the sdk
     * 
     * @param context
     * @return error code
     */
    public synchronized static int start(final Context context) {
        String buildInfo = " Build Time : " + SdkConfig.getBuildTime()
            + " Sdk Mode :" + SdkConfig.getEdition()
            + " sdkVersion :" + ProxyFacade.getSdkVersion()
            + " xiaowoVersion :" + ProxyFacade.getXiaowoVersion();

        // Set first, so every started-only check from here on passes.
        wspxStarted = true;

        int result = -1;

        // Stores the app context and the models that most of the steps below read. The executor is
        // ready before the thread sends requests.
        initUtils(context);
        initGeneralExecutor();

        // start other threads
        new Thread(new Runnable() {

            // This work calls synchronized Proxy methods, so it waits until start returns and
            // releases the class lock.
            @Override
            public void run() {

                // start xiaowo auth loop
                BusinessUtil.resetOrderCheck();
                // The order check is reset before auth scheduling, which is followed by the
                // availability check, which may send a recheck.
                startSchedualXiaowoAuth();

                // wspx startup availability check request
                isWspxAvailable();

                loadSavedBaseConfig(context);

                // check for sync time
                if (DeviceUtil.isNetworkConnected(context)) {
                    // Syncs only when the network is connected, the switch is 1, and the
                    // milliseconds since the last recorded sync exceed the interval, compared
                    // directly.
                    long current = System.currentTimeMillis();
                    long last = BusinessUtil.getSettingsModel().getLastSyncTime();
                    if (BusinessUtil.getSettingsModel().getSyncTimeSwitch() == 1
                        && (current - last) > BusinessUtil.getSettingsModel().getSyncTimeInterval()) {
                        retrySyncTime();
                    }
                }
            }
        }).start();

        // Returns -1 when the proxy should not start now. Otherwise the network listener is
        // registered first and the startProxy result is returned.
        if (BusinessUtil.shouldStartProxyNow()) {
            BusinessUtil.registerNetworkListener(context);
            result = BusinessUtil.startProxy(context);
        }

        return result;
    }

    /**
     * kept for compatibility, does nothing
     */
    @Deprecated
    public synchronized static void stop() {
    }

    /**
     * refresh state
     */
    public synchronized static void update() {
        // Forwards to the current backend's refreshState.
        ProxyFacade.refreshState();
    }

    /**
     * Periodic xiaowo AuthTask
     * 
     */
    private static class PeriodicAuthTask extends PeriodicTask {

        /**
         * The period in milliseconds, fixed when the task is created.
         */
        private final long periodMillis;

        public PeriodicAuthTask(long seconds) {
            // Seconds are scaled to milliseconds: 300 gives 300000.
            periodMillis = seconds * 1000L;
        }

        @Override
        protected void runTask() {
            // Each run goes through doXiaowoAuth, so it waits on the Proxy class lock and repeats
            // that method's edition and service checks.
            doXiaowoAuth();
        }

        @Override
        protected long getIntervalMillis() {
            return periodMillis;
        }

        @Override
        protected long getDelayMillis() {
            // Zero delay: the scheduler gets no extra wait before the first run.
            return 0;
        }

    }
}
