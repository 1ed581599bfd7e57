/*
 * Base activity for a single presenter. init registers the activity with CallbackRegistry when it
 * is a BaseCallback, and only then runs the base status-bar and initView steps. setPresenter
 * stores the PresenterFactory result but registers the argument it was given as a lifecycle
 * observer. The remaining host hooks are empty.
 */
package tv.fennevel.arch;

import androidx.lifecycle.LifecycleObserver;

import tv.fennevel.arch.n.BaseCallback;

public abstract class MVPActivity<P> extends BaseCleanActivity {
    protected P presenter;

    public void setPresenter(P presenter) {
        // The field holds the factory result, while the observer check and registration below use
        // the original argument.
        this.presenter = PresenterFactory.create(presenter);
        if (presenter instanceof LifecycleObserver) {
            getLifecycle().addObserver((LifecycleObserver)presenter);
        }
    }

    @Override
    protected void init() {
        initPresenter();
        super.init();
    }

    protected void initPresenter() {
        if (this instanceof BaseCallback) {
            CallbackRegistry.register((BaseCallback) this);
        }
    }

    public void onPreDestroy() {

    }

    public void onHostPauseChanged(boolean userVisible) {

    }

    public void onHostResumeChanged(boolean userVisible) {

    }

    public void onHostStateChanged(boolean state) {
    }

    public void onHostFocusChanged(boolean hasFocus) {
    }

    public void onHostVisibleChanged(boolean userVisible) {
    }
}
