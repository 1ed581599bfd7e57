/*
 * Keeps the order, proxy and traffic-query state of the SDK in static fields and drives it from
 * decrypted link payloads, network events and scheduled jobs. Link handlers decrypt a payload and
 * feed it to updateOrderInfo, which writes the shared OrderModel and may then start the proxy.
 * startProxy launches the proxy under a file lock and then reschedules the periodic real-time
 * traffic query. Network checks and reports run as tasks on Proxy's general async HTTP executor,
 * with retry counters in static fields, and results go to the TMCP listener when one is
 * registered. OrderModel and SettingsModel are built lazily from the stored application context,
 * so setAppContext or the init methods must run first, and SdkConfig edition 0 bypasses most order
 * handling.
 */
package com.tm.sdk.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import app.brasatia.BrasaTiaManager;

import app.sdk.core.common.util.device.DeviceInfo2;
import com.tm.sdk.common.JsonUtils;
import com.tm.sdk.model.CarrierUtil;
import com.tm.sdk.model.NetworkInfoManager;
import com.tm.sdk.model.OrderCheckState;
import com.tm.sdk.model.OrderModel;
import com.tm.sdk.model.ProxyInitException;
import com.tm.sdk.model.SettingsModel;
import com.tm.sdk.proxy.Proxy;
import com.tm.sdk.proxy.ProxyFacade;
import com.tm.sdk.proxy.ProxyLauncher;
import com.tm.sdk.schedule.PeriodicTask;
import com.tm.sdk.schedule.TaskHandle;
import com.tm.sdk.schedule.TaskScheduler;
import com.tm.sdk.task.CheckNetworkTypeTask;
import com.tm.sdk.task.CheckNewUserTask;
import com.tm.sdk.task.QueryRealTimeTrafficTask;
import com.tm.sdk.task.StatusReportTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BusinessUtil {

    public static final String TAG = "BusinessUtil";
    /**
     * Attempt counter for the new-user check: incremented by every startNewUserCheck call and set
     * back to 0 only by resetAndCheckNewUser.
     */
    private static int checkRetryCount;
    /**
     * Passed to ProxyLauncher.start; initProxy sets it back to true on every startProxy call.
     */
    public static boolean viaProxyEnabled = true;

    /**
     * The counter is bumped before the task runs, so after a reset the attempts number 1, 2 and 3;
     * a failure retries only while the count is below 3, giving at most three attempts in total.
     */
    private static void startNewUserCheck() {
        checkRetryCount++;
        CheckNewUserTask checkNewUserTask = new CheckNewUserTask();
        checkNewUserTask.setCallback(new CheckNewUserTask.Callback(){
            @Override
            public void onFailure() {
                // retry
                if (checkRetryCount < 3) {
                    BusinessUtil.checkNewUserRetry();
                }
            }

            @Override
            public void onResult(boolean isDayFirstTime) {
                //回调TMCP

                if (Proxy.getTMCPListener() != null) {
                    Proxy.getTMCPListener().onCheckNewUserCallback(isDayFirstTime);
                }
            }
        });
        Proxy.getGeneralAsyncHttpExecutor().execute(checkNewUserTask);
    }

    /**
     * Schedules on the single TaskScheduler created on first use; the returned handle is what
     * restartRealTimeTrafficSchedule keeps so it can cancel the job later.
     */
    public static TaskHandle addTask(PeriodicTask taskRunner) {
        return getScheduleHelper().schedule(taskRunner);
    }

    /**
     * Periodic job with no initial delay that calls queryRealTimeTraffic(2), so its results take
     * the alert path rather than being forwarded raw.
     */
    private static class IntervalTask extends PeriodicTask {
        private final long intervalMillis;

        public IntervalTask(long intervalMin) {
            // Minutes to milliseconds in long arithmetic, e.g. 15 gives 15 * 1000 * 60 = 900000.
            intervalMillis = (intervalMin * 1000 * 60);
        }

        @Override
        protected void runTask() {
            BusinessUtil.queryRealTimeTraffic(2);
        }

        @Override
        protected long getIntervalMillis() {
            return intervalMillis;
        }

        @Override
        protected long getDelayMillis() {
            return 0;
        }
    }
    /**
     * Stored and returned by the accessors below; nothing else in this class reads it.
     */
    private static int proxyMode = 1;

    public static void setProxyMode(int proxyMode) {
        BusinessUtil.proxyMode = proxyMode;
    }

    public static int getProxyMode() {
        return proxyMode;
    }

    /**
     * Reports only when a TMCP listener exists; otherwise OrderCheckState.isFirstCheck is not
     * consumed. On the first check, any new status other than 1 turns proxy routing off and
     * returns without a callback. On later checks only the transition 4 to 1 reaches the callback,
     * e.g. old 1 and new 1 produces nothing.
     */
    public static void handleOrderStatus(int oldStatus, int newStatus) {
        final int ORDER_STATUS_ACTIVE = 1;
        final int ORDER_STATUS_SUSPEND = 4;

        if (Proxy.getTMCPListener() != null) {
            if (OrderCheckState.isFirstCheck){
                OrderCheckState.isFirstCheck=false;
                if(newStatus != ORDER_STATUS_ACTIVE){
                    Proxy.setViaProxy(false);
                    return;
                }
            }else {
                if (!(oldStatus == ORDER_STATUS_SUSPEND && newStatus == ORDER_STATUS_ACTIVE)) {
                    return;
                }
            }

            Proxy.getTMCPListener().onOrderCheckCallback(ORDER_STATUS_ACTIVE);
        }
    }

    /**
     * synchronized covers only building and submitting the task; the callback runs later on the
     * executor. Type 1 forwards the raw response, type 2 raises an alert under the conditions
     * below, and any other type is ignored.
     */
    public static synchronized void queryRealTimeTraffic(final int queryType) {
        QueryRealTimeTrafficTask getTrafficTask = new QueryRealTimeTrafficTask();
        getTrafficTask.setCallback(new QueryRealTimeTrafficTask.Callback() {
            @Override
            public void onSuccess(String orderInfo) {
                if (Proxy.getTMCPListener() != null) {
                    if (queryType == 1) {
                        Proxy.getTMCPListener().onQueryRealTimeTrafficCallBack(orderInfo);
                    } else if (queryType == 2) {
                        try {

                            JSONObject jsonObj = new JSONObject(orderInfo);
                            // A response without returnCode counts as 0, so no alert is raised.
                            int returnCode = jsonObj.has("returnCode") ? jsonObj.getInt("returnCode") : 0;
                            if (returnCode == 1) {
                                // content is itself a JSON string and is parsed a second time; the
                                // alert fires only when its flowStatus is anything but "0".
                                JSONObject contentObj = new JSONObject(jsonObj.getString("content"));
                                String flowStatus = contentObj.getString("flowStatus");
                                if (!flowStatus.equals("0")) {
                                    Proxy.getTMCPListener().onRealtimeTrafficAlert(orderInfo);
                                }
                            }
                        } catch (Exception e) {
                            // catch all
                        }
                    }
                }
            }

            // Failures are ignored; the next scheduled run is the only retry.
            @Override
            public void onFailure(String errMsg) {
            }
        });
        Proxy.getGeneralAsyncHttpExecutor().execute(getTrafficTask);
    }

    /**
     * Equal old and new values are ignored, so neither the model nor the listener sees repeated
     * statuses.
     */
    public static void onSimStatusChanged(int currentSimStatus, int oldSimStatus) {
        if (currentSimStatus != oldSimStatus) {
            getOrderModel().setSimStatus(currentSimStatus);
            if (Proxy.getTMCPListener() != null) {
                Proxy.getTMCPListener().onSimStatusCheckCallback(currentSimStatus);
            }
        }
    }

    /**
     * Per-report-type attempt counters indexed by reportType, so report types must lie in 0..9.
     */
    private static int[] retryCounts = new int[10];

    /**
     * Resets this type's counter; type 8 is sent with retryCount 0, meaning a single attempt,
     * while every other type may be retried.
     */
    public static void sendStatusReport(int reportType, int generalStatus, int subnetStatus, String token, String imsi) {
        retryCounts[reportType] = 0;
        sendReportWithRetry(reportType == 8 ? 0 : 3, reportType, generalStatus, subnetStatus, token, imsi);
    }

    /**
     * retryCount is passed through unchanged and acts only as an on/off switch; the limit comes
     * from retryCounts, which goes 1, 2, 3 over successive attempts, so at most three sends happen
     * per sendStatusReport call.
     */
    private static void sendReportWithRetry(final int retryCount, final int reportType, final int generalStatus, final int subnetStatus, final String token, final String imsi) {
        try {
            retryCounts[reportType]++;
            StatusReportTask getShouldCloseTask = new StatusReportTask(generalStatus, subnetStatus, token, imsi);
            getShouldCloseTask.setCallback(new StatusReportTask.Callback() {
                @Override
                public void onFailure() {
                    if (retryCount > 0 && retryCounts[reportType] < 3) {
                        sendReportWithRetry(retryCount, reportType, generalStatus, subnetStatus, token, imsi);
                    }
                }
            });
            Proxy.getGeneralAsyncHttpExecutor().execute(getShouldCloseTask);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Runs at the start of every startProxy call, so viaProxyEnabled is true again before each
     * launch.
     */
    public static void initProxy(Context context) {
        viaProxyEnabled = true;
        ProxyFacade.initialize(context);
    }

    /**
     * Set to true once ProxyLauncher.start succeeds; it prevents a second launch and gates both
     * refreshState in updateOrderInfo and the traffic schedule.
     */
    private static boolean serviceActive = false;

    public static void setServiceActive(boolean serviceActive) {
        BusinessUtil.serviceActive = serviceActive;
    }

    public static boolean isServiceActive() {
        return BusinessUtil.serviceActive;
    }

    private static Context appContext;

    /**
     * The first non-null context wins; later calls are ignored.
     */
    public static void setAppContext(Context appContext) {
        if (BusinessUtil.appContext == null) {
            BusinessUtil.appContext = appContext;
        }
    }

    /**
     * Drops the first 23 characters of the link and decrypts the rest; a link shorter than that
     * throws from substring before the try block. optString yields "" for missing smsText or
     * destNum. The method returns true whether or not the SMS screen opens.
     */
    public static boolean handleSmsLink(Context context, String link) {
        String orderTokenBase64 = link.substring(23);
        String orderToken = decrypt(orderTokenBase64);

        try {
            JSONObject jsonObj = new JSONObject(orderToken);
            String content = jsonObj.optString("smsText");
            String msisdn = jsonObj.optString("destNum");

            Uri smsToUri = Uri.parse("smsto:" + msisdn);
            Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
            smsIntent.putExtra("sms_body", content);
            context.startActivity(smsIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Uses the same 23-character prefix; the result of updateOrderInfo is discarded and true is
     * always returned.
     */
    public static boolean handleOrderLink(String link) {
        String orderTokenBase64 = link.substring(23);
        String orderToken = decrypt(orderTokenBase64);
        updateOrderInfo(orderToken);

        return true;
    }

    private static OrderModel orderModel;

    /**
     * Returns null until an application context has been stored; once created, the same instance
     * is returned.
     */
    public static OrderModel getOrderModel() {
        if (BusinessUtil.orderModel == null) {
            if (getAppContext() != null) {
                BusinessUtil.orderModel = new OrderModel(getAppContext());
            }
        }

        return BusinessUtil.orderModel;
    }

    /**
     * Uses the given context instead of the stored one and does nothing if a model already exists.
     */
    public static void initOrderModel(Context appContext) {
        if (BusinessUtil.orderModel == null) {
            BusinessUtil.orderModel = new OrderModel(appContext);
        }
    }

    /**
     * Same flow as handleOrderLink but with a 25-character prefix.
     */
    public static boolean handleAuthLink(String link) {
        String authTokenBase64 = link.substring(25);
        String authToken = decrypt(authTokenBase64);
        updateOrderInfo(authToken);

        return true;
    }

    /**
     * Edition 0 returns false without parsing. token, orderStatus, ispCode and regionCode are read
     * with getString or getInt, so if any is missing a JSONException is thrown before any setter
     * runs and the method returns false with the model untouched. Optional fields are guarded with
     * isNull, which skips both absent keys and JSON null.
     */
    public static boolean updateOrderInfo(String orderToken){
        if(SdkConfig.getEdition() ==0){
            return false;
        }

        try {
            OrderModel orderModel = getOrderModel();

            JSONObject jsonObj = new JSONObject(orderToken);
            String token = jsonObj.getString("token");
            int orderStatus = jsonObj.getInt("orderStatus");
            String ispCode = jsonObj.getString("ispCode");
            // The regionCode value is held in pid and stored later via setRegionCode; it is
            // unrelated to the pId field read below.
            String pid = jsonObj.getString("regionCode");

            // Only a non-empty array overwrites the stored nodes; an absent or empty array keeps
            // the previous value.
            JSONArray defaultProxyNodes = jsonObj.optJSONArray("defaultProxyNodes");
            if (defaultProxyNodes != null && defaultProxyNodes.length() > 0) {
                orderModel.setDefaultProxyNodes(defaultProxyNodes.toString());
            }

            if (!jsonObj.isNull("phoneNumber")) {
                String phoneNumber = jsonObj.getString("phoneNumber");
                orderModel.setPhoneNumber(phoneNumber);
            }

            if (!jsonObj.isNull("serviceStatus")) {
                int serviceStatus = jsonObj.getInt("serviceStatus");
                // The old value is captured before the write so DeviceUtil sees the transition,
                // and the new value is stored before refreshState so the facade reads it.
                int oldServiceStatus = orderModel.getServiceStatus();
                orderModel.setServiceStatus(serviceStatus);
                if (BusinessUtil.isServiceActive()) {
                    ProxyFacade.refreshState();
                }

                DeviceUtil.onServiceStatusChanged(oldServiceStatus, serviceStatus);
            }

            //parse appid
            if (!jsonObj.isNull("appId")) {
                String appId = jsonObj.getString("appId");
                orderModel.setAppId(appId);
            }

            //parse cpid
            if (!jsonObj.isNull("cpId")) {
                String cpId = jsonObj.getString("cpId");
                orderModel.setCpId(cpId);
            }

            if (!jsonObj.isNull("isXiaowo")) {
                int isXiaowo = jsonObj.getInt("isXiaowo");
                orderModel.setIsXiaowo(isXiaowo);
            }

            if (!jsonObj.isNull("orderType")) {
                int orderType = jsonObj.getInt("orderType");
                orderModel.setOrderType(orderType);
            } else {
                // A payload without orderType resets it to 1001 rather than keeping the earlier
                // value.
                orderModel.setOrderType(1001);
            }

            // pId is always written, so a payload without it clears the stored value to "".
            String pId = "";
            if (!jsonObj.isNull("pId")) {
                pId = jsonObj.getString("pId");
            }

            orderModel.setPId(pId);

            if (!jsonObj.isNull("packageId")) {
                long packageId = jsonObj.getLong("packageId");
                orderModel.setPackageId(packageId);
            } else {
                // -1 marks the package as absent; buildRequestJson omits packageId in that case.
                orderModel.setPackageId(-1L);
            }

            // Order status 0 forces service status 0, overriding any serviceStatus parsed above.
            if(orderStatus == 0){
                orderModel.setServiceStatus(0);
            }

            // With an empty token, the optional fields above are already stored but the required
            // ones are not, and the method returns false.
            if (!TextUtils.isEmpty(token)) {
                // Captured before setOrderStatus so the transitions checked below compare against
                // the previous order.
                int oldOrderStatus = orderModel.getOrderStatus();
                orderModel.setToken(token);
                orderModel.setOrderStatus(orderStatus);
                orderModel.setIspCode(ispCode);
                orderModel.setRegionCode(pid);

                //start proxy

                if(BusinessUtil.shouldStartProxy()){
                    Proxy.setViaProxy(true);
                    Proxy.doAuth(true);
                    BusinessUtil.startProxy(appContext);
                }

                Proxy.startSchedualXiaowoAuth();

                // A move from any non-zero status to 0 triggers another auth call.
                if(oldOrderStatus != 0 && orderStatus == 0){
                    Proxy.doAuth(true);
                }
                // Only a move from 0 or 4 to active (1) notifies the listener.
                if(Proxy.getTMCPListener()!=null && (oldOrderStatus == 0 || oldOrderStatus == 4) && orderStatus==1){
                    Proxy.getTMCPListener().onOrderCheckCallback(1);
                }

                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static SettingsModel settingsModel;

    /**
     * Same lazy pattern as getOrderModel: null until an application context is stored.
     */
    public static SettingsModel getSettingsModel() {
        if (BusinessUtil.settingsModel == null) {
            if (getAppContext() != null) {
                BusinessUtil.settingsModel = new SettingsModel(getAppContext());
            }
        }

        return BusinessUtil.settingsModel;
    }

    public static void initSettingsModel(Context appContext) {
        if (BusinessUtil.settingsModel == null) {
            BusinessUtil.settingsModel = new SettingsModel(appContext);
        }
    }

    /**
     * Drops a 20-character prefix; decrypt returns "" on edition 0 or on failure, and that empty
     * string is still forwarded to the listener.
     */
    public static boolean handleWspxEvent(String link) {
        String eventBase64 = link.substring(20);
        String event = decrypt(eventBase64);

        if (Proxy.getTMCPListener() != null) {
            Proxy.getTMCPListener().onWspxEventCallback(event);
        }

        return true;
    }
    //启动代理...
    public static synchronized int startProxy(Context context){
        // Returns 0 when the proxy was launched or was already active, the ProxyInitException code
        // on an init failure, -6 on any other launch failure, and -1 when the lock file cannot be
        // opened or locked.
        initProxy(context);
        int ret = -1;
        // lock file, get process level lock
        String deviceKey= DeviceUtil.getDeviceKey(context);
        if(TextUtils.isEmpty(deviceKey)){
            deviceKey="";
        }
        // The exclusive FileChannel lock on lock.tmp blocks until no other process holds it,
        // serializing launches across processes. Because Java file locks belong to the whole JVM,
        // the synchronized modifier is what keeps threads in this process from overlapping.
        String lockFile = context.getFilesDir().getAbsolutePath() + File.separator + "lock.tmp";
        File keyFile = new File(lockFile);
        FileOutputStream fos = null;
        FileChannel channel = null;
        FileLock lock = null;
        try {
            // Creates or truncates the file; only the lock on it matters, not its contents.
            fos = new FileOutputStream(keyFile);
            channel = fos.getChannel();
            lock = channel.lock();//get process lock
            try {
                // When the service is already active nothing is launched and 0 is still returned.
                if( !isServiceActive()){
                    ProxyLauncher.start(context,deviceKey,viaProxyEnabled);
                    setServiceActive(true);
                }
                ret =  0;
            } catch (ProxyInitException ex) {
                ex.printStackTrace();
                // After a failed launch serviceActive stays false, so a later call tries again.
                ProxyFacade.refreshConnection();
                ret = ex.getErrorCode();
            } catch (Throwable ex) {
                ex.printStackTrace();
                ProxyFacade.refreshConnection();
                ret = -6;
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // ORs bit 0x100 into the current proxy port value to form the mode, e.g. 1080 (0x438)
            // becomes 0x538 = 1336.
            ProxyFacade.setMode(ProxyFacade.getProxyPort() | 0x100);
            ProxyFacade.refreshConnection();
        } catch (IOException ex) {
            ex.printStackTrace();
            ProxyFacade.setMode(ProxyFacade.getProxyPort() | 0x100);
            ProxyFacade.refreshConnection();
        } finally {
            // The lock is released, then the channel and the stream are closed, each in its own
            // try so that one failure does not skip the rest.
            if (lock != null) {
                try {
                    lock.release();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (channel != null) {
                try {
                    channel.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // re-schedule traffic query
        restartRealTimeTrafficSchedule();
        // The traffic schedule is refreshed whatever the launch outcome, so it follows the current
        // serviceActive and order state.
        return ret;
    }


    public static Context getAppContext() {
        return BusinessUtil.appContext;
    }

    /**
     * Takes the text after the last "xiaowocall/", or "" if the marker ends the link. If the
     * marker is absent, lastIndexOf gives -1 and the cut starts at index 10 of the whole link. The
     * decrypted event, possibly "", is forwarded.
     */
    public static boolean handleWspxEventLink(String link) {
        String ACTION_TYPE = "xiaowocall/";
        int charIndex = link.lastIndexOf(ACTION_TYPE) + ACTION_TYPE.length();
        String eventBase64 = charIndex < link.length() ? link.substring(charIndex) : "";
        String event = decryptWoParam(eventBase64);

        if (Proxy.getTMCPListener() != null) {
            Proxy.getTMCPListener().onWspxEventCallback(event);
        }

        return true;
    }

    /**
     * With conversion flag 1 the parsed fields go straight to BrasaTiaManager.requestFlow;
     * otherwise they are stored on the OrderModel with woCallFlag 1. A missing field throws inside
     * the try, but updateOrderInfo below still runs on the same JSON.
     */
    public static boolean handleWoCallUrl(Context context, String woCallUrl) {
        String ACTION_TYPE = "xiaowocall/";
        int startIndex = woCallUrl.lastIndexOf(ACTION_TYPE);
        int charIndex = startIndex + ACTION_TYPE.length();
        String paramBase64 = charIndex < woCallUrl.length() ? woCallUrl.substring(charIndex) : "";
        String jsonTxt = decryptWoParam(paramBase64);

        if(!TextUtils.isEmpty(jsonTxt)){
            try {
                JSONObject jsonObj = new JSONObject(jsonTxt);
                int currentWoCallConversion = getOrderModel().getWoCallConversion();
                if (currentWoCallConversion == 1) {
                    BrasaTiaManager.getInstance(context).requestFlow(context, jsonObj.getInt("woType"), jsonObj.getInt("woStatus"), jsonObj.getString("phoneNumber"), jsonObj.getString("woIdkey"));
                } else {
                    getOrderModel().setWoCallFlag(1);
                    getOrderModel().setWoType(jsonObj.getInt("woType"));
                    getOrderModel().setWoStatus(jsonObj.getInt("woStatus"));
                    getOrderModel().setWoPhoneNumber(jsonObj.getString("phoneNumber"));
                    getOrderModel().setWoIdKey(jsonObj.getString("woIdkey"));
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            // The same decrypted JSON is also treated as an order payload, then SIM status is
            // reset to 0, and the proxy check runs only when wspxCheck is 1.
            updateOrderInfo(jsonTxt);
            getOrderModel().setSimStatus(0);
            if(getOrderModel().getWspxCheck() == 1){
                Proxy.checkWspxAvailable();
            }
        }
        return true;
    }

    /**
     * Edition 0 returns "" without decrypting, and any failure also returns "", so callers that
     * parse the result hit a JSONException on "".
     */
    private static String decrypt(String content) {
        if(SdkConfig.getEdition() ==0){
            return "";
        }

        try {
            String returnValue = CryptoUtil.decrypt("YOUR_DECRYPT_KEY", content);

            return returnValue;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Unlike decrypt, this ignores the edition and always attempts decryption, returning "" on
     * failure.
     */
    private static String decryptWoParam(String content) {
        try {
            String returnValue = CryptoUtil.decrypt("YOUR_WO_PARAM_KEY", content);

            return returnValue;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Checked in priority order: a network-manager status other than -1 wins, then 11 if the proxy
     * is not started, then 12 for a suspended order. An active order with service status 0 that
     * passes the health, traffic, settings, OS and running checks gives 8, 9 or 10 for sub-status
     * 3, 4 or 2, e.g. sub-status 3 gives 8, and 0 otherwise. An inactive order gives 1 when
     * orderFlag is 1, else 2.
     */
    public static int getWspxStatusCode() {
        if (ProxyFacade.getNetworkManager() != null) {
            int status = ProxyFacade.getNetworkManager().getWspxStatus();
            if (status != -1) {
                return status;
            }
        }

        if (Proxy.isWspxStart() == false) {
            return 11;
        }

        OrderModel orderModel = getOrderModel();
        if (isOrderSuspended()) {
            return 12;
        }

        if (getServiceState() == 1) {
            if (orderModel != null && orderModel.getServiceStatus() == 0) {
                if (Proxy.isProxyHealth()) {
                    if (Proxy.isTrafficEnabled()) {
                        if (getSettingsStatus() == 1) {
                            return 6;
                        } else if (isBlockedOsVersion()) {
                            return 7;
                        } else if (ProxyFacade.isRunning()) {
                            // Each comparison calls getOrderSubStatus again, which rereads the
                            // model.
                            if (getOrderSubStatus() == 3)
                                return 8;
                            else if (getOrderSubStatus() == 4)
                                return 9;
                            else if (getOrderSubStatus() == 2)
                                return 10;
                            else
                                return 0;
                        } else {
                            return 5;
                        }
                    } else {
                        return 5;
                    }
                } else {
                    return 4;
                }
            } else {
                return 3;
            }
        } else {
            if (orderModel != null && orderModel.getOrderFlag() == 1) {
                return 1;
            } else {
                return 2;
            }
        }
    }

    /**
     * Edition 0 always counts as active; otherwise the result is 1 only when the token is
     * non-empty and the order status is 1.
     */
    public static int getServiceState() {
        if (SdkConfig.getEdition() ==0) {
            return 1;
        }

        OrderModel orderModel = getOrderModel();
        if (orderModel != null) {
            String orderToken = orderModel.getToken();
            int status = orderModel.getOrderStatus();
            if (!TextUtils.isEmpty(orderToken) && status == 1) {
                return 1;
            }
        }
        return 0;
    }

    /**
     * The context must be the Application itself; any other context fails the cast inside the try,
     * and no listener is registered. Network available sends report type 6 with general status 2,
     * and network lost sends type 7 with 3, each with the usual three-attempt limit.
     */
    public static void registerNetworkListener(Context context) {
        try {
            NetworkMonitor networkMonitor = NetworkMonitor.getInstance((Application) context);
            networkMonitor.setListener(new NetworkMonitor.Listener() {
                @Override
                public void onAvailable() {
                    String orderToken = "";
                    if (getOrderModel() != null) {
                        orderToken = getOrderModel().getToken();
                    }

                    BusinessUtil.sendStatusReport(6, 2, 0, orderToken, Proxy.getImsi());
                }

                @Override
                public void onLost() {
                    String orderToken = "";
                    if (getOrderModel() != null) {
                        orderToken = getOrderModel().getToken();
                    }

                    BusinessUtil.sendStatusReport(7, 3, 0, orderToken, Proxy.getImsi());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared attempt counter for checkNetworkType; reset to 0 by shouldStartProxy and
     * shouldStartProxyNow before each new check.
     */
    private static int queryRetryCount = 0;

    /**
     * Each retry reads the current network type again instead of reusing the original argument;
     * success is ignored, and at most three attempts follow a reset.
     */
    private static void checkNetworkType(String type) {
        try {
            queryRetryCount++;
            CheckNetworkTypeTask checkNetworkTypeTask = new CheckNetworkTypeTask(type);
            checkNetworkTypeTask.setCallback(new CheckNetworkTypeTask.Callback() {
                @Override
                public void onSuccess(String s) {

                }

                @Override
                public void onFailure() {
                    // call again;
                    if (queryRetryCount < 3) {
                        BusinessUtil.checkNetworkType(NetworkInfoManager.getInstance(appContext).getNetworkType());
                    }
                }
            });
            Proxy.getGeneralAsyncHttpExecutor().execute(checkNetworkTypeTask);
        }catch (Exception e){
            e.printStackTrace();
        }
    }




    public static boolean isOrderActive() {
        return getServiceState() == 1 ? true : false;
    }

    /**
     * Suspended means a non-empty token together with order status 4.
     */
    public static boolean isOrderSuspended() {
        OrderModel orderModel = getOrderModel();
        if (orderModel != null) {
            String orderToken = orderModel.getToken();
            int status = orderModel.getOrderStatus();
            if (!TextUtils.isEmpty(orderToken) && status == 4) {
                return true;
            }
        }
        return false;
    }

    /**
     * 合法性检查：订单无效，设备不支持时不应该启动系统网络监控
     */
    public static boolean shouldStartProxy() {
        if(SdkConfig.getEdition() ==0){
            return true;
        }

        // Side effect only: when the order is eligible and ElfHookAll is set, a network-type check
        // is started; the return value does not wait for it.
        if (isProxyEligible()) {// 动态代理开关判断
            if (BusinessUtil.appContext != null && PreferenceUtil.getBoolean(BusinessUtil.appContext, "ElfHookAll",false)) {
                queryRetryCount = 0;
                checkNetworkType(NetworkInfoManager.getInstance(BusinessUtil.appContext).getNetworkType());
            }
        }

        // True only when the order is active or suspended, a context is stored, ElfHookAll is
        // false, and the OS version is not blocked.
        return isElfHookDisabled() && !isBlockedOsVersion();
    }

    /**
     * Like shouldStartProxy but without the order-eligibility check: only the ElfHookAll
     * preference and the OS block list decide.
     */
    public static boolean shouldStartProxyNow(){
        if(SdkConfig.getEdition() ==0){
            return true;
        }
        if (BusinessUtil.appContext != null && PreferenceUtil.getBoolean(BusinessUtil.appContext, "ElfHookAll",false)) {
            queryRetryCount = 0;
            checkNetworkType(NetworkInfoManager.getInstance(BusinessUtil.appContext).getNetworkType());
        }
        return !PreferenceUtil.getBoolean(BusinessUtil.appContext, "ElfHookAll",false) && !isBlockedOsVersion();
    }

    private static synchronized boolean isElfHookDisabled() {
        if(SdkConfig.getEdition() ==0){
            return true;
        }

        Context c = BusinessUtil.getAppContext();
        return isProxyEligible() && c != null && !PreferenceUtil.getBoolean(c, "ElfHookAll",false);
    }

    /**
     * Eligible means the order is either active or suspended.
     */
    private static boolean isProxyEligible() {
        return getServiceState() == 1 || isOrderSuspended();
    }

    /**
     * The block list is a JSON array compared against Build.VERSION.SDK_INT as a decimal string,
     * e.g. ["28","29"] on SDK 29 counts once and blocks. Unparsable JSON leaves the result false.
     */
    public static boolean isBlockedOsVersion() {
        boolean isBlocked = false;
        try {
            OrderModel orderModel = getOrderModel();
            String blockedVersions = orderModel.getBlockedOsVersions();

            JSONArray blockedVersionArray = new JSONArray(blockedVersions);

            String osVersion = String.valueOf(Build.VERSION.SDK_INT);
            int count = Collections.frequency(JsonUtils.toList(blockedVersionArray), osVersion);
            if (count > 0) {
                isBlocked = true;
            }
        } catch (JSONException e) {
        }

        return isBlocked;
    }

    private static TaskScheduler scheduleHelper;

    private static TaskScheduler getScheduleHelper() {
        if (scheduleHelper == null) {
            scheduleHelper = new TaskScheduler();
        }

        return scheduleHelper;
    }

    /**
     * Edition 0 and a missing model both yield 0.
     */
    private static int getOrderSubStatus() {
        int returnValue = 0;
        OrderModel orderModel = getOrderModel();
        if(SdkConfig.getEdition() ==0){
            return returnValue;
        }

        if (orderModel != null) {
            returnValue = orderModel.getOrderSubStatus();
        }

        return returnValue;
    }

    /**
     * Edition 0 returns 0, which lets getWspxStatusCode continue past the settings check.
     */
    private static int getSettingsStatus() {
        if(SdkConfig.getEdition() ==0){
            return 0;
        }
        int returnValue = getSettingsModel().getSettingsStatus();

        return returnValue;
    }

    /**
     * Handle of the currently scheduled traffic query; kept so a later restart can cancel it or
     * leave it running.
     */
    private static TaskHandle trafficScheduler;

    /**
     * A job is needed only when the service is active, the order state is 1, and the period in
     * minutes is above 0. An existing job is cancelled when no longer needed or when its interval
     * differs, e.g. a 15-minute job (900000 ms) against a new period of 10 (600000 ms) is
     * replaced. A matching job is kept and no new job is submitted.
     */
    public synchronized static void restartRealTimeTrafficSchedule() {
        if(SdkConfig.getEdition() ==0){
            return;
        }

        int querySchedulePeriod = getSettingsModel().getTrafficQueryPeriod();
        boolean needSubmit = BusinessUtil.isServiceActive() &&  getServiceState() == 1 && (querySchedulePeriod > 0);

        try {
            if (trafficScheduler != null) {
                IntervalTask task = (IntervalTask) trafficScheduler.getTask();
                if (needSubmit == false || (task != null && querySchedulePeriod * 60 * 1000 != task.getIntervalMillis())) {
                    trafficScheduler.cancel();
                } else {
                    needSubmit = false;
                }
            }

            if (needSubmit) {
                trafficScheduler = BusinessUtil.addTask( new IntervalTask(querySchedulePeriod));
            }
        } catch (Throwable ex) {
            // Errors, including the cast of the stored task, are logged and leave the schedule as
            // it was.
            Logger.error(TAG,"startSchedualQueryRealTimeTraffic error", ex);
        }

    }

    /**
     * Only edition 1 resets the SIM status; any other edition does nothing.
     */
    public static void resetOrderCheck() {
        if(SdkConfig.getEdition() ==1){
            getOrderModel().setSimStatus(0);
        }
    }

    /**
     * Returns an empty object when the model or context is missing; an exception partway through
     * leaves the fields already put in place. Edition 0 sends the settings token with an "spe_"
     * version prefix, while other editions send the order token with "pub_".
     */
    public static JSONObject buildRequestJson() {
        JSONObject requestHeaders = new JSONObject();

        Context context = getAppContext();
        OrderModel ordModel = getOrderModel();
        if (ordModel != null && context != null) {
            try {

                //network
                NetworkInfoManager networkInfoManager = NetworkInfoManager.getInstance(context);
                requestHeaders.put("networkType", networkInfoManager.getNetworkType());
                requestHeaders.put("versionCode", DeviceUtil.getVersionCode(context));
                requestHeaders.put("clientVersion", DeviceUtil.getVersionName(context));
                requestHeaders.put("packageName", DeviceUtil.getPackageName(context));
                requestHeaders.put("systemVersion", Build.VERSION.RELEASE);
                requestHeaders.put("systemName", "android");
                String  token ="";
                if(SdkConfig.getEdition() ==0){
                    requestHeaders.put("sdkVersion","spe_" + ProxyFacade.getSdkVersion());
                    token = getSettingsModel().getToken();
                }else{
                    requestHeaders.put("sdkVersion","pub_" + ProxyFacade.getSdkVersion());
                    token = ordModel.getToken();
                }
                requestHeaders.put("token", token);
                requestHeaders.put("ndkVersion", ProxyFacade.getCoreVersion());

                // orderStatus and serviceStatus are included only when the model holds these keys,
                // under the spellings given here.
                if (ordModel.has("generalStatus")) {
                    requestHeaders.put("orderStatus", ordModel.getOrderStatus());
                }

                if (ordModel.has("generalServicStatus")) {
                    requestHeaders.put("serviceStatus", ordModel.getServiceStatus());
                }

                //加入包月套餐id
                if (ordModel.getPackageId() != -1L) {
                    requestHeaders.put("packageId", ordModel.getPackageId());
                }

                // The status code is recomputed on every build by walking the full
                // getWspxStatusCode ladder.
                requestHeaders.put("wspxStatus", BusinessUtil.getWspxStatusCode());
                requestHeaders.put("regionCode", ordModel.getRegionCode());
                requestHeaders.put("ispCode", ordModel.getIspCode());

                requestHeaders.put("model", DeviceInfo2.getPhoneModel());
                requestHeaders.put("carrier", CarrierUtil.getCarrier(Proxy.getImsi()));
                requestHeaders.put("imsi", Proxy.getImsi());
                requestHeaders.put("imei", DeviceInfo2.getImei(context));
                requestHeaders.put("adid", "");
                requestHeaders.put("uuid", "");

                // The phone number is Base64-encoded without line breaks, e.g. "123" becomes
                // "MTIz".
                String phoneNnumberBase64 = Base64.encodeToString(ordModel.getPhoneNumber().getBytes(), Base64.NO_WRAP);
                requestHeaders.put("phoneNumber", phoneNnumberBase64);

                requestHeaders.put("imsiInfo", Proxy.getIMSIInfo());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return requestHeaders;
    }

    /**
     * Resetting the counter first gives the new cycle its full three attempts.
     */
    public static void resetAndCheckNewUser() {
        checkRetryCount = 0;
        startNewUserCheck();
    }
    /**
     * Does not reset the counter, so retries count toward the same three-attempt limit.
     */
    static void checkNewUserRetry() {
        startNewUserCheck();
    }
}
