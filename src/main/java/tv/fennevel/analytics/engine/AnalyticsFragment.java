/*
 * Forwards a fragment's visibility callbacks to a FragmentTracker built for this fragment: resume,
 * pause, hidden changes and the user-visible hint. bind hands an object to that tracker and
 * returns the fragment, so creation and binding chain in one expression.
 */
package tv.fennevel.analytics.engine;

import androidx.fragment.app.Fragment;

/**
 * 功    能: 将 fragment 的可见性变化（onResume/onPause, setUserVisibleHint, onHiddenChanged）转发给 FragmentTracker。
 */

public class AnalyticsFragment extends Fragment {

    FragmentTracker tracker = new FragmentTracker(this);

    public AnalyticsFragment bind(Object o) {
        tracker.bind(o);
        return this;
    }

    public FragmentTracker getTracker() {
        return tracker;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        tracker.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        // The tracker hears of the pause before the framework's own pause runs, while on resume it
        // is told after super.onResume; keep this order when changing either method.
        tracker.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        tracker.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        tracker.setUserVisibleHint(isVisibleToUser);
    }
}
