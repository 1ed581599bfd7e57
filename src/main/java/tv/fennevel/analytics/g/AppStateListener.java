package tv.fennevel.analytics.g;

/** App state changes seen by LifecycleTracker; implement only what you need. */
public interface AppStateListener {

    default void onStarted(long startCost) {
    }

    default void onForeground() {
    }

    default void onBackground() {
    }

    default void onExit() {
    }
}
