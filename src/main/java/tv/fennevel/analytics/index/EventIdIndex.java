/*
 * Builds an in-memory list of event ids from every root-level events*.json asset, reading them on
 * the RxJava io scheduler. containsId answers from the last list that loaded successfully. Each
 * call to load cancels a load still running, so only the newest one can publish its result.
 */
package tv.fennevel.analytics.index;

import android.content.res.AssetManager;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.engine.EventJsonCodec;

public class EventIdIndex {

    private static volatile EventIdIndex instance;
    /**
     * Replaced as a whole list, never changed in place, so readers always see either the old list
     * or the new one.
     */
    private volatile List<String> ids = new ArrayList<>();
    private Disposable subscriber;

    private EventIdIndex() {

    }

    public static EventIdIndex getInstance() {
        if (instance == null) {
            synchronized (EventIdIndex.class) {
                if (instance == null) {
                    instance = new EventIdIndex();
                }
            }
        }
        return instance;
    }

    public void load(AssetManager assets) {
        // Disposing the earlier subscription keeps a slower, older load from overwriting the
        // result of this one.
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();
        }
        subscriber = Observable.just(assets)
            .map(new Function<AssetManager, List<String>>() {
                @Override
                public List<String> apply(AssetManager assetManager) throws Exception {
                    List<String> loaded = new ArrayList<>();
                    String[] names = assetManager.list("");
                    for (String s : names) {
                        if (s.startsWith("events") && s.endsWith(".json")) {
                            InputStream is = assetManager.open(s);
                            List<String> list = EventJsonCodec.readEventIds(is);
                            if (list != null) {
                                loaded.addAll(list);
                            }
                        }
                    }
                    Analytics.getInstance().log("init id index, size = " + loaded.size());
                    return loaded;
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(new Consumer<List<String>>() {
                @Override
                public void accept(List<String> strings) throws Exception {
                    // The list is swapped only on success; until the first load finishes,
                    // containsId returns false for every id.
                    ids = strings;
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // 加载失败时忽略
                }
            });
    }

    public boolean containsId(String eventId) {
        // Does a linear search of the list, so the cost grows with the number of configured ids.
        return ids != null && ids.contains(eventId);
    }
}
