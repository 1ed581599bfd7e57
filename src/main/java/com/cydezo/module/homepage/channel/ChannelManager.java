/*
 * Supplies the home page channels as an Observable pair of lists: channels shown on the home page,
 * then the rest. Results come from a preferences cache when one is usable, otherwise from a
 * network request. A single shared instance keeps both lists in memory and loads them lazily from
 * preferences. The remote path keeps only type 2 items and saves them as the full list. It then
 * splits them against the saved selection, or, when there is none, against the items flagged as
 * default. Reads take the read lock and go through the synchronized load helpers; the full list is
 * saved under the write lock.
 */
package com.cydezo.module.homepage.channel;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.google.gson.reflect.TypeToken;
import com.cydezo.biz.core.util.CrashLogger;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.ApiServiceQM;
import com.dravavik.live.mintv.model.ChannelItem;

import io.reactivex.Observable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.query.QueryKey;
import tv.fennevel.api.impl.observer.ResponseObserver;

public class ChannelManager {
    private static final String TAG = "ChannelManager";
    private static final String KEY_SAVE_ALL       = TAG + ":KEY_SAVE_ALL";
    private static final String KEY_SAVE_SELECTED  = TAG + ":KEY_SAVE_SELECTED";
    /**
     * Pattern "MMddHHmm" turns 12 March 14:05 into "03121405". The request key therefore changes
     * once a minute. Only currentTimeKey uses this shared formatter.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("MMddHHmm");
    /**
     * Both lists stay null until loaded from preferences. saveAllChannels replaces allChannels,
     * while selectedChannels is only ever assigned by loadSelectedChannels.
     */
    private List<ChannelItem> allChannels;
    private List<ChannelItem> selectedChannels;
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    /**
     * volatile lets the unsynchronized first check in getInstance see a fully constructed instance
     * published by another thread.
     */
    private static volatile ChannelManager instance;

    private String currentTimeKey() {
        Date date = new Date(System.currentTimeMillis());
        return dateFormat.format(date);
    }

    /**
     * The outer check skips locking once the instance exists. The inner check stops two racing
     * threads from each creating one.
     */
    public static ChannelManager getInstance() {
        if (instance == null) {
            synchronized (ChannelManager.class) {
                if (instance == null) {
                    instance = new ChannelManager();
                }
            }
        }
        return instance;
    }

    private ChannelManager() {
    }

    /**
     * While the field is null, each call reads preferences again. Once it holds a list, later
     * calls return it without re-reading.
     */
    private synchronized List<ChannelItem> loadAllChannels() {
        if (allChannels == null) {
            allChannels = PrefsUtil.forPackage("com.dravavik.live.mintv").get(KEY_SAVE_ALL, new TypeToken<List<ChannelItem>>() {});
        }
        return allChannels;
    }

    private synchronized List<ChannelItem> loadSelectedChannels() {
        if (selectedChannels == null) {
            selectedChannels = PrefsUtil.forPackage("com.dravavik.live.mintv").get(KEY_SAVE_SELECTED, new TypeToken<List<ChannelItem>>() {});
        }
        return selectedChannels;
    }

    /**
     * Returns true only when the full list is non-empty and so is the effective selection, meaning
     * the saved selection or, if that is empty, the default-flagged items. Example: no saved
     * selection and five channels with none flagged default gives an empty selection, so false,
     * and getChannels goes to the network.
     */
    private boolean hasCachedChannels() {
        lock.readLock().lock();
        List<ChannelItem> allChannels = loadAllChannels();
        List<ChannelItem> selectedChannels = loadSelectedChannels();
        if (selectedChannels == null || selectedChannels.isEmpty()) {
            selectedChannels = filterDefaultChannels(allChannels);
        }
        lock.readLock().unlock();
        return selectedChannels != null && !selectedChannels.isEmpty() && allChannels != null && !allChannels.isEmpty();
    }

    /**
     * 返回结果的first是首页选中的频道，second是首页没有选中的频道(second用于频道选择页面)
     */
    public Observable<Pair<List<ChannelItem>, List<ChannelItem>>> remoteChannels() {
        // The request starts on subscription, so each subscriber triggers its own fetch.
        return Observable.create(emitter -> {
            fetchRemote(new ChannelCallbackImpl(ChannelManager.this, emitter));
        });
    }

    /**
     * 获取频道数据，有缓存时读取缓存，否则请求接口
     */
    public Observable<Pair<List<ChannelItem>, List<ChannelItem>>> getChannels() {
        // The cache check runs when getChannels is called, not when the result is subscribed.
        return hasCachedChannels() ? loadCachedChannels() : remoteChannels();
    }

    /**
     * 从本地缓存读取选中的频道和未选中的频道
     */
    public Observable<Pair<List<ChannelItem>, List<ChannelItem>>> loadCachedChannels() {
        // Applies the same default-selection fallback as hasCachedChannels. If the cache became
        // empty after that check, it completes without emitting an item.
        return Observable.create(emitter -> {
            try {
                lock.readLock().lock();
                List<ChannelItem> allChannels = loadAllChannels();
                List<ChannelItem> selectedChannels = loadSelectedChannels();
                if (selectedChannels == null || selectedChannels.isEmpty()) {
                    selectedChannels = filterDefaultChannels(allChannels);
                }
                lock.readLock().unlock();

                if (selectedChannels == null || selectedChannels.isEmpty() || allChannels == null || allChannels.isEmpty()) {
                    // Nothing cached: complete without emitting an item.
                } else {
                    // The unselected list is the full list minus every item equal to a selected
                    // one. Example: all [A, B, C] and selected [B] emit ([B], [A, C]).
                    lock.writeLock().lock();
                    List<ChannelItem> secondItems = new ArrayList<>(allChannels);
                    secondItems.removeAll(selectedChannels);
                    List<ChannelItem> fistItems = new ArrayList<>(selectedChannels);
                    lock.writeLock().unlock();
                    emitter.onNext(new Pair<>(fistItems, secondItems));
                }
                emitter.onComplete();
            } catch (Throwable e) {
                // After an exception, the thread releases whichever lock it still holds, so no
                // lock stays held when the stream ends in error.
                if (lock.isWriteLockedByCurrentThread()) {
                    lock.writeLock().unlock();
                }
                if (lock.getReadHoldCount() > 0) {
                    lock.readLock().unlock();
                }
                emitter.onError(e);
            }
        });
    }

    /**
     * Null or empty input is ignored and the earlier list is kept. The method returns whatever the
     * field holds afterwards.
     */
    private synchronized List<ChannelItem> saveAllChannels(List<ChannelItem> channels) {
        if (channels != null && !channels.isEmpty()) {
            allChannels = channels;
            PrefsUtil.forPackage("com.dravavik.live.mintv").put(KEY_SAVE_ALL, channels);
        }
        return allChannels;
    }

    /**
     * fetchRemote reports back through this interface: onSuccess receives the selected list and
     * the remainder, and onFail receives the request error.
     */
    public interface ChannelCallback {
        void onFail(Throwable t);

        void onSuccess(List<ChannelItem> selected, List<ChannelItem> notSelected);
    }

    private void fetchRemote(ChannelCallback callback) {
        // The key is the current minute. retry(1) resubscribes once on error, so the request is
        // tried at most twice.
        ApiFactory.create(ApiServiceQM.class).fetchCategoryInfo(new QueryKey(currentTimeKey())).retry(1L)
                .subscribe(new ResponseObserver<List<ChannelItem>>() {
            @Override
            public void onSuccess(@NonNull List<ChannelItem> channelItems) {
                // An empty response is rejected by throwing, so nothing is saved and onSuccess is
                // not reached.
                if (channelItems.isEmpty()) {
                    throw new RuntimeException("server response empty");
                }
                // 只保留type为2的频道
                Iterator<ChannelItem> iterator = channelItems.iterator();
                // Filters the response list in place. Example: types [2, 1, 2] leave two items. If
                // no item is type 2, saveAllChannels keeps the old list, but notSelected is still
                // built from the now-empty list.
                while (iterator.hasNext()) {
                    if (iterator.next().type != 2) {
                        iterator.remove();
                    }
                }
                lock.writeLock().lock();
                saveAllChannels(channelItems);
                lock.writeLock().unlock();
                lock.readLock().lock();
                // A saved selection wins even if it holds items absent from the fresh list.
                // Otherwise the defaults are taken from the fresh list.
                List<ChannelItem> selected = loadSelectedChannels();
                if (selected == null || selected.isEmpty()) {
                    selected = filterDefaultChannels(channelItems);
                }
                lock.readLock().unlock();
                if (callback != null) {
                    lock.writeLock().lock();
                    // Not selected means the fresh list minus every item equal to a selected one.
                    List<ChannelItem> notSelected = new ArrayList<>(channelItems);
                    notSelected.removeAll(selected);
                    lock.writeLock().unlock();
                    callback.onSuccess(selected, notSelected);
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // Every request failure is reported to CrashLogger before the callback hears of
                // it.
                CrashLogger.getInstance().report(9014, "Channel\u7ba1\u7406", "ChannelManager $ fetchRemote()", throwable);
                if (callback != null) {
                    callback.onFail(throwable);
                }
            }
        });
    }

    /**
     * 过滤出默认选中的频道
     *
     * @param channels 所有频道
     * @return 过滤后的频道
     */
    private synchronized List<ChannelItem> filterDefaultChannels(List<ChannelItem> channels) {
        // Null in gives null out. Otherwise it returns a new list of the items whose is_default
        // passes UrlUtils.isOne. That list is empty when no item passes.
        if (channels == null) {
            return null;
        }
        List<ChannelItem> filtered = new ArrayList<>();
        for (ChannelItem item : channels) {
            if (UrlUtils.isOne(item.is_default)) {
                filtered.add(item);
            }
        }
        return filtered;
    }
}
