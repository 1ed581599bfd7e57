package tv.fennevel.analytics.engine;

import androidx.fragment.app.Fragment;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.annotation.ATPage;
import tv.fennevel.analytics.annotation.DisableATLifecycle;

/**
 * Works out when a fragment becomes visible to the user or stops being so (resumed, visible hint,
 * not hidden) and sends "view" / "leave" page events for it, or for the object bound to it.
 */
public class FragmentTracker {

    private final Fragment fragment;
    private Object page;
    private boolean visible;

    public FragmentTracker(Fragment fragment) {
        this.fragment = fragment;
    }

    /** Events are sent under this object's class instead of the fragment's. */
    public void bind(Object o) {
        this.page = o;
    }

    public boolean isVisible() {
        return visible;
    }

    public void onResume() {
        update();
    }

    public void onPause() {
        if (visible) {
            visible = false;
            send("leave");
        }
    }

    public void onHiddenChanged(boolean hidden) {
        update();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        update();
    }

    private void update() {
        boolean now = fragment.isResumed() && !fragment.isHidden() && fragment.getUserVisibleHint();
        if (now != visible) {
            visible = now;
            send(now ? "view" : "leave");
        }
    }

    private void send(String eventName) {
        Object target = page != null ? page : fragment;
        Class<?> klass = target.getClass();
        if (klass.getAnnotation(DisableATLifecycle.class) != null) {
            return;
        }
        ATPage atPage = klass.getAnnotation(ATPage.class);
        Analytics.EventEnricher enricher = target instanceof Analytics.EventEnricher ? (Analytics.EventEnricher) target : null;
        EventDispatcher.getInstance().enqueue(new PageEvent(klass.getCanonicalName(), eventName,
                atPage != null ? atPage.value() : null, Analytics.getInstance().isDebug(), enricher));
    }
}
