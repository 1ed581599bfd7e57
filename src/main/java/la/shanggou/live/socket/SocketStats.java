/*
 * Keeps one process-wide count of sent packets. The AtomicLong lets sender threads increment it
 * and readers get the total without locking.
 */
package la.shanggou.live.socket;

import java.util.concurrent.atomic.AtomicLong;

/** Counts the packets sent over the gateway link. */
public class SocketStats {

    private static final SocketStats INSTANCE = new SocketStats();
    private final AtomicLong sent = new AtomicLong();

    public static SocketStats getInstance() {
        return INSTANCE;
    }

    public void onPacketSent() {
        sent.incrementAndGet();
    }

    public long getPacketsSent() {
        return sent.get();
    }
}
