package tv.fennevel.analytics.h;

/** Whether the app is in the background (no resumed activity since the last exit). */
public class StartupFlags {

    private static volatile boolean background;

    public static boolean isBackground() {
        return background;
    }

    public static void setBackground(boolean isBackground) {
        background = isBackground;
    }
}
