/*
 * Shows the room lottery as a clickable status badge inflated from a ViewStub, together with a
 * popup window, a draw animation dialog and a countdown timer. It is the view half of the
 * contract, and the presenter created in autoInject drives it. showCountdown sets status 1, builds
 * the badge lazily and starts the timer. When the timer finishes it sets status 2 and asks the
 * presenter to show any stored result. The presenter's reset task hides the badge, and it is
 * cancelled on a badge click, on a new countdown and on back press.
 */
package com.cydezo.module.live_room.controller.lotto;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;

import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListController;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.dialog.LotteryAnimDialog;
import com.cydezo.module.live_room.dialog.LottoProcessDialog;
import com.cydezo.module.live_room.model.LotLightSumModel;
import com.cydezo.module.live_room.popupwindow.LottoPopupWindow;
import com.cydezo.module_live_room.R;

import account.UserInfoCache;

import la.shanggou.live.proto.gateway.RoomLotChargeValue;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class LottoController extends BaseController<LottoContract.Presenter2> implements LottoContract.View2 {
    private final String tag = LottoController.class.getSimpleName();
    private ViewStub statusStub;
    private TextView statusView;
    private LottoPopupWindow popup;
    private BaseDanmuListController danmuSettings;
    private LotteryAnimDialog animDialog;
    private CountDownTimer countDownTimer;
    /**
     * This is the last value passed to onVisibilityChanged; showCountdown checks it so that it
     * does not reveal the badge while the controller is hidden.
     */
    private boolean hidden;


    public LottoController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void autoInject() {
        // The constructor of the new presenter calls view.getActivity() to look up the room view
        // model, so this runs with the activity already attached.
        new LottoPresenter(this);
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        super.onVisibilityChanged(hidden);
        this.hidden = hidden;
        // The badge is shown again only if it exists, a lottery is under way (status not 0) and
        // the controller is becoming visible; it is hidden only if it is currently shown.
        if (statusView != null && presenter.getStatus() != 0 && !statusView.isShown() && !hidden) {
            statusView.setVisibility(View.VISIBLE);
        } else if (statusView != null && statusView.isShown() && hidden) {
            statusView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshUserDetail() {
        // The current lottery state is fetched first, and then the presenter registers so that
        // later start, charge and result messages reach it.
        presenter.fetchUserDetail();
        presenter.register();
    }

    @Override
    public void showAnimDialog() {
        // animDialog stays null until initViews has run; the isAdded check keeps the same
        // DialogFragment from being shown twice.
        if (animDialog != null && !animDialog.isAdded()) {
            animDialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void showWaiting() {
        // 3 is the drawn status. A missing popup is created already set to it; otherwise the
        // existing popup switches to it.
        if (popup == null) {
            createPopup(3);
        } else {
            popup.showLottery(3, presenter.getLotId());
        }
    }

    @Override
    public void hideStatus() {
        if (statusView != null) {
            statusView.setVisibility(View.GONE);
            Logger.tagObject(tag, "");
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void dismissPopup() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    @Override
    public void updatePopup(int lotType) {
        if (popup != null) {
            popup.showWithActionType(lotType);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Cancels both the countdown and the delayed reset so that neither fires after a back
        // press.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ThreadUtil.removeCallbacks(presenter.getResetTask());
        return super.onBackPressed();
    }

    @Override
    public void showPopup() {
        // Unlike createPopup, this path sets no comment sender or gift listener on a popup it
        // creates.
        if (popup == null) {
            popup = new LottoPopupWindow(getContext(), findViewById(R.id.live_content),
                    1280, String.valueOf(presenter.getRoomId()), false);
            popup.showLottery(presenter.getStatus(), presenter.getLotId());
        }
        popup.showPopup();
    }

    /**
     * 初始化所有资源
     */
    private void initViews() {
        // Returns early once the stub has been found, so the stub is inflated and the click
        // listener attached only once.
        if (statusStub != null) {
            return;
        }
        statusStub = (ViewStub) findViewById(R.id.vs_lotto);
        statusStub.inflate();
        statusView = (TextView) findViewById(R.id.tv_lotto_status);
        animDialog = LotteryAnimDialog.newInstance(2, 0);
        // A click also cancels the pending five-minute reset, so the badge is not hidden while the
        // user is acting on it.
        statusView.setOnClickListener(v -> {
            handleClick();
            ThreadUtil.removeCallbacks(presenter.getResetTask());
        });
    }

    /**
     * 根据不同状态处理不同响应
     */
    private void handleClick() {
        // Status 2 (awaiting the draw) opens a progress dialog, and any other status opens or
        // updates the popup for that status; a logged-out user is sent to the phone login route
        // instead.
        if (UserInfoCache.isLoggedIn()) {
            int status = presenter.getStatus();
            if (status == 2) { // 开奖
                Analytics.getInstance().trackEvent(3609);
                LottoProcessDialog dialog = new LottoProcessDialog(getContext());
                dialog.show();
            } else {
                Analytics.getInstance().trackEvent(3611);
                if (popup == null) {
                    createPopup(status);
                } else {
                    popup.showWithActionType(status);
                }
            }
        } else {
            ARouter.getInstance().build("/login/phone/on").navigation();
        }
    }

    /**
     * Builds a popup for this room, wires it to the danmu controller given through
     * setDanmuSettings and to the gift list component, then shows the given status for the current
     * lottery id.
     */
    private void createPopup(int status) {
        popup = new LottoPopupWindow(getContext()
                , findViewById(R.id.live_content)
                , 1280
                , String.valueOf(presenter.getRoomId()), false);
        popup.setCommentSender(danmuSettings);
        popup.setGiftSendListener(getComponent(GiftListContract.View2.class));
        popup.showLottery(status, presenter.getLotId());
    }

    public void setDanmuSettings(BaseDanmuListController dan) {
        danmuSettings = dan;
    }

    /**
     * {@link LottoPresenter#onMessage(la.shanggou.live.proto.gateway.RoomLotStart)}
     */
    @Override
    public void showCountdown(int lotType, long duration, int chargeLimit, int chargeValue, int lotId) {
        // A new lottery restarts the flow: status becomes 1, any pending reset is cancelled and
        // the old popup is dropped, so the next popup is built for the new lottery.
        presenter.setStatus(1);
        ThreadUtil.removeCallbacks(presenter.getResetTask());
        if (popup != null) {
            popup.dismiss();
        }
        popup = null;
        // Guarantees that statusView exists before the code below uses it.
        initViews();
        if (!statusView.isShown() && !hidden) {
            statusView.setVisibility(View.VISIBLE);
        }
        // Types 1 and 2 run a timed countdown on the badge. Type 3 clears the badge text and
        // starts no timer, so status stays 1 until its result arrives.
        switch (lotType) {
            case 1:
            case 2:
                Analytics.getInstance().trackEvent(3610);
                statusView.setBackgroundResource(R.drawable.module_live_room_ic_lottery);
                statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
                startCountdown(duration);
                Logger.tagObject(tag, statusView.isShown() + "");
                break;
            case 3:
                Analytics.getInstance().trackEvent(3612);
                statusView.setBackgroundResource(R.drawable.module_live_room_ic_bdcj);
                statusView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_baodeng));
                statusView.setText("");
                LotLightSumModel lotLight = new LotLightSumModel();
                lotLight.lotId = lotId;
                lotLight.chargeLimit = chargeLimit;
                Logger.tagObject(tag, "");
                break;
        }
        Logger.tagObject(tag, statusView.getMeasuredWidth() + "" + statusView.getMeasuredHeight() + ""
                + statusView.getX() + "" + statusView.getY());
    }

    @Override
    public void clearStatusText(int lotType) {
        if (statusView != null) {
            statusView.setText("");
        }
    }

    @Override
    public void updateCharge(RoomLotChargeValue chargeValue) {
        if (popup != null) {
            popup.updateChargeProgress(chargeValue);
        }
    }

    /**
     * 开奖倒计时，从开始到结束
     */
    private void startCountdown(long duration) {
        // A duration of zero or less starts no timer, so status stays 1 and any earlier timer
        // keeps running.
        if (duration > 0) {
            // One second is added because onTick subtracts one from the whole seconds left.
            duration += 1;
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(duration * 1000, 1000) {
                private static final int SECONDS_PER_HOUR = 60 * 60;
                private static final int SECONDS_PER_MINUTE = 60;

                @Override
                public void onTick(long millisUntilFinished) {
                    // For example, 3725000 ms left gives 3724 seconds, which splits into hour 1,
                    // minute 2 and second 4.
                    long seconds = (millisUntilFinished / 1000 - 1);
                    long hour = seconds / SECONDS_PER_HOUR;
                    if (0 < hour) {
                        seconds = seconds - hour * SECONDS_PER_HOUR;
                    }
                    long minute = seconds / SECONDS_PER_MINUTE;
                    if (0 < minute) {
                        seconds = seconds - minute * SECONDS_PER_MINUTE;
                    }
                    String time;
                    // From ten hours up only the hour count is shown; below that, the hour, minute
                    // and second numbers are joined with no padding.
                    if (hour >= 10) {
                        time = "" + hour;
                    } else {
                        time = "" + hour + "" + (minute >= 10 ? minute + "" : "" + minute);
                        time += "" + (seconds >= 10 ? "" + seconds : "" + seconds);
                    }
                    statusView.setText(time);
                }

                @Override
                public void onFinish() {
                    statusView.setText("");
                    // The end of the timer moves status to 2. A type 1 or 2 result that arrived
                    // earlier was only stored, so showPendingResult displays it now.
                    presenter.setStatus(2);
                    // The dialog is shown only if it is not already added, visible or being
                    // removed, the presenter is not paused and the activity is not finishing.
                    if (animDialog != null && !animDialog.isAdded()
                            & !animDialog.isVisible() && !animDialog.isRemoving()
                            && !presenter.isPaused() && !getActivity().isFinishing()) {
                        animDialog.show(getActivity().getSupportFragmentManager(), "");
                    }
                    if (popup != null) {
                        popup.dismiss();
                    }
                    presenter.showPendingResult();
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void initialize() {}
}
