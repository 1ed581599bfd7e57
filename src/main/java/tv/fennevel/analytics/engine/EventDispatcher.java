/*
 * Queues analytics events and reports them one at a time on the RxJava io scheduler. For each
 * event the model is resolved in a fixed order: a model given directly, then a config entry read
 * from events*.json assets, then a built-in app_start model, then an automatic_track wrapper.
 * After that the model is enriched and handed to the configured EventFilter. The sending flag,
 * retryDelay and retryCount are shared between enqueue and the subscriber callbacks, so that only
 * one chain runs at a time. A failed head event stays at the front of the queue until a later
 * drain succeeds.
 */
package tv.fennevel.analytics.engine;

import android.content.res.AssetManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.analytics.model.EventInfo;

/**
 * 功    能: 分析事件调度器，将事件放入队列，依次解析成 LogEventModel 并交给过滤器上报。
 * 重    用: 请保持实例单一。
 */

public class EventDispatcher {

    private static final int MAX_QUEUE_SIZE = 999;

    /**
     * Set once by the double-checked locking in getInstance; volatile so another thread never sees
     * a half-built dispatcher.
     */
    private static volatile EventDispatcher INSTANCE;
    private EventSink sink;
    private EventFilter filter;
    private BatchInterceptor batchFilter;
    /**
     * The head is the event currently being handled; it is removed only in onComplete, so a failed
     * head stays first in line.
     */
    private LinkedBlockingDeque<PageEvent> queue = new LinkedBlockingDeque<>();
    private AssetManager assets;
    /**
     * Holds the timestamp of the most recently accepted event; it is written from the io thread.
     */
    private String lastTimestamp = "0";
    /**
     * Makes the offer and the drain that follows it one step for concurrent enqueue callers.
     */
    private ReentrantLock lock = new ReentrantLock();
    /**
     * True from the moment a chain subscribes until it completes or errors; while true, drainQueue
     * starts nothing new.
     */
    private AtomicBoolean sending = new AtomicBoolean();
    /**
     * Milliseconds to wait before the next chain starts: 0 normally, and retryCount *
     * RETRY_DELAY_MS after a retryable failure.
     */
    private AtomicLong retryDelay = new AtomicLong();
    private int retryCount;
    /**
     * With a 10 s base delay, the two retries wait 10 s and 20 s; a third failure resets both
     * counters.
     */
    private static final int MAX_RETRY = 2;
    private static final long RETRY_DELAY_MS = 10 * 1000;

    public interface BatchInterceptor {
        boolean accept(LogEventModel[] list, JSONArray array);
    }

    /**
     * Receives models with new_flag == 1 straight from enqueue, with a null property map; its
     * return value is ignored.
     */
    public interface EventSink {
        boolean accept(LogEventModel log, Map<String, String> props);
    }

    /**
     * Receives each resolved model with its string property map; returning true counts the event
     * as accepted and updates lastTimestamp.
     */
    public interface EventFilter {
        boolean accept(LogEventModel log, Map<String, String> props);
    }

    private EventDispatcher() {
        // hide
    }

    public static EventDispatcher getInstance() {
        if (INSTANCE == null) {
            synchronized (EventDispatcher.class) {
                if (INSTANCE == null) {
                    INSTANCE = new EventDispatcher();
                }
            }
        }
        return INSTANCE;
    }

    public void setSink(EventSink sink) {
        this.sink = sink;
    }


    public void setBatchFilter(BatchInterceptor batchFilter) {
        this.batchFilter = batchFilter;
    }

    public void setFilter(EventFilter filter) {
        this.filter = filter;
    }

    /**
     * Must be set before events without a model are drained; if it is left null, the asset lookup
     * fails inside its catch and yields null.
     */
    public void setAssets(AssetManager assets) {
        this.assets = assets;
    }

    public void trackEvent(String eventId, Analytics.EventEnricher afterBuild) {
        this.track(eventId, null, afterBuild);
    }

    public void track(String eventId, String eventName, Analytics.EventEnricher afterBuild) {
        enqueue(new PageEvent(eventId, eventName, afterBuild));
    }

    /**
     * The automatic flag only matters when no model is found in config; the event is then reported
     * as an automatic_track wrapper.
     */
    public void trackAutomatic(String eventId, String eventName, boolean automatic, Analytics.EventEnricher afterBuild) {
        enqueue(new PageEvent(eventId, eventName, automatic, afterBuild));
    }

    public void trackModel(LogEventModel model, Analytics.EventEnricher afterBuild) {
        enqueue(new PageEvent(model, afterBuild));
    }

    /**
     * 保存事件到队列中进行统一发送。
     * new_flag 为 1 的事件不进队列，直接交给 sink。
     * @param event
     */
    public void enqueue(PageEvent event){
        if (event != null
            && event.model != null
            && event.model.new_flag == 1) {

            if (sink != null) {
                sink.accept(event.model, null);
            }
            return;
        }

        // When analytics is disabled the event is dropped, not kept for later.
        if (Analytics.getInstance().isEnabled()) {
            lock.lock();
            queue.offer(event);
            drainQueue();
            lock.unlock();
        }
    }

    /**
     * 异步处理队首事件：解析出事件模型后交给过滤器，完成后出队。
     * 正在发送时不会重复启动。
     */
    private synchronized void drainQueue() {
        // Only the head event is handled per call, and sending keeps a second chain from starting
        // while one runs. Events behind the head are drained when the head's chain completes.
        if (queue.size() > 0 && !sending.get()) {

            // The whole queue is emitted, but only its head is read; the delay applies the pending
            // retry backoff before that head is processed again.
            Observable.just(queue)
                // retryDelay 默认为0s，重试时按次数递增
                .delay(retryDelay.get(), TimeUnit.MILLISECONDS)
                .flatMap(new Function<LinkedBlockingDeque<PageEvent>, ObservableSource<PageEvent>>() {
                    @Override
                    public ObservableSource<PageEvent> apply(LinkedBlockingDeque<PageEvent> queue) throws Exception {
                        return EventPipeline.fromEvent(queue.peek());
                    }
                })
                .flatMap(new Function<PageEvent, ObservableSource<LogEventModel>>() {
                    @Override
                    public ObservableSource<LogEventModel> apply(PageEvent event) throws Exception {
                        // Example: an automatic event with eventId "btn_ok" and eventName "Click"
                        // and no config entry becomes a model named "Click" with v1
                        // "automatic_track" and v2 "btn_ok".
                        LogEventModel model = event.model;

                        // 事件模型不存在时，从 assets 的配置中读取
                        if (model == null ) {
                            model = loadEventFromAssets(event);
                        }
                        // app 启动事件没有配置时，使用默认事件
                        if (model == null && "app_start".equals(event.eventId)) {
                            model = new LogEventModel("app_start");
                        }
                        // 自动埋点事件，包装成 automatic_track 事件
                        if (model == null && event.automatic) {
                            model = new LogEventModel(event.eventName);
                            model.v1 = "automatic_track";
                            model.v2 = event.eventId;
                        }

                        if (model != null && event.enricher != null) {
                            try {
                                // An enricher that throws is logged, and the model from before
                                // enrichment is used unchanged.
                                model = event.enricher.enrich(model);
                            } catch (Exception ex) {
                                Analytics.getInstance().logError(ex);
                            }
                        }

                        if (model != null) {
                            // Falls back to eventName only when the model's a field is empty, so a
                            // name from config or the enricher wins.
                            if (TextUtils.isEmpty(model.a) && !TextUtils.isEmpty(event.eventName)) {
                                model.a = event.eventName;
                            }
                            Analytics.getInstance().onEventCreated(model);
                        }

                        return EventPipeline.fromModel(model);
                    }
                })
                .flatMap(new Function<LogEventModel, ObservableSource<EventInfo[]>>() {
                    @Override
                    public ObservableSource<EventInfo[]> apply(LogEventModel event) throws Exception {
                         // app 启动事件不上报
                         if (TextUtils.equals(event.a, "app_start")) {
                             return Observable.empty();
                         }
                        log("onEvent: " + event.toString());
                        // applyFilter returns an empty source in every case, so a successful pass
                        // ends in onComplete rather than onNext.
                        return applyFilter(event);
                    }
                })
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<EventInfo[]>() {

                    @Override
                    public void onSubscribe(Disposable d) {
                        // RxJava calls onSubscribe during subscribe on the calling thread, so the
                        // flag is already true before drainQueue returns.
                        sending.set(true);
                    }

                    @Override
                    public void onNext(EventInfo[] eventInfos) {
                        retryDelay.set(0);
                        retryCount = 0;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The head is not removed and no drain is started here, so the retry with
                        // the new delay happens on the next drainQueue call, made by the next
                        // enqueue.
                        Analytics.getInstance().logError(e);

                        // 请求失败时延长等待时间，最多重试 MAX_RETRY 次
                        if (isRetryable(e)) {
                            // Example: the first retryable failure sets the delay to 10000 ms and
                            // the second to 20000 ms; on the third, retryCount 3 exceeds 2, so
                            // both counters go back to 0 while the event stays queued.
                            retryCount++;
                            if (retryCount <= MAX_RETRY) {
                                log("retry " + retryCount + "次");
                                retryDelay.set(retryCount * RETRY_DELAY_MS);
                                sending.set(false);
                                return;
                            } else {
                                retryDelay.set(0);
                                retryCount = 0;
                            }
                        }
                        sending.set(false);
                    }

                    @Override
                    public void onComplete() {
                        // The size check keeps remove from throwing NoSuchElementException if the
                        // queue is already empty.
                        if (queue.size() > 0) {
                            queue.remove();
                        }
                        retryDelay.set(0);
                        retryCount = 0;
                        sending.set(false);
                        // Starts the next head's chain from the io thread, without the enqueue
                        // lock; the synchronized method still keeps drains one at a time.
                        drainQueue();
                    }
                });
        }
    }

    /**
     * Converts the model to a string map through EventJsonCodec.toMap and asks the filter; with no
     * filter set, nothing is accepted and lastTimestamp is left as it was.
     */
    private ObservableSource<EventInfo[]> applyFilter(LogEventModel event) {

        if (event != null) {

            Map<String, String> properties = EventJsonCodec.toMap(event);

            boolean accept = false;
            if (filter != null) {
                accept = filter.accept(event, properties);
            }

            if (accept) {
                lastTimestamp = event.timestamp;
            }
        }
         return Observable.empty();
    }

    private ObservableSource<EventInfo[]> filterInfos(EventInfo[] item, LogEventModel event) {

        boolean accept = false;

        List<EventInfo> eventContainer = new ArrayList<>();

        for (EventInfo info : item) {
            if (info == null) {
                continue;
            }

            Map<String, String> properties = EventJsonCodec.toMap(info.eventModel);

            if (filter != null) {
                accept = filter.accept(info.eventModel, properties);
            }

            if (accept) {
                lastTimestamp = event.timestamp;
                eventContainer.add(info);
            }
        }

        if (eventContainer.size() > 0) {
            return Observable.just(eventContainer.toArray(new EventInfo[0]));
        } else {
            return Observable.empty();
        }
    }

    /**
     * 连接失败、域名解析失败和 SSL 握手失败的异常不重试。
     * @param e
     * @return
     */
    private boolean isRetryable(Throwable e) {
        // Any other failure, for example a read timeout or a filter exception, counts as
        // retryable.
        return !(e instanceof ConnectException)
               && !(e instanceof UnknownHostException)
               && !(e instanceof SSLHandshakeException);
    }

    private ObservableSource<EventInfo[]> sendBatch(EventInfo[] item, LogEventModel event) {

        boolean accept = false;
        if (item != null) {
            JSONArray array = new JSONArray();
            List<LogEventModel> models = new ArrayList<>();

            for (EventInfo info : item) {
                if (info == null) {
                    continue;
                }
                models.add(info.eventModel);
                array.put(new JSONObject(EventJsonCodec.toMap(info.eventModel)));
            }

            if (batchFilter != null) {
                accept = batchFilter.accept(models.toArray(new LogEventModel[0]), array);
            }

            if (accept) {
                lastTimestamp = event.timestamp;
                return Observable.just(item);
            }
        }
       return Observable.empty();
    }

    /**
     * 在 assets 下的 events*.json 文件中读取事件配置
     * @param event
     * @return
     */
    @Nullable
    private LogEventModel loadEventFromAssets(PageEvent event) throws IOException {
        // Scans root-level asset names in the order list returns them, and the first events*.json
        // file that yields a model for the eventId wins. Any exception ends the scan and returns
        // whatever was found so far, which is usually null.
        LogEventModel model = null;
        try {
            String[] list = assets.list("");
            if (list != null) {
                for (String s : list) {
                    if (s != null && s.startsWith("events") && s.endsWith(".json")) {
                        InputStream is = assets.open(s);
                        model = EventJsonCodec.readEvent(is, event.eventId);
                        if (model != null) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return model;
    }

    private void log(String message) {
        Analytics.getInstance().log(message);
    }
}
