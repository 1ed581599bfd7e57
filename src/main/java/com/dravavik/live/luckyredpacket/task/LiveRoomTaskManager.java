/*
 * Tracks a watch-time task for a live room through one process-wide instance that holds a single
 * countdown, the room it belongs to and the seconds left. startTask begins a fresh countdown for a
 * room, pauseTask stops it while keeping the remaining seconds, resumeTask continues from them
 * when the same room returns, and endTask clears the room. checkHasTodayTask asks the server
 * whether daily task "11" is still unfinished, and commitDailyTask reports it done and posts a
 * refresh event. Timer ticks and task-list results reach listeners on the Android main thread.
 */
package com.dravavik.live.luckyredpacket.task;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz_webview.event.TaskRefreshEvent;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.dravavik.live.luckyredpacket.api.ApiServiceGAPI;
import com.dravavik.live.luckyredpacket.api.DailyTaskApiProxy;
import com.dravavik.live.luckyredpacket.beans.RPDailyTaskList;
import com.dravavik.live.mintv.model.RPTaskBean;

import account.UserInfoCache;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;

/**
 * 直播间各种任务管理
 */
public class LiveRoomTaskManager {

    /**
     * Lazily created singleton; compare-and-set keeps concurrent first calls from installing two
     * instances.
     */
    private static final AtomicReference<LiveRoomTaskManager> INSTANCE = new AtomicReference<>();

    /**
     * Countdown length in seconds; pause and resume act only while the remaining time is at most
     * this.
     */
    private static int TASK_TIME = 60;//任务时间
    private Disposable mdDisposable; //任务倒计时disposable
    /**
     * Set on each tick and kept across a pause so resumeTask can continue; 0 means the countdown
     * finished.
     */
    private int mRemainTime = TASK_TIME;//任务剩余时间

    /**
     * -1 means no task is active; pause and resume act only when the caller's room equals this.
     */
    private int mTaskRoomID = -1; // 当前正在执行任务的房间号

    private LiveRoomTaskManager() {
    }

    public static LiveRoomTaskManager getInstance() {
        // If another thread wins the race, compareAndSet fails, the new instance is dropped and
        // the next pass returns the winner's.
        for (; ; ) {
            LiveRoomTaskManager current = INSTANCE.get();
            if (current != null) {
                return current;
            }
            current = new LiveRoomTaskManager();
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }


    /**
     * 查询是否需要存在需要完成的任务
     */
    public void checkHasTodayTask(final CheckTaskCallBack callBack) {
        // Neither callback method is called when the request fails, the list is empty, or no task
        // has id "11".
        if (!AppConfigManager.getInstance().taskCenterEnabled) {
            callBack.onNoNeed();
            return;
        }

        String today = DateUtils.getTodayDate();
        String savedData = PrefsUtil.getInstance().getString("task_watch_today_data", "");
        // A stored date equal to today skips the request only for a logged-out user; otherwise the
        // server is queried.
        if (TextUtils.equals(today, savedData)) {
            if (!UserInfoCache.isLoggedIn()) {
                callBack.onNoNeed();
                return;
            }
        }
        ApiFactory.create(ApiServiceGAPI.class).getDailyTaskList()
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                new ResponseObserver<GeneralResponse<RPDailyTaskList>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RPDailyTaskList> responseRaw) {
                        // Both counts must be non-empty numeric strings, or parseInt throws.
                        // Example: finish 0, complete 1 gives onNeed; finish 1, complete 1 gives
                        // onNoNeed.
                        if (responseRaw.data != null && responseRaw.data.getList() != null && responseRaw.data.getList().size() > 0) {
                            for (RPTaskBean bean : responseRaw.data.getList()) {
                                if (TextUtils.equals(bean.getTask_id(), "11")) {
                                    if (!TextUtils.isEmpty(bean.getFinish_num())
                                            && !TextUtils.isEmpty(bean.getComplete_num())
                                            && Integer.parseInt(bean.getFinish_num())
                                            < Integer.parseInt(bean.getComplete_num())) {
                                        callBack.onNeed(bean);
                                        return;
                                    } else {
                                        callBack.onNoNeed();
                                        return;
                                    }

                                }
                            }
                        }
                    }
                });
    }

    /**
     * 提交任务
     */
    public void commitDailyTask(final TimerTaskListener taskListener) {
        new DailyTaskApiProxy().commitDailyTask("11", new DailyTaskApiProxy.taskCallback() {
            @Override
            public void onError(String msg) {
                if (taskListener != null) {
                    taskListener.onCommitTaskError(msg);
                }
            }

            @Override
            public void onFinished(String msg) {
                if (taskListener != null) {
                    taskListener.onCommitTaskOk(msg);
                }
                // Posted even without a listener, so TaskRefreshEvent subscribers reload after a
                // successful commit.
                EventBus.getDefault().post(new TaskRefreshEvent());
            }
        });
    }

    /**
     * 停止任务
     */
    public void endTask() {
        // mRemainTime keeps its last value until a later tick overwrites it.
        if (mdDisposable != null && !mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
        mTaskRoomID = -1;
    }

    /**
     * 暂停倒计时
     */
    public void pauseTask(int currentRoomID) {
        // Only the task's room can pause, and only while seconds remain and the timer is live;
        // room and remaining time are kept for resumeTask.
        if (mTaskRoomID == currentRoomID && mRemainTime != 0
                && mRemainTime <= TASK_TIME
                && mdDisposable != null
                && !mdDisposable.isDisposed()) {
            mdDisposable.dispose();
        }
    }


    /**
     * 回到任务房间，继续计时
     */
    public void resumeTask(int currentRoomID, TimerTaskListener listener) {
        // Does nothing once the countdown reached 0 or for another room, and does not call
        // onTimerStart.
        if (mTaskRoomID == currentRoomID && mRemainTime != 0
                && mRemainTime <= TASK_TIME) {
            if (mdDisposable != null && !mdDisposable.isDisposed()) {
                mdDisposable.dispose();
            }

            // Captured once because mRemainTime changes on every tick while the lambda computes
            // from this start value.
            final int timer = mRemainTime;
            // intervalRange emits 1 to timer, the first at once, then one per second. Example: 25
            // left reports 24 immediately, 0 after 24 more seconds, then onTimerEnd.
            mdDisposable = Flowable.intervalRange(1, timer,
                    0, 1, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aLong -> {
                        mRemainTime = (int) (timer - aLong);
                        if (listener != null) {
                            listener.onTimer(mRemainTime);
                        }
                    })
                    .doOnComplete(() -> {
                        if (listener != null) {
                            listener.onTimerEnd();
                        }
                    }).subscribe();

        }
    }


    /**
     * 开始任务
     */
    public void startTask(int roomID, final TimerTaskListener listener) {
        // Ending the previous task disposes its timer before the field is replaced, so two
        // countdowns do not run together.
        if (mTaskRoomID != -1) {
            endTask();
        }
        mTaskRoomID = roomID;
        if (listener != null) {
            listener.onTimerStart();
        }
        // Ticks are produced on the io scheduler and observed on the main thread, where
        // mRemainTime and the listener are updated. With 60: onTimer gets 59 at start, 0 at 59
        // seconds, then onTimerEnd.
        mdDisposable = Flowable.intervalRange(1, TASK_TIME,
                0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(aLong -> {
                            mRemainTime = (int) (TASK_TIME - aLong);
                            if (listener != null) {
                                listener.onTimer(mRemainTime);
                            }
                        }
                )
                .doOnComplete(() -> {
                    if (listener != null) {
                        listener.onTimerEnd();
                    }
                })
                .subscribe();
    }

    public interface CheckTaskCallBack {

        void onNeed(RPTaskBean taskBean);

        void onNoNeed();
    }

    public interface TimerTaskListener {

        void onTimerStart();

        void onTimer(long time);

        void onTimerEnd();

        /**
         * Receives the message the proxy passes to onFinished.
         */
        void onCommitTaskOk(String actionPoint);

        void onCommitTaskError(String message);
    }
}
