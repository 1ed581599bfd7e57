package tv.fennevel.arch.n;

/**
 * Extends BaseCallback with start, resume, pause, stop and destroy notifications that each carry
 * an active flag, plus a view-destroyed notification.
 */
public interface ControllerCallback<P> extends BaseCallback<P> {
    void onStartChanged(boolean active);

    void onResumeChanged(boolean active);

    void onPauseChanged(boolean active);

    void onStopChanged(boolean active);

    void onDestroyChanged(boolean active);

    void onViewDestroyed();

}
