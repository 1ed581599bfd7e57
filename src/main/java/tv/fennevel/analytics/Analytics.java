package tv.fennevel.analytics;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.util.Pair;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import tv.fennevel.analytics.engine.AnalyticsApplication;
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.analytics.f.LifecycleTracker;
import tv.fennevel.analytics.g.AppStateListener;
import tv.fennevel.analytics.h.PerfTimer;
import tv.fennevel.analytics.index.EventIdIndex;

/**
 * The analytics entry point. Events are tracked by id (their parameters come from
 * assets/events*.json and the caller's EventEnricher) or as a ready LogEventModel; the
 * EventDispatcher queues them and hands them to the filter set here.
 */
public class Analytics {

    private static final String TAG = "Analytics";
    private static final long EXIT_DELAY_MS = 500;
    private static volatile Analytics instance;

    private boolean release;
    private boolean debug;
    private boolean enabled = true;
    private boolean reportEnabled = true;
    private boolean shakeEnabled;
    private String channel;
    private boolean appCreateEndTracked;
    private final String sessionId = UUID.randomUUID().toString();
    private final Map<String, Map<String, Object>> pageParams = new ConcurrentHashMap<>();
    private volatile String currentUrl;
    private volatile String currentRoomId = "";

    /** Fills an event's parameters before it is sent. */
    public interface EventEnricher {
        LogEventModel enrich(LogEventModel model);
    }

    public static Analytics getInstance() {
        if (instance == null) {
            synchronized (Analytics.class) {
                if (instance == null) {
                    instance = new Analytics();
                }
            }
        }
        return instance;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** Settings taken over by the shared instance on build. */
    public static class Builder {
        private boolean release;
        private boolean debug;
        private boolean enabled = true;
        private boolean reportEnabled = true;
        private boolean shakeEnabled;
        private String channel;

        public Builder setRelease(boolean release) {
            this.release = release;
            return this;
        }

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Builder setReportEnabled(boolean reportEnabled) {
            this.reportEnabled = reportEnabled;
            return this;
        }

        public Builder setShakeEnabled(boolean shakeEnabled) {
            this.shakeEnabled = shakeEnabled;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }

        public Analytics build() {
            Analytics analytics = getInstance();
            analytics.release = release;
            analytics.debug = debug;
            analytics.enabled = enabled;
            analytics.reportEnabled = reportEnabled;
            analytics.shakeEnabled = shakeEnabled;
            analytics.channel = channel;
            return analytics;
        }
    }

    /**
     * Loads the event configs from the assets. Page tracking itself is started by
     * AnalyticsApplication.
     */
    public Analytics init(Application application) {
        LifecycleTracker.getInstance().setShakeEnabled(shakeEnabled);
        EventDispatcher.getInstance().setAssets(application.getAssets());
        EventIdIndex.getInstance().load(application.getAssets());
        return this;
    }

    /** Receives every built event with its parameters; returning true marks it reported. */
    public Analytics setFilter(EventDispatcher.EventFilter filter) {
        EventDispatcher.getInstance().setFilter(reportEnabled ? filter : null);
        return this;
    }

    public Analytics setAppStateListener(AppStateListener listener) {
        LifecycleTracker.getInstance().addListener(listener);
        return this;
    }

    public void trackEvent(int eventId) {
        trackEvent(eventId, null);
    }

    public void trackEvent(int eventId, EventEnricher enricher) {
        EventDispatcher.getInstance().trackEvent(String.valueOf(eventId), enricher);
    }

    public void trackEvent(LogEventModel model) {
        EventDispatcher.getInstance().trackModel(model, null);
    }

    /** Called by the dispatcher for each built event, before it is filtered: adds the page params. */
    public void onEventCreated(LogEventModel model) {
        if (model.uuid == null) {
            model.uuid = UUID.randomUUID().toString();
        }
        Map<String, Object> params = pageParams.get(model.url != null ? model.url : String.valueOf(currentUrl));
        if (params != null) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                try {
                    Field field = LogEventModel.class.getField(param.getKey());
                    if (field.getType() == String.class && field.get(model) == null) {
                        field.set(model, String.valueOf(param.getValue()));
                    }
                } catch (ReflectiveOperationException ignored) {
                }
            }
        }
    }

    /** A parameter sent with every event of page (a page url); "rid" also marks the current room. */
    public void addPageParam(String page, Pair<String, Object> param) {
        Map<String, Object> params = pageParams.get(page);
        if (params == null) {
            params = new ConcurrentHashMap<>();
            Map<String, Object> existing = pageParams.putIfAbsent(page, params);
            if (existing != null) {
                params = existing;
            }
        }
        params.put(param.first, param.second);
        if ("rid".equals(param.first)) {
            currentRoomId = String.valueOf(param.second);
        }
    }

    /** The page whose params go with events that name no url. */
    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    public String getCurrentRoomId() {
        return currentRoomId;
    }

    /** Starts timing an event; stopTiming sends it with the time taken (ms) in v1. */
    public void startTiming(int eventId) {
        PerfTimer.start("event_" + eventId);
    }

    public void stopTiming(int eventId) {
        long duration = PerfTimer.stop("event_" + eventId);
        trackEvent(eventId, model -> {
            model.v1 = String.valueOf(duration);
            return model;
        });
    }

    /** Sent as the "Analytics" request header: this run's session id. */
    public String getHeaderValue() {
        return sessionId;
    }

    /** The app is going away: stop tracking, tell the listeners and end the process shortly. */
    public void onAppExit() {
        LifecycleTracker.getInstance().exitAfterDelay(EXIT_DELAY_MS);
    }

    public static void onResume(Activity activity) {
        LifecycleTracker.getInstance().trackEvent(activity, "view");
    }

    public static void onPause(Activity activity) {
        LifecycleTracker.getInstance().trackEvent(activity, "leave");
    }

    /** Call at the start and at the end of Application.onCreate. */
    public void trackApplicationOnCreateStart() {
        PerfTimer.start("app_start");
    }

    public void trackApplicationOnCreateEnd() {
        PerfTimer.stop("app_start");
        appCreateEndTracked = true;
    }

    public boolean isAppCreateEndTracked() {
        return appCreateEndTracked;
    }

    public void setAppCreateEndTracked(boolean tracked) {
        appCreateEndTracked = tracked;
    }

    public boolean isEnabled() {
        AnalyticsApplication application = AnalyticsApplication.get();
        return enabled && (application == null || application.isAnalyticsEnabled());
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isRelease() {
        return release;
    }

    public boolean isShakeEnabled() {
        return shakeEnabled;
    }

    public void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public void logDebug(String message) {
        log(message);
    }

    public void logInfo(String message) {
        if (debug) {
            Log.i(TAG, message);
        }
    }

    public void logWarn(String message) {
        Log.w(TAG, message);
    }

    public void logError(String message) {
        Log.e(TAG, message);
    }

    public void logError(Throwable throwable) {
        Log.e(TAG, String.valueOf(throwable.getMessage()), throwable);
    }
}
