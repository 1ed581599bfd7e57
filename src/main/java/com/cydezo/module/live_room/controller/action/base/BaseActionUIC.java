/*
 * Drives the live room's activity area. This covers a carousel of activity banners, a first-charge
 * icon with its dialogs, a timed image ad, a Google ads float page and a sliding float web view,
 * each inflated lazily from a ViewStub. Room uid, number and category start from the hosting
 * activity. Each room-info update replaces them and then asks the presenter to refresh. The web
 * bridges read these fields on demand. dismissDialog starts that observation and the EventBus
 * subscription, and onDestroy tears down through showActions before unregistering.
 */
package com.cydezo.module.live_room.controller.action.base;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.brivatia.BrivaTiaWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.core.model2.FlagHolder;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.recharge.event.RechargeFailEvent;
import com.cydezo.biz.recharge.event.RechargeSuccessEvent;
import com.cydezo.biz.recharge.fragment.FirstRechargePaySuccessDialogFragment;
import com.cydezo.biz.recharge.fragment.RechargeSuccessDialog;
import com.cydezo.biz.strategy.ClickGuard;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.location.ScaleUtil;
import com.cydezo.biz_webview.OnLoadListener;
import com.cydezo.biz_webview.QMWebView;
import com.cydezo.biz_webview.message.ErrorMessage;
import com.cydezo.lib.image.ImageUtil;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.action.recreation_or_voice.RecreationContract;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.util.WeekStarReporter;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.ActionBean;
import com.dravavik.live.mintv.model.FloatAdsModel;
import com.dravavik.live.mintv.model.bean.AdsBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.RoomFansMedalBean;
import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import account.UserInfoCache;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 活动显示控制器
 */
@Presenter(BaseActionPresenter.class)
public class BaseActionUIC<T extends ActionContract.Presenter2> extends BaseController<T> implements ActionContract.View2<T> {

    private final String TAG = getClass().getSimpleName();
    protected ConstraintLayout actionsLayout;
    //轮播view
    protected Banner banner;
    /**
     * Holds the last flag passed to onVisibilityChanged and picks the slide direction used when
     * the float web view is hidden.
     */
    protected boolean isLandscape;
    /**
     * The room fields start from the hosting activity in the constructor and are overwritten by
     * each room-info update. The web bridge providers read them lazily, so the bridges always see
     * the latest values.
     */
    private int roomNo;
    private int roomUid;
    private int categoryId;
    private String uuid;
    private FrameLayout adContainer;
    private QMWebView floatWebView;
    private RoomBridgeHandler floatWebBridge;
    private QMWebView googleAdsWebView;
    private RoomBridgeHandler googleAdsWebBridge;
    private BottomMenuContract.View2 bottomMenuController;
    /**
     * Only an activity result with this request code and RESULT_OK opens the recharge success
     * dialog.
     */
    private final static int REQUEST_CODE_CHARGE = 1;
    /**
     * At most one popup is kept showing, because showActionPopup dismisses the previous one before
     * creating a new window.
     */
    private BrivaTiaWindow actionPopup;
    private ImageView imageAdsView;
    private AdCountDownTimer adCountDownTimer;
    private ImageView firstChargeImage;
    private String anchorNo;
    private String anchorNickname;
    /**
     * Holds the last value passed to showToast. The delayed dialog and the icon click read it when
     * they run, not when they were set up.
     */
    private String honorUrl;
    /**
     * One dialog instance is reused by the delayed auto-show and by icon clicks, and its arguments
     * are replaced before every show.
     */
    private VerFirstChargeDialog firstChargeDialog;
    private ImageView googleAdsCloseView;
    /**
     * Stays null until hideFloatAds inflates its stub. The close button and the delayed load both
     * depend on it.
     */
    private RelativeLayout floatAdsLayout;

    /**
     * Seeds the room fields only when the activity is a RoomViewProvider. A non-numeric cover
     * string leaves roomNo at 0 because the parse error is swallowed. These values are provisional
     * until observeRoomInfo delivers a model.
     */
    public BaseActionUIC(ControllerActivity activity) {
        super(activity);
        if (activity instanceof RoomViewProvider) {
            RoomViewProvider roomViewProvider = (RoomViewProvider) activity;
            roomUid = roomViewProvider.getRoomGameType();
            try {
                roomNo = Integer.parseInt(roomViewProvider.getRoomCover());
            } catch (Exception ignored) {

            }
            categoryId = roomViewProvider.getRoomStatus();
        }
    }

    /**
     * Does nothing until showToast has inflated the icon. Each call with true logs event 3637
     * again, even if the icon was already visible.
     */
    private void setFirstChargeVisible(boolean visible) {
        if (firstChargeImage == null) {
            return;
        }
        if (visible) {
            Analytics.getInstance().trackEvent(3637);
        }

        firstChargeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setPortraitFloatWidth() {
        LayoutParams layoutParams = new LayoutParams(DimenUtil.dp2px(280.0F), LayoutParams.MATCH_PARENT, Gravity.RIGHT);
        floatWebView.setLayoutParams(layoutParams);
    }

    private void setLandscapeFloatHeight() {
        int height = ScaleUtil.scaleHeight(520, 375);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM);
        floatWebView.setLayoutParams(layoutParams);
    }

    /**
     * Slides the float web view off screen over 400 ms, then hides the container and loads a blank
     * page. Danmu is restored at once, before the animation ends.
     */
    private void hideFloatAdsAnimated() {
        if (!adContainer.isShown()) {
            return;
        }

        Animator.AnimatorListener listener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            // The leave report runs before the blank page loads, so it still reads the URL of the
            // page being closed; swapping the two steps would report the blank page instead.
            @Override
            public void onAnimationEnd(Animator animator) {
                floatWebView.clearAnimation();
                adContainer.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(floatWebView.getUrl())){
                    WeekStarReporter.reportLeave(floatWebView.getUrl());
                }
                floatWebView.loadBlankPage();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        };

        PlayerFloatContract.PlayerFloatView playerFloatView = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (playerFloatView != null) {
            playerFloatView.setDanmuShown(true);
        }

        // Landscape slides right by the full screen width and portrait slides down by the full
        // screen height, which moves the view completely out of sight.
        if (isLandscape) {
            floatWebView.animate()
                    .translationX(ScreenUtil2.getScreenWidth())
                    .setListener(listener)
                    .setDuration(400)
                    .start();
        } else {
            floatWebView.animate()
                    .translationY(ScreenUtil2.getScreenHeight())
                    .setListener(listener)
                    .setDuration(400)
                    .start();
        }
    }

    /**
     * Unlike hideFloatAdsAnimated there is no animation, no leave report and no shown check.
     */
    private void hideAdsImmediately() {
        adContainer.setVisibility(View.GONE);
        PlayerFloatContract.PlayerFloatView playerFloatView = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (playerFloatView != null) {
            playerFloatView.setDanmuShown(true);
        }
    }

    /**
     * Dereferences googleAdsWebView directly, so it must run after hideFloatAds has looked that
     * view up. The close button appears only once the page reports that an ad has been shown.
     */
    private void initGoogleAds() {
        googleAdsWebView.setBackgroundColor(0);
        googleAdsWebView.setOnLoadListener(new OnLoadListener() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onError(@NonNull String message) {

            }
        });

        googleAdsWebView.setOnGoogleAdsShowListener(() -> {
            if (googleAdsCloseView != null) {
                Analytics.getInstance().trackEvent(4580);
                googleAdsCloseView.setVisibility(View.VISIBLE);
            }
        });
        // Each web view gets its own bridge, and showActions releases both.
        googleAdsWebBridge = createWebBridge(googleAdsWebView);
    }

    /**
     * Forwards only when the float web view exists. The recreation component, if present, is asked
     * to show the daily pay page.
     */
    private void notifyGuardBuyRefresh(){
        if (floatWebView != null) {
            RecreationContract.View view = getComponent(RecreationContract.View.class);
            if (view != null)
                view.showMessage(StrategyUrls.ActivityUrls.DAILY_PAY_URL);
        }
    }

    /**
     * The ViewModel is scoped to the activity, so this sees the same room info as other
     * controllers of that activity. The observer is tied to the activity's lifecycle.
     */
    private void observeRoomInfo() {
        RoomViewModel viewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        viewModel.getRoomInfoLiveData().observe(getActivity3(), (NewRoomInfoModel newRoomInfoModel) -> {
            if (newRoomInfoModel != null) {
                roomUid = newRoomInfoModel.uid;
                roomNo = newRoomInfoModel.no;
                User user = newRoomInfoModel.user;
                // A model without a user keeps the previous anchor values instead of clearing
                // them.
                if (user != null) {
                    anchorNickname = user.nickname;
                    anchorNo = user.no;
                }
                categoryId = newRoomInfoModel.categoryId;

                // The three room values reach the presenter first, and refreshAll runs last, once
                // it has all of them.
                presenter.onTabSelected(roomUid);
                presenter.onBadgeChanged(roomNo);
                presenter.onRoomTypeChanged(categoryId);
                presenter.refreshAll();
            }
        });
    }

    /**
     * On each change, any float page is blanked and hidden without animation. The presenter
     * reloads if the carousel was inflated, and the first-charge icon visibility is reapplied.
     */
    @Override
    public void onVisibilityChanged(boolean isLandscape) {
        super.onVisibilityChanged(isLandscape);
        this.isLandscape = isLandscape;
        if (floatWebView != null) {
            floatWebView.loadBlankPage();
            hideAdsImmediately();
        }
        if (banner != null) {
            presenter.refreshAll();
        }
        // Landscape leaves the actions area as it was; only portrait forces it visible.
        if (!isLandscape) {
            setActionsVisible(true);
        }
        boolean firstChargeVisible = isFirstChargeVisible();
        setFirstChargeVisible(firstChargeVisible);

    }

    /**
     * Hides only the first-charge icon and leaves actionsLayout unchanged.
     */
    @Override
    public void hideActions() {
        if (firstChargeImage != null) {
            firstChargeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Inflates and shows the Google ads float. It finds its views, wires the close button, sets up
     * the page listeners and bridge, and loads the ad page in a posted task.
     */
    @Override
    public void hideFloatAds() {
        // A ViewStub removes itself when inflated, so later calls get null here and the layout
        // from the first inflation is kept.
        ViewStub floatAdsStub = (ViewStub) findViewById(R.id.vs_float_ads);
        if (floatAdsStub != null) {
            floatAdsLayout = (RelativeLayout) floatAdsStub.inflate();
        }
        googleAdsWebView = (QMWebView) findViewById(R.id.web_google_ads_float);

        googleAdsCloseView = (ImageView) findViewById(R.id.iv_google_ads_close);
        // Closing hides the whole float layout, not just the web view, and logs event 4582.
        googleAdsCloseView.setOnClickListener(v ->
        {
            if (floatAdsLayout != null) {
                Analytics.getInstance().trackEvent(4582);
                floatAdsLayout.setVisibility(View.GONE);
            }
        });

        initGoogleAds();

        if (googleAdsWebView != null) {
            // Posting defers the load to a later pass of the UI loop. The inner null check repeats
            // because the field may change before the task runs.
            googleAdsWebView.post(() -> {
                if (googleAdsWebView != null) {
                    googleAdsWebView.clearCache(true);
                    // Room uid and category are appended as strings at load time, so a later room
                    // change does not reload this page.
                    googleAdsWebView.loadUrl(UrlUtils.appendFuidWithNames(StrategyUrls.GOOGLE_AD_URL, roomUid + "", categoryId + ""));
                    if (firstChargeImage != null) {
                        firstChargeImage.setVisibility(View.GONE);
                    }
                    floatAdsLayout.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Shows the float ads again once they were loaded.
     */
    @Override
    public void showFloatAds() {
        if (floatAdsLayout != null) {
            floatAdsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Acts only when the float page URL contains the guard rank path. A reload script is queued on
     * the web view as a pending task of type 2 instead of being run at once.
     */
    @Override
    public void refreshFloatAds() {
        if(floatWebView != null && floatWebView.getUrl().contains(StrategyUrls.ActivityUrls.GUARD_RANK_URL)){
            ErrorMessage errorMessage = new ErrorMessage(2,
                    "javascript:window.location.reload();");
            floatWebView.addPendingTask(errorMessage);
            Logger.tagWarn("Dev","add task refreshH5OnGuardBuySuccess");
        }
    }

    @Override
    protected void init() {
        super.init();
    }

    /**
     * Captures the device uuid used in banner click events and makes the actions area visible.
     * actionsLayout must be set here before showActionPopup anchors a popup to it.
     */
    @Override
    public void initialize() {
        actionsLayout = (ConstraintLayout) findViewById(R.id.cl_actions);
        uuid = DeviceUtils.getUuid();
        setActionsVisible(true);
    }

    /**
     * showActions does the teardown here: it releases the bridges, destroys the float web view,
     * stops the carousel and cancels the ad timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        showActions();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The flag directly toggles the actions area; true shows it.
     */
    @Override
    public void setLoading(boolean flag) {
        setActionsVisible(flag);
    }

    /**
     * Ignores the tab argument and always opens a RechargeSuccessDialog marked as a first charge,
     * with first_charge set to 6. The context must be an AppCompatActivity or the cast throws.
     */
    @Override
    public void setCurrentTab(int tab) {
        Bundle bundle = new Bundle();
        bundle.putInt("first_charge", 6);
        //设置为首充成功
        bundle.putBoolean("isFirstCharge", true);
        RechargeSuccessDialog successDialog = new RechargeSuccessDialog();
        successDialog.setArguments(bundle);
        successDialog.show(((AppCompatActivity) getContext()).getSupportFragmentManager(), "rechargeSuccessDialog");
    }

    /**
     * While the float ad container is showing, back slides it out and the press is consumed;
     * otherwise the base class decides.
     */
    @Override
    public boolean onBackPressed() {
        if (adContainer != null && adContainer.isShown()) {
            hideFloatAdsAnimated();
            markFinished();
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread.
     */
    @Subscribe
    public void onEvent(RechargeSuccessEvent event) {
        notifyGuardBuyRefresh();
    }

    /**
     * Delivered on the main thread, with the event's hidden flag inverted into the actions
     * visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(MenuUpdateEvent event) {
        setActionsVisible(!event.hidden);
    }

    /**
     * The popup width is 1.38 times the screen width, truncated, so a 1080 px screen gives 1490
     * px. The popup is anchored to actionsLayout.
     */
    private void showActionPopup(String url) {

        if (actionPopup != null && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }

        ControllerActivity controllerActivity = getActivity3();
        double width = 1.38 * ScreenUtil2.getScreenWidth();
        actionPopup = new BrivaTiaWindow(controllerActivity, actionsLayout, (int) width);
        actionPopup.openWebPage(url, roomUid + "", categoryId + "", false);
    }

    /**
     * Sets up the first-charge entry. For a logged-in user it may schedule an automatic dialog,
     * then it inflates the icon once, wires its click and applies isFirstChargeVisible.
     */
    @Override
    public void showToast(String honorUrl) {
        this.honorUrl = honorUrl;
        long firstChargeTime = PrefsUtil.getPrefs("Constant").getLong("is_first_charge_history", 0);
        // Auto-show happens at most once per 24 hours (86400000 ms) after the stored timestamp,
        // and with no stored value the default 0 lets the check pass. The timestamp is written
        // when the dialog is added, 60 s after scheduling.
        if (UserInfoCache.isLoggedIn() && System.currentTimeMillis() - firstChargeTime > 86400000L) {
            ThreadUtil.postDelayed(() -> {
                Bundle bundle = new Bundle();
                bundle.putString("honor_url", this.honorUrl);
                RoomFansMedalBean myMedal = presenter.getFansMedal();
                if (myMedal != null)
                    bundle.putString("honor_name", myMedal.name);
                bundle.putInt("room_id", roomUid);
                if (firstChargeDialog == null) {
                    firstChargeDialog = new VerFirstChargeDialog();
                }
                firstChargeDialog.setArguments(bundle);
                // commitAllowingStateLoss lets the add go through even if the activity state was
                // already saved when the delay expires.
                getActivity3().getSupportFragmentManager().beginTransaction()
                        .add(firstChargeDialog, "")
                        .commitAllowingStateLoss();
                PrefsUtil.getPrefs("Constant").putLong("is_first_charge_history", System.currentTimeMillis());
            }, 60000);
        }

        // Inflation happens once. If the stub is already gone and no icon exists, the method
        // returns before visibility is applied.
        if (firstChargeImage == null) {
            ViewStub firstChargeStub = (ViewStub) findViewById(R.id.vs_first_charge);
            if (firstChargeStub == null) {
                return;
            }

            firstChargeImage = (ImageView) firstChargeStub.inflate();

            firstChargeImage.setOnClickListener(v -> {
                if (!ClickGuard.isAllowed()) {
                    return;
                }
                // Logged-out users are sent to the phone login route instead of seeing the dialog.
                if (!UserInfoCache.isLoggedIn()) {
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    return;
                }
                //埋点首充图标点击事件
                Analytics.getInstance().trackEvent(3636);

                Bundle bundle = new Bundle();
                bundle.putString("honor_url", this.honorUrl);
                RoomFansMedalBean myMedal = presenter.getFansMedal();
                if (myMedal != null)
                    bundle.putString("honor_name", myMedal.name);
                bundle.putInt("room_id", roomUid);

                if (firstChargeDialog == null) {
                    firstChargeDialog = new VerFirstChargeDialog();
                }
                firstChargeDialog.setArguments(bundle);
                //防止重叠
                if (firstChargeDialog.isAdded()) {
                    getActivity3().getSupportFragmentManager().beginTransaction().remove(firstChargeDialog).commit();
                }
                if (!firstChargeDialog.isAdded()) {
                    firstChargeDialog.show(getActivity3().getSupportFragmentManager(), "");
                    // executePendingTransactions makes the show take effect now, so isAdded is
                    // already true if the icon is tapped again.
                    getActivity3().getSupportFragmentManager().executePendingTransactions();
                }
            });

        }

        boolean firstChargeVisible = isFirstChargeVisible();
        setFirstChargeVisible(firstChargeVisible);
    }

    /**
     * Queues the given url as a pending task of type 1, but only when the float page is the rich
     * rank page and the url is non-empty; otherwise nothing happens.
     */
    @Override
    public void setCategoryName(@NonNull String url) {
        if (floatWebView != null && floatWebView.getUrl().contains(StrategyUrls.ActivityUrls.RICH_RANK_URL)&& !TextUtils.isEmpty(url)) {
            ErrorMessage errorMessage = new ErrorMessage(1,
                    url);
            floatWebView.addPendingTask(errorMessage);
            Logger.tagWarn("Dev","add task refreshH5OnNobleBuySuccess");
        }
    }

    /**
     * Starts room-info observation and EventBus delivery, and onDestroy unregisters. Call it once
     * per instance, since EventBus throws when the same subscriber registers twice.
     */
    @Override
    public void dismissDialog() {
        observeRoomInfo();
        EventBus.getDefault().register(this);
    }

    /**
     * Tells the float page the payment failed by calling its webviewPaySuccess with 0, but only
     * while that page is on screen.
     */
    @Subscribe
    public void onEvent(RechargeFailEvent event) {
        if (floatWebView != null && floatWebView.isShown()) {
            floatWebView.loadUrl("javascript:window.webviewPaySuccess(0)");
        }
    }

    protected void setActionsVisible(boolean visible) {
        if (actionsLayout != null) {
            actionsLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Serves as teardown from onDestroy. It releases both bridges, cancels any running animation
     * before destroying the float web view, empties its container, stops autoplay and cancels the
     * image ad timer. Each step is skipped when its object was never created.
     */
    @Override
    public void showActions() {
        if (floatWebBridge != null) {
            floatWebBridge.release();
        }

        if (googleAdsWebBridge != null) {
            googleAdsWebBridge.release();
        }

        if (adContainer != null && floatWebView != null) {
            if (floatWebView.getAnimation() != null) {
                floatWebView.getAnimation().cancel();
            }
            floatWebView.destroy();
            adContainer.removeAllViews();
        }

        if (banner != null) {
            banner.stopAutoPlay();
        }

        if (this.adCountDownTimer != null) {
            this.adCountDownTimer.cancel();
        }
    }

    /**
     * Any FlagHolder event hides the first-charge icon on the main thread; the event's content is
     * not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagHolder custom) {
        if (this.firstChargeImage != null) {
            this.firstChargeImage.setVisibility(View.GONE);
        }
    }

    /**
     * Ignores null or empty links and opens any other link in the action popup.
     */
    @Override
    public void showMessage(String link) {
        if (TextUtils.isEmpty(link)) {
            return;
        }
        showActionPopup(link);
    }

    private String appendExpandParam(String url) {
        Uri uri = Uri.parse(url).buildUpon()
                .appendQueryParameter("expand", "true")
                .build();
        return uri.toString();
    }

    /**
     * Looks up the given component and keeps it only if it is a BottomMenuContract.View2. That
     * reference is what the web bridges use to show share results.
     */
    @Override
    public void openPage(Class<?> childController) {
        Object component = getComponent(childController);
        if (component != null && component instanceof BottomMenuContract.View2) {
            bottomMenuController = (BottomMenuContract.View2) component;
        }
    }

    /**
     * Ignores type. Success tells the float page through webviewPaySuccess(1). Failure opens
     * FirstRechargePaySuccessDialogFragment after 500 ms, using the image url saved under
     * first_charge_img_url (empty if unset).
     */
    @Override
    public void setActionState(int type, boolean success) {
        if (success) {
            if (floatWebView != null) {
                floatWebView.loadUrl("javascript:window.webviewPaySuccess(1)");
            }
        } else {
            ThreadUtil.postDelayed(() -> {
                FirstRechargePaySuccessDialogFragment successDialog = new FirstRechargePaySuccessDialogFragment();
                Bundle bundle = new Bundle();
                String url = PrefsUtil.getDefaultPrefs().getString("first_charge_img_url", "");
                bundle.putString("honor_url", url);

                RoomFansMedalBean myMedal = presenter.getFansMedal();
                if (myMedal != null)
                    bundle.putString("honor_name", myMedal.name);
                bundle.putInt("room_id", roomUid);
                successDialog.setArguments(bundle);
                successDialog.show(getActivity3().getSupportFragmentManager(), "rechargePaySuccessDialogFragment");
            }, 500);
        }
    }

    /**
     * Shows an image ad from the first material of the first ad, so the model must hold at least
     * one of each, since the source lookup is outside any try. The view is inflated once and then
     * reused.
     */
    @Override
    public void showFloatAds(FloatAdsModel floatAds) {
        ViewStub vsImgAds = (ViewStub) findViewById(R.id.vs_img_ads);
        if (vsImgAds != null) {
            imageAdsView = (ImageView) vsImgAds.inflate();
        }
        if (imageAdsView == null) {
            return;
        }
        Analytics.getInstance().trackEvent(4592);
        imageAdsView.setVisibility(View.VISIBLE);
        // Monitors and the countdown start only after the bitmap loads. A failed load leaves the
        // view visible with no image and no timer.
        ImageUtil.loadBitmap(getContext(), floatAds.getAdsList().get(0).getMaterial().get(0).getSrc(), new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap response) {
                imageAdsView.setImageBitmap(response);
                reportAdsMonitor("start", floatAds);
                // Duration is in seconds, and 0 or any lookup error falls back to 5. The timer
                // runs duration*1000+100 ms, so 5 gives 5100 ms, ticking each second.
                long adTime = 5;
                try {
                    adTime = floatAds.getAdsList().get(0).getMaterial().get(0).getDuration() == 0 ? 5 :
                            floatAds.getAdsList().get(0).getMaterial().get(0).getDuration();
                } catch (Exception ignored) {

                }

                adCountDownTimer = new AdCountDownTimer(adTime * 1000 + 100, 1000);
                adCountDownTimer.start();
            }

            @Override
            public void onFailure() {

            }
        });

        // Reads the link at click time and reports click monitors before navigating.
        imageAdsView.setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(4585);
            reportAdsMonitor("click", floatAds);
            String ln = floatAds.getAdsList().get(0).getMaterial().get(0).getLn();
            if (!TextUtils.isEmpty(ln)) {
                // Links with the fennevel scheme open as a view intent; anything else goes to the
                // in-app webview with fuid appended.
                if (ln.startsWith("fennevel")) {
                    Uri uri = Uri.parse(ln);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    getContext().startActivity(intent);
                } else {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("title", "")
                            .withString("web", UrlUtils.appendFuid(ln,null))
                            .withBoolean("shareable", true)
                            .navigation();
                }
            }
        });
    }

    // 上报与事件类型匹配的监测链接
    private void reportAdsMonitor(String event, FloatAdsModel model) {
        // Swallows any lookup failure, such as empty lists. Each matching monitor URL is requested
        // once with empty handlers, so request errors are dropped.
        try {
            List<AdsBean.MaterialBean.MonitorsBean> monitors = model.getAdsList().get(0).getMaterial().get(0).getMonitors();
            for (int i = 0; i < monitors.size(); i++) {
                if (event.equals(monitors.get(i).getType()))
                    ApiFactory.request(monitors.get(i).getUrl()).subscribe(result -> {}, throwable -> {});
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * The providers are lambdas, so the bridge reads categoryId, roomUid and roomNo when the page
     * asks, not when the bridge is built. A collapse request animates the float out whatever its
     * success flag. Share results reach the bottom menu only after openPage has found it.
     */
    private RoomBridgeHandler createWebBridge(QMWebView webView) {
        return new RoomBridgeHandler.Builder(getActivity3(), webView.getBridgeInterface())
                .setCidProvider(() -> String.valueOf(categoryId))
                .setRidProvider(() -> roomUid)
                .setNoProvider(() -> String.valueOf(roomNo))
                .setRoomWebViewCollapseExecutor(success -> hideFloatAdsAnimated())
                .setShowShareExecutor(shareData -> {
                    if (bottomMenuController != null) {
                        bottomMenuController.showShareResult(shareData);
                    }
                }).build();
    }

    /**
     * Only a charge request that returned RESULT_OK opens the success dialog. Missing data gives
     * money 0, which setCurrentTab does not use anyway.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CHARGE && Activity.RESULT_OK == resultCode) {
            //充值成功
            int money = 0;
            if (data != null) {
                money = data.getIntExtra("charge_money", 0);
            }
            setCurrentTab(money);
        }
    }

    /**
     * The base rule is always visible, and subclasses may override it. onVisibilityChanged and
     * showToast consult it.
     */
    protected boolean isFirstChargeVisible() {
        return true;
    }

    /**
     * Fills the carousel with one image per action, in order, so a page index maps straight back
     * to its action. An empty list hides the carousel, and the stub is inflated once.
     */
    @Override
    public void showActionList(@NonNull List<ActionBean> actions) {
        ViewStub lunboStub = (ViewStub) findViewById(R.id.vs_lunbo);
        if (lunboStub != null) {
            banner = (Banner) lunboStub.inflate();
        }
        if (banner == null) {
            return;
        }

        if (actions.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                ImageUtil.load(context, path.toString(), imageView);
            }
        });
        List<String> imagePaths = new ArrayList<>();

        for (ActionBean actionBean : actions) {
            imagePaths.add(actionBean.pic);
        }

        banner.setImages(imagePaths);

        // Autoplay advances every 10 s (10000 ms).
        banner.isAutoPlay(true);

        banner.setDelayTime(10000);

        banner.start();

        // Each click logs a generic click event, then event 3591, whose name ActionLogDecorator
        // replaces with the action link.
        banner.setOnBannerListener(position -> {
            ActionBean actionBean = actions.get(position);

            LogEventModel model = new LogEventModel();
            model.new_flag = 1;
            model.action = "click";
            model.verify = "13000_036";
            model.block = "live_room";
            model.zone = "room_top";
            model.carrier = "activity_list";
            model.uuid = uuid;
            Analytics.getInstance().trackEvent(model);

            Analytics.getInstance().trackEvent(3591, new ActionLogDecorator(actionBean));

            // Computed on every click but used only on the webview branch; kind 2 opens the raw
            // link in the popup.
            String url = UrlUtils.appendFuidWithNames(actionBean.link, roomUid + "", this.categoryId + "");

            // activity_kind 2 opens the link in the in-room popup and does nothing for an empty
            // link. Every other kind opens the webview route with anchor extras.
            if (2 == actionBean.getActivity_kind()) {
                if (TextUtils.isEmpty(actionBean.link)) {
                    return;
                }
                showActionPopup(actionBean.link);
            } else {
                ARouter.getInstance().build("/h5/common/webview")
                        .withString("title", actionBean.title)
                        .withString("web", url)
                        .withString("anchor_id", roomUid + "")
                        .withString("OpenNobleActivity:noble_anchor_no", anchorNo + "")
                        .withString("OpenNobleActivity:noble_anchor_name", anchorNickname + "")
                        .navigation();
            }
        });

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Wrap-around is checked first. With 3 actions, moving from 2 to 0 logs a right
                // swipe and from 0 to 2 a left swipe, even though the raw index comparison says
                // the opposite. Only a log line is written.
                if (position == 0 && lastPosition == actions.size() - 1) {
                    Logger.tagWarn("Banner", "right swipe");
                } else if (lastPosition == 0 && position == actions.size() - 1) {
                    Logger.tagWarn("Banner", "left swipe");
                } else if (lastPosition < position) {
                    Logger.tagWarn("Banner", "right swipe");
                } else if (lastPosition > position) {
                    Logger.tagWarn("Banner", "left swipe");

                }
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The indicator shows only with two or more actions.
        if (1 < actions.size()) {
            banner.setIndicatorVisibility(View.VISIBLE);
        } else {
            banner.setIndicatorVisibility(View.GONE);
        }
    }

    /**
     * Counts down the image ad display. Ticks are ignored, finishing hides the ad image, and
     * showActions cancels it early.
     */
    private class AdCountDownTimer extends CountDownTimer {

        public AdCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (imageAdsView != null) {
                imageAdsView.setVisibility(View.GONE);
                UserInfoCache.isLoggedIn();
            }
        }
    }
}
