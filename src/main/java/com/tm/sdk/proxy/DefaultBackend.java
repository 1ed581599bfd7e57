// Plain stand-in for the SDK's native proxy core: it runs no proxy, so traffic goes direct; it keeps the state it is given.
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
import com.tm.sdk.utils.DeviceUtil;

import com.mato.android.matoid.service.mtunnel.TunnelClient;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.UUID;

public class DefaultBackend implements ProxyBackend {
    /**
     * One resolver for the backend's life; isHookEnabled reads its HTTP handler's hook flag.
     */
    private final DialogTypeResolver core = new DialogTypeResolver();
    /**
     * TaskScheduler runs every periodic task on one background thread.
     */
    private final TaskScheduler scheduler = new TaskScheduler();
    /**
     * AsyncHttpExecutor ignores its pool sizes and runs requests one at a time, so 0, 0 is
     * accepted.
     */
    private final AsyncHttpExecutor executor = new AsyncHttpExecutor(0, 0);
    private final ConnectionInfo connectionInfo = new ConnectionInfo();
    private final ProxyServer proxyServer = new ProxyServer();
    /**
     * Fixed for this instance; getSessionKey and getUuid both return it.
     */
    private final String uuid = UUID.randomUUID().toString();
    private Context context;
    /**
     * Placeholders until initialize: a NetworkManager without context gives "" from getInfo, and
     * the empty DeviceInfo gives "" as client id.
     */
    private NetworkManager networkManager = new NetworkManager(null);
    private DeviceInfo deviceInfo = new DeviceInfo("");
    private Settings settings = new Settings("", false);
    private String userToken = "";
    private int mode;
    private boolean proxyEnabled;

    @Override
    public synchronized void initialize(Context context) {
        // Prefers the application context, so keeping it does not hold an activity; falls back to
        // the given context when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        networkManager = new NetworkManager(this.context);
        // A null key is stored as "", so getClientId and getClientInfo never return null.
        String key = DeviceUtil.getDeviceKey(this.context);
        deviceInfo = new DeviceInfo(key == null ? "" : key);
        // Files go in the app's private files directory; recording of TCP connections stays off.
        settings = new Settings(this.context.getFilesDir().getAbsolutePath(), false);
    }

    /**
     * Ready means initialize has run at least once.
     */
    @Override public boolean isReady() { return context != null; }
    @Override public void prepare() throws ProxyException {
        // Until initialize has set a context, prepare fails with ProxyException.
        if (context == null) {
            throw new ProxyException("not initialized");
        }
    }
    @Override public void stop() { }
    /**
     * Port 0 and a null address: there is no local proxy to send traffic to.
     */
    @Override public int getProxyPort() { return 0; }
    @Override public void refreshConnection() { }
    @Override public Address getProxyAddress() { return null; }
    /**
     * The hook counts as on only when the handler reports exactly 1.
     */
    @Override public boolean isHookEnabled() { return core.getHttpHandler().getHookEnabled() == 1; }
    @Override public void clearProxy() { proxyEnabled = false; }
    @Override public ConnectionInfo getConnectionInfo() { return connectionInfo; }
    @Override public String getClientId() { return deviceInfo.getIdentifier(); }
    @Override public NetworkManager getNetworkManager() { return networkManager; }
    @Override public ProxyServer getProxyServer() { return proxyServer; }
    /**
     * Built fresh on each call from ProxyFacade's current user id.
     */
    @Override public AccountInfo getAccountInfo() { return new AccountInfo(ProxyFacade.getUserId()); }
    @Override public DeviceInfo getDeviceInfo() { return deviceInfo; }
    @Override public TaskScheduler getScheduler() { return scheduler; }
    @Override public AsyncHttpExecutor getAsyncHttpExecutor() { return executor; }
    @Override public Settings getSettings() { return settings; }
    @Override public void refreshState() { }
    /**
     * Returns the same token that setUserToken stores.
     */
    @Override public String getToken() { return userToken; }
    @Override public String getSessionKey() { return uuid; }
    @Override public String getUuid() { return uuid; }
    @Override public DialogTypeResolver getCore() { return core; }
    @Override public synchronized String getUserToken() { return userToken; }
    @Override public synchronized void setUserToken(String token) { userToken = token; }
    /** Bytes sent and received through the proxy: none. */
    @Override public long[] getTrafficCounts() { return new long[]{0L, 0L}; }
    @Override public boolean isProxyHealth() { return true; }
    @Override public void cleanup() { }
    @Override public void setMode(int mode) { this.mode = mode; }
    @Override public void processSocket(Socket socket) throws IOException { }
    /**
     * Ignores the key and options and returns the device identifier, the same value as
     * getClientId.
     */
    @Override public String getClientInfo(String appKey, Map<String, String> options) { return deviceInfo.getIdentifier(); }
    @Override public void setProxyEnabled(boolean enabled) { proxyEnabled = enabled; }

    /** A direct connection, since there is no proxy. */
    @Override public Socket openSocket(String host, int port, int timeout) {
        try {
            Socket socket = new Socket();
            // connect waits at most timeout ms; a timeout of 0 waits with no limit.
            socket.connect(new InetSocketAddress(host, port), timeout);
            return socket;
        } catch (IOException e) {
            // A failed or timed-out connect returns null instead of throwing, so callers must
            // check for null.
            return null;
        }
    }

    @Override public void authenticate(boolean async) { }

    @Override public TunnelClient.Connection openTunnel(boolean multiplexed) throws IOException {
        // Every call throws IOException; no tunnel can be opened.
        throw new IOException("no proxy tunnel");
    }

    /**
     * Always false, in line with a proxy server that never listens.
     */
    @Override public boolean isRunning() { return false; }
}
