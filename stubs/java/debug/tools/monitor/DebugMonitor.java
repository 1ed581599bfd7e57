// Stand-in for the debug-build monitor tool library (debug.tools.monitor).
package debug.tools.monitor;

/**
 * Debug-build monitor; this build starts no monitor, so stopping it only records the state.
 */
public class DebugMonitor {

    private static volatile boolean stopped;

    public static void stop() {
        stopped = true;
    }
}
