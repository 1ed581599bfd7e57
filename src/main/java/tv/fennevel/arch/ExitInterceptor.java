/*
 * Lets a controller veto the activity exit and prepare before it.
 */
package tv.fennevel.arch;

public interface ExitInterceptor {
    boolean canExit();

    void onPreExit();
}
