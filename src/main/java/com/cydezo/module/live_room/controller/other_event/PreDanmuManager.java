/*
 * Keeps one process-wide manager that fetches a room's pre-danmu list at most once per five
 * minutes and replays it as broadcasts. joinPreDanmu checks the per-room last join time, then
 * fetchPreDanmuList records the time and calls the API. playDanmuList cancels any running
 * playback. It then starts a two-second timer that turns one ChatNotify per tick into a
 * NewDanmuSocketModel and sends it as a broadcast intent. The timer disposable is the only
 * playback state, and playDanmuList and stopPlaying share it.
 */
package com.cydezo.module.live_room.controller.other_event;

import android.content.Intent;

import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.api_service.ApiServiceQM;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.NewChatNotify;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import la.shanggou.live.proto.gateway.ChatNotify;

import tv.fennevel.api.impl.ApiFactory;

/**
 * 预加载弹幕管理
 */
public class PreDanmuManager {
    private static String TAG = "h";
    private static PreDanmuManager instance;
    /**
     * Maps each room id to the time of its last fetch in epoch milliseconds; the shown code never
     * removes entries.
     */
    private final HashMap<String, Long> lastJoinTimes = new HashMap<>();
    private Disposable danmuTimer;

    private PreDanmuManager() {

    }

    public static PreDanmuManager getInstance() {
        if (instance == null) {
            synchronized (PreDanmuManager.class) {
                if (instance == null) {
                    instance = new PreDanmuManager();
                }
            }
        }
        return instance;
    }

    public Observable<List<ChatNotify>> joinPreDanmu(String room_id) {
        // containsKey runs at once, when the Observable is built, while the time lookup inside
        // flatMap runs only on subscription.
        return Observable.just(lastJoinTimes.containsKey(room_id + "")).flatMap((alreadyJoin) -> {
            // 进入过，并且上次进入时间在5分钟内，则不进入
            if (alreadyJoin && System.currentTimeMillis() - lastJoinTimes.get(room_id) < 1000 * 60 * 5) {
                // 如果已经join过了，不会再触发
                Logger.tagObject(TAG, "repeat join and time not enough, ignore");
                // Example: joined at time t and joined again at t plus 3 minutes gives 180000 <
                // 300000, so the subscriber gets this error instead of a list; at t plus 6 minutes
                // it refetches.
                throw new RuntimeException("repeat join and time not enough, ignore");
            }
            return fetchPreDanmuList(room_id);
        });
    }

    /**
     * 请求preDanmuList
     */
    private Observable<List<ChatNotify>> fetchPreDanmuList(String room_id) {
        // The time is stored before the request completes, so a failed request still blocks a
        // retry for five minutes.
        lastJoinTimes.put(room_id, System.currentTimeMillis());
        return ApiFactory.create(ApiServiceQM.class).getPreDanmuList(room_id);
    }

    /**
     * 每隔2秒逐条广播弹幕列表
     */
    public void playDanmuList(List<ChatNotify> chatNotifies, boolean ssendBroadcast) {
        // A null or empty list returns early and leaves any current playback running.
        if (chatNotifies == null || chatNotifies.size() == 0) return;
        // Disposing the previous timer keeps only one list playing at a time.
        if (danmuTimer != null && !danmuTimer.isDisposed()) {
            danmuTimer.dispose();
        }
        Consumer<Long> actionConsumer = new Consumer<Long>() {
            @Override
            public void accept(Long aLong) throws Exception {
                // interval emits 0, 1, 2 and so on, with the first tick two seconds after
                // subscribe, so item i is sent at (i+1)*2 seconds. A three-item list stops at the
                // tick with index 3, eight seconds in.
                int index = aLong.intValue();
                // Reaching the list size disposes the timer from inside its own tick, which ends
                // playback.
                if (index == chatNotifies.size()) {
                    if (danmuTimer != null && !danmuTimer.isDisposed()) {
                        danmuTimer.dispose();
                    }
                    return;
                }
                Logger.tagObject(TAG, chatNotifies.get(index).txt);
                NewDanmuSocketModel danmuSocketModel = new NewDanmuSocketModel();
                danmuSocketModel.roomChatDown = new NewChatNotify();
                danmuSocketModel.roomChatDown.setDataIntoModel(chatNotifies.get(index));
                danmuSocketModel.chatNotify(danmuSocketModel.roomChatDown);
                broadcastDanmu(danmuSocketModel);
            }
        };
        danmuTimer = Observable.interval(2000, TimeUnit.MILLISECONDS).subscribe(actionConsumer);
    }

    public void stopPlaying() {
        if (danmuTimer != null && !danmuTimer.isDisposed()) {
            danmuTimer.dispose();
        }

    }


    private void broadcastDanmu(NewDanmuSocketModel model) {
        // Receivers must listen for this action and read the model from the extra key below.
        Intent intent = new Intent("BROAD_NEW_DANMU_MODEL");
        intent.putExtra("intent_new_danmu_model", model);
        BroadcastHelper.sendIntent(intent);
    }


}
