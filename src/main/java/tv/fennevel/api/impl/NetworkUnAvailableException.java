/*
 * An IOException whose only constructor sets a fixed message and no cause.
 */
package tv.fennevel.api.impl;

import java.io.IOException;

/** No network connection. */
public class NetworkUnAvailableException extends IOException {

    public NetworkUnAvailableException() {
        super("network unavailable");
    }
}
