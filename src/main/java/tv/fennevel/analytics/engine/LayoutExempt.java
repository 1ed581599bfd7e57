package tv.fennevel.analytics.engine;

import android.view.MotionEvent;

/**
 * An activity that hands its touch events to analytics itself (through a TouchEventHelper), so
 * its content is not wrapped in an AnalyticsLayout.
 */
public interface LayoutExempt {

    void dispatchTouch(MotionEvent ev);
}
