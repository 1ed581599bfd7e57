/*
 * Loads a T through the subclass's fetchNetwork and keeps a copy in a Cache under an encoded form
 * of getKey. asLiveData publishes a cached copy first when there is one, then the network result,
 * skipping the network value when ResponseComparator finds it the same as the cache. Failures are
 * published as a GeneralResponse with status 2 carrying the throwable, and status is set to 1 on
 * both cached and fetched responses. observeCached instead returns an Observable that serves a
 * live cached value or fetches one. refresh and refreshSilently drop the cache and refetch, the
 * first publishing the result and the second only storing it.
 */
package tv.fennevel.cache;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.cydezo.lib.util.KeyEncoder;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.logger.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import tv.fennevel.api.impl.ApiException;
import tv.fennevel.api.impl.NetworkUnAvailableException;
import tv.fennevel.api.impl.model.BaseResponse;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * network fetch and the cache
 *
 * @param <T> data type
 */
public abstract class NetworkResource<T> {

    /**
     * Created by asLiveData and reused on later calls, so asLiveData must run before refresh or
     * refreshSilently, which wrap this field.
     */
    private MutableLiveData<T> liveData;
    /**
     * Reset from getCacheConfig at each entry point, and since the base getCacheConfig returns
     * this field, whichever default is assigned first stays for later calls unless a subclass
     * overrides it.
     */
    private CacheConfig cacheConfig;
    private Cache<T> cache;
    /**
     * Fixed at construction, and when true both asLiveData and observeCached skip the cache and
     * delete it.
     */
    private boolean forceRefresh;
    private String cacheKey;

    public NetworkResource() {
        this(false);
    }

    public NetworkResource(boolean forceRefresh) {
        this.forceRefresh = forceRefresh;
    }

    @Nullable
    protected CacheConfig getCacheConfig() {
        return cacheConfig;
    }

    protected abstract Observable<T> fetchNetwork();

    @Nullable
    protected Type getDataType() {
        // Only the direct superclass is inspected: an anonymous new NetworkResource<User>(){}
        // gives User, while a subclass declared with its own type variable gives that type
        // variable.
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof ParameterizedType) {
            return ((ParameterizedType) superClass).getActualTypeArguments()[0];
        } else {
            return null;
        }
    }

    /**
     * request key
     */
    protected abstract RequestKey getKey();

    private String getCacheKey() {
        // The encoded key is computed once and memoised, so getKey should return a stable value.
        if (cacheKey == null)
            cacheKey = KeyEncoder.encode("cache_" + getKey());
        return cacheKey;
    }

    @NonNull
    private Cache<T> getCache() {
        if (cache == null)
            cache = createCache();
        return cache;
    }

    @NonNull
    protected Cache<T> createCache() {
        // The default cache wraps a FileCache that converts stored data back to getDataType.
        return new CacheWrapper<>(new FileCache<>(getDataType()));
    }

    private CacheEntry<T> readCache() {
        return getCache().get(getCacheKey());
    }

    private boolean shouldFetch(CacheEntry<T> cache) {
        // A fetch is needed when there is no entry or isExpired says it is too old.
        return cache == null || isExpired(cache);
    }

    @NonNull
    public final LiveData<T> asLiveData() {
        this.cacheConfig = getCacheConfig();
        if (cacheConfig == null) {
            // 1000 * 60 * 60 * 24 * 7 = 604,800,000 ms, which is seven days, and the long literal
            // keeps the multiplication from overflowing int.
            cacheConfig = new CacheConfig(1000 * 60 * 60L * 24 * 7);
        }
        if (liveData == null) {
            liveData = new MutableLiveData<>();
        }
        // When connected, the cache is shown and then the network result; when only
        // isNetworkAvailable holds (true by default), the cache alone is shown; otherwise an error
        // is posted.
        if (NetworkUtils.isConnected()) {
            final AtomicBoolean cachedShown = new AtomicBoolean(false);
            Observable.just(liveData)
                    .observeOn(Schedulers.io())
                    .doOnNext(t -> {
                        if (forceRefresh) { // 强制刷新逻辑
                            // 不处理
                            getCache().remove(getCacheKey());
                        } else {
                            CacheEntry<T> cache = readCache();
                            if (cache != null) {
                                T cached = cache.data;
                                // Only a GeneralResponse is published from the cache, and
                                // cachedShown records this so a later network error does not
                                // replace it.
                                if (cached instanceof GeneralResponse) {
                                    GeneralResponse response = (GeneralResponse) cached;
                                    response.status = 1;
                                    cachedShown.set(true);
                                    t.postValue((T) response);
                                }
                            }
                        }
                    })
                    .flatMap(t -> fetchNetwork())
                    .doOnNext(t -> {
                        if (t instanceof BaseResponse) {
                            // The old entry is read before cacheResponse overwrites it, so the
                            // comparison is against the value that was shown.
                            CacheEntry<T> cache = readCache();
                            cacheResponse(t);
                            BaseResponse response = (BaseResponse) t;
                            response.status = 1;

                            if (cache != null) {
                                T cached = cache.data;
                                if (cached instanceof BaseResponse) {
                                    // An unchanged response returns without posting, so observers
                                    // keep the cached copy and get no duplicate.
                                    if (ResponseComparator.isSame(response, (BaseResponse) cached)) {
                                        return;
                                    }
                                }
                            }
                            liveData.postValue(t);
                        } else {
                            // Throwing here sends the error through doOnError below.
                            throw new ApiException("response is null or not supported!!!");
                        }
                    })
                    .doOnError(e -> {
                        Logger.tagError("NetworkResource", getKey() + "\n" + Log.getStackTraceString(e), new Object[0]);
                        // An error is posted only when observers have nothing yet to show.
                        if (liveData.getValue() == null && !cachedShown.get()) {
                            postError(e);
                        }
                    })
                    .subscribe(t -> { }, e -> { });
        } else if (isNetworkAvailable()) {
            Observable.just(liveData)
                    .observeOn(Schedulers.io())
                    .doOnNext(t -> {
                        CacheEntry<T> cache = readCache();
                        if (cache != null) {
                            T cached = cache.data;
                            if (cached instanceof GeneralResponse) {
                                GeneralResponse response = (GeneralResponse) cached;
                                response.status = 1;
                                t.postValue((T) response);
                            }
                        }
                    })
                    .doOnError(e -> NetworkResource.this.postError(e))
                    .subscribe();
        } else {
            postError(new NetworkUnAvailableException());
        }

        return liveData;
    }

    private void postError(Throwable e) {
        // The error travels as a value with status 2, so T must be a type that can hold a
        // GeneralResponse.
        BaseResponse response = new GeneralResponse();
        response.status = 2;
        response.throwable = e;
        this.liveData.postValue((T) response);

    }

    @NonNull
    public final Observable<T> observeCached() {
        this.cacheConfig = getCacheConfig();
        if (cacheConfig == null) {
            // Unlike asLiveData, this path falls back to CacheConfig.DEFAULT.
            cacheConfig = CacheConfig.DEFAULT;
        }
        return Observable.just(forceRefresh)
                .observeOn(Schedulers.io())
                .flatMap(forceFetch -> {
                    if (forceFetch) {
                        // 手动刷新
                        getCache().remove(getCacheKey());
                        return fetchFromNetwork();
                    } else {
                        CacheEntry<T> cache = readCache();
                        if (shouldFetch(cache)) {
                            // 满足拉取网络条件
                            return fetchFromNetwork();
                        } else {
                            // 有缓存直接使用
                            T cached = cache.data;
                            // An entry whose data is null still leads to a network fetch.
                            if (cached != null) {
                                return Observable.just(cached);
                            } else {
                                return fetchFromNetwork();
                            }
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());
    }

    public void refresh() {
        Observable.just(liveData)
                .observeOn(Schedulers.io())
                .doOnNext(t -> {
                    // 从网络刷新 清除缓存
                    getCache().remove(getCacheKey());
                })
                .flatMap(t -> fetchNetwork())
                .doOnNext(t -> {
                    if (t instanceof BaseResponse) {
                        cacheResponse(t);
                        BaseResponse response = (BaseResponse) t;
                        response.status = 1;
                        liveData.postValue(t);
                    } else {
                        throw new ApiException("response is null or not supported!!!");
                    }
                })
                .doOnError(e -> {
                    Logger.tagError("NetworkResource", getKey() + "\n" + Log.getStackTraceString(e), new Object[0]);
                    // 如果缓存中没有数据，才提示网络错误
                    if (liveData.getValue() == null) {
                        postError(e);
                    }
                })
                .subscribe(t -> { }, e -> { });
    }

    public void refreshSilently() {
        Observable.just(liveData)
                .observeOn(Schedulers.io())
                .doOnNext(t -> {
                    // 从网络刷新 清除缓存
                    getCache().remove(getCacheKey());
                })
                .flatMap(t -> fetchNetwork())
                .doOnNext(t -> {
                    // The result is stored but never posted, and errors are only logged.
                    if (t instanceof BaseResponse) {
                        cacheResponse(t);
                    }
                })
                .doOnError(e -> {
                    Logger.tagError("NetworkResource", getKey() + "\n" + Log.getStackTraceString(e), new Object[0]);
                })
                .subscribe(t -> { }, e -> { });
    }

    @WorkerThread
    private void writeCache(@NonNull T response) {
        this.cacheConfig = getCacheConfig();
        if (this.cacheConfig == null) {
            this.cacheConfig = CacheConfig.DEFAULT;
        }
        // The timestamp is taken now, and isExpired measures the entry's age from it.
        CacheEntry<T> entry = new CacheEntry<>(response, System.currentTimeMillis(), cacheConfig);
        getCache().put(getCacheKey(), entry);
    }

    public void clearCache() {
        getCache().remove(getCacheKey());
    }

    private Observable<T> fetchFromNetwork() {
        return fetchNetwork()
                .observeOn(Schedulers.io())
                .doOnNext(this::cacheResponse)
                .observeOn(AndroidSchedulers.mainThread());
    }

    private void cacheResponse(T response) {
        this.cacheConfig = getCacheConfig();
        if (this.cacheConfig == null) {
            this.cacheConfig = CacheConfig.DEFAULT;
        }
        // A timeout of zero or less turns off writing entirely.
        if (this.cacheConfig.timeout > 0) {
            // timeout > 0 才缓存
            if (response instanceof BaseResponse && ((BaseResponse) response).data != null) {
                // data not null才缓存
                writeCache(response);
            }
        }
    }

    /**
     * Subclasses can override this, and returning false makes a disconnected asLiveData post
     * NetworkUnAvailableException instead of reading the cache.
     */
    protected boolean isNetworkAvailable() {
        return true;
    }

    private boolean isExpired(@NonNull CacheEntry entry) {
        this.cacheConfig = getCacheConfig();
        // A timeout of 0 always counts as expired, and otherwise an entry 90,000 ms old with a
        // 60,000 ms timeout is expired, while a null config never expires.
        return cacheConfig != null && (cacheConfig.timeout == 0 || System.currentTimeMillis() - entry.timestamp > cacheConfig.timeout);
    }


}
