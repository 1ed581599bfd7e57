/*
 * A base for screen controllers hosted by either a ControllerActivity or a ControllerFragment. The
 * fragment constructor also takes the fragment's activity when it is a ControllerActivity. Both
 * constructors end in init, which registers the controller with CallbackRegistry when it
 * implements BaseCallback. Lookups such as findViewById, getResources, getContext, getComponent
 * and getHost use the fragment when one is set and fall back to the activity. The lifecycle hooks
 * are empty so subclasses override only what they need, and setVisible turns the first visible
 * call into a single onFirstVisible.
 */
package tv.fennevel.arch;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;

import tv.fennevel.arch.n.BaseCallback;

public abstract class BaseController<P> implements BackPressHandler {

    /**
     * Holds whatever PresenterFactory.create returned for the presenter passed to attachPresenter,
     * and stays null until then.
     */
    protected P presenter;
    protected ControllerActivity activity;
    protected ControllerFragment fragment;
    /**
     * Becomes true on the first setVisible(true) and is never reset here, so onFirstVisible runs
     * at most once per controller.
     */
    private boolean started;
    /**
     * Written by setFinished or markFinished and read by isFinished, and nothing in this class
     * acts on it.
     */
    private boolean finished;

    /**
     * The fragment stays null, so every fragment-first lookup below takes the activity branch.
     */
    public BaseController(ControllerActivity activity) {
        this.activity = activity;
        // init runs inside the constructor, so overrides of init or autoInject run before the
        // subclass's field initializers and constructor body.
        init();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false tells the caller the press was not consumed.
        return false;
    }

    public void onVisibilityChanged(boolean visiable) {
    }


    /**
     * A false value does nothing, and so does any true value after the first one.
     */
    public void setVisible(boolean visible) {
        if (visible && !started) {
            started = true;
            onFirstVisible();
        }
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    protected void markFinished() {
        this.finished = true;
    }


    public boolean isStarted() {
        return started;
    }


    public void attachPresenter(P presenter) {
        // The lifecycle check uses the argument as passed, not the created presenter, and the
        // observer joins the fragment's lifecycle when a fragment is set, else the activity's.
        this.presenter = PresenterFactory.create(presenter);
        if (presenter instanceof LifecycleObserver) {
            LifecycleObserver observer = (LifecycleObserver) presenter;
            if (this.fragment != null) {
                this.fragment.getLifecycle().addObserver(observer);
            } else {
                this.activity.getLifecycle().addObserver(observer);
            }
        }
    }

    public <T extends ControllerFragment> T getFragment() {
        // The cast is unchecked, so a wrong T shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) fragment;
    }

    public <T extends ControllerActivity> T getActivity3() {
        return (T) activity;
    }

    public ControllerActivity getActivity() {
        return activity;
    }

    public ControllerActivity getActivity2() {
        return activity;
    }

    public ControllerActivity getControllerActivity() {
        return activity;
    }

    /** The host activity of the fragment when one is set, else the controller's activity. */
    public FragmentActivity getFragmentActivity() {
        if (fragment != null) {
            return fragment.getActivity();
        }
        return activity;
    }

    /**
     * Fragment views are resolved through findView, activity views through the activity, and the
     * result is null when neither host is set.
     */
    public <T extends View> T findViewById(@IdRes int id) {
        BaseCleanFragment fragment = this.fragment;
        if (fragment != null) {
            return fragment.findView(id);
        } else if (activity != null) {
            return activity.findViewById(id);
        } else {
            return null;
        }
    }


    public Resources getResources() {
        if (fragment != null) {
            return fragment.getResources();
        }
        return activity.getResources();
    }

    public Context getContext() {
        if (fragment != null) {
            // Fragment.getActivity can return null while the fragment is detached, so callers may
            // get a null context here.
            return fragment.getActivity();
        }
        return activity;
    }

    public BaseController(ControllerFragment fragment) {
        this.fragment = fragment;
        // If the fragment has no activity yet, or its activity is not a ControllerActivity, the
        // activity field stays null.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null && activity instanceof ControllerActivity) {
            this.activity = (ControllerActivity) activity;
        }
        init();
    }

    @Nullable
    public <T> T getComponent(@NonNull Class<T> controllerClass) {
        if (fragment != null) {
            return fragment.getController(controllerClass);
        }
        return activity.getController(controllerClass);
    }

    public <T extends ControllerHost> T getHost() {
        // Returns the fragment when set, else the activity, cast unchecked to the caller's host
        // type.
        return (T) (fragment != null ? fragment : activity);
    }


    public abstract void initialize();


    protected void init() {
        autoInject();
    }


    public void onResume2() {

    }

    public void onPause2() {

    }

    public void onStop2() {

    }

    public void onFirstVisible() {

    }

    /**
     * Called by the host when it destroys its controllers.
     */
    public void destroy() {
        // destroy only delegates to onDestroy, so subclasses put teardown in onDestroy.
        onDestroy();
    }

    public void onDestroy() {
    }


    protected void autoInject() {
        // Registration happens only for controllers that implement BaseCallback, and other
        // controllers are left alone.
        if (this instanceof BaseCallback) {
            CallbackRegistry.register((BaseCallback) this);
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void onCreate(Bundle saveState) {
    }

    public void onStartChanged(boolean active) {
    }

    public void onSaveState(Bundle outState) {

    }

    public void onResumeChanged(boolean active) {
    }


    public void onPauseChanged(boolean active) {
    }

    public void onStopChanged(boolean active) {
    }

    public void onDestroyChanged(boolean active) {
    }

    public void onViewDestroyed() {
    }
}
