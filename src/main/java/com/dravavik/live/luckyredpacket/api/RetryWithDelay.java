/*
 * A retryWhen handler. Each error from the source either waits and resubscribes or is passed on as
 * the final error.
 */
package com.dravavik.live.luckyredpacket.api;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

/**
 * For retryWhen: retries a failed request up to maxRetries times, delayMillis apart, then lets the
 * error through.
 */
public class RetryWithDelay implements Function<Observable<? extends Throwable>, ObservableSource<?>> {

    private final int maxRetries;
    private final long delayMillis;
    private int retryCount;

    public RetryWithDelay(int maxRetries, long delayMillis) {
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<? extends Throwable> errors) {
        return errors.flatMap(throwable -> {
            // The counter goes up by one with every error. With maxRetries 2, the first two errors
            // each wait delayMillis before a retry, and the third error ends the stream.
            if (++retryCount <= maxRetries) {
                return Observable.timer(delayMillis, TimeUnit.MILLISECONDS);
            }
            // The final error is the original throwable, so subscribers see the real cause.
            return Observable.error(throwable);
        });
    }
}
