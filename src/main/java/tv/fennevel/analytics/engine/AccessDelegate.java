/*
 * Turns accessibility click events on a view into automatic analytics events sent under a fixed
 * page name, and supplies the readable view id that the touch loggers also use.
 */
package tv.fennevel.analytics.engine;

import android.content.res.Resources;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;

/** Sends an automatic event for every click on the view, named after its page. */
public class AccessDelegate extends AccessibilityDelegateCompat {

    private final String pageName;

    public AccessDelegate(String pageName) {
        this.pageName = pageName;
    }

    @Override
    public void sendAccessibilityEvent(View host, int eventType) {
        super.sendAccessibilityEvent(host, eventType);
        // Every event type still goes through super; only clicks are also reported.
        if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
            EventDispatcher.getInstance().trackAutomatic(viewId(host), pageName, true, null);
        }
    }

    /**
     * Prefers the resource entry name of the id, e.g. "play_button" for R.id.play_button; a view
     * with no id, or an id not found in the resources, falls back to the class's simple name such
     * as "TextView".
     */
    static String viewId(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
            }
        }
        return view.getClass().getSimpleName();
    }
}
