/*
 * Shows a floating treasure-box button for the envelope at the head of a queue of envelope
 * notifications shared by all instances. Socket messages add envelopes to that static queue and
 * update a static server-clock offset. Each attached view registers a listener, so any add or
 * remove refreshes every visible box, or fades it out once the queue is empty. If the head
 * envelope has not started, a closed icon and an mm:ss countdown are shown; once it has started,
 * the icon turns openable and a removal is scheduled for when it expires. A click opens the
 * envelope through one of two request paths, and the envelope is then removed and its rid
 * remembered so later messages for it are dropped.
 */
package com.cydezo.biz.widget.box;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.cydezo.biz.strategy.UserApi;
import com.cydezo.biz.strategy.cache.BaoXiangResources;
import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.box.api.ApiServiceQM;
import com.cydezo.lib.util.ClickGuard;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.mintv.model.RPMessageInfo;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import la.shanggou.live.proto.gateway.RedEnvelopeNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;

import account.UserInfoCache;
import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * 宝箱view
 */
public class BaoxiangView extends FrameLayout implements View.OnClickListener {

    private ImageView imageView;
    private TextView numberText;
    private TextView countDownText;
    // 是否正在显示
    boolean shown;
    // 监控布局显隐
    OnDismissListener dismissListener;
    /**
     * Non-null only while counting down to the head envelope's start; cancelled by switchToShow
     * and on detach.
     */
    @Nullable
    private CountDownTimer countDownTimer;
    /**
     * Pending delayed fade-out; switchToShow disposes it so a new envelope arriving during the 300
     * ms delay keeps the box visible.
     */
    @Nullable
    private Disposable hideDisposable;
    /**
     * Non-null while an open request is in flight; onClick returns early on it so a second tap
     * sends no duplicate request.
     */
    @Nullable
    private Disposable openDisposable;

    private static String TAG = BaoxiangView.class.getSimpleName();
    private static final int ICON_OPEN = R.drawable.biz_widget_baoxiang_open;
    private static final int ICON_CLOSE = R.drawable.biz_widget_baoxiang_close;

    /**
     * rids of removed envelopes; onMessage drops any message with one of these rids, and clearAll
     * does not empty this list.
     */
    @NonNull
    private static List<Integer> shownRids = new ArrayList<>();
    /**
     * One entry per attached view, added in onAttachedToWindow and removed in
     * onDetachedFromWindow.
     */
    @NonNull
    private static List<EnvelopeListener> envelopeListeners = new ArrayList<>(2);
    /**
     * Created lazily by getEnvelopeNotifies; element 0 is the envelope on display.
     */
    private static List<RedEnvelopeNotify> envelopeNotifies;
    /**
     * Seconds to add to the rounded local time to get server time; set from each accepted message.
     */
    private static int timeOffset;
    private Handler handler = new Handler();
    /**
     * Makes the closed icon load once per countdown rather than on every tick; removeEnvelope sets
     * it back to true.
     */
    private boolean readyToShow = true;
    /**
     * Makes showEnvelope load the openable icon and schedule the removal once per envelope; reset
     * by removal and on detach so a reattached view does both again.
     */
    private boolean animationPending = true;


    private Object messageReceiver = new Object() {
        @CallHandlerMethod
        public void onMessage(@NonNull RedEnvelopeNotify msg) {
            // Only types 2, 3 and 999 become boxes; a missing retetionAttr is also dropped, which
            // keeps later reads of retetionAttr from hitting null.
            if (msg.type != 2 && msg.type != 3 && msg.type != 999) {
                return;
            }
            if (msg.retetionAttr == null) {
                return;
            }
            if (shownRids.contains(msg.rid)) {
                return;
            }
            // The clock offset is refreshed before the envelope is queued, so its start and alive
            // times are compared against the latest server time.
            syncServerTime(msg.retetionAttr.nowTime);
            addEnvelope(msg);
        }
    };

    /**
     * An empty queue after a change fades the box out; otherwise the new head is shown.
     */
    private EnvelopeListener envelopeListener = new EnvelopeListener() {
        @Override
        public void onEnvelopeRemoved(RedEnvelopeNotify envelopeNotify, @Nullable List<RedEnvelopeNotify> envelopeNotifies) {
            if (envelopeNotifies == null || envelopeNotifies.isEmpty()) {
                fadeOut();
            } else {
                switchToShow();
            }
        }

        @Override
        public void onEnvelopeAdded(RedEnvelopeNotify envelopeNotify, @Nullable List<RedEnvelopeNotify> envelopeNotifies) {
            if (envelopeNotifies != null && !envelopeNotifies.isEmpty()) {
                switchToShow();
            }
        }

        @Override
        public void onCleared() {

        }
    };

    /**
     * When true, updateCountDown still clears readyToShow but skips loading the closed icon.
     */
    boolean suppressed = false;


    public BaoxiangView(@NonNull Context context) {
        super(context);
        // Skipped in the layout editor so the preview neither inflates the layout nor touches the
        // static queue.
        if (isInEditMode()) {
            return;
        }
        init();
    }

    public BaoxiangView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        init();
    }

    public BaoxiangView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        init();
    }

    /**
     * Calls clearAll, so constructing any instance empties the shared queue and sends onCleared to
     * every registered listener.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        clearAll();
        shown = false;
        setVisibility(GONE);
        if (dismissListener != null) {
            dismissListener.onVisibilityChanged(true);
        }
        setOnClickListener(this);
        LayoutInflater.from(getContext()).inflate(R.layout.biz_widget_layout_new_baoxiang, this, true);
        imageView = findViewById(R.id.iv_baoxiang);
        numberText = findViewById(R.id.tv_baoxiang_num);
        countDownText = findViewById(R.id.tv_count_down);
    }

    public void setOnBaoxiangDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    /**
     * Requires a non-empty queue, since get(0) throws on an empty list; every caller checks for
     * this first.
     */
    private void switchToShow() {
        Logger.tagObject(TAG, "baoxiang switchShow");
        shown = true;
        setVisibility(View.VISIBLE);
        if (dismissListener != null) {
            dismissListener.onVisibilityChanged(false);
        }
        setClickable(true);
        // 取消未完成的消失
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
            hideDisposable = null;
        }

        // The count badge appears only with two or more envelopes; INVISIBLE keeps its space in
        // the layout.
        numberText.setText((getEnvelopeNotifies().size() > 1 ? getEnvelopeNotifies().size() + "" : ""));
        numberText.setVisibility(getEnvelopeNotifies().size() > 1 ? View.VISIBLE : View.INVISIBLE);

        final RedEnvelopeNotify notify = getEnvelopeNotifies().get(0);
        Analytics.getInstance().trackEvent(3608, model -> {
            model.evtname = "" + notify.key;
            return model;
        });
        // Seconds until start in server time. For a start of 1000 and a server time of 970 this
        // gives 30; the timer runs 30100 ms, and the extra 100 ms makes the first tick read 30100
        // / 1000 = 30 rather than 29.
        final int startTime = notify.retetionAttr.startTime - getServerTime();
        if (startTime <= 0) {
            // 已经开始
            showEnvelope(notify);
        } else {
            // 显示待开启宝箱
            showNewEnvelope(notify, startTime);
            // 开始倒数
            countDownTimer = new CountDownTimer(startTime * 1000 + 100, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountDown(notify, (int) (millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    showEnvelope(notify);
                }
            };
            countDownTimer.start();
        }
    }


    /**
     * Remaining life is nowTime + aliveTime - server time. For 1000 + 60 - 1020 the envelope has
     * 40 s left and is removed after 40000 ms. At 0 or below it is removed at once, which makes
     * the listener show the next envelope or fade out.
     */
    private void showEnvelope(@Nullable RedEnvelopeNotify notify) {
        if (notify == null) {
            return;
        }
        int liveTime = notify.retetionAttr.nowTime + notify.retetionAttr.aliveTime - getServerTime();
        if (liveTime <= 0) {
            removeEnvelope(notify);
            return;
        }
        numberText.setText((getEnvelopeNotifies().size() > 1 ? getEnvelopeNotifies().size() + "" : ""));
        numberText.setVisibility(getEnvelopeNotifies().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        countDownText.setText("领取");
        if (!animationPending) {
            return;
        }
        animationPending = false;
        // Drops any removal scheduled for an earlier envelope, so only one removal is pending on
        // the handler.
        handler.removeCallbacksAndMessages(null);

        // 更改图片至可开状态
        loadIcon(notify, 0);
        handler.postDelayed(() -> {
            // 移除这个红包
            removeEnvelope(notify);
        }, liveTime * 1000);
    }


    /**
     * serverTime is unboxed, so a null value throws NullPointerException.
     */
    static void syncServerTime(Integer serverTime) {
        updateTimeOffset(serverTime);
    }

    /**
     * Formats seconds as zero-padded mm:ss: 125 gives minute 2, remainder 5, "02:05". Minutes are
     * not capped, so 6000 gives "100:00".
     */
    @SuppressLint("DefaultLocale")
    private void setBxCountAndTime(int countDown) {
        String txt = "";
        txt = getEnvelopeNotifies().size() > 1 ? String.format("%d", getEnvelopeNotifies().size()) : "";
        numberText.setText(txt);
        numberText.setVisibility(getEnvelopeNotifies().size() > 1 ? View.VISIBLE : View.INVISIBLE);
        long minute = countDown / 60;
        if (minute > 0) {
            countDown -= minute * 60;
        }
        txt = (minute >= 10 ? minute + "" : ("0" + minute)) + ":" + (countDown >= 10 ? countDown + "" : ("0" + countDown));
        countDownText.setText(txt);
    }


    /**
     * Called on every tick; the text updates each time, but the icon loads only on the first tick
     * after a reset of readyToShow.
     */
    private void updateCountDown(@Nullable RedEnvelopeNotify notify, int time) {
        if (notify == null) {
            return;
        }
        setBxCountAndTime(time);
        if (!readyToShow) {
            return;
        }
        readyToShow = false;
        if (suppressed) {
            return;
        }
        loadIcon(notify, 1);
    }

    /**
     * Status 0 selects the openable icon and 1 the closed one; the remote URL depends on boxType
     * and status, and the matching local drawable is the fallback if loading fails.
     */
    private void loadIcon(@NonNull RedEnvelopeNotify notify, int status) {
        int error = 0;
        switch (status) {
            case 0:
                error = ICON_OPEN;
                break;
            case 1:
                error = ICON_CLOSE;
                break;
        }
        Glide.with(getContext())
                .load(BaoXiangResources.getAppIconUrl(notify.boxType, status))
                .dontAnimate()
                .fitCenter()
                .error(error)
                .into(imageView);
    }

    /**
     * Waits 300 ms, then fades alpha to 0 over 200 ms, after which FadeOutListener hides the view.
     * hideDisposable is cleared once the animation starts, so switchToShow can cancel only the
     * delay. Errors from the delay are ignored.
     */
    private void fadeOut() {
        Logger.tagObject(TAG, "baoxiang switchHide");
        hideDisposable = ThreadUtil.delay(300L)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    this.animate()
                            .alpha(0f)
                            .setDuration(200L)
                            .setListener(new FadeOutListener(BaoxiangView.this))
                            .start();
                    hideDisposable = null;
                }, error -> {});
    }

    /**
     * The queue is static and may have filled while this view was detached, so the head is shown
     * before listening for changes.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.tagObject(TAG, "baoxiang onAttachedToWindow RedEnvelopeNotify ");

        List<RedEnvelopeNotify> envelopes = getEnvelopeNotifies();
        if (envelopes != null && !envelopes.isEmpty()) {
            switchToShow();
        }
        addListener(envelopeListener);
        SocketThreadController.getInstance().registerHandler(messageReceiver);
    }


    /**
     * Checks run in order: login, empty queue, analytics, start time, in-flight request, then one
     * of two request paths.
     */
    @Override
    public void onClick(View view) {
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        List<RedEnvelopeNotify> notifies = getEnvelopeNotifies();
        if (notifies == null || notifies.isEmpty()) {
            fadeOut();
            Logger.tagError(TAG, "baoxiang clicked but envelope empty");
            return;
        }
        final RedEnvelopeNotify envelopeNotify = notifies.get(0);

        Analytics.getInstance().trackEvent(3607, model -> {
            model.evtname = "" + envelopeNotify.key;
            return model;
        });

        if (!isOpenable(envelopeNotify)) {
            ToastUtil.show(getContext(), "还不能打开宝箱");
            return;
        }
        if (openDisposable != null) {
            return;
        }
        // Type 999 envelopes only query status, and their result is posted on the EventBus. This
        // path does not set openDisposable, so ClickGuard's fast-click check is the only guard
        // against repeats. A success response removes the envelope even when it carries no data.
        if (envelopeNotify.newVerType != null && envelopeNotify.newVerType.equals(999)) {
            if (ClickGuard.isFastClick()) return;
            ApiFactory.create(UserApi.class)
                    .getLuckyRedPacktStatus(envelopeNotify.rid + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseObserver<GeneralResponse<RPMessageInfo>>() {
                        @Override
                        public void onSuccess(@NonNull GeneralResponse<RPMessageInfo> response) {
                            if (response != null && response.data != null) {
                                RPMessageInfo msgInfo = response.data;
                                EventBus.getDefault().post(msgInfo);
                            }
                            removeEnvelope(envelopeNotify);
                        }
                    });
            return;
        }
        // Other types send the envelope's rid, owid and key as JSON to open it.
        final BaoxiangData data = new BaoxiangData(envelopeNotify.rid, envelopeNotify.owid, envelopeNotify.key);
        openDisposable = ApiFactory.create(ApiServiceQM.class)
                .openLuckyDraw(data.toJson())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // An exception thrown here or by assertSuccessful inside this consumer reaches
                    // the error consumer, which also clears openDisposable.
                    ApiMigrater.checkResponse(response);
                    openDisposable = null;
                    BaoXiangResult info = response.data;
                    info.assertSuccessful();
                    // A non-zero status shows the error text and still removes the envelope;
                    // status 0 shows the prize name.
                    if (info.status != 0) {
                        ToastUtil.show(getContext(), info.errorMsg());
                        removeEnvelope(envelopeNotify);
                        return;
                    }
                    if (info.prizeName != null) {
                        info.prizeName = info.prizeName.replace("钻石", "钻石");
                    }
                    ToastUtil.show(getContext(), info.prizeName);
                    removeEnvelope(envelopeNotify);
                }, error -> {
                    openDisposable = null;
                    ErrorHandler.handle(error);
                });
    }

    /**
     * Compares the start time with server time; retetionAttr is non-null for every queued envelope
     * because onMessage filters out null ones.
     */
    private boolean isOpenable(@Nullable RedEnvelopeNotify notify) {
        return notify != null && notify.retetionAttr.startTime <= getServerTime();
    }

    /**
     * Cancels the request, fade, countdown and scheduled removal, then resets animationPending so
     * a later attach runs showEnvelope fully again; readyToShow is left unchanged.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.tagObject(TAG, "baoxiang onDetachedFromWindow RedEnvelopeNotify ");
        if (openDisposable != null && !openDisposable.isDisposed()) {
            openDisposable.dispose();
            openDisposable = null;
        }
        if (hideDisposable != null && !hideDisposable.isDisposed()) {
            hideDisposable.dispose();
            hideDisposable = null;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        handler.removeCallbacksAndMessages(null);
        animationPending = true;
        List<RedEnvelopeNotify> notifies = getEnvelopeNotifies();
        if (notifies == null || notifies.isEmpty()) {
            fadeOut();
        }
        removeListener(envelopeListener);
        SocketThreadController.getInstance().removeHandler(messageReceiver);
    }


    /**
     * Same as updateCountDown except that suppressed is not checked, so the closed icon loads
     * whenever readyToShow is true.
     */
    private void showNewEnvelope(@Nullable RedEnvelopeNotify notify, int time) {
        Logger.tagObject(TAG, "baoxiang onNew: " + notify);
        if (notify == null) {
            return;
        }
        setBxCountAndTime(time);
        if (!readyToShow) {
            return;
        }
        readyToShow = false;
        loadIcon(notify, 1);
    }

    /**
     * Adding 500 before dividing rounds to the nearest second: 1499 ms gives 1, 1500 ms gives 2.
     */
    public static int getCurrentSeconds() {
        // 四舍五入
        return (int) ((System.currentTimeMillis() + 500) / 1000);
    }

    private static int getServerTime() {
        return getCurrentSeconds() + timeOffset;
    }

    /**
     * With a server time of 1000 and a local time of 990 the offset becomes 10, and getServerTime
     * then returns local time + 10.
     */
    private static void updateTimeOffset(Integer serverTime) {
        timeOffset = serverTime - getCurrentSeconds();
    }

    /**
     * The flags are reset before removal because removal notifies listeners at once, and they may
     * show the next envelope in this same call; the rid is recorded afterwards.
     */
    private void removeEnvelope(@NonNull RedEnvelopeNotify notify) {
        readyToShow = true;
        animationPending = true;
        removeEnvelopeNotify(notify);
        shownRids.add(notify.rid);
    }

    /**
     * fromIterable walks the listeners in order; if one throws, the rest are skipped and the error
     * is dropped.
     */
    private static void clearAll() {
        getEnvelopeNotifies().clear();
        Observable.fromIterable(envelopeListeners).subscribe(EnvelopeListener::onCleared, error -> {});
    }

    /**
     * Duplicates are detected by rid; new envelopes go to the tail, so they are displayed in
     * arrival order. Listeners receive the live list itself.
     */
    private static void addEnvelope(@NonNull RedEnvelopeNotify envelopeNotify) {
        List<RedEnvelopeNotify> notifies = getEnvelopeNotifies();
        if (notifies != null && notifies.size() > 0) {
            for (RedEnvelopeNotify notifyIn : notifies) {
                if (notifyIn.rid != null && notifyIn.rid.equals(envelopeNotify.rid)) {
                    return;
                }
            }
        }
        if (notifies != null) {
            notifies.add(envelopeNotify);
        }
        Observable.fromIterable(envelopeListeners).subscribe(listener -> listener.onEnvelopeAdded(envelopeNotify, notifies), error -> {});
    }

    /**
     * Listeners are notified even when the envelope was not in the list.
     */
    private static void removeEnvelopeNotify(RedEnvelopeNotify envelopeNotify) {
        List<RedEnvelopeNotify> notifies = getEnvelopeNotifies();
        notifies.remove(envelopeNotify);
        Observable.fromIterable(envelopeListeners).subscribe(listener -> listener.onEnvelopeRemoved(envelopeNotify, notifies), error -> {});
    }

    public static void addListener(EnvelopeListener listener) {
        envelopeListeners.add(listener);
    }

    public static void removeListener(EnvelopeListener listener) {
        envelopeListeners.remove(listener);
    }

    /**
     * Created on first call under the class lock, so callers never get null.
     */
    public static List<RedEnvelopeNotify> getEnvelopeNotifies() {
        if (envelopeNotifies == null) {
            synchronized (BaoxiangView.class) {
                if (envelopeNotifies == null) {
                    envelopeNotifies = new LinkedList<>();
                }
            }
        }
        return envelopeNotifies;
    }

    /**
     * isDismiss is true when the box is hidden and false when it is shown.
     */
    public interface OnDismissListener {
        void onVisibilityChanged(boolean isDismiss);
    }

    /**
     * Both callbacks receive the shared queue itself, so changes to it affect every instance.
     */
    public interface EnvelopeListener {
        void onEnvelopeAdded(RedEnvelopeNotify envelopeNotify, List<RedEnvelopeNotify> envelopeNotifies);

        void onEnvelopeRemoved(RedEnvelopeNotify envelopeNotify, List<RedEnvelopeNotify> envelopeNotifies);

        void onCleared();
    }
}
