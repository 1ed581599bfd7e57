package tv.fennevel.api.impl.observer;

import androidx.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;
import tv.fennevel.arch.BaseViewModel;

/**
 * Observes one API call. A GeneralResponse that passes onAssert goes to onSuccess; a failed one
 * (as an ApiException) and any error go to the app-wide error handler and then to onFail. With a view model or migrater the request is
 * disposed together with its owner.
 */
public abstract class ResponseObserver<T> implements Observer<T> {

    private BaseViewModel viewModel;
    private ApiMigrater migrater;

    public ResponseObserver() {
    }

    public ResponseObserver(BaseViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public ResponseObserver(ApiMigrater migrater) {
        this.migrater = migrater;
    }

    public abstract void onSuccess(@NonNull T response);

    /** Default: the error is shown to the user. */
    public void onFail(Throwable e) {
        ErrorHandler.handle(e);
    }

    /** Sees a response whose code is not success; true when it handled it (then onFail does not run). */
    public boolean onAssert(@NonNull T response) {
        return !(response instanceof GeneralResponse) || ((GeneralResponse) response).isSuccess();
    }

    /** Runs when the request starts. */
    public void onBefore() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        if (viewModel != null) {
            viewModel.add(d);
        } else if (migrater != null) {
            migrater.addDisposable(d);
        }
        onBefore();
    }

    @Override
    public void onNext(T response) {
        if (!(response instanceof GeneralResponse) || ((GeneralResponse) response).isSuccess()) {
            onSuccess(response);
        } else if (!onAssert(response)) {
            onError(new ApiException((GeneralResponse) response));
        }
    }

    /** The app-wide error handler (ApiFactory.init) sees the error first. */
    @Override
    public void onError(Throwable e) {
        ApiFactory.getConfig().onError(e);
        onFail(e);
    }

    @Override
    public void onComplete() {
    }
}
