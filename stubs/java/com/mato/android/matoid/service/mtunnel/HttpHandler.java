// Stand-in for the mato tunnel SDK's native HTTP hook (com.mato.android.matoid): no native hook; it keeps what it is told.
package com.mato.android.matoid.service.mtunnel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpHandler {
    /** Original destination (host:port) of each local port that was sent to the proxy instead. */
    private static final Map<Integer, String> ORIGINAL_DEST = new ConcurrentHashMap<>();

    private volatile int hookEnabled;
    private volatile boolean hookDlopenEnabled;

    public static void addOriginalDestAddr(String host, int port, int localPort) {
        ORIGINAL_DEST.put(localPort, host + ":" + port);
    }

    public static String getOriginalDestAddr(int localPort) {
        return ORIGINAL_DEST.get(localPort);
    }

    public void setHookEnabled(int enabled) {
        hookEnabled = enabled;
    }

    public int getHookEnabled() {
        return hookEnabled;
    }

    public void setHookDlopenEnabled(boolean enabled) {
        hookDlopenEnabled = enabled;
    }

    /** A self-test of the native dlopen hook; there is none to test. */
    public void dlopenNULLTest() {
    }
}
