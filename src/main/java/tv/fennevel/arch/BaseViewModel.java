/*
 * Collects a page's Rx subscriptions in one CompositeDisposable and disposes them when the
 * lifecycle clears the view model. The get helpers return the one BaseViewModel of an activity or
 * fragment scope, so every observer on that page adds to the same container.
 */
package tv.fennevel.arch;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/** A page's view model: holds the page's subscriptions and disposes them when it is cleared. */
public class BaseViewModel extends ViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public static BaseViewModel get(FragmentActivity activity) {
        return ViewModelProviders.of(activity).get(BaseViewModel.class);
    }

    public static BaseViewModel get(Fragment fragment) {
        return ViewModelProviders.of(fragment).get(BaseViewModel.class);
    }

    public void add(Disposable disposable) {
        disposables.add(disposable);
    }

    public void remove(Disposable disposable) {
        // CompositeDisposable.remove also disposes the removed subscription. It does not merely
        // forget it.
        disposables.remove(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear() disposes everything held but leaves the container open, so later adds are still
        // tracked.
        disposables.clear();
    }
}
