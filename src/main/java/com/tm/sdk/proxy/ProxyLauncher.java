/*
 * Starts the proxy: prepares the backend through ProxyFacade, records whether traffic goes via the
 * proxy, then hands the proxy address to ProxyHelper.
 */
package com.tm.sdk.proxy;

import android.content.Context;

import com.tm.sdk.model.ProxyException;
import com.tm.sdk.model.ProxyInitException;
import com.tm.sdk.utils.ProxyHelper;

/** Starts the proxy backend for this device. */
public class ProxyLauncher {
    public static void start(Context context, String deviceKey, boolean viaProxy) throws ProxyInitException {
        try {
            ProxyFacade.prepare();
        } catch (ProxyException e) {
            // A failed prepare becomes ProxyInitException with code -2, and the later steps are
            // skipped.
            throw new ProxyInitException(-2, e.getMessage());
        }
        ProxyFacade.setProxyEnabled(viaProxy);
        ProxyHelper.init(context, ProxyFacade.getProxyAddress(), viaProxy);
    }
}
