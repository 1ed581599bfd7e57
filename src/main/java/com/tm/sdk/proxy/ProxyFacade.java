/*
 * Static facade that forwards each call to one swappable ProxyBackend, starting with
 * DefaultBackend. setBackend and getBackend both lock on backendLock, so the reference is read and
 * written consistently. The forwarded call itself runs outside the lock, so a swap between two
 * calls sends them to different backends. The version getters return fixed strings, and the user
 * id helpers work from the device identifier.
 */
package com.tm.sdk.proxy;

import android.content.Context;

import com.tm.sdk.http.AsyncHttpExecutor;
import com.tm.sdk.model.AccountInfo;
import com.tm.sdk.model.ConnectionInfo;
import com.tm.sdk.model.DeviceInfo;
import com.tm.sdk.model.ProxyException;
import com.tm.sdk.model.Settings;
import com.tm.sdk.model.UserIdUtil;
import com.tm.sdk.network.NetworkManager;
import com.tm.sdk.schedule.TaskScheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

public class ProxyFacade {

    /**
     * Guards only the backend reference, not the backend calls themselves.
     */
    private static Object backendLock = new Object();

    /**
     * Public so callers can reach the default instance directly. setBackend(null) restores it.
     */
    public static DefaultBackend defaultBackend = new DefaultBackend();
    private static ProxyBackend backend = defaultBackend;

    public static void authenticate(boolean async) {
        getBackend().authenticate(async);
    }

    public static boolean isReady() {
        return getBackend().isReady();
    }

    public static void prepare() throws ProxyException {
        getBackend().prepare();
    }

    public static void refreshState() {
        getBackend().refreshState();
    }

    public static void processSocket(Socket socket) throws IOException {
        getBackend().processSocket(socket);
    }

    /**
     * Passing null restores the default backend instead of leaving no backend.
     */
    public static void setBackend(ProxyBackend pb) {
        synchronized (backendLock) {
            if (pb == null) {
                backend = defaultBackend;
            }
            else {
                backend = pb;
            }
        }
    }

    public static void setMode(int mode) {
        getBackend().setMode(mode);
    }

    public static String getSessionKey() {
        return getBackend().getSessionKey();
    }

    public static String getUuid() {
        return getBackend().getUuid();
    }

    public static Socket openSocket(String host, int port, int timeout) {
        return getBackend().openSocket(host, port, timeout);
    }
    
    public static String getToken() {
        return getBackend().getToken();
    }

    public static void setProxyEnabled(boolean enableProxy) {
        getBackend().setProxyEnabled(enableProxy);
    }

    public static com.mato.android.matoid.service.mtunnel.TunnelClient.Connection openTunnel(boolean multiplexed) throws IOException {
        return getBackend().openTunnel(multiplexed);
    }
    
    public static void refreshConnection() {
        getBackend().refreshConnection();
    }

    public static void stopBackend() {
        getBackend().stop();
    }

    public static void clearProxy() {
        getBackend().clearProxy();
    }

    public static int getProxyPort() {
        return getBackend().getProxyPort();
    }

    public static boolean isRunning() {
        return getBackend().isRunning();
    }

    public static Address getProxyAddress() {
        return getBackend().getProxyAddress();
    }

    public static boolean isHookEnabled() {
        return getBackend().isHookEnabled();
    }

    public static long[] getTrafficCounts() {
        return getBackend().getTrafficCounts();
    }

    public static boolean isProxyHealth() {
        return getBackend().isProxyHealth();
    }

    public static void cleanup() {
        getBackend().cleanup();
    }
    
    /**
     * Passes the current backend's device identifier to UserIdUtil. getUserIdHash below does the
     * same with the hash form.
     */
    public static String getUserId() {
        return UserIdUtil.toUserId(getDeviceInfo().getIdentifier());
    }

    public static String getUserIdHash() {
        return UserIdUtil.toUserIdHash(getDeviceInfo().getIdentifier());
    }

    public static String getUserToken() {
        return getBackend().getUserToken();
    }

    public static void setUserToken(String token) {
        getBackend().setUserToken(token);
    }

    /**
     * The three version getters return fixed strings and never touch the backend.
     */
    public static String getSdkVersion() {
        return "3.5.10.010";
    }

    public static String getCoreVersion() {
        return "3.4.66";
    }

    public static String getXiaowoVersion() {
        return "2.0.0_20180517";
    }

    public static ConnectionInfo getConnectionInfo() {
        return getBackend().getConnectionInfo();
    }

    public static NetworkManager getNetworkManager() {
        return getBackend().getNetworkManager();
    }

    public static AccountInfo getAccountInfo() {
        return getBackend().getAccountInfo();
    }

    public static Settings getSettings() {
        return getBackend().getSettings();
    }

    public static TaskScheduler getScheduler() {
        return getBackend().getScheduler();
    }

    public static AsyncHttpExecutor getAsyncHttpExecutor() {
        return getBackend().getAsyncHttpExecutor();
    }

    public static ProxyServer getProxyServer() {
        return getBackend().getProxyServer();
    }

    public static DeviceInfo getDeviceInfo() {
        return getBackend().getDeviceInfo();
    }

    public static String getClientInfo(String appKey, Map<String, String> options) {
        return getBackend().getClientInfo(appKey, options);
    }

    public static DialogTypeResolver getCore() {
        return getBackend().getCore();
    }
    
    /**
     * Reading under the lock makes each call see the most recently set backend.
     */
    private static ProxyBackend getBackend() {
        synchronized (backendLock) {
            return backend;
        }
    }

    public static void initialize(Context context) {
        getBackend().initialize(context);
    }
}
