/*
 * Runs a live room's guessing feature. The presenter pushes GuessUpdate and GuessWin messages, and
 * this controller turns them into a portrait icon countdown, an entry button with a deadline
 * countdown, a slide-in guess panel and a win dialog. Views come from three ViewStubs that are
 * inflated on first use, so every update calls inflateStubs before touching them. The
 * visibleToUser flag splits the work: when it is false, handleGuessUpdate shows the first-time
 * guide popup and a six-second icon timer, while updateGuessState always runs and manages the
 * entry view. The deadline countdown uses a CountDownTimer while more than 60 seconds remain, then
 * hands off to a Runnable that reposts itself every second.
 */
package com.cydezo.module.live_room.controller.guess;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.KeyboardUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.guess.widget.GuessView;
import com.cydezo.module.live_room.controller.guess.window.GuessGuidePopup;
import com.cydezo.module.live_room.controller.guess.window.GuessWinDialog;
import com.cydezo.module_live_room.R;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.GuessItem;
import la.shanggou.live.proto.gateway.GuessSubject;
import la.shanggou.live.proto.gateway.GuessUpdate;
import la.shanggou.live.proto.gateway.GuessWin;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Priority;

/**
 * autoInject builds a GuessPresenter with this controller as its view, and the presenter calls
 * back through the GuessView2 methods. The controller is also the click listener for the icon and
 * entry views.
 */
public class GuessController extends BaseController<GuessContract.GuessPresenterApi>
        implements GuessContract.GuessView2, View.OnClickListener {
    private final String tag = GuessController.class.getSimpleName();

    /**
     * Each stub is set to null once inflated, so a null stub means its views already exist and
     * must not be inflated again.
     */
    private ViewStub guideStub, entryStub, guessViewStub;

    // new vertical
    protected boolean visibleToUser;
    private ImageView guessIcon;
    private TextView guessIconCountdown;
    private CountDownTimer iconTimer;
    /**
     * Guess ids already announced, shared by handleGuessUpdate and updateGuessState. It is cleared
     * when an update arrives with no subjects, so a later subject with a reused id is announced
     * again.
     */
    List<Integer> shownGuessIds= new ArrayList<>();
    private GuessGuidePopup guideDialog;

    private View entryView;
    private ImageView entryButton;
    private TextView entryCountdown;
    private TextView newGuessTips;

    private GuessView guessView;

    /**
     * Whether the entry view should show once the controller becomes visible; onVisibilityChanged
     * reads it to restore the entry.
     */
    private boolean entryVisible;

    /**
     * The open subject whose deadline the entry countdown tracks; hasBalance and updateSubject
     * read it.
     */
    private GuessSubject currentSubject;
    /**
     * Seconds left for currentSubject. The per-second Runnable decrements it, and the long-range
     * timer sets it on each tick.
     */
    private int countdownSeconds = 0;
    /**
     * Set while the per-second countdown or the icon timer is showing. stopCountdown does nothing
     * unless it is true.
     */
    private boolean countdownActive = false;
    /**
     * True while the long-range countdownTimer is ticking; updateSubject will not adopt a new
     * subject during that time.
     */
    private boolean timerRunning = false;

    public GuessController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void destroy() {
        // Cancels every timer and pending callback so none of them fires into views after the
        // controller is gone.
        super.destroy();
        presenter.unsubscribeApi();
        if (iconTimer != null) {
            iconTimer.cancel();
            iconTimer = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        if (tipTimer != null) {
            tipTimer.cancel();
            tipTimer = null;
        }
        // Removing the cached runnable works because getCountdownRunnable always hands out the
        // same instance.
        if (entryCountdown != null && countdownRunnable != null) {
            entryCountdown.removeCallbacks(countdownRunnable);
        }
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
    }

    private void inflateStubs() {
        if (guideStub != null) {
            guideStub.inflate();
            guessIcon = findViewById(R.id.ver_new_guess_ic);
            guessIconCountdown = findViewById(R.id.ver_new_guess_countdown);
            // After inflation the icon starts hidden when visibleToUser is true, because the icon
            // is a portrait-only element.
            if (visibleToUser) {
                guessIcon.setVisibility(View.GONE);
                guessIconCountdown.setVisibility(View.GONE);
            }

            guessIcon.setOnClickListener(this);
            guessIconCountdown.setOnClickListener(this);
            guideStub = null;
        }

        if (entryStub != null) {
            entryStub.inflate();
            entryButton = findViewById(R.id.guess_entry_btn);
            entryView = findViewById(R.id.guess_entry_view);
            entryCountdown = findViewById(R.id.guess_countdown);
            newGuessTips = findViewById(R.id.new_guess_tips);

            // The entry starts hidden while not visibleToUser. onVisibilityChanged shows it later
            // if entryVisible is set.
            if (!visibleToUser) {
                entryView.setVisibility(View.GONE);
            }
            entryView.setOnClickListener(this);
            entryStub = null;
        }

    }

    @Override
    public void onVisibilityChanged(boolean visibleToUser) {
        super.onVisibilityChanged(visibleToUser);
        this.visibleToUser = visibleToUser;
        // On becoming visible the entry returns only if an open or pending subject set
        // entryVisible. On hiding, it is hidden only if it was showing.
        if (this.visibleToUser && entryVisible && entryView != null) {
            entryView.setVisibility(View.VISIBLE);
        } else if (!this.visibleToUser) {
            if (entryView != null && entryView.getVisibility() == View.VISIBLE) {
                entryView.setVisibility(View.GONE);
            }
        }
        // A running iconTimer means the portrait icon countdown is on screen; becoming visible
        // cancels it and hides the icon and guide.
        if (this.visibleToUser && iconTimer != null) {
            resetGuessUi();
        }
        if (this.visibleToUser) {
            if (entryVisible) {
                onShown();
            }
        } else {
            onHidden();
        }
        // Losing visibility also collapses the slide-in guess panel if it is open.
        if (!this.visibleToUser) {
            showGuessStart();
        }
    }

    @Override
    protected void init() {
        super.init();
        // The room id comes from the activity-scoped RoomViewModel, so the presenter shares the
        // room the activity is showing.
        RoomViewModel model = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        presenter.setRoomIdApi(model.getRoomId());
    }

    @Override
    protected void autoInject() {
        new GuessPresenter(this);
    }

    @Override
    public void initialize() {
        this.guideStub = findViewById(R.id.vs_guess_ver_guide);
        this.entryStub = findViewById(R.id.vs_guess_entry);
        this.guessViewStub = findViewById(R.id.vs_guess_view);
    }

    @Override
    @Priority(10)
    public boolean onBackPressed() {
        if (guideDialog != null && guideDialog.isShowing()) {
            guideDialog.dismiss();
            guideDialog = null;
            markFinished();
            return true;
        } else if (guessView != null && guessView.isShown()) {
            showGuessStart();
            markFinished();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (R.id.guess_entry_view == v.getId()) {
            showGuessEnd();
        } else if (R.id.ver_new_guess_ic == v.getId() || R.id.ver_new_guess_countdown == v.getId()) {
            // Tapping the portrait icon or its countdown requests sensor landscape and clears the
            // icon, guide and icon timer.
            getActivity3().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            resetGuessUi();
        }
    }

    @Override
    public void onSubscribed() {
        presenter.subscribeApi();
    }

    //只处理竖屏相关的逻辑
    private void handleGuessUpdate(GuessUpdate model) {
        // first_guess defaults to true, so the guide shows until it is dismissed; the dismiss
        // listener then stores false. The popup is anchored to the full-screen button, and its
        // action switches to landscape like the icon does.
        if (PrefsUtil.getInstance().getBoolean("first_guess", true)) {
            if (guideDialog == null) {
                guideDialog = new GuessGuidePopup(getHost(), findViewById(R.id.ib_live_full_screen));
                guideDialog.setOnDismissListener(() -> PrefsUtil.getInstance().putBoolean("first_guess", false));
                guideDialog.setListener(() -> {
                    getActivity3().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    resetGuessUi();
                });

                // The popup is not shown on a finishing activity, which keeps it from being
                // attached to a window that is going away.
                if (!getActivity3().isFinishing()) {
                    guideDialog.showDeferred();
                }
            }
        }

        if (model.subjects != null && !model.subjects.isEmpty()) {
            for (GuessSubject subject : model.subjects) {
                if (subject.status == 1) {
                    // Each new open subject is recorded before the timer check. If a timer is
                    // already running, the method returns at once, so any remaining subjects in
                    // this update are not recorded here.
                    if (!shownGuessIds.contains(subject.guessID)) {
                        shownGuessIds.add(subject.guessID);
                        //新的竞猜展示竖屏固定几秒
                        if (iconTimer!=null){
                            return;
                        }
                        // Runs 6 seconds with 1-second ticks. A tick at 4999 ms left shows 4
                        // through the new_guess_tips format. If visibleToUser becomes true
                        // mid-run, the ticks stop updating the icon.
                        iconTimer = new CountDownTimer(6000L, 1000L) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (visibleToUser) {
                                    return;
                                }//横屏不再显示竖屏逻辑

                                if (View.GONE == guessIcon.getVisibility()) {
                                    guessIcon.setVisibility(View.VISIBLE);
                                }
                                if (View.GONE == guessIconCountdown.getVisibility()) {
                                    guessIconCountdown.setVisibility(View.VISIBLE);
                                }
                                int countdown = (int) (millisUntilFinished / 1000);
                                guessIconCountdown.setText(String.format(getContext()
                                        .getResources()
                                        .getString(R.string.new_guess_tips), countdown));
                                // Marks the countdown active so a later stopCountdown call is not
                                // skipped.
                                countdownActive = true;
                            }

                            @Override
                            public void onFinish() {
                                countdownActive = false;
                                // When the six seconds end, resetGuessUi hides the icon and nulls
                                // iconTimer so the next new subject can start a fresh timer.
                                resetGuessUi();

                            }
                        };
                        iconTimer.start();
                    }
                }
            }
        }else{
            // An update with no subjects clears the remembered ids.
            if (shownGuessIds!=null&&!shownGuessIds.isEmpty()){
                shownGuessIds.clear();
            }
        }
    }

    @Override
    public void showGuessStart() {
        if (guessView != null && guessView.isSlideShown()) {
            guessView.animateSlide(false);
        }
    }

    @Override
    public void showGuessEnd() {
        // A logged-out user is routed to the phone login page instead of opening the panel.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        if (guessViewStub != null) {
            guessViewStub.inflate();
            guessView = findViewById(R.id.guess_view);
            guessView.bringToFront();
            guessViewStub = null;
        }

        // The slide is posted so it runs after the freshly inflated view has been laid out. A tap
        // outside the panel hides the keyboard and slides the panel back.
        guessView.post(() -> guessView.animateSlide(true));
        getActivity3().setOnOutsideClickListener(guessView, true, () -> {
            KeyboardUtils.hideSoftInput(getActivity3());
            showGuessStart();
        });
    }

    @Override
    public void showGuessUpdate(GuessUpdate model) {
        // Inflation comes first because both handlers below use the entry and icon views without
        // null checks.
        inflateStubs();
        //横屏不做任何处理
        if (!visibleToUser) handleGuessUpdate(model);

        // Runs whatever the visibility. When handleGuessUpdate ran first it has already recorded
        // new open ids, so the tip timer in updateGuessState only starts for ids first seen while
        // visibleToUser is true.
        updateGuessState(model);
    }

    private void resetGuessUi() {
        //竖屏隐藏竞猜icon
        if (guessIcon != null && guessIconCountdown != null) {
            // Both views must be visible for them to be hidden; if only one is visible, neither
            // changes.
            if (View.VISIBLE == guessIcon.getVisibility() && View.VISIBLE == guessIconCountdown.getVisibility()) {
                guessIcon.setVisibility(View.GONE);
                guessIconCountdown.setVisibility(View.GONE);
            }
        }
        //竖屏隐藏竞猜引导框
        if (guideDialog != null) {
            guideDialog.dismiss();
            guideDialog = null;
        }
        //关闭竖屏定时器
        if (iconTimer != null) {
            iconTimer.cancel();
            iconTimer = null;
            // Clearing countdownActive here also makes a later stopCountdown return early until a
            // countdown sets it again.
            countdownActive = false;
        }
    }


    private void updateGuessState(GuessUpdate model) {
        // diffTime is local seconds minus the server's nowTime. Example: local 1005, server 1000
        // gives 5. A subject ending at 1090 then has 1090 + 5 - 1005 = 90 seconds left, which is
        // the server-side remaining time.
        long diffTime = elapsedSince(model.nowTime);
        if (model.subjects != null && !model.subjects.isEmpty()) {
            for (int i = 0; i < model.subjects.size(); i++) {
                GuessSubject subject = model.subjects.get(i);
                // Subjects with a status other than 0 or 1 hide the entry and are skipped. The
                // last subject in the list decides the final entryVisible.
                if (subject.status != 1
                        && subject.status != 0) {
                    entryVisible = false;
                    entryView.setVisibility(View.GONE);
                    continue;
                } else {
                    entryVisible = true;
                }

                // The entry is forced visible only when the guess_switch preference is on and the
                // controller is visible.
                if (PrefsUtil.getInstance().getBoolean("guess_switch") && visibleToUser) {
                    entryView.setVisibility(View.VISIBLE);
                }
                if (!shownGuessIds.contains(subject.guessID) && subject.status == 1) {
                    shownGuessIds.add(subject.guessID);
                    startTipTimer();
                }
                if (visibleToUser) onShown();
                updateSubject(subject, diffTime);
            }
            Logger.tagObject(tag, (Object) ("guessHandle countdown:" + countdownSeconds + " diffTime:" + diffTime));

            // From 1 to 60 seconds the per-second Runnable takes over. Above 60, the label stays
            // hidden and a CountDownTimer waits for the 60-second mark. Zero or less just hides
            // the label.
            if (countdownSeconds > 0 && countdownSeconds <= 60) {
                updateCountdown(countdownSeconds);
            } else {
                entryCountdown.setVisibility(View.INVISIBLE);
                //如果大于60秒，则启动定时器
                if (countdownSeconds > 60) {
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                        timerRunning = false;
                    }
                    // Replaces any previous timer. Example: 75 seconds left, and after about 15
                    // ticks the value reaches 60. updateCountdown then starts the Runnable and
                    // this timer cancels itself, so the two never count at the same time.
                    countdownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            timerRunning = true;
                            countdownSeconds = (int) (millisUntilFinished / 1000);
                            Logger.tagObject(tag, (Object) ("onTick countdown:" + countdownSeconds));
                            if (countdownSeconds <= 60) {
                                updateCountdown(countdownSeconds);
                                cancel();
                                timerRunning = false;
                            }else{
                                entryCountdown.setVisibility(View.INVISIBLE);
                                // isShown is false when the view or an ancestor is hidden, so the
                                // entry is marked not visible until an update shows it again.
                                if (!entryView.isShown()) {
                                    entryVisible = false;
                                    entryView.setVisibility(View.INVISIBLE);
                                }
                            }
                        }

                        @Override
                        public void onFinish() {
                            timerRunning = false;
                        }
                    };
                    countdownTimer.start();
                }
            }
        } else {
            // No subjects means the guess round is over: ids, the countdown, the entry and the
            // long-range timer are all cleared.
            if (shownGuessIds != null && !shownGuessIds.isEmpty()) {
                shownGuessIds.clear();
            }
            //清除竞猜入口
            stopCountdown();
            countdownSeconds = 0;

            entryVisible = false;
            entryView.setVisibility(View.GONE);

            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer = null;
                timerRunning = false;
            }
        }
    }


    @Override
    public void showGuessWin(GuessWin model) {
        RoomViewModel roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        // The win message is only handled when its owid matches this room's id and the controller
        // is visible. The dialog is built on the UI thread and skipped if the activity is
        // finishing.
        if (model != null && model.owid == roomViewModel.getRoomId() && visibleToUser) {
            Logger.tagObject(tag, (Object) ("onMessage GuessWin:" + model));
            ThreadUtil.runOnUiThread(() -> {
                if (getActivity3().isFinishing()) return;
                GuessWinDialog winDialog = new GuessWinDialog(getActivity3(), R.style.LucyGudialog, visibleToUser);
                if (model.awards != null && !model.awards.isEmpty()) {
                    winDialog.updateAwards(model.awards, visibleToUser);
                }
                winDialog.show();
            });
        }
    }

    private CountDownTimer countdownTimer;
    private Runnable countdownRunnable;
    private CountDownTimer tipTimer;

    /**
     * Created once and cached, so removeCallbacks and postDelayed always refer to the same object.
     * Each run subtracts one second: going below zero stops the countdown, above 60 hides the
     * label, and otherwise updateCountdown redraws and reposts. Example: 2 shows "1s", then "0s",
     * then -1 stops.
     */
    private Runnable getCountdownRunnable() {
        if (countdownRunnable == null) {
            countdownRunnable = () -> {
                if (entryCountdown != null) {
                    countdownSeconds--;
                    if (countdownSeconds < 0) {
                        stopCountdown();
                    } else if (countdownSeconds > 60) {
                        entryCountdown.setVisibility(View.INVISIBLE);
                        if (!entryView.isShown()) {
                            entryVisible = false;
                            entryView.setVisibility(View.GONE);
                        }
                        countdownActive = false;
                    } else {
                        countdownActive = true;
                        updateCountdown(countdownSeconds);
                    }
                }
            };
        }
        return countdownRunnable;
    }

    private void startTipTimer() {
        // The tip and entry are shown on every call while visible, even when a tip timer is
        // already running.
        if (visibleToUser) {
            entryView.setVisibility(View.VISIBLE);
            newGuessTips.setVisibility(View.VISIBLE);
        }
        if (tipTimer != null) {
            return;
        }
        // Counts 6 seconds with the same tip format as the portrait icon. A second new subject
        // during the run does not restart it, because the early return above keeps a single timer.
        tipTimer = new CountDownTimer(6000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (visibleToUser) {
                    entryView.setVisibility(View.VISIBLE);
                    newGuessTips.setVisibility(View.VISIBLE);
                }
                int countdown = (int) (millisUntilFinished / 1000);
                newGuessTips.setText(String.format(getContext()
                        .getResources()
                        .getString(R.string.new_guess_tips), countdown));
            }

            @Override
            public void onFinish() {
                newGuessTips.setVisibility(View.GONE);
                if (!entryView.isShown()) {
                    entryVisible = false;
                    entryView.setVisibility(View.GONE);
                }
                // Nulling tipTimer lets the next new subject start another tip.
                tipTimer.cancel();
                tipTimer = null;
            }
        };
        tipTimer.start();
    }

    private void stopCountdown() {
        // Only a countdown that was marked active is cleared. The first updateCountdown call from
        // updateGuessState does not set the flag, so a failed balance check there leaves the state
        // as it is.
        if (!countdownActive) {
            return;
        }
        entryCountdown.removeCallbacks(getCountdownRunnable());
        countdownActive = false;
        countdownSeconds = 0;
        currentSubject = null;
        entryCountdown.setVisibility(View.INVISIBLE);
        if (!entryView.isShown()) {
            entryVisible = false;
            entryView.setVisibility(View.GONE);
        }
    }

    @SuppressLint("SetTextI18n")
    private void updateCountdown(int seconds) {
        // The countdown only runs while currentSubject is open and has an item with balance;
        // otherwise it stops. Removing before posting keeps at most one pending tick.
        if (entryCountdown != null && hasBalance()) {
            Logger.tagObject(tag, (Object) ("GuessCountdown countdown:" + seconds));
            if (visibleToUser) {
                entryView.setVisibility(View.VISIBLE);
                entryCountdown.setVisibility(View.VISIBLE);
            }
            entryCountdown.setText(seconds + "s");
            entryCountdown.removeCallbacks(getCountdownRunnable());
            entryCountdown.postDelayed(getCountdownRunnable(), 1000);
        } else {
            stopCountdown();
        }
    }

    private boolean hasBalance() {
        if (currentSubject == null || currentSubject.status != 1) {
            return false;
        }
        // Any single item with a positive balance is enough to return true.
        for (GuessItem item : currentSubject.items) {
            if (item.balance > 0) {
                return true;
            }
        }
        return false;
    }

    private void updateSubject(@NonNull GuessSubject subject, long diffTime) {
        // An update for the tracked subject replaces it. A non-open status stops the countdown; an
        // open one recomputes the remaining seconds from its endTime.
        if (currentSubject != null && (subject.guessID.intValue() == currentSubject.guessID.intValue() || subject.guessID.equals(currentSubject.guessID))) {
            currentSubject = subject;
            if (subject.status != 1) {
                stopCountdown();
            } else {
                countdownSeconds = remainingSeconds(subject.endTime, diffTime);
            }
        } else if (!countdownActive && !timerRunning && subject.status == 1) {
            if (subject.endTime != null && subject.endTime == 0) {
                return;
            }
            if (subject.items == null || subject.items.isEmpty()) {
                return;
            }
            boolean hasBalance = false;
            for (GuessItem item : subject.items) {
                if (item.balance != null && item.balance > 0) {
                    hasBalance = true;
                    break;
                }
            }
            if (!hasBalance) {
                return;
            }
            // The subject is adopted only when none is tracked. An existing positive countdown is
            // kept if it is shorter: 40 left with a new subject at 90 keeps 40.
            if (currentSubject == null) {
                currentSubject = subject;
                if (countdownSeconds <= 0) {
                    countdownSeconds = remainingSeconds(subject.endTime != null ? subject.endTime : 0,
                            diffTime);
                } else {
                    countdownSeconds = Math.min(countdownSeconds,
                            remainingSeconds(subject.endTime != null ? subject.endTime : 0,
                                    diffTime));
                }
            }
        }
    }

    private int remainingSeconds(long endTime, long diffTime) {
        // The result is cast to int and can be negative once the deadline has passed.
        return (int) (addTimestamps(endTime, diffTime) - currentTimeSeconds());
    }

    private long elapsedSince(long timestamp) {
        return currentTimeSeconds() - timestamp;
    }

    private long addTimestamps(long first, long second) {
        return first + second;
    }

    private long currentTimeSeconds() {
        // Whole seconds of wall-clock time, so nowTime and endTime are compared as epoch seconds.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * Empty; onVisibilityChanged calls it when the controller is hidden.
     */
    private void onHidden() {

    }

    /**
     * Empty; called when the controller becomes visible with the entry enabled, and for each open
     * or pending subject while visible.
     */
    private void onShown() {

    }
}
