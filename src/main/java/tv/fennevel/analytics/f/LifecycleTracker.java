/*
 * Tracks app-wide activity and fragment lifecycles to report startup cost, page load times,
 * foreground and background changes, and page events. The Application-level ActivityCallbacks
 * registered by init do most of the work. They register per-activity fragment callbacks that time
 * each fragment from attach to start. They also attach a global layout listener that walks the
 * content view and installs accessibility delegates. State is shared through the singleton's
 * fields, StartupFlags and AnalyticsApplication.appStarted. A shake listener toggles
 * superConfigEnabled, which makes every relayout also wrap the page in an AnalyticsLayout.
 */
package tv.fennevel.analytics.f;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.R;
import tv.fennevel.analytics.annotation.ATPage;
import tv.fennevel.analytics.annotation.DisableATLifecycle;
import tv.fennevel.analytics.engine.AccessDelegate;
import tv.fennevel.analytics.engine.AnalyticsApplication;
import tv.fennevel.analytics.engine.AnalyticsFragment;
import tv.fennevel.analytics.engine.AnalyticsLayout;
import tv.fennevel.analytics.engine.EventDispatcher;
import tv.fennevel.analytics.engine.LayoutExempt;
import tv.fennevel.analytics.engine.PageEvent;
import tv.fennevel.analytics.g.ActivityCallbacks;
import tv.fennevel.analytics.g.AppStateListener;
import tv.fennevel.analytics.h.DurationFormatter;
import tv.fennevel.analytics.h.PerfTimer;
import tv.fennevel.analytics.h.StartupFlags;

public class LifecycleTracker implements ShakeDetector.ShakeListener {

    /**
     * Minimum gap in elapsed-realtime milliseconds between two shakes for the second one to toggle
     * the config instead of only showing a reminder.
     */
    private static final long SHAKE_INTERVAL_MS = 1000;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile LifecycleTracker instance;
    private boolean debugMode;
    private ActivityCallbacks activityCallbacks;
    private List<AppStateListener> listeners;
    private ShakeDetector shakeDetector;
    /**
     * Updated on every shake, including ignored ones, so continuous shaking keeps resetting the
     * one-second window.
     */
    private long lastShakeTime;
    /**
     * Taken in onActivityCreated of the first launch or splash activity, and read by onAppStarted
     * to compute the startup cost.
     */
    private long appStartTime;
    /**
     * A single Toast is reused so a new message replaces the shown text instead of queueing
     * another toast.
     */
    private Toast toast;
    private List<String> splashActivityNames;

    /**
     * Set by exitAfterDelay so that activities stopped during the exit do not report the app going
     * to the background.
     */
    private boolean exiting;
    private boolean superConfigEnabled;

    /**
     * The callbacks are built here but only take effect once init registers them with the
     * Application.
     */
    private LifecycleTracker() {
        initActivityCallbacks();
    }

    /**
     * A fresh instance is made per FragmentActivity so it can be unregistered on that activity's
     * destroy. Timing starts at attach and is logged at start.
     */
    private FragmentManager.FragmentLifecycleCallbacks createFragmentCallbacks() {
        return new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentAttached(FragmentManager fm, @NonNull Fragment f, Context context) {
                super.onFragmentAttached(fm, f, context);
                // Records the start time before the type check, so ignored fragments are filtered
                // inside markLoadStart itself.
                markLoadStart(f);
                // Framework, image-loader and dialog fragments are exempt from the requirement to
                // extend AnalyticsFragment; other fragments are only logged as errors, not
                // rejected.
                if (!isIgnoredFragment(f)) {
                    if (!(f instanceof AnalyticsFragment)) {
                        Analytics.getInstance().logError(f + " is not an instance of AnalyticsFragment");
                    }
                }
            }

            @Override
            public void onFragmentStarted(FragmentManager fm, @NonNull Fragment f) {
                super.onFragmentStarted(fm, f);
                // Pairs with markLoadStart in onFragmentAttached; the logged time spans attach to
                // start.
                logLoadDuration(f);
            }
        };
    }

    public static LifecycleTracker getInstance() {
        if (instance == null) {
            synchronized (LifecycleTracker.class) {
                if (instance == null) {
                    instance = new LifecycleTracker();
                }
            }
        }
        return instance;
    }

    private void initActivityCallbacks() {
        if (this.activityCallbacks == null) {
            this.activityCallbacks = new ActivityCallbacks() {

                // Keyed by the activity's canonical class name, which lets onActivityDestroyed
                // find the callbacks registered in onActivityCreated.
                ArrayMap<String, FragmentManager.FragmentLifecycleCallbacks> fragmentLifecycleCallbacksArrayMap = new ArrayMap<>();
                // Keyed by layoutKey, class name plus identity hash, so two live instances of the
                // same activity class get separate listeners.
                ArrayMap<String, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners = new ArrayMap<>();

                @Override
                public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                    // Only the first launcher or splash activity before appStarted flips sets the
                    // start time; later activities leave it alone.
                    if ((isLaunchActivity(activity) || LifecycleTracker.this.isSplashActivity(activity)) && !AnalyticsApplication.appStarted) {
                        // start up marks app start
                        appStartTime = SystemClock.elapsedRealtime();
                    }
                    super.onActivityCreated(activity, savedInstanceState);
                    if (activity instanceof FragmentActivity) {
                        FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = createFragmentCallbacks();
                        ((FragmentActivity) activity).getSupportFragmentManager().registerFragmentLifecycleCallbacks(fragmentLifecycleCallbacks, true);
                        fragmentLifecycleCallbacksArrayMap.put(activity.getClass().getCanonicalName(), fragmentLifecycleCallbacks);
                    }
                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {
                    super.onActivityDestroyed(activity);
                    if (activity instanceof FragmentActivity) {
                        FragmentManager.FragmentLifecycleCallbacks fragmentLifecycleCallbacks = fragmentLifecycleCallbacksArrayMap.get(
                                activity.getClass().getCanonicalName());
                        // Callbacks are unregistered only if the map still holds an entry for this
                        // activity class.
                        if (fragmentLifecycleCallbacks != null) {
                            ((FragmentActivity) activity).getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(fragmentLifecycleCallbacks);
                            fragmentLifecycleCallbacksArrayMap.remove(activity.getClass().getCanonicalName());
                        }
                    }
                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    super.onActivityResumed(activity);
                    // The flag is set by onAppExit. The first resume after going to the background
                    // clears it and fires onForeground once, and later resumes see false and skip.
                    if (StartupFlags.isBackground()) {
                        StartupFlags.setBackground(false);
                        if (listeners != null) {
                            for (AppStateListener listener : listeners) {
                                listener.onForeground();
                            }
                        }
                    }
                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                    // This is the same launcher or splash test as in onActivityCreated.
                    // onAppStarted sets appStarted, so the startup cost is reported only once per
                    // process.
                    if ((isLaunchActivity(activity) || LifecycleTracker.this.isSplashActivity(activity)) && !AnalyticsApplication.appStarted) {
                        onAppStarted(activity);
                    }
                    super.onActivityStarted(activity);

                    // This is a no-op if the instance already has a listener, so restarting an
                    // activity does not add a second one.
                    addLayoutListener(activity, layoutListeners);
                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {
                    super.onActivityStopped(activity);
                    // 100 is the foreground importance. While another of the app's activities is
                    // in front the process stays at 100, so stopping one activity during in-app
                    // navigation is not treated as leaving. An unknown importance, returned as 0,
                    // counts as leaving.
                    if (getProcessImportance(activity) != 100) {
                        onAppExit();
                    }
                    // The layout listener stays attached across stop and start. It is removed only
                    // when the activity is finishing or being recreated for a configuration change.
                    if (activity.isFinishing() || activity.isChangingConfigurations()) {
                        ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.get(layoutKey(activity));
                        if (listener != null) {
                            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
                            layoutListeners.remove(layoutKey(activity));
                        }
                    }
                }
            };
        }
    }

    private void onAppExit() {
        // No check is made for an already-background state, so every stop while the process is not
        // foreground notifies onBackground again.
        if (!exiting) {
            StartupFlags.setBackground(true);
            if (listeners != null) {
                for (AppStateListener listener : listeners) {
                    listener.onBackground();
                }
            }
        }
    }

    public boolean isSuperConfigEnabled() {
        return superConfigEnabled;
    }

    /**
     * Labels Activities as a start and everything else, such as Fragments, as a load. This is used
     * only as the prefix of the log lines in logLoadDuration.
     */
    private String describeLoad(@NonNull Object obj) {
        String desc;
        if (obj instanceof Activity) {
            desc = "[" + obj.getClass().getCanonicalName() + "] 启动";
        } else {
            desc = "[" + obj.getClass().getCanonicalName() + "] 加载";
        }
        return desc;
    }

    public void setSuperConfigEnabled(boolean superConfigEnabled) {
        this.superConfigEnabled = superConfigEnabled;
    }

    public Activity getCurrentActivity() {
        return activityCallbacks.getCurrentActivity();
    }

    public boolean removeListener(AppStateListener listener) {
        if (listener != null && listeners != null && listeners.remove(listener)) {
            return true;
        }
        return false;
    }

    private void trackActivityView(View view, Activity activity) {
        if (view != null) {
            attachAccessDelegate(view, activity.getClass().getCanonicalName());
        }
        // Runs on every relayout while the config is on, because the layout listener calls this
        // method each time.
        if (superConfigEnabled) {
            wrapWithAnalyticsLayout(view, activity);
        }
    }

    @Override
    public void onShake(ShakeDetector shakeDetector) {
        // Example: shakes at 5000, 5600 and 6800 ms. The first toggles. The second gap is 600 ms,
        // not over 1000, so it only reminds. The third gap is 1200 ms, measured from the reminder,
        // so it toggles.
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime > SHAKE_INTERVAL_MS) {
            superConfigEnabled = !superConfigEnabled;
            showToast(superConfigEnabled ? "汪~超级无敌埋点配置开启" : "汪~超级无敌埋点配置关闭");
        } else {
            showToast("汪~不要再摇啦，" + (superConfigEnabled ? "超级无敌埋点配置已开启" : "超级无敌埋点配置已关闭"));
        }
        lastShakeTime = now;
    }

    /**
     * Synchronized together with markLoadStart because both read and write the shared
     * PerfTimer.Timings entries.
     */
    public synchronized void logLoadDuration(@NonNull Object obj) {
        if (!(obj instanceof Fragment) || !isIgnoredFragment((Fragment) obj)) {
            long now = SystemClock.elapsedRealtime();
            // The key is the object's hashCode as a string, the same key markLoadStart wrote. A
            // start time of 0 or less means there is nothing to report.
            long startTime = PerfTimer.Timings.get(String.valueOf(obj.hashCode()));
            if (startTime > 0) {
                long duration = now - startTime;

                // Severity follows the duration. 450 ms logs an error, 350 ms a warning, and 300
                // ms or less info, because the warning needs strictly more than 300.
                if (duration > 400) {
                    Analytics.getInstance().logError(describeLoad(obj) + "贼慢啊！！！耗时 : " + DurationFormatter.format(duration) + ", 能忍？");
                } else if (duration > 300) {
                    Analytics.getInstance().logWarn(describeLoad(obj) + "有点慢哦！！！耗时 : " + DurationFormatter.format(duration));
                } else {
                    Analytics.getInstance().logInfo(describeLoad(obj) + "耗时 : " + DurationFormatter.format(duration));
                }
                // The entry is removed after logging, so a later onStarted for the same object
                // logs nothing until markLoadStart runs again.
                PerfTimer.Timings.remove(String.valueOf(obj.hashCode()));
            }
        }
    }

    public void init(@NonNull Application application, boolean shakeEnable, boolean debugMode) {
        this.debugMode = debugMode;
        // Nothing is tracked until this registration. The activity that calls init has already
        // been created, so its onActivityCreated is not seen.
        application.registerActivityLifecycleCallbacks(activityCallbacks);
        if (shakeEnable) {
            // Still gated by the global shake switch and the API level inside startShakeDetection.
            startShakeDetection(application);
        }
    }

    public void setShakeEnabled(boolean enabled) {
        if (enabled) {
            // Uses the application context from AnalyticsApplication, so this does nothing if that
            // has not been set.
            Context context = AnalyticsApplication.get();
            if (context != null) {
                startShakeDetection(context);
            }
        } else {
            if (shakeDetector != null) {
                shakeDetector.stop();
            }
        }
    }

    private void onAppStarted(Activity activity) {
        long now = SystemClock.elapsedRealtime();
        Analytics.getInstance().logDebug("---------- app started ----------");
        AnalyticsApplication.appStarted = true;
        // Adds the time measured under "app_start" before any activity existed. Example: created
        // at 10000 ms, started at 10250 ms, timer 300 ms, so the reported startup cost is 550 ms.
        long duration = PerfTimer.getDuration("app_start");
        // The flag is consumed here and reset to false. If it was never set, only a warning is
        // logged and the cost is still reported.
        if (Analytics.getInstance().isAppCreateEndTracked()) {
            Analytics.getInstance().setAppCreateEndTracked(false);
        } else {
            Analytics.getInstance().logWarn("forget invoke trackApplicationOnCreateEnd on your application?");
        }
        long startCost = (now - appStartTime) + duration;
        // The timer is removed so it is not added to any later computation.
        PerfTimer.remove("app_start");
        if (listeners != null) {
            for (AppStateListener listener : listeners) {
                listener.onStarted(startCost);
            }
        }
    }

    public void startShakeDetection(Context context) {
        if (context != null) {
            // Both the global switch and API 23 or higher are needed. Otherwise the call returns
            // before creating a detector.
            if (!Analytics.getInstance().isShakeEnabled()) {
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }
            SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // One detector is kept and reused, so repeated enables restart the same instance.
            if (shakeDetector == null) {
                shakeDetector = new ShakeDetector(this);
            }
            if (sensorManager != null) {
                shakeDetector.start(sensorManager);
            }
        }
    }

    /**
     * One listener per activity instance. It fires on every global layout, so trackActivityView runs
     * again on each relayout.
     */
    private void addLayoutListener(@NonNull Activity activity, @NonNull ArrayMap<String, ViewTreeObserver.OnGlobalLayoutListener> layoutListeners) {
        ViewTreeObserver.OnGlobalLayoutListener listener = layoutListeners.get(layoutKey(activity));
        if (listener == null) {
            View decor = activity.getWindow().getDecorView();
            // The lambda holds the activity. It is removed in onActivityStopped only when the
            // activity is finishing or changing configuration.
            listener = () -> {
                // The first child of android.R.id.content is the view set by setContentView. If it
                // is absent, nothing is tracked on this pass.
                ViewGroup content = decor.findViewById(android.R.id.content);
                if (content != null) {
                    View contentView = content.getChildAt(0);
                    if (contentView != null) {
                        trackActivityView(contentView, activity);
                    }
                }
            };
            try {
                decor.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                // The listener is stored only after it was added successfully, so a failed add is
                // retried on the next start.
                layoutListeners.put(layoutKey(activity), listener);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String layoutKey(@NonNull Activity activity) {
        return activity.getClass().getCanonicalName() + "@" + System.identityHashCode(activity);
    }

    private void wrapWithAnalyticsLayout(View view, Activity activity) {
        // Activities marked LayoutExempt and views that are already an AnalyticsLayout are
        // skipped. Otherwise a new AnalyticsLayout is created and attached to the activity.
        if (!(activity instanceof LayoutExempt)) {
            if (!(view instanceof AnalyticsLayout)) {
                AnalyticsLayout analyticsLayout = new AnalyticsLayout(activity);
                analyticsLayout.attach(activity, null);
            }
        }
    }

    private void showToast(String body) {
        Context context = AnalyticsApplication.get();
        if (context != null) {
            if (toast == null) {
                toast = Toast.makeText(context, body, Toast.LENGTH_LONG);
            }
            toast.setText(body);
            toast.show();
        }
    }

    public void addSplashActivities(@NonNull String... activityNames) {
        // Created lazily. Names accumulate across calls and duplicates are kept.
        if (splashActivityNames == null) {
            splashActivityNames = new ArrayList<>();
        }
        splashActivityNames.addAll(Arrays.asList(activityNames));
    }

    public void addListener(@NonNull AppStateListener listener) {
        if (listeners == null) {
            // A copy-on-write list lets the loops over listeners run while other code adds or
            // removes listeners.
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    public void unregisterCallbacks() {
        if (activityCallbacks != null) {
            activityCallbacks.release();
        }
    }

    public void exitAfterDelay(long delay) {
        // Set before anything else so onAppExit stops reporting background while the app shuts
        // down.
        exiting = true;
        // On subscribe, the empty source completes at once on the calling thread. Callbacks are
        // released first, then every listener gets onExit. Only the completion is delayed, and
        // after the delay the process is killed from a computation thread.
        Observable.empty().doOnTerminate(this::unregisterCallbacks)
                .doOnComplete(() -> {
                    if (listeners != null) {
                        for (AppStateListener listener : listeners) {
                            listener.onExit();
                        }
                    }
                })
                .delay(delay, TimeUnit.MILLISECONDS).observeOn(io.reactivex.schedulers.Schedulers.computation())
                .doAfterTerminate(() -> android.os.Process.killProcess(android.os.Process.myPid())).subscribe();
    }

    public synchronized void markLoadStart(@NonNull Object obj) {
        // Ignored fragments get no start time, so logLoadDuration finds nothing for them. Any
        // other object, such as an Activity, is always recorded.
        if (!(obj instanceof Fragment) || !isIgnoredFragment((Fragment) obj)) {
            PerfTimer.Timings.put(String.valueOf(obj.hashCode()), SystemClock.elapsedRealtime());
        }
    }

    private boolean isLaunchActivity(Activity activity) {
        android.content.Intent intent = activity.getIntent();
        // True only for an intent with the MAIN action and the LAUNCHER category, which is how the
        // app is opened from the launcher.
        return intent != null && android.content.Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(android.content.Intent.CATEGORY_LAUNCHER);
    }

    /** The importance of this app's process (100 is foreground), or 0 if unknown. */
    private int getProcessImportance(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // If the service or the process list is missing, or this pid is not listed, the method
        // falls through to 0.
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            for (android.app.ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == android.os.Process.myPid()) {
                    return info.importance;
                }
            }
        }
        return 0;
    }

    private boolean isSplashActivity(Activity activity) {
        String action = activity.getIntent().getAction();
        // The configured names are checked only when the intent has no action. An intent with an
        // action counts as a splash only if it carries the custom splash action.
        if (TextUtils.isEmpty(action)) {
            if (splashActivityNames != null) {
                for (String name : splashActivityNames) {
                    if (TextUtils.equals(name, activity.getClass().getCanonicalName())) {
                        return true;
                    }
                }
            }
        }
        return "qmtv.intent.action.SPLASH".equals(action);
    }

    private boolean isIgnoredFragment(Fragment fragment) {
        String name = fragment.getClass().getCanonicalName();
        // The match is by canonical class name prefix, or by being a DialogFragment subclass.
        return name.startsWith("android")
                || name.startsWith("com.bumptech.glide")
                || fragment instanceof DialogFragment;
    }

    /**
     * post a page lifecycle event
     */
    public void trackEvent(Activity activity, String eventName) {
        if (activity == null) return;
        Class<?> klass = activity.getClass();
        // Activities annotated with DisableATLifecycle produce no page events at all.
        DisableATLifecycle disableATLifecycle = klass.getAnnotation(DisableATLifecycle.class);
        if (disableATLifecycle != null) {
            return;
        }
        String className = klass.getCanonicalName();

        ATPage atPage = klass.getAnnotation(ATPage.class);
        // The ATPage value, if present, is passed along as an alias next to the class name.
        String alias = atPage != null ? atPage.value() : null;

        // Activities that implement EventEnricher are handed to the event so it can add its own
        // data.
        Analytics.EventEnricher enricher = activity instanceof Analytics.EventEnricher ? (Analytics.EventEnricher) activity : null;

        Analytics.getInstance().logDebug("trackEvent: " + className + "#" + eventName);
        EventDispatcher.getInstance().enqueue(new PageEvent(className, eventName, alias, debugMode, enricher));
    }

    private void attachAccessDelegate(View view, String name) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int childCount = viewGroup.getChildCount();
            // Depth first: each child group is walked before the child itself is checked, and the
            // root view is handled last.
            for (int i = 0; i < childCount; i++) {
                View childView = viewGroup.getChildAt(i);
                if (childView instanceof ViewGroup) {
                    attachAccessDelegate(childView, name);
                }
                if (childView != null) {
                    // The tag marks views that already have a delegate, so repeated relayouts do
                    // not replace it with a new AccessDelegate.
                    if (childView.getTag(R.id.set_access_delegate) == null) {
                        ViewCompat.setAccessibilityDelegate(childView, new AccessDelegate(name));
                        childView.setTag(R.id.set_access_delegate, true);
                    }
                }
            }
        }
        if (view != null && view.getTag(R.id.set_access_delegate) == null) {
            ViewCompat.setAccessibilityDelegate(view, new AccessDelegate(name));
            view.setTag(R.id.set_access_delegate, true);
        }
    }
}
