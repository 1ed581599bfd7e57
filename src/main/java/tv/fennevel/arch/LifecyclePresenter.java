package tv.fennevel.arch;

import android.app.Activity;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

/**
 * A presenter for view T; it is added as an observer of its host's lifecycle, so subclasses can
 * react to lifecycle events with @OnLifecycleEvent methods. A controller view makes its presenter
 * with {@code new XPresenter(this)} and keeps no reference: the presenter hands itself to it.
 */
public class LifecyclePresenter<T> implements LifecycleObserver {

    protected T view;

    public LifecyclePresenter(T view) {
        this.view = view;
        if (view instanceof BaseController) {
            ((BaseController) view).attachPresenter(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void create() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void start() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void resume() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void pause() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void stop() {
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
    }

    public T getView() {
        return view;
    }

    /** The view's context: its controller's, activity's or fragment's. */
    public Context getContext() {
        if (view instanceof BaseController) {
            return ((BaseController) view).getContext();
        }
        if (view instanceof androidx.fragment.app.Fragment) {
            return ((androidx.fragment.app.Fragment) view).getContext();
        }
        return view instanceof Context ? (Context) view : null;
    }

    public Activity getActivity() {
        Context context = getContext();
        return context instanceof Activity ? (Activity) context : null;
    }
}
