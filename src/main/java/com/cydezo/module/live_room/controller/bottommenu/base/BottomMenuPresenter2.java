/*
 * Runs the live room's bottom bar. It inflates the menu once from a ViewStub, switches between the
 * menu row and the danmu send view, lays out hot-word quick-chat chips, and opens a share dialog.
 * init() takes the room and danmu view models from the host when it is a RoomViewProvider,
 * otherwise from the activity, and registers with the socket controller and two event buses;
 * onDestroy() undoes those registrations. Most view fields stay null until dismissMenu() inflates
 * the stub. setMenuState() stores menuType and isSpeechAllowed, which isMenuEnabled() and
 * showInputPopup() use to choose between the chat-ban popup and the text input.
 */
package com.cydezo.module.live_room.controller.bottommenu.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.biz.core.model.MedalStatusModel;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.sharepanel.share.ShareUtils;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.strategy.config.TextStyleConfig;
import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.biz.widget.popup.ChatBanPopup;
import com.cydezo.bridge.callback.BridgeCallback;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.danmu.widget.RecreationSendDanmuView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListContract;
import com.cydezo.module.live_room.event.TaskRemindEvent;
import com.cydezo.module.live_room.model.ShareViewModel;
import com.cydezo.module.live_room.popupwindow.FreePropPopup;
import com.cydezo.module.live_room.popupwindow.RemindChatPopup;
import com.cydezo.module_live_room.R;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.luckyredpacket.fragments.HomeRedPacketDialogFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.RoomJoinResp;
import la.shanggou.live.proto.gateway.RoomUpdateNotify;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.BaseViewModel;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(BaseBottomMenuP.class)
public class BottomMenuPresenter2<T extends BottomMenuContract.Presenter2> extends BaseController<T>
        implements BottomMenuContract.View2<T> {

    final String className = getClass().getSimpleName();
    protected NewRoomInfoModel roomInfo;
    /**
     * Null until setMenuState runs; while null, isMenuEnabled returns false, so neither the popup
     * nor the input opens.
     */
    protected Integer menuType;
    /**
     * Three states: a logged-in user with a null value and menuType 1 is treated as "not decided
     * yet", and showInputPopup waits.
     */
    protected Boolean isSpeechAllowed;
    /**
     * Read only by the speech-reminder runnable; while true, the reminder popup is not shown.
     */
    protected Boolean isSpeechSuppressed = false;
    /**
     * Only clearMenu assigns it, always to true. Once the input has been opened in this presenter,
     * the delayed speech reminder will not appear.
     */
    private Boolean isMenuOpen = false;
    /**
     * Remembers whether the hot-word listener hid the novice-reward view. It is restored only when
     * this code was the one that hid it.
     */
    private boolean noviceRewardHidden;
    /**
     * Holds the flag passed to onVisibilityChanged. While true, clearMenu, showUserInfo and the
     * popup step of setMenuState do nothing.
     */
    protected boolean menuHidden;
    /**
     * Created together with resetDanmuInput by startSpeechRemindTimer. dismissPopups and onDestroy
     * cancel the pending runnable through them.
     */
    private Handler remindHandler;
    private Runnable resetDanmuInput;
    private RemindChatPopup hotDanmuPopup; //热词发言提醒弹窗
    private FreePropPopup menuPopup;
    private LinearLayout hotDanmuShowLayout; //单排热词栏
    private LinearLayout hotDanmuHideLayout;//排不下时带展开占位的热词栏
    /**
     * Device UUID taken in init and attached to the chat-box and quick-chat analytics events.
     */
    private String sessionId;
    private TextStyleConfig danmuConfig;

    protected LinearLayout bottomMenuRoot;
    protected View menuLayout;
    /**
     * Set in initialize and cleared after the first inflation, so dismissMenu inflates only once.
     */
    private ViewStub bottomMenuStub;
    protected ImageView floatCloseIcon;
    private TextView inputTextView;
    protected RecreationSendDanmuView sendDanmuView;

    /**
     * Created in dismissMenu; showInputPopup shows the chat-ban popup through it.
     */
    private ChatBanPopup popupController;
    /**
     * Set to null in onDestroy; every loop and add over it checks for null first, so after destroy
     * they do nothing.
     */
    protected List<DanmuEventListener> inputChangeListeners;

    protected RoomViewModel roomViewModel;
    protected DanmuViewModel danmuViewModel;
    ShareViewModel shareViewModel;

    /**
     * Set by openActivity when the looked-up component is a DanmuView. While it is null,
     * dispatchSendIntent drops outgoing danmu intents.
     */
    protected DanmuListContract.DanmuView danmuIntentHandler;

    public BottomMenuPresenter2(ControllerActivity activity) {
        super(activity);
        // Fields without initializers are not reset after super() returns, so this check keeps any
        // list already assigned during the superclass constructor.
        if (inputChangeListeners == null) {
            inputChangeListeners = new ArrayList<>();
        }
    }

    /**
     * Built on the first showShareResult call and reused by later calls; copyShareLink closes it
     * after copying.
     */
    private BottomDialog shareDialog;


    /**
     * Builds room share content with the WeChat share text and puts its URL on the clipboard.
     * Guarded by the view model's room info, but the content comes from the roomInfo field, which
     * the LiveData observer fills.
     */
    private void copyShareLink() {
        if (roomViewModel.getRoomInfoModel() != null) {

            ShareContent shareInfo = ShareUtils.buildRoomShareInfo(roomInfo.categoryId,
                    ShareUtils.getShareText(SHARE_MEDIA.WEIXIN), 0, roomInfo,
                    roomInfo.user.getPortraitUri());
            ClipboardUtils.copy(shareInfo.url);
            ToastUtil.show(getContext(), "链接复制成功");

            if (shareDialog != null) {
                shareDialog.dismiss();
            }
        }
    }

    @Override
    public void onRoomChanged() {

        // Needs bottomMenuRoot, which exists only after dismissMenu has inflated the stub.
        bottomMenuRoot.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Stores the flag as given; the methods that check menuHidden read it later.
        menuHidden = visible;
    }

    @Override
    public void refreshDanmuViewModel() {
        // Rebinds the send view to the current DanmuViewModel and asks it to resync its panel;
        // does nothing before inflation.
        if (sendDanmuView != null) {
            if (getHost() instanceof RoomViewProvider) {
                danmuViewModel = ((RoomViewProvider) getHost()).getDanmuViewModel();
            } else {
                danmuViewModel = ViewModelProviders.of(getActivity3()).get(DanmuViewModel.class);
            }
            sendDanmuView.setDanmuViewModel(danmuViewModel);
            sendDanmuView.syncPanelData();
        }
    }

    /**
     * Reverses clearMenu: hides the input, tells listeners through onDanmuPause, resets the input
     * state and shows the menu row and close icon again.
     */
    public void restoreBottomMenu() {

        if (danmuViewModel != null) {
            sendDanmuView.setVisibility(View.GONE);
            notifyInputDismissed();
            sendDanmuView.resetInputState();
            floatCloseIcon.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeAllPanels() {
        // INVISIBLE rather than GONE, so the bar keeps its layout space while hidden;
        // onRoomChanged makes it visible again.
        bottomMenuRoot.setVisibility(View.INVISIBLE);
    }

    @Override
    public void refreshMenu() {

        if (sendDanmuView != null) {
            sendDanmuView.refreshColorConfig();
        }
    }

    @Override
    public View getMenuView() {
        // Looks up the "more function" view inside the inflated root, so it needs dismissMenu to
        // have run.
        return bottomMenuRoot.findViewById(R.id.more_function);
    }

    /**
     * Hook for subclasses; both socket handlers call it for statuses 0 and -1, before
     * dismissPopups.
     */
    protected void onRoomEnded() {

    }

    @Override
    protected void init() {
        super.init();
        if (getHost() instanceof RoomViewProvider) {
            roomViewModel = ((RoomViewProvider) getHost()).getRoomViewModel();
        } else {
            roomViewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
        }

        if (getHost() instanceof RoomViewProvider) {
            danmuViewModel = ((RoomViewProvider) getHost()).getDanmuViewModel();
        } else {
            danmuViewModel = ViewModelProviders.of(getActivity3()).get(DanmuViewModel.class);
        }

        danmuConfig = TextStyleConfig.getInstance();

        SettingManager settingManager = new SettingManager(getContext());
        settingManager.readSystemBrightness();

        // Lets the @CallHandlerMethod onMessage methods receive RoomUpdateNotify and RoomJoinResp;
        // onDestroy removes this registration.
        SocketThreadController.getInstance().registerHandler(this, roomViewModel.getRoomId());
        sessionId = DeviceUtils.getUuid();

        // Both buses are registered here and unregistered in onDestroy; the two calls must stay
        // paired.
        EventBus.getDefault().register(this);
        BaseApplication.getTopEventBus().register(this);
    }

    @Override
    public void initialize() {
        // Only the stub and close icon are looked up here; the rest of the bar is found after
        // inflation in dismissMenu.
        bottomMenuStub = findViewById(R.id.vs_bottom_menu);
        floatCloseIcon = findViewById(R.id.iv_float_close);
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // Posts a TaskRemindEvent only when the golden-egg reminder flag is set and the live-task
        // reminder flag is not; both default to false.
        boolean isRemindGoldenegg =
                PrefsUtil.getPrefs("Constant").getBoolean("is_remind_goldenegg", false);
        boolean isRemindLive =
                PrefsUtil.getPrefs("Constant").getBoolean("is_remind_task_live", false);
        if (isRemindGoldenegg && !isRemindLive) {
            EventBus.getDefault().post(new TaskRemindEvent());
        }
        if (sendDanmuView != null) {
            // Refreshes the send view's danmu type and hint text on pause, if the view has been
            // inflated.
            sendDanmuView.updateDanmuType();
            sendDanmuView.updateHintText();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The list is cleared and then nulled, so later notifications and addMenuListener calls do
        // nothing.
        if (inputChangeListeners != null) {
            inputChangeListeners.clear();
            inputChangeListeners = null;
        }

        if (sendDanmuView != null) {
            sendDanmuView.release();
        }
        // Cancels a speech-reminder runnable that is still pending, so it cannot run after destroy
        // and touch the hot-word layouts.
        if (remindHandler != null && resetDanmuInput != null) {
            remindHandler.removeCallbacks(resetDanmuInput);
        }
        SocketThreadController.getInstance().removeHandler(this);

        EventBus.getDefault().unregister(this);
        BaseApplication.getTopEventBus().unregister(this);
    }

    /**
     * Input shown is reported to listeners as onDanmuResume.
     */
    protected void notifyInputShown() {

        if (inputChangeListeners != null) {
            for (DanmuEventListener listener : inputChangeListeners) {
                listener.onDanmuResume();
            }
        }
    }

    /**
     * Input dismissed is reported to listeners as onDanmuPause.
     */
    protected void notifyInputDismissed() {

        if (inputChangeListeners != null) {
            for (DanmuEventListener listener : inputChangeListeners) {
                listener.onDanmuPause();
            }
        }
    }

    @Override
    public void addMenuListener(DanmuEventListener listener) {

        // After onDestroy has nulled the list, added listeners are silently ignored.
        if (inputChangeListeners != null) {
            inputChangeListeners.add(listener);
        }
    }

    @Override
    public void hideMenu() {
        // Only rebinds the danmu view model; no view visibility changes here.
        refreshDanmuViewModel();
    }

    /**
     * Resets the input before hiding it, then notifies listeners and brings the menu row back. It
     * needs the inflated views.
     */
    public void dismissSendDanmu() {
        sendDanmuView.resetInputState();
        sendDanmuView.setVisibility(View.GONE);
        notifyInputDismissed();
        floatCloseIcon.setVisibility(View.VISIBLE);
        menuLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismissMenu() {

        // Performs the one-time inflation. The stub is nulled at the end, so every later call does
        // nothing.
        if (bottomMenuStub != null) {
            bottomMenuStub.inflate();

            hotDanmuShowLayout = findViewById(R.id.bottom_show_hot_danmu);
            hotDanmuHideLayout = findViewById(R.id.bottom_hide_hot_danmu);
            bottomMenuRoot = findViewById(R.id.fl_bottom_menu_root);
            menuLayout = findViewById(R.id.cl_bottom_menu_layout);
            inputTextView = findViewById(R.id.tv_bottom_menu_input);
            sendDanmuView = findViewById(R.id.recreation_send_barrage);
            View shareView = findViewById(R.id.iv_bottom_menu_share);

            // When the bar is hidden, the inflated root keeps its layout visibility until
            // something shows it.
            if (!menuHidden) {
                bottomMenuRoot.setVisibility(View.VISIBLE);
            }

            popupController = new ChatBanPopup();

            // Forwards each input event from the send view to every registered listener; the null
            // check covers calls after onDestroy.
            sendDanmuView.setOnInputChangeListener(new DanmuEventListener() {
                @Override
                public void onDanmuStart() {
                    if (inputChangeListeners != null) {
                        for (DanmuEventListener listener : inputChangeListeners) {
                            listener.onDanmuStart();
                        }
                    }
                }

                @Override
                public void onDanmuStop() {
                    if (inputChangeListeners != null) {
                        for (DanmuEventListener listener : inputChangeListeners) {
                            listener.onDanmuStop();
                        }
                    }
                }

                @Override
                public void onDanmuPause() {
                    if (inputChangeListeners != null) {
                        for (DanmuEventListener listener : inputChangeListeners) {
                            listener.onDanmuPause();
                        }
                    }
                }

                @Override
                public void onDanmuResume() {
                    if (inputChangeListeners != null) {
                        for (DanmuEventListener listener : inputChangeListeners) {
                            listener.onDanmuResume();
                        }
                    }
                }
            });

            sendDanmuView.setOnSendTextListener(new RecreationSendDanmuView.SendTextListener() {
                @Override
                public void onSendText(Intent intent) {
                    // Sending text dismisses a visible speech reminder and marks it as shown, so
                    // the timer will not show it again.
                    if (hotDanmuPopup != null && hotDanmuPopup.isShowing()) {
                        hotDanmuPopup.dismiss();
                        PrefsUtil.getPrefs("Constant").putBoolean("is_remind_speeched", true);
                    }
                    dispatchSendIntent(intent);
                }
            });
            // Same as dismissSendDanmu, except that the input state is not reset here.
            sendDanmuView.setOnDismissLister(() -> {

                sendDanmuView.setVisibility(View.GONE);
                notifyInputDismissed();
                floatCloseIcon.setVisibility(View.VISIBLE);
                menuLayout.setVisibility(View.VISIBLE);
            });

            // isShow true switches to the expanded hot-word row and hides the novice-reward view,
            // remembering whether it was visible. isShow false switches back and restores that
            // view only if this listener hid it.
            sendDanmuView.setOnHotDanmuShowListener(isShow -> {
                if (isShow) {
                    hotDanmuHideLayout.setVisibility(View.VISIBLE);
                    hotDanmuShowLayout.setVisibility(View.GONE);
                    if (findViewById(R.id.recreation_novice_reward).getVisibility() == View.VISIBLE) {
                        noviceRewardHidden = true;
                        findViewById(R.id.recreation_novice_reward).setVisibility(View.GONE);
                    } else {
                        noviceRewardHidden = false;
                    }
                } else {
                    hotDanmuHideLayout.setVisibility(View.GONE);
                    hotDanmuShowLayout.setVisibility(View.VISIBLE);
                    if (findViewById(R.id.recreation_novice_reward).getVisibility() == View.GONE && noviceRewardHidden) {
                        findViewById(R.id.recreation_novice_reward).setVisibility(View.VISIBLE);
                    }
                }
            });

            sendDanmuView.setDanmuViewModel(danmuViewModel);
            sendDanmuView.setRoomViewModel(roomViewModel);

            // Scoped to the activity, so it is shared with other controllers of the same activity.
            shareViewModel = ViewModelProviders.of(getActivity3()).get(ShareViewModel.class);

            // Keeps the roomInfo field current; shareToPlatform and copyShareLink read it.
            roomViewModel.getRoomInfoLiveData().observe(getActivity3(), newRoomInfoModel -> {
                roomInfo = newRoomInfoModel;
            });

            // Logs the chat-box click, then opens the chat-ban popup when the menu is enabled and
            // ChatBanPopup.shouldShow agrees; otherwise it opens the input through clearMenu. For
            // a logged-out user, false is passed in place of isSpeechAllowed.
            inputTextView.setOnClickListener(v -> {

                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "click";
                logEventModel.verify = "";
                logEventModel.block = "live_room";
                logEventModel.zone = "room_bottom";
                logEventModel.carrier = "chat_box";
                logEventModel.extra = roomViewModel.getRoomId() + "";
                logEventModel.uuid = sessionId;
                Analytics.getInstance().trackEvent(logEventModel);

                if (menuType != null && isMenuEnabled() && ChatBanPopup.shouldShow(menuType,
                        UserInfoCache.isLoggedIn() ? isSpeechAllowed : false)) {
                    showInputPopup();
                } else {
                    clearMenu();
                }
            });

            // Logs numeric event 3940, then opens the share dialog without a bridge callback.
            shareView.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(3940);
                showShareResult(null);
            });

            ((BottomMenuContract.Presenter2) presenter).initMenu();

            // Clearing the stub makes this block run only once.
            bottomMenuStub = null;

            String sExtra = roomViewModel.getAnchorLevel() + "";
            // The anchor level is used as the action index: level 1 opens the popup or input, 2
            // the gift list, 4 the share dialog, and other values do nothing.
            handleMenuClick(roomViewModel.getAnchorLevel());
        }
    }

    @Override
    public void openActivity(Class<?> component) {
        // Keeps the component only when it implements DanmuView; otherwise the previous handler
        // stays.
        Object o = getComponent(component);
        if (o != null && o instanceof DanmuListContract.DanmuView) {
            danmuIntentHandler = (DanmuListContract.DanmuView) o;
        }
    }

    @Override
    public void addMenuView(View menuView) {
        // Tapping the given view restores the bottom menu from the input state.
        menuView.setOnClickListener(v -> {
            restoreBottomMenu();
        });
    }

    @CallHandlerMethod
    public void onMessage(RoomUpdateNotify roomUpdateNotify) {

        // Statuses 0 and -1 both count as the room ending; any other status is ignored. The
        // RoomJoinResp handler applies the same rule.
        final int roomStatus = roomUpdateNotify.liveData.status;
        switch (roomStatus) {
            case 0:
            case -1: {
                onRoomEnded();
                dismissPopups();
                break;
            }
            default:
                break;
        }
    }

    @CallHandlerMethod
    public void onMessage(RoomJoinResp roomJoinResp) {
        final int roomStatus = roomJoinResp.liveData.status;
        switch (roomStatus) {
            case 0:
            case -1: {
                onRoomEnded();
                dismissPopups();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void selectMenuItem(int position) {

        if (sendDanmuView != null) {
            // The position is passed straight to the send view as the colour configuration index.
            sendDanmuView.setDanmuColorConfig(position);
        }
    }

    /**
     * Unlisted indices, like 3, do nothing.
     */
    public void handleMenuClick(int index) {
        switch (index) {
            case 1: {
                // The negation of the input-click condition, so index 1 picks the same branch as a
                // tap on the input.
                if (menuType == null || !isMenuEnabled() || !ChatBanPopup.shouldShow(menuType,
                        UserInfoCache.isLoggedIn() ? isSpeechAllowed : false)) {
                    clearMenu();
                } else {
                    showInputPopup();
                }
                break;
            }
            case 2:
                GiftListContract.View2 fragment = getComponent(GiftListContract.View2.class);
                if (fragment != null) {
                    fragment.show();
                    fragment.refreshGiftList();
                }
                break;
            case 3:
                break;
            case 4:
                showShareResult(null);
                break;
        }
    }

    @Override
    @SuppressLint("RtlHardcoded")
    public void setMenuState(boolean speechAllowed, int type) {
        // The state is stored before the hidden check, so later calls such as clearMenu and
        // handleMenuClick still see the latest values.
        menuType = type;
        isSpeechAllowed = speechAllowed;
        if (menuHidden) { //处于隐藏状态则依然记录菜单的可用状态，不执行真正的刷新
            return;
        }
        showInputPopup();
    }

    @Override
    public void resetMenu() {

        if (sendDanmuView != null) {
            sendDanmuView.resetInputState();
        }
    }

    /**
     * Returns early before inflation, when the menu is disabled, or while a logged-in user's
     * permission for type 1 is still unknown.
     */
    private void showInputPopup() {
        if (inputTextView == null) {
            return;
        }
        if (!isMenuEnabled()) {
            return;
        }

        if (UserInfoCache.isLoggedIn() && isSpeechAllowed == null && menuType == 1) {
            return;
        }

        // An unknown permission counts as false.
        boolean isForceShow = isSpeechAllowed != null ? isSpeechAllowed : false;
        // Closes an open send view when the popup is about to show, so both are not visible at
        // once.
        if (sendDanmuView != null && ChatBanPopup.shouldShow(menuType, isForceShow)) {
            dismissSendDanmu();
        }

        // The popup is anchored to the input text, at the left-bottom, 45 dp up. X comes from
        // createPaddingSupplier: for example, type 2 gives 12 dp and other types give 8 dp.
        popupController.show(getContext(),
                new ChatBanPopup.ShowParams()
                        .setType(menuType)
                        .setForceShow(isForceShow)
                        .setGravity(Gravity.LEFT | Gravity.BOTTOM)
                        .setX(createPaddingSupplier(menuHidden, menuType).get())
                        .setY(DimenUtil.dpToPx(45.0F))
                        .setAnchor(inputTextView)
                        .setIconProvider(createDefaultPaddingSupplier(menuHidden, menuType)));
    }

    /**
     * Decision table: no type gives false; logged out gives true; logged in with a known
     * permission gives true; logged in with an unknown permission gives true unless the type is 1.
     */
    protected boolean isMenuEnabled() {
        if (menuType == null) {
            return false;
        }
        if (!UserInfoCache.isLoggedIn()) {
            return true;
        }
        if (isSpeechAllowed != null) {
            return true;
        }
        return menuType != 1;
    }

    @Override
    public void showUserInfo(User user) {
        // Pre-fills the input with an @mention of the user and opens it, unless the bar is hidden
        // or not inflated.
        if (sendDanmuView != null && !menuHidden) {
            sendDanmuView.showInputAtUser(user);
            clearMenu();
        }
    }

    @Override
    public void showTip() {
        if (sendDanmuView != null) {
            // Triggers the send view's normal button as if the user had tapped it.
            sendDanmuView.getNormalBtn().performClick();
        }
    }

    /**
     * 隐藏底部菜单，显示弹幕输入框
     */
    @Override
    public void clearMenu() {
        if (menuHidden) {
            return;
        }
        // After this, the delayed speech reminder can no longer show.
        isMenuOpen = true;
        notifyInputShown();
        floatCloseIcon.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        sendDanmuView.setVisibility(View.VISIBLE);
        if (hotDanmuPopup != null && hotDanmuPopup.isShowing()) {
            hotDanmuPopup.dismiss();
            PrefsUtil.getPrefs("Constant").putBoolean("is_remind_speeched", true);
        }
        // The Handler is bound to the calling thread's looper; focus is requested 50 ms after the
        // input is made visible.
        new Handler().postDelayed(() -> sendDanmuView.focusInput(), 50);

        Analytics.getInstance().trackEvent(3925);

        // An outside click resets the input and then goes through onBackPressed, so the send view
        // can close its panels first.
        getActivity3().setOnOutsideClickListener(bottomMenuRoot, true, () -> {

            if (sendDanmuView != null) {
                sendDanmuView.resetInputState();
            }
            onBackPressed();
        });
    }

    @Override
    public boolean onBackPressed() {
        // Short-circuits: when the send view closes a panel, the event is consumed and the
        // superclass never sees it.
        return (sendDanmuView != null && sendDanmuView.dismissPanels()) ||
                super.onBackPressed();
    }

    public void openRedPacketDialog() {
        // Does nothing when the task center is disabled in the app config; a logged-out user is
        // sent to the phone-login route instead.
        if (!AppConfigManager.getInstance().taskCenterEnabled) {
            return;
        }
        if(!UserInfoCache.isLoggedIn()){
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        HomeRedPacketDialogFragment.newInstance().checkAndShow(getActivity().getSupportFragmentManager(),
                "HomeRedPacketDialogFragment");
    }

    /**
     * 显示热词提示
     */

    private void showSpeechRemindPopup() {
        // Posted so the row has been laid out before its position is read. X is the row's
        // horizontal centre and y its top; for example, location (16, 1800) and width 600 give
        // x=316, y=1800.
        hotDanmuShowLayout.post(() -> {
            int[] location = new int[2];
            hotDanmuShowLayout.getLocationInWindow(location);
            int x = location[0] + hotDanmuShowLayout.getWidth() / 2;
            int y = location[1];
            View rootView = findViewById(android.R.id.content);
            hotDanmuPopup = new RemindChatPopup(getContext(), rootView, x, y);
            hotDanmuPopup.setOutsideTouchable(false);
            hotDanmuPopup.setFocusable(false);
        });
    }

    /**
     * Called when the room ends: closes the reminder popup and cancels a pending reminder timer.
     */
    public void dismissPopups() {

        if (hotDanmuPopup != null && hotDanmuPopup.isShowing()) {
            hotDanmuPopup.dismiss();
        }
        if (remindHandler != null && resetDanmuInput != null) {
            remindHandler.removeCallbacks(resetDanmuInput);
        }
    }

    private void startSpeechRemindTimer() {
        // Each call creates a new Handler and Runnable and overwrites both fields.
        remindHandler = new Handler();
        resetDanmuInput = new Runnable() {
            @Override
            public void run() {
                // The conditions are checked again when the 20-second timer fires, because the
                // user may have spoken, opened the input or been reminded in the meantime.
                boolean isRemindSpeeched =
                        PrefsUtil.getPrefs("Constant").getBoolean("is_remind_speeched", false);
                boolean isSpeeched = PrefsUtil.getPrefs("Constant").getBoolean("is_speeched", false);
                if (!isRemindSpeeched && !isSpeeched && !isMenuOpen && !isSpeechSuppressed && (
                        hotDanmuShowLayout.getVisibility() == View.VISIBLE
                                || hotDanmuHideLayout.getVisibility() == View.VISIBLE)) {
                    showSpeechRemindPopup();
                    // Marks the reminder as shown so neither this timer nor a later one shows it
                    // again.
                    PrefsUtil.getPrefs("Constant").putBoolean("is_remind_speeched", true);
                }
            }
        };
        remindHandler.postDelayed(resetDanmuInput, 20000);
    }

    @Override
    public ControllerActivity getActivity() {
        // Both accessor names return the same activity.
        return getActivity3();
    }

    @Override
    public void showPanel() {

    }


    @Override
    public void showRoomInfo(NewRoomInfoModel roomInfo) {
        // The send view receives the room model first; hot words are then laid out only for a
        // non-null model.
        if (sendDanmuView != null) {
            sendDanmuView.setRoomInfoModel(roomInfo);
        }
        if (roomInfo != null) {
            showHotDanmuList(roomInfo.hot_word);
        }
    }

    @Override
    public void showMedalStatus(MedalStatusModel medalStatus) {
        if (sendDanmuView != null) {
            sendDanmuView.setMedalStatusModel(medalStatus);
        }
    }

    @Override
    public void showShareResult(final BridgeCallback result) {
        // The dialog and its shared click listener are built once. The listener picks the platform
        // by the clicked view's id.
        if (shareDialog == null) {
            shareDialog =
                    new BottomDialog(getActivity3(), R.layout.include_live_room_share, R.style.ShowingBottomViewThemeDark);
            View.OnClickListener shareClick = v -> {
                SHARE_MEDIA share_media = null;
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.block = "room";
                logEventModel.zone = "oper_button";
                logEventModel.carrier = "share";
                logEventModel.action = "click";
                logEventModel.rid = String.valueOf(roomViewModel.getRoomId());
                //微信
                if (v.getId() == R.id.end_wechat_share) {
                    logEventModel.extra = "wechat";
                    logEventModel.verify = "";
                    Analytics.getInstance().trackEvent(logEventModel);
                    share_media = SHARE_MEDIA.WEIXIN;
                    ShareStatistics.logShareByMedia(share_media);
                }
                //朋友圈
                else if (v.getId() == R.id.end_pengyouquan_share) {
                    logEventModel.extra = "moments";
                    logEventModel.verify = "";
                    Analytics.getInstance().trackEvent(logEventModel);
                    share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                    ShareStatistics.logShareByMedia(share_media);
                }
                //QQ
                else if (v.getId() == R.id.end_qq_share) {
                    share_media = SHARE_MEDIA.QQ;
                    ShareStatistics.logShareByMedia(share_media);
                }
                //QQ空间
                else if (v.getId() == R.id.end_qzone_share) {
                    share_media = SHARE_MEDIA.QZONE;
                    ShareStatistics.logShareByMedia(share_media);
                }
                //微博
                else if (v.getId() == R.id.end_weibo_share) {
                    share_media = SHARE_MEDIA.SINA;
                    ShareStatistics.logShareByMedia(share_media);
                }
                //复制链接
                else if (v.getId() == R.id.end_copy_share) {
                    // Returns before the shared dismiss below; copyShareLink closes the dialog
                    // itself when room info is present.
                    ShareStatistics.logCopyLink();
                    copyShareLink();
                    return;
                }
                // obs stays null when no platform matched or shareToPlatform found no room info;
                // then nothing is subscribed, but the dialog still closes.
                Observable<Boolean> obs = null;
                if (share_media != null) {
                    obs = shareToPlatform(share_media);
                }
                if (obs != null) {
                    // The observer receives the platform and the caller's bridge callback, which
                    // can be null.
                    obs.subscribe(new ShareResultObserver(this, BaseViewModel.get(getActivity3()), share_media, result));
                }
                shareDialog.dismiss();
            };

            View inflate = shareDialog.getContentView();
            inflate.findViewById(R.id.end_wechat_share).setOnClickListener(shareClick);
            inflate.findViewById(R.id.end_pengyouquan_share).setOnClickListener(shareClick);
            inflate.findViewById(R.id.end_qq_share).setOnClickListener(shareClick);
            inflate.findViewById(R.id.end_qzone_share).setOnClickListener(shareClick);
            inflate.findViewById(R.id.end_weibo_share).setOnClickListener(shareClick);
            inflate.findViewById(R.id.end_copy_share).setOnClickListener(shareClick);
        }
        shareDialog.show();
    }

    protected void dispatchSendIntent(Intent intent) {
        // Sending through any path closes a visible speech reminder and marks it as shown.
        if (hotDanmuPopup != null && hotDanmuPopup.isShowing()) {
            hotDanmuPopup.dismiss();
            PrefsUtil.getPrefs("Constant").putBoolean("is_remind_speeched", true);
        }
        if (danmuIntentHandler != null) {
            danmuIntentHandler.handleIntent(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results are forwarded to UShare so the platform's share callback can complete.
        UShare.INSTANCE.onActivityResult(requestCode, resultCode, data);
    }

    private Observable<Boolean> shareToPlatform(final SHARE_MEDIA platform) {
        // A null platform gives a single false; missing room info shows a toast and returns null,
        // which the click handler skips.
        if (platform == null) {
            return Observable.just(false);
        }

        // Copied into a local, so a LiveData update to the field cannot change the value while
        // this method runs.
        NewRoomInfoModel roomInfo = this.roomInfo;
        if (roomInfo == null) {
            ToastUtil.show(getContext(), "");
            return null;
        }

        final ShareContent shareInfo = ShareUtils.buildRoomShareInfo(roomInfo.categoryId, ShareUtils.getShareText(platform), 0,
                roomInfo, roomInfo.user.getPortraitUri());
        // Nothing is shared until subscription; the share listener adapter reports the outcome
        // through the emitter.
        return Observable.create(emitter -> UShare.INSTANCE.share(getActivity3(), shareInfo, platform,
                new ShareListenerAdapter(BottomMenuPresenter2.this, emitter)));
    }

    private float measurePlaceholderWidth() {
        // Uses the same 5 dp margins as the hot-word chips, so the measured width matches how the
        // placeholder will be laid out.
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityUtil.dp2px(5);
        params.rightMargin = DensityUtil.dp2px(5);
        params.topMargin = DensityUtil.dp2px(5);
        params.bottomMargin = DensityUtil.dp2px(5);
        TextView view = createHotDanmuView(params, "", R.drawable.bg_hot_danmu_text_top, "", 1);
        TextPaint paint = view.getPaint();
        float width = paint.measureText("", 0, 2)
                + view.getPaddingLeft() + view.getPaddingRight()
                + params.leftMargin + params.rightMargin;
        // Each call replaces placeholderView, which fillTextLayout adds after the chips.
        placeholderView = view;
        placeholderView.setClickable(true);
        placeholderView.setFocusable(false);
        // Consumes every touch event and calls showHotDanmuPanel on each event, not only on
        // release.
        placeholderView.setOnTouchListener((v, event) -> {
            if (sendDanmuView != null) {
                sendDanmuView.showHotDanmuPanel();
            }
            return true;
        });
        return width;
    }

    /**
     * Null views are ignored. ACTION_DOWN only logs analytics; the message is sent on ACTION_UP.
     * All events are consumed.
     */
    private void bindQuickChatTouch(TextView quickChatView) {
        if (quickChatView == null) {
            return;
        }
        quickChatView.setClickable(true);
        quickChatView.setFocusable(false);
        quickChatView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                LogEventModel logEventModel = new LogEventModel();
                logEventModel.new_flag = 1;
                logEventModel.action = "click";
                logEventModel.verify = "";
                logEventModel.block = "live_room";
                logEventModel.zone = "room_bottom";
                logEventModel.carrier = "quick_chat";
                logEventModel.extra = roomViewModel.getRoomId() + "";
                logEventModel.uuid = sessionId;
                Analytics.getInstance().trackEvent(logEventModel);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // A logged-out user is sent to the phone-login route, and a visible reminder is
                // closed and marked as shown.
                if (!UserInfoCache.isLoggedIn()) {
                    if (hotDanmuPopup != null && hotDanmuPopup.isShowing()) {
                        hotDanmuPopup.dismiss();
                        PrefsUtil.getPrefs("Constant").putBoolean("is_remind_speeched", true);
                    }
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    return true;
                }
                if (sendDanmuView == null) {
                    return true;
                }
                // Blocks the same word from being sent twice within 3 seconds: the text is added
                // to the recent list and removed 3000 ms later.
                if (sendDanmuView.isRecentMessage("" + quickChatView.getText())) {
                    ToastUtil.show("3秒内请不要重复发言");
                    return true;
                }
                sendDanmuView.addRecentMessage("" + quickChatView.getText());
                new Handler().postDelayed(() -> {
                    sendDanmuView.removeRecentMessage("" + quickChatView.getText());
                }, 3000);
                Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
                intent.putExtra("live_comment", quickChatView.getText());
                // Mode selects the danmu type: MODE_EIGHT and ZERO_VALUE send 0; MODE_SEVEN sends
                // 2 only for an active noble; any other mode sends 1 with the text attribute. A
                // pending or lapsed noble gets a toast, and the intent goes out with no type
                // extra.
                if (danmuConfig.getPrimaryMode() == TextStyleConfig.MODE_EIGHT) {
                    intent.putExtra("INTENT_DANMU_TYPE", 0);
                } else if (danmuConfig.getPrimaryMode() == TextStyleConfig.MODE_SEVEN) {
                    if (UserInfoCache.isNobleActive()) {
                        intent.putExtra("INTENT_DANMU_TYPE", 2);
                    } else if (UserInfoCache.isNoblePending()) {
                        ToastUtil.show("您的贵族过期了，续费可继续享受特权~");
                    } else if (UserInfoCache.isNobleLapsed()) {
                        ToastUtil.show("您的贵族过期了，续费可继续享受特权~");
                    }
                } else if (danmuConfig.getPrimaryMode() == TextStyleConfig.ZERO_VALUE) {
                    intent.putExtra("INTENT_DANMU_TYPE", 0);
                } else {
                    intent.putExtra("INTENT_DANMU_TYPE", 1);
                    intent.putExtra("INTENT_TEXT_ATTRIBE", TextStyleConfig.getInstance().getTextAttribe());
                }
                // Marks the intent as coming from a hot-word chip.
                intent.putExtra("INTENT_DANMU_HOT_TYPE", true);
                dispatchSendIntent(intent);
            }
            return true;
        });
    }

    /**
     * Set only by measurePlaceholderWidth; while it is null, fillTextLayout adds no placeholder.
     */
    TextView placeholderView = null;

    private void showHotDanmuList(List<String> hotDanmuList) {

        // A null or empty list leaves both rows as they are, and no reminder timer starts.
        if (hotDanmuList == null || hotDanmuList.size() == 0) {
            return;
        }
        if (sendDanmuView == null || hotDanmuHideLayout == null) return;

        if (sendDanmuView != null && hotDanmuHideLayout != null) {


            // While the input is closed, the single row is shown and the reminder timer may start.
            // While it is open, the expanded row is shown.
            if (sendDanmuView.getVisibility() == View.GONE) {
                boolean isRemindSpeeched =
                        PrefsUtil.getPrefs("Constant").getBoolean("is_remind_speeched", false);
                boolean isSpeeched = PrefsUtil.getPrefs("Constant").getBoolean("is_speeched", false);
                if (!isRemindSpeeched && !isSpeeched) {
                    startSpeechRemindTimer();
                }
                hotDanmuShowLayout.setVisibility(View.VISIBLE);
                hotDanmuHideLayout.setVisibility(View.GONE);
            } else {
                hotDanmuShowLayout.setVisibility(View.GONE);
                hotDanmuHideLayout.setVisibility(View.VISIBLE);
            }

            // Both rows are filled every time, so switching between them later only changes
            // visibility.
            fillTextLayout(hotDanmuShowLayout, hotDanmuList, true);

            //需要筛选出最后面没显示在第一排的热词
            int index = fillTextLayout(hotDanmuHideLayout, hotDanmuList, false);

            // Words after the last one that fit in the expanded row become panel chips. For
            // example, with 6 words and index 3, words 4 and 5 are passed to the send view.
            if (index >= 0 && index < hotDanmuList.size() - 1) {

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                params.leftMargin = DensityUtil.dp2px(5);
                params.rightMargin = DensityUtil.dp2px(5);
                params.topMargin = DensityUtil.dp2px(5);
                params.bottomMargin = DensityUtil.dp2px(5);
                List<TextView> textViews = new ArrayList<>();
                for (int i = index + 1; i < hotDanmuList.size(); i++) {
                    TextView view = createHotDanmuView(params, hotDanmuList.get(i), R.drawable.bg_hot_danmu_text_panel, "", 0);
                    bindQuickChatTouch(view);
                    textViews.add(view);
                }
                if (textViews.size() > 0) {
                    sendDanmuView.setHotDanmuList(textViews);
                }
            }
            RecreationDanmuContract.RecreationDanmuView danmuView =
                    getComponent(RecreationDanmuContract.RecreationDanmuView.class);
            if (danmuView != null) {
                // The danmu list is shifted by 34 when hot words are shown.
                danmuView.setTopOffset(34);
            }
        }
    }

    /**
     * Default X offset for the chat-ban popup: 12 dp for type 2, 8 dp otherwise. Subclasses may
     * override it.
     */
    protected ChatBanPopup.ValueProvider<Integer> createPaddingSupplier(boolean fixedViewport, int type) {
        return () -> DimenUtil.dpToPx(type == 2 ? 12.0F : 8.0F);
    }

    /**
     * Returns null by default, so the popup gets no icon provider unless a subclass overrides
     * this.
     */
    protected ChatBanPopup.ValueProvider<Integer> createDefaultPaddingSupplier(boolean fixedViewport, int type) {
        return null;
    }

    public static int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name in the android package and
        // returns its size in pixels.
        Resources resources = BaseApplication.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");

        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 构造热门弹幕view
     *
     * @param params
     * @param text
     * @param bgResId
     * @param textColor
     * @param tag       0.正常文字,1.占位
     * @return
     */
    private TextView createHotDanmuView(LinearLayout.LayoutParams params, String text,
                                        int bgResId, String textColor, int tag) {
        // Per the Javadoc, the tag is 0 for a word chip and 1 for the placeholder. Concatenating
        // with "" turns a null word into the text "null".
        TextView textView = new TextView(getContext());
        textView.setText("" + text);
        textView.setTextSize(12);
        textView.setTextColor(Color.parseColor(textColor));
        textView.setBackground(ContextCompat.getDrawable(getContext(), bgResId));
        textView.setPadding(DensityUtil.dp2px(9), DensityUtil.dp2px(4), DensityUtil.dp2px(9), DensityUtil.dp2px(4));
        textView.setLayoutParams(params);
        textView.setTag(tag);

        return textView;
    }

    /**
     * 往计算view大小的layout中添加热门弹幕
     *
     * @param container 计算layout
     * @param info      热门弹幕列表
     * @param singleRow 是否单行显示，或显示尽可能多行
     * @return 非单行时为最后一个放入容器的热词下标，否则为 -1
     */
    private int fillTextLayout(LinearLayout container, List<String> info, boolean singleRow) {

        // Clears the container first, so calling again rebuilds it from the list rather than
        // adding to it.
        container.removeAllViews();
        int rowCount = 0;
        // The available width is the screen width minus 8 dp on each side.
        int maxWidth = ScreenUtil2.getScreenWidth() - DensityUtil.dp2px(8f) * 2;
        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = DensityUtil.dp2px(5);
        params.rightMargin = DensityUtil.dp2px(5);
        params.topMargin = DensityUtil.dp2px(5);
        params.bottomMargin = DensityUtil.dp2px(5);

        //判断是否一排显示完，显示完添加到容器后就可以返回了
        if (singleRow) {
            for (int i = 0; i < info.size(); i++) {
                TextView view = createHotDanmuView(params, info.get(i), R.drawable.bg_hot_danmu_text_top, "", 0);
                bindQuickChatTouch(view);
                TextPaint paint = view.getPaint();
                String str = "" + info.get(i);
                float width = 0;
                // rowCount holds the row's width so far. For example, with a maxWidth of 1000 and
                // chips 300, 400 and 350 wide, the totals are 300, then 700, then 1050, which
                // stops the row after two chips.
                width = rowCount
                        + (paint.measureText(str, 0, str.length())
                        + view.getPaddingLeft() + view.getPaddingRight()
                        + params.leftMargin + params.rightMargin);
                if (width > maxWidth) {
                    return -1;
                }
                rowCount = (int) width;
                container.addView(view);
            }
            return -1;
        }

        List<TextView> views = new ArrayList<>();
        int index = -1;
        // Starts true and is set true again at each overflow; only a row holding every word clears
        // it, below.
        boolean needPlaceholder = true;
        for (int i = 0; i < info.size(); i++) {
            TextView view = createHotDanmuView(params, info.get(i), R.drawable.bg_hot_danmu_text_top, "", 0);
            bindQuickChatTouch(view);
            TextPaint paint = view.getPaint();
            String str = "" + info.get(i);
            float width = 0;
            width = width
                    + paint.measureText(str, 0, str.length())
                    + view.getPaddingLeft() + view.getPaddingRight()
                    + params.leftMargin + params.rightMargin;
            // On overflow, if the placeholder cannot follow the current row, the last collected
            // chip is dropped to make room. For example, with row 700 and maxWidth 1000, a
            // 120-wide placeholder fits and index stays 1, while a 350-wide one drops chip 1 and
            // index becomes 0.
            if (width + rowCount > maxWidth) {
                // Measuring also creates a new placeholderView, which is added further down.
                float placeholderWidth = measurePlaceholderWidth();
                if (rowCount + placeholderWidth > maxWidth) {
                    needPlaceholder = true;
                    index--;
                    if (1 <= views.size())
                        views.remove(views.size() - 1);
                    break;
                } else {
                    needPlaceholder = true;
                    break;
                }
            } else
                rowCount = (int) (rowCount + width);
            views.add(view);
            index = i;
        }
        //判断是否已放完全部热词，决定是否添加占位符
        if (index >= 0 && index < views.size()) {
            // When the last word fits, no placeholder is added, because nothing remains for the
            // expand panel.
            if (index == info.size() - 1)
                needPlaceholder = false;
            for (int i = 0; i <= index; i++) {
                container.addView(views.get(i));
            }
            if (needPlaceholder && placeholderView != null)
                container.addView(placeholderView);
        }
        // Returns the index of the last word placed in the row; showHotDanmuList sends the words
        // after it to the panel.
        return index;

    }
}
