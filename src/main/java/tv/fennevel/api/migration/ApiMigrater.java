/*
 * Subscribes RxJava observables on the Android main thread and collects their Disposables, so that
 * all of them are disposed when a lifecycle owner is destroyed. The constructor ties the helper to
 * a LifecycleOwner, whose ON_DESTROY runs destroy. The shorter subscribe overloads fill in empty
 * or stack-printing callbacks and all end in the four-argument one, which adds the result to a
 * lazily made CompositeDisposable. Static helpers judge a GeneralResponse and turn a failed one
 * into an ApiException.
 */
package tv.fennevel.api.migration;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import account.UserInfoCache;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.model.GeneralResponse;

import com.cydezo.lib.util.LogUtil;

/**
 * api请求辅助封装器, 新的API请求建议手动执行请求，不要使用此类。
 * 统一调用subscribe, checkResponse，减少手写代码。
 */
@Deprecated
public class ApiMigrater implements LifecycleObserver {
    private CompositeDisposable compositeDisposable;

    /**
     * For any other object nothing is observed, so destroy runs only when called by hand.
     */
    public ApiMigrater(@NonNull Object object) {
        if (object instanceof LifecycleOwner) {
            ((LifecycleOwner) object).getLifecycle().addObserver(this);
        } else {
            LogUtil.info("api migrate fail for %s", object.toString(), new Object[0]);
        }
    }

    public <T> Disposable subscribe(Observable<T> observable) {
        return subscribe(observable, it -> {
        });
    }

    /**
     * CompositeDisposable.remove also disposes the removed item, which cancels that subscription.
     */
    public void removeDisposable(Disposable disposable) {
        if (compositeDisposable != null && disposable != null) {
            compositeDisposable.remove(disposable);
        }
    }

    /**
     * 将请求加到自己的任务列表里
     *
     * @param disposable 请求任务
     */
    public void addTask(Disposable disposable) {
        addDisposable(disposable);
    }

    /**
     * 销毁的时候判断如果有任务移除所有任务
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void destroy() {
        // After dispose the container stays disposed, so a later addDisposable disposes the new
        // item at once.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    public <T> Disposable subscribe(Observable<T> observable, Consumer<T> consumer) {
        return subscribeWithError(observable, consumer, Throwable::printStackTrace);
    }

    public static boolean isSuccess(GeneralResponse response) {
        // Code 200 with null data counts as failure; code 0 with data counts as success.
        return (response.code == 0 || response.code == 200) && response.data != null;
    }

    public <T> Disposable subscribeWithError(Observable<T> observable, Consumer<T> success, Consumer<Throwable> error) {
        return subscribe(observable, success, error, () -> {
        });
    }

    public synchronized <T> Disposable subscribe(Observable<T> observable, Consumer<T> success, Consumer<Throwable> error, Action complete) {
        Disposable disposable = observable
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(success, error, complete);
        addDisposable(disposable);
        return disposable;
    }

    public synchronized void addDisposable(Disposable disposable) {
        // Created on first use. Synchronized stops two threads from each creating one.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        compositeDisposable.add(disposable);
    }

    public static void checkResponse(GeneralResponse response) {
        if (!isSuccess(response)) {
            // Code 2001 logs the user out, only if logged in, before the exception is thrown.
            if (response.code == 2001 && UserInfoCache.isLoggedIn()) {
                UserInfoCache.logout();
            }
            throw new ApiException(response);
        }
    }
}
