/*
 * Shows a seed reward icon in the live room with a countdown, and lets a logged-in user claim the
 * seed once the countdown reaches zero. initView inflates the layout and watches room info. Each
 * room update either hides the icon or asks the presenter for seed info, which comes back through
 * showSeedInfo. showSeedInfo starts a CountDownTimer for the remaining seconds; when it ends, the
 * seed becomes claimable and a bottom menu panel may open. A tap claims through the presenter, and
 * showFetchResult either marks the day finished or feeds the next stage back into showSeedInfo.
 */
package com.cydezo.module.live_room.controller.seed;

import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;

import account.UserInfoCache;

import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.LMenuContract;
import com.cydezo.module.live_room.controller.more_function.MoreFunctionContract;
import com.cydezo.module.live_room.controller.more_function.MoreMenuContract;
import com.cydezo.module.live_room.model.SeedFetchModel;
import com.cydezo.module.live_room.model.SeedInfoModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module_live_room.R;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(SeedPresenter.class)
public class SeedController extends BaseController<SeedContract.Presenter2> implements SeedContract.View2 {

    private ViewStub seedStub;
    private ConstraintLayout seedLayout;
    private ImageView seedImage;
    private TextView timerText;
    private TextView bonusText;
    private SeedInfoModel seedInfo;
    private CountDownTimer countDownTimer;
    private boolean seedFinished;
    private boolean visible;
    private RoomViewModel roomViewModel;

    private ControllerActivity activityRef;

    public SeedController(ControllerActivity context) {
        super(context);
        // The activity's own RoomViewModel is preferred. Otherwise the context must be a
        // FragmentActivity for the provider lookup, or the cast fails.
        if (context instanceof RoomViewProvider) {
            roomViewModel = ((RoomViewProvider) context).getRoomViewModel();
        } else {
            roomViewModel = ViewModelProviders.of((FragmentActivity) getContext()).get(RoomViewModel.class);
        }
    }

    /**
     * The bonus label belongs to the more-function component. If that component is absent,
     * bonusText stays null and showSeedInfo does nothing.
     */
    private void findBonusView() {
        MoreFunctionContract.MoreFunctionViewContract v = getComponent(MoreFunctionContract.MoreFunctionViewContract.class);
        if (v != null) {
            bonusText = v.getSeedAvailableView();
        }
    }

    @Override
    public void initialize() {

    }

    /**
     * Claims only when loaded info has zero seconds left. With no info, or with a countdown still
     * running, it only shows a toast.
     */
    private void tryClaimSeed() {
        if (seedInfo != null && seedInfo.count == 0) {
            presenter.fetchSeed();
        } else {
            ToastUtil.show("种子还不能领取");
        }
    }

    /**
     * Pads single digits, so 7 becomes 07.
     */
    private String twoDigits(int time) {
        if (time < 10) {
            return "0" + time;
        }
        return "" + time;
    }

    /**
     * Only minutes and seconds within the hour are shown; e.g. 3725 s gives 3725 % 3600 = 125,
     * which formats as 02:05.
     */
    private String formatTime(int secondsTotal) {
        int hours = secondsTotal % 3600;
        int min = hours / 60;
        int sec = hours % 60;
        return twoDigits(min) + ":" + twoDigits(sec);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
    }

    @Override
    public boolean isSeedVisible() {
        // seedStub is set only in initView, so the widget reads as hidden before that.
        if (seedStub == null) {
            return false;
        }
        return seedLayout != null && seedLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onSeedFinished() {
        // Does nothing before initView. After it, the finished icon replaces the seed image and
        // the bonus label is hidden.
        if (seedStub == null) {
            return;
        }
        seedImage.setImageResource(R.drawable.module_live_room_seed_receive_finish);
        bonusText.setVisibility(View.GONE);
        seedFinished = true;
    }

    @Override
    public void onDestroy() {
        // Cancelling stops pending ticks from writing to views after the controller is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void initView(ControllerActivity activity, View view) {
        activityRef =activity;

        // The bonus view is looked up before room info is observed, because showSeedInfo drops
        // updates while it is null.
        findBonusView();
        seedStub = view.findViewById(R.id.vs_seed);
        // Inflating the same stub a second time fails, so initView must run only once per view.
        View seedView = seedStub.inflate();
        seedLayout = seedView.findViewById(R.id.cl_seed);
        seedImage = seedView.findViewById(R.id.iv_seed);
        timerText = seedView.findViewById(R.id.tv_seed_timer);

        // 分类 29 不展示种子图标，其余请求种子信息
        roomViewModel.getRoomInfoLiveData().observe(getActivity3(), model -> {
            boolean isCategory29 = model.categoryId == 29;
            seedLayout.setVisibility(isCategory29 ? View.GONE : View.VISIBLE);
            if (!isCategory29) {
                // Every room info update triggers a fresh request, and the reply cancels and
                // restarts any running countdown.
                presenter.getSeedInfo();
            }
        });
        seedLayout.setOnClickListener(v -> {
            LogEventModel model = new LogEventModel();
            model.c = "page";
            model.a = "click";
            model.v1 = getContext().getString(R.string.page_click_gain);
            model.v3 = "seed";
            Analytics.getInstance().trackEvent(model);
            // Disabled for one second to drop rapid repeated taps; each tap that gets through is
            // logged to analytics first.
            seedLayout.setEnabled(false);
            ThreadUtil.postDelayed(() -> seedLayout.setEnabled(true), 1000L);
            // Guests are sent to phone login instead of claiming; in a RecreationLiveActivity the
            // more menu is also hidden.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                MoreMenuContract.MoreMenuViewContract moreMenuViewContract = getComponent(MoreMenuContract.MoreMenuViewContract.class);
                if (moreMenuViewContract != null && activityRef instanceof RecreationLiveActivity) {
                    moreMenuViewContract.hide();
                }
                return;
            }
            tryClaimSeed();
        });
    }

    @Override
    public void showSeedInfo(SeedInfoModel model) {
        // 防空
        if (bonusText == null || seedStub == null) {
            return;
        }
        // A null model resets to the plain seed icon with empty timer text, without touching
        // seedInfo or the timer.
        if (model == null) {
            bonusText.setVisibility(View.GONE);
            seedImage.setImageResource(R.drawable.module_live_room_img_seed);
            timerText.setText("");
            return;
        }
        seedInfo = model;
        // Any earlier countdown is cancelled before validation, so at most one timer runs and an
        // invalid model leaves none running.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!seedInfo.isAvalid()) {
            return;
        }
        seedFinished = false;
        // Zero or negative seconds means the seed is claimable now: the bonus label is on and the
        // plain seed icon is shown.
        if (seedInfo.count <= 0) {
            bonusText.setVisibility(View.VISIBLE);
            seedImage.setImageResource(R.drawable.module_live_room_img_seed);
        } else {
            bonusText.setVisibility(View.GONE);
            seedImage.setImageResource(R.drawable.module_live_room_img_seed_timer);

            // count is in seconds; e.g. count 90 runs 90000 ms with one tick per second, and the
            // first tick shows about 01:30.
            countDownTimer = new CountDownTimer(seedInfo.count * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    timerText.setText(formatTime((int) (millisUntilFinished / 1000L)));
                }

                @Override
                public void onFinish() {
                    if (seedInfo != null) {
                        // Zeroing count lets tryClaimSeed accept the next tap.
                        seedInfo.count = 0;
                    }
                    timerText.setText("");
                    seedImage.setImageResource(R.drawable.module_live_room_img_seed);
                    bonusText.setVisibility(View.VISIBLE);

                    // 更多菜单未展示时, 展示底部菜单面板
                    MoreMenuContract.MoreMenuViewContract moreMenuViewContract = getComponent(MoreMenuContract.MoreMenuViewContract.class);
                    if (moreMenuViewContract == null || moreMenuViewContract.isShowing()) {
                        return;
                    }

                    // Which bottom panel opens depends on whether Analytics reports itself
                    // enabled; a missing component is skipped.
                    if (Analytics.getInstance().isEnabled()) {
                        LMenuContract.View2 v = getComponent(LMenuContract.View2.class);
                        if (v != null) {
                            v.showPanel();
                        }
                    } else {
                        GameMenuContract.View2 v = getComponent(GameMenuContract.View2.class);
                        if (v != null) {
                            v.showPanel();
                        }
                    }
                }
            };
            countDownTimer.start();
        }
    }

    @Override
    public void showFetchResult(SeedFetchModel model) {
        // Stage 7 takes the finished path. Any other stage rebuilds a SeedInfoModel from nextCount
        // and nextStage and runs it through showSeedInfo, which restarts the countdown if the
        // model passes the validity check.
        if (model.nextStage == 7) {
            ToastUtil.show("已领取" + model.money + "种子，今天的种子已领取完毕");
            onSeedFinished();
        } else {
            ToastUtil.show("种子领取成功,获得" + model.money + "种子");
            SeedInfoModel seedInfoModel = new SeedInfoModel();
            seedInfoModel.count = model.nextCount;
            seedInfoModel.stage = model.nextStage;
            showSeedInfo(seedInfoModel);
        }
    }

}
