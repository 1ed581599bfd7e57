// Stand-in for the UETool UI inspector library (me.ele.uetool).
package me.ele.uetool;

/**
 * Keeps whether the inspector menu is shown; there is no inspector overlay here.
 */
public class UETool {

    private static boolean menuShown;

    public static boolean showUETMenu() {
        menuShown = true;
        return true;
    }

    public static void dismissUETMenu() {
        menuShown = false;
    }
}
