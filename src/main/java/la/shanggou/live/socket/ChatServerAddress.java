/*
 * Immutable host and port pair. toString joins them as host:port, so ("chat", 443) prints
 * chat:443.
 */
package la.shanggou.live.socket;

/** A chat gateway address. */
public class ChatServerAddress {

    public final String host;
    public final int port;

    public ChatServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
