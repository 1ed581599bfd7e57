/*
 * Base fragment for a single presenter. In onCreate, after the superclass, it registers itself
 * with CallbackRegistry when it is a BaseCallback. setPresenter stores the PresenterFactory result
 * and adds the argument it was given as a lifecycle observer when it is one. The visibility,
 * focus, state, resume and pause hooks are empty for subclasses to override.
 */
package tv.fennevel.arch;

import com.cydezo.biz.core.base.fragment.BaseCleanFragment;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleObserver;

import tv.fennevel.arch.n.BaseCallback;

public abstract class MVPFragment<P> extends BaseCleanFragment {
    protected P presenter;

    public void setPresenter(P presenter) {
        // The field holds the factory result, while the lifecycle observer added below is the
        // original argument.
        this.presenter = PresenterFactory.create(presenter);
        if (presenter instanceof LifecycleObserver) {
            getLifecycle().addObserver((LifecycleObserver)presenter);
        }
    }

    public void onInitViews() {
    }

    protected void initPresenter() {
        if (this instanceof BaseCallback) {
            CallbackRegistry.register((BaseCallback) this);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    public void onFragmentVisibleChanged(boolean userVisibleHint) {
    }

    public void onFragmentFocusChanged(boolean hasFocus) {
    }

    public void onFragmentStateChanged(boolean state) {
    }

    public void onFragmentResumeChanged(boolean resume) {
    }

    public void onFragmentPauseChanged(boolean hidden) {
    }
}
