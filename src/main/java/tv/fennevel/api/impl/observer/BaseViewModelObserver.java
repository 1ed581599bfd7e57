/*
 * An Observer base in which onNext and onComplete do nothing and errors go to onFail, which prints
 * the stack trace. When a view model is given, each subscription is registered with it.
 */
package tv.fennevel.api.impl.observer;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.fennevel.arch.BaseViewModel;

/** An observer whose subscription is disposed when its view model is cleared. */
public class BaseViewModelObserver<T> implements Observer<T> {

    private final BaseViewModel viewModel;

    /**
     * Without a view model the subscription is never disposed automatically.
     */
    public BaseViewModelObserver() {
        this(null);
    }

    public BaseViewModelObserver(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (viewModel != null) {
            viewModel.add(d);
        }
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        onFail(e);
    }

    public void onFail(Throwable e) {
        e.printStackTrace();
    }

    @Override
    public void onComplete() {
    }
}
