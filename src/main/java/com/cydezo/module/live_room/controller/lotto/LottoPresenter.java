/*
 * Keeps the room lottery state (type, id, status and a stored result) and feeds it to the view.
 * State comes from a network fetch of the user's lottery detail, from socket start, charge and
 * result messages filtered by room, and from event-bus events. A result is shown at once or held
 * until the view's countdown ends. Showing it credits the local user on a diamond win, posts an
 * animation event two seconds later, sets status 3 and schedules resetTask to return to status 0
 * after five minutes.
 */
package com.cydezo.module.live_room.controller.lotto;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.model2.RoomRefreshEvent;
import com.cydezo.biz.strategy.chat.BackgroundMusicManager;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.awesome.util.TimeUtils;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.event.LotteryDetailEvent;
import com.cydezo.module.live_room.model.LotteryAnimBean;
import com.cydezo.module.live_room.model.RoomLottoUserDetailModel;
import com.cydezo.module.live_room.model.bean.LottoOpenResultCloseEntry;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import la.shanggou.live.proto.gateway.RoomLotAttrs;
import la.shanggou.live.proto.gateway.RoomLotChargeValue;
import la.shanggou.live.proto.gateway.RoomLotResult;
import la.shanggou.live.proto.gateway.RoomLotStart;
import la.shanggou.live.proto.gateway.RoomLotWinUser;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.LifecyclePresenter;

public class LottoPresenter extends LifecyclePresenter<LottoContract.View2> implements LottoContract.Presenter2 {

    private String tag = LottoPresenter.class.getSimpleName();
    private RoomViewModel roomViewModel;


    /* 抽奖流程 */
    private int lotType;
    /**
     * Starts at 0 and is replaced by each detail fetch or start message of type 1, 2 or 3.
     */
    private int lotId;
    /**
     * 0：初始，1：倒计时，2：待开奖，3：已开奖
     */
    private int status;
    /**
     * {@link RoomLotResult}
     */
    private RoomLotResult pendingResult;


    /**
     * Holds the local user's entry from the latest result. A later result without the user does
     * not clear it, but it is only read when the user's uid is in that result.
     */
    private RoomLotWinUser winner;
    /**
     * Notified by notifyListeners after a diamond reward has been credited.
     */
    private List<LottoPresenter.Listener> listeners;
    /**
     * Mirrors pause and resume; the timer's onFinish and the type 3 result path check it before
     * showing the animation dialog.
     */
    private boolean paused;

    public interface Listener {
        void onChanged();
    }

    /**
     * Returns the flow to idle. showResult schedules this five minutes out, and the controller
     * cancels it on a new countdown, a badge click or a back press.
     */
    private Runnable resetTask = () -> {
        status = 0;
        view.hideStatus();
    };

    public LottoPresenter(@NonNull LottoContract.View2 view) {
        super(view);
        // The view model is scoped to the hosting activity and supplies both the room id and the
        // lottery detail request.
        roomViewModel = ViewModelProviders.of(view.getActivity()).get(RoomViewModel.class);
        lotId = 0;
        listeners = new LinkedList<>();
    }

    private void stopSound() {
        BackgroundMusicManager.getInstance().stop();
    }

    private void playSound() {
        BackgroundMusicManager.getInstance().play();
    }

    private void applyLotDetail(RoomLottoUserDetailModel lotDetail) {
        if (lotDetail != null) {
            // The assignment stores the type even when it is not 1, 2 or 3, but only those types
            // update lotId, start the view countdown and stop the background music.
            if ((lotType = lotDetail.getLotType()) == 1 || lotType == 2 || lotType == 3) {
                lotId = lotDetail.getLotId();
                view.showCountdown(lotDetail.getLotType(), lotDetail.getCountdown(), lotDetail.getChargeLimit(), lotDetail.getChargeValue(), lotDetail.getLotId());
                stopSound();
            }
        }
    }

    @Override
    public void fetchUserDetail() {
        // Only onSuccess is overridden here; applyLotDetail ignores a null data field.
        roomViewModel.getRoomLottoUserDetail(String.valueOf(getRoomId()), UserInfoCache.getUid())
                .subscribe(new ResponseObserver<GeneralResponse<RoomLottoUserDetailModel>>() {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RoomLottoUserDetailModel> response) {
                        applyLotDetail(response.data);
                    }
                });
    }

    /**
     * 显示暂存的开奖结果
     */
    @Override
    public void showPendingResult() {
        if (pendingResult != null) {
            showResult(pendingResult);
        }
    }

    /**
     * 当前的活动id
     */
    @Override
    public int getLotId() {
        return lotId;
    }


    @Override
    public int getLotType() {
        return lotType;
    }

    @Override
    public int getStatus() {
        return status;
    }

    @Override
    public Runnable getResetTask() {
        return resetTask;
    }

    public void notifyListeners() {
        if (listeners != null) {
            for (Listener listener : listeners) {
                listener.onChanged();
            }
        }
    }

    @Override
    public void register() {
        // stop() removes both registrations, so each call here pairs with a later stop.
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
        EventBus.getDefault().register(this);
    }

    @Override
    public int getRoomId() {
        // Returns 0 when no view model is set.
        return roomViewModel != null ? roomViewModel.getRoomId() : 0;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }

    @CallHandlerMethod
    public void onMessage(RoomLotStart lotStart) {
        // Messages without a type are dropped, and a start is applied only when its owid equals
        // this room id.
        if (lotStart == null || lotStart.lotType == null) {
            return;
        }
        if (lotStart.owid.intValue() == Integer.parseInt(String.valueOf(getRoomId()))) {
            lotType = lotStart.lotType;
            String endTime = lotStart.endTime;
            String startTime = lotStart.startTime;
            RoomLotAttrs lotAttrs = lotStart.attrs;
            lotId = lotStart.lotId;
            // The difference between the two parsed times becomes the countdown duration, which
            // startCountdown treats as seconds; the charge value starts at 0.
            long diffTime = TimeUtils.parseTime(endTime) - TimeUtils.parseTime(startTime);
            view.showCountdown(lotType, diffTime, lotAttrs.chargeLimit, 0, lotId);
            Logger.tagObject(tag, Thread.currentThread());
            stopSound();
        }
    }

    @Override
    public void pause() {
        super.pause();
        paused = true;
    }

    @Override
    public void resume() {
        paused = false;
        super.resume();
    }

    @Override
    public void onStatusChanged(int status) {

    }

    @Override
    public void stop() {
        super.stop();
        // Unregisters from the socket and the event bus so that no handler fires once the
        // presenter has stopped.
        SocketThreadController.getInstance().removeHandler(this);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LotteryDetailEvent lotteryDetailEvent) {
        view.showWaiting();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LottoOpenResultCloseEntry openResultCloseEntry) {
        view.hideStatus();
    }

    @CallHandlerMethod
    public void onMessage(RoomLotChargeValue chargeValue) {
        // A charge update needs a value and a lot id; an open popup then redraws its progress.
        if (chargeValue != null && chargeValue.chargeValue != null && chargeValue.lotId != null) {
            view.updateCharge(chargeValue);
        }
    }

    @CallHandlerMethod
    public void onMessage(RoomLotResult result) {
        // A result that arrives while the activity is finishing is dropped without being stored.
        if (view.getActivity().isFinishing()) {
            return;
        }
        if (result != null) {
            // The result is stored first, so a type 1 or 2 result that arrives before the
            // countdown ends (status not yet 2) can be shown later through showPendingResult.
            pendingResult = result;
            switch (lotType) {
                case 1:
                case 2:
                    if (status == 2) {
                        showResult(result);
                    }
                    break;
                // Type 3 has no timer, so its result is shown at once; the animation plays only
                // when not paused, and the popup is always dismissed.
                case 3:
                    if (!paused) {
                        view.showAnimDialog();
                    }
                    view.dismissPopup();
                    showResult(result);
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(RoomRefreshEvent refreshEvent) {
        // Only refresh type 1 triggers a refetch of the lottery detail.
        if (refreshEvent.type == 1) {
            fetchUserDetail();
        }
    }

    private void rewardWinner(RoomLotResult result, RoomLotWinUser winUser) {
        // Only giftType 1 adds the winner's score to the cached diamond balance, so a balance of
        // 100 and a score of 20 become 120; listeners are then notified.
        if (result.giftType.intValue() == 1) {
            UserInfoCache.setDiamond(UserInfoCache.getDiamond() + winUser.score.intValue());
            notifyListeners();
        }
    }

    private void showResult(final RoomLotResult result) {
        List<RoomLotWinUser> winUsers = result.list;
        List<Integer> uids = new ArrayList<>();
        // Collects every winner uid and keeps the local user's own entry for the reward and the
        // animation event.
        for (RoomLotWinUser winUser : winUsers) {
            uids.add(winUser.uid);
            if (winUser.uid == UserInfoCache.getUid()) {
                winner = winUser;
            }
        }
        if (uids.contains(UserInfoCache.getUid())) {
            //中奖
            rewardWinner(result, winner);
        }
        // The Handler posts on the looper of the calling thread and sends the win or lose
        // animation event two seconds later.
        new Handler().postDelayed(() -> {
            if (uids.contains(UserInfoCache.getUid())) {
                EventBus.getDefault().post(new LotteryAnimBean(true, result.giftType, winner, result.giftAttr));
            } else {
                EventBus.getDefault().post(new LotteryAnimBean(false, 0, null, null));
            }
        }, 2000);
        // Clearing the stored result stops showPendingResult from showing it a second time; status
        // 3 marks the draw as done until resetTask runs 300000 ms (5 minutes) later.
        pendingResult = null;
        view.clearStatusText(lotType);
        status = 3;
        ThreadUtil.postDelayed(resetTask, 1000 * 60 * 5);
        // Background music resumes after the draw, having been stopped when the lottery started.
        playSound();
    }
}
