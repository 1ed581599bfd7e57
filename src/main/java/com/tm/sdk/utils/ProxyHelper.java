/*
 * Routes outgoing connections either straight to their target or through a proxy server address
 * held in static state set by init. For sockets and channels, it records the real destination host
 * and port with HttpHandler under the socket's local port, connects to the proxy instead, and
 * writes the ASCII bytes MATO as the first data. HTTP clients and java.net.Proxy users are pointed
 * at the same address. WebView setup is passed to BusinessUtil at most once.
 */
package com.tm.sdk.utils;

import android.content.Context;

import com.mato.android.matoid.service.mtunnel.HttpHandler;
import com.tm.sdk.proxy.Address;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;

/**
 * Static helper that routes sockets, channels and HTTP clients either directly or through the
 * server address from getProxyAddress(). A null address means connect directly.
 */
public class ProxyHelper
{
    /**
     * Stays null unless init passes an address; while it is null, every method connects directly
     * and getProxy returns null.
     */
    private static Address proxyAddress = null;
    private static Context context;
    private static boolean proxyEnabled = false;
    private static boolean webViewProxySet = false;
    private static String TAG = "l";
    
    public static Address getProxyAddress()
    {
        return proxyAddress;
    }

    /**
     * On a failed connect the socket is closed before the exception is rethrown, so callers get
     * either a connected socket or an exception, never an open unconnected socket to clean up.
     */
    public static Socket createSocket(String host, int port, int timeout) throws IOException
    {
        Socket socket = new Socket();
        try {
            connectSocket(socket, new InetSocketAddress(host, port), timeout);
        } catch (IOException e) {
            socket.close();
            throw e;
        }
        return socket;
    }
    
    public static void init(Context context, Address proxyAddress, boolean proxyEnabled)
    {
        ProxyHelper.proxyAddress = proxyAddress;
        ProxyHelper.context = context;
        ProxyHelper.proxyEnabled = proxyEnabled;
    }
    
    public static void sendMatoHeader(Socket socket) throws IOException {
        OutputStream os = socket.getOutputStream();
        os.write("MATO".getBytes());
        os.flush();
    }
    
    public static void connectSocket(Socket socket, SocketAddress addr, int timeout) throws IOException {
        Address serverAddress = getProxyAddress();
        if (serverAddress != null) {
            int localPort = socket.getLocalPort();
            // HttpHandler files the destination under the local port, so that port must exist
            // before connecting; an unbound socket reports -1.
            if (localPort == -1) {
                socket.bind(null); // bind to an ephemeral port so the local port is known before connecting
                localPort = socket.getLocalPort();
            }
            // addr must be an InetSocketAddress; any other SocketAddress throws ClassCastException
            // here, before anything is registered.
            InetSocketAddress remoteDest = (InetSocketAddress) addr;
            HttpHandler.addOriginalDestAddr(remoteDest.getHostName(), remoteDest.getPort(), localPort);
            socket.connect(serverAddress.toSocketAddress(), timeout);
            sendMatoHeader(socket);
        } else {
            socket.connect(addr, timeout);
        }
    }
    
    public static void setHttpProxy(HttpClient httpClient) {
        if (httpClient == null) {
            return;
        }
        HttpHost host = (HttpHost) httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
        Address proxy = getProxyAddress();
        // Without a proxy address, the client's existing DEFAULT_PROXY is left untouched.
        if (proxy != null) {
            httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(proxy.getHost(), proxy.getPort()));
        }
   }

    public static boolean connectChannel(SocketChannel ch, SocketAddress addr) throws IOException {
        Address serverAddress = getProxyAddress();
        if (serverAddress != null) {
            
            Socket socket = ch.socket();
            int localPort = socket.getLocalPort();
            if (localPort == -1) {
                socket.bind(null); // bind to an ephemeral port so the local port is known before connecting
                localPort = socket.getLocalPort();
            }
            Logger.log(TAG, "Local port is: " + localPort);
            InetSocketAddress remoteDest = (InetSocketAddress) addr;
            HttpHandler.addOriginalDestAddr(remoteDest.getHostName(), remoteDest.getPort(), localPort);
            // On a non-blocking channel, connect can return false while still pending. In that
            // case no header is written and false goes back to the caller; on true the MATO bytes
            // are written at once.
            if (ch.connect(serverAddress.toSocketAddress())) {
                ByteBuffer out = ByteBuffer.wrap("MATO".getBytes());
                ch.write(out);
                return true;
            } else {
                return false;
            }
        } else {
            return ch.connect(addr);
        }
    }

    public static Proxy getProxy() {
        Address address = getProxyAddress();
        if (address != null) {
            int port = address.getPort();
            String host = address.getHost();
            return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(host, port));
        }
        return null;
    }

    public static void applyWebViewProxy() {
       // Either flag turns this on, and proxyEnabled then stays true. webViewProxySet makes
       // initProxy run at most once, and only once init has supplied a context; a call made before
       // that tries again on the next call.
       if (proxyEnabled || BusinessUtil.viaProxyEnabled) {
           proxyEnabled = true;
           if (!webViewProxySet && context != null) {
               webViewProxySet = true;
               Logger.log(TAG, "set webview proxy");
               BusinessUtil.initProxy(context);
           }
       }
    }
}
