/*
 * Defines the backend that ProxyFacade forwards its calls to. It covers lifecycle, proxy address
 * and hook state, and access to account, device, settings, scheduler and executor. It also covers
 * authentication, token handling, and opening sockets or tunnels. Implementations can be swapped
 * at runtime with ProxyFacade.setBackend.
 */
package com.tm.sdk.proxy;

import android.content.Context;

import com.tm.sdk.http.AsyncHttpExecutor;
import com.tm.sdk.model.AccountInfo;
import com.tm.sdk.model.ConnectionInfo;
import com.tm.sdk.model.DeviceInfo;
import com.tm.sdk.model.ProxyException;
import com.tm.sdk.model.Settings;
import com.tm.sdk.network.NetworkManager;
import com.tm.sdk.schedule.TaskScheduler;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

public interface ProxyBackend {

    boolean isReady();

    /**
     * Reports a failure through ProxyException, which the facade passes on unchanged.
     */
    void prepare() throws ProxyException;

    void stop();

    int getProxyPort();

    void refreshConnection();

    Address getProxyAddress();

    boolean isHookEnabled();

    void clearProxy();

    ConnectionInfo getConnectionInfo();

    String getClientId();

    NetworkManager getNetworkManager();

    ProxyServer getProxyServer();

    AccountInfo getAccountInfo();

    DeviceInfo getDeviceInfo();

    TaskScheduler getScheduler();

    AsyncHttpExecutor getAsyncHttpExecutor();

    Settings getSettings();

    void refreshState();

    String getToken();

    String getSessionKey();

    String getUuid();

    DialogTypeResolver getCore();

    String getUserToken();

    long[] getTrafficCounts();

    boolean isProxyHealth();

    void cleanup();

    void setMode(int mode);

    void processSocket(Socket socket) throws IOException;

    String getClientInfo(String appKey, Map<String, String> options);

    void setProxyEnabled(boolean enabled);

    void setUserToken(String token);

    Socket openSocket(String host, int port, int timeout);

    void initialize(Context context);

    void authenticate(boolean async);

    /**
     * May throw IOException, which ProxyFacade.openTunnel passes on to its caller.
     */
    com.mato.android.matoid.service.mtunnel.TunnelClient.Connection openTunnel(boolean multiplexed) throws IOException;

    boolean isRunning();
}
