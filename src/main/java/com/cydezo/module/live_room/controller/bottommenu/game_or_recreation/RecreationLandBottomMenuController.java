/*
 * Drives the landscape bottom menu bar of a recreation live room: play, refresh, hot words, gift,
 * share, more, danmu toggle, orientation switch and a tap-to-type input that opens a send-danmu
 * panel. The menu comes from a ViewStub that is inflated on the first visibility change, and its
 * callback wires every view, so view fields stay null until then and most methods null-check them.
 * The presenter feeds chat-ban state through setMenuState, which gates the input and hot-word
 * buttons behind a ChatBanPopup. Registered DanmuEventListeners are resumed when the send panel
 * opens and paused when it closes or is replaced by the ban popup.
 */
package com.cydezo.module.live_room.controller.bottommenu.game_or_recreation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import account.UserInfoCache;

import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.strategy.config.PlayStateConfig;
import com.cydezo.biz.widget.popup.ChatBanPopup;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.RoomViewProvider;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.danmu.widget.RecreationSendDanmuView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftListRouter;
import com.cydezo.module.live_room.controller.hor_screen_danmu.HorDanmuContract;
import com.cydezo.module.live_room.controller.more_function.MoreMenuContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.dialog.hotword.HotWordDialog;
import com.cydezo.module.live_room.popupwindow.SeedAvailablePopup;
import com.cydezo.module.live_room.util.HorShareDialogUtil;
import com.cydezo.module.live_room.util.d0.ViewStubInflater;
import com.cydezo.module.live_room.util.d0.ViewStubRequest;
import com.cydezo.module_live_room.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class RecreationLandBottomMenuController extends BaseController<LMenuContract.Presenter2> implements LMenuContract.View2, View.OnClickListener {

    /**
     * Fade durations in milliseconds for showBottomMenu and hideBottomMenu.
     */
    private static final int ANIM_SHOW_DURATION = 180;
    private static final int ANIM_HIDE_DURATION = 200;

    private RelativeLayout bottomMenuLayout;
    private ImageView playButton;
    private ImageView refreshButton;
    private ImageView hotButton;
    private TextView inputText;
    private ImageView giftButton;
    private ImageView shareButton;
    private ImageView moreButton;
    private ImageView danmuButton;
    private ImageView changeButton;
    private ViewStub bottomMenuStub;
    private RecreationSendDanmuView sendDanmuView;
    private ImageView newMessageDot;
    private View landBottomMenu;

    private ChatBanPopup chatBanPopup;
    private SeedAvailablePopup seedPopup;
    private DanmuViewModel danmuViewModel;
    private RoomViewModel roomViewModel;
    private NewRoomInfoModel roomInfoModel;
    /**
     * Set together with forceShow only by setMenuState, so a null here means setMenuState has not
     * been called yet.
     */
    private Integer panelType;
    private Boolean forceShow;
    /**
     * Last value passed to onVisibilityChanged; the inflate callback, hidePanel and onRoomChanged
     * reapply it to the menu bar.
     */
    private boolean visible;
    /**
     * Set to null by onDestroy, which is why every later add, pause and resume checks it for null
     * first.
     */
    List<DanmuEventListener> listeners;
    private GameMenuContract.View2 gameMenuView;
    private DanmuListContract.DanmuView danmuView;

    public RecreationLandBottomMenuController(ControllerActivity host) {
        super(host);
        // The list is created here because onDestroy nulls it and all its users treat null as
        // "destroyed".
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
    }

    @Override
    public void updateDanmuColor() {
        if (sendDanmuView != null) {
            sendDanmuView.refreshColorConfig();
        }
    }

    @Override
    public boolean isHasNewMessage() {
        // Stays false until the stub is inflated, because the dot view does not exist before then.
        return newMessageDot != null && newMessageDot.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.visible = visible;
        if (playButton != null) {
            // Keeps the play button's selected state in step with the shared PlayStateConfig,
            // which onClick also writes.
            playButton.setSelected(PlayStateConfig.getInstance().isPlaying());
        }
        // Inflation happens at most once, since inflateLandMenu clears the stub reference after
        // the first call.
        inflateLandMenu();
        if (landBottomMenu != null) {
            landBottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateNewMessageVisibility(visible);
            updateGamePopup(visible);
        }
        // If the seed popup is still up when visibility flips, it is dismissed and the game menu
        // is asked to show its panel instead.
        if (seedPopup != null && seedPopup.isShowing()) {
            seedPopup.dismiss();
            if (gameMenuView != null) {
                gameMenuView.showPanel();
            }
        }
    }

    @Override
    public void reloadDanmuViewModel() {
        // Does nothing before inflation; the view model is resolved the same way as in init, then
        // pushed into the send view and synced.
        if (sendDanmuView != null) {
            if (getHost() instanceof RoomViewProvider) {
                danmuViewModel = ((RoomViewProvider) getHost()).getDanmuViewModel();
            } else {
                danmuViewModel = ViewModelProviders.of(getActivity2()).get(DanmuViewModel.class);
            }
            sendDanmuView.setDanmuViewModel(danmuViewModel);
            sendDanmuView.syncPanelData();
        }
    }

    @Override
    protected void init() {
        super.init();
        // Uses the host's shared view models when it is a RoomViewProvider, otherwise falls back
        // to activity-scoped ones.
        if (getHost() instanceof RoomViewProvider) {
            roomViewModel = ((RoomViewProvider) getHost()).getRoomViewModel();
        } else {
            roomViewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
        }
        if (getHost() instanceof RoomViewProvider) {
            danmuViewModel = ((RoomViewProvider) getHost()).getDanmuViewModel();
        } else {
            danmuViewModel = ViewModelProviders.of(getActivity2()).get(DanmuViewModel.class);
        }
        // Caches the latest room info each time the live data emits, tied to the activity's
        // lifecycle.
        roomViewModel.getRoomInfoLiveData().observe(getActivity2(), newRoomInfoModel -> roomInfoModel = newRoomInfoModel);
    }

    @Override
    protected void autoInject() {
        new BottomLMenuPresenter(this);
    }

    @Override
    public void initialize() {
        // Only the stub is looked up here; the menu views are found in the inflate callback.
        bottomMenuStub = (ViewStub) this.findViewById(R.id.vs_bottom_menu_land);
    }

    @Override
    public void onDestroy() {
        // Events are unregistered and listeners dropped, so later danmu pause or resume calls
        // become no-ops.
        presenter.unregisterEvents();
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    private void inflateLandMenu() {
        if (bottomMenuStub == null) {
            return;
        }
        ViewStubRequest request = new ViewStubRequest();
        request.viewStub = bottomMenuStub;
        // The landscape menu views only exist once the stub has been inflated
        request.callback = view -> {
            landBottomMenu = findViewById(R.id.ll_bottom_menu_land);
            sendDanmuView = (RecreationSendDanmuView) findViewById(R.id.recreation_send_barrage_land);
            bottomMenuLayout = (RelativeLayout) findViewById(R.id.bottom_menu_layout_land);
            playButton = (ImageView) findViewById(R.id.ivBottomMenuPlayLand);
            refreshButton = (ImageView) findViewById(R.id.ivBottomMenuRefreshLand);
            hotButton = (ImageView) findViewById(R.id.ivBottomMenuHotLand);
            inputText = (TextView) findViewById(R.id.etBottomMenuInputLand);
            giftButton = (ImageView) findViewById(R.id.ivBottomMenuGiftLand);
            shareButton = (ImageView) findViewById(R.id.ivBottomMenuShareLand);
            moreButton = (ImageView) findViewById(R.id.ivBottomMenuMoreLand);
            danmuButton = (ImageView) findViewById(R.id.ivBottomMenuDanMuLand);
            changeButton = (ImageView) findViewById(R.id.ivBottomMenuChangeLand);
            newMessageDot = (ImageView) findViewById(R.id.ivNewMessage);
            chatBanPopup = new ChatBanPopup();
            // Presenter events are registered only here, once the views that their handlers touch
            // exist.
            presenter.registerEvents();
            playButton.setOnClickListener(RecreationLandBottomMenuController.this);
            refreshButton.setOnClickListener(RecreationLandBottomMenuController.this);
            hotButton.setOnClickListener(RecreationLandBottomMenuController.this);
            giftButton.setOnClickListener(RecreationLandBottomMenuController.this);
            shareButton.setOnClickListener(RecreationLandBottomMenuController.this);
            moreButton.setOnClickListener(RecreationLandBottomMenuController.this);
            danmuButton.setOnClickListener(RecreationLandBottomMenuController.this);
            changeButton.setOnClickListener(RecreationLandBottomMenuController.this);
            danmuButton.setSelected(false);
            // The ban popup replaces the send panel only when setMenuState has run and
            // ChatBanPopup.shouldShow agrees; in every other case the panel opens.
            inputText.setOnClickListener(v -> {
                if (panelType != null) {
                    if (isSendAllowed()) {
                        if (ChatBanPopup.shouldShow(panelType, forceShow)) {
                            showChatBanPopup();
                            return;
                        }
                    }
                }
                showSendPanel();
            });
            sendDanmuView.setOnSendTextListener(intent -> dispatchSendText(intent));
            // On dismiss the menu bar returns and listeners pause; fullscreen is restored after
            // 200 ms, undoing the flag cleared in showSendPanel.
            sendDanmuView.setOnDismissLister(() -> {
                sendDanmuView.setVisibility(View.GONE);
                pauseDanmuListeners();
                bottomMenuLayout.setVisibility(View.VISIBLE);
                bottomMenuLayout.postDelayed(() -> {
                    getActivity2().getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }, 200);
            });
            sendDanmuView.setOnInputChangeListener(new MenuListenerDispatcher(this));
            sendDanmuView.setDanmuViewModel(danmuViewModel);
            sendDanmuView.setRoomViewModel(roomViewModel);

            landBottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
            updateNewMessageVisibility(visible);
            updateGamePopup(visible);
        };
        ViewStubInflater.inflate(request);
        // Clearing the stub makes later calls return early, so the views and listeners are wired
        // only once.
        bottomMenuStub = null;
        // The game menu component is looked up after each inflate request and read by
        // updateNewMessageVisibility and onVisibilityChanged.
        gameMenuView = getComponent(GameMenuContract.View2.class);
    }

    private void updateNewMessageVisibility(boolean visible) {
        // When visible, the dot mirrors whether the game menu's panel is shown; when hidden, the
        // dot is left as it was.
        if (visible) {
            newMessageDot.setVisibility(gameMenuView != null && gameMenuView.isPanelShown() ? View.VISIBLE : View.GONE);
        }
    }

    private void updateGamePopup(boolean visible) {
        if (!visible) {
            return;
        }
        // A pending game-menu popup is moved over to this bar: it is dismissed and showPanel puts
        // up the dot and the seed popup here.
        if (gameMenuView != null && gameMenuView.getPopup() != null) {
            gameMenuView.getPopup().dismiss();
            showPanel();
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity2();
    }

    @Override
    public void showSendPanel() {
        // Listeners resume before the panel shows, the mirror of the pause in the dismiss
        // listener.
        resumeDanmuListeners();
        // Fullscreen is cleared while typing; the dismiss listener sets it back.
        getActivity2().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bottomMenuLayout.setVisibility(View.GONE);
        sendDanmuView.setVisibility(View.VISIBLE);

        // Focus is requested 50 ms later, after the panel has been made visible.
        new Handler().postDelayed(() -> {
            sendDanmuView.focusInput();
        }, 50);
        // A tap outside the panel resets the input state and then goes through the back-press
        // path.
        getActivity2().setOnOutsideClickListener(sendDanmuView, true, () -> {
            if (sendDanmuView != null) {
                sendDanmuView.resetInputState();
            }
            onBackPressed();
        });
    }

    @Override
    public void hidePanel() {
        // Reapplies the stored visibility rather than forcing the bar hidden.
        landBottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void dismissPanel() {
    }

    /**
     * The landscape menu bar counts as the panel.
     */
    @Override
    public boolean isPanelShown() {
        return landBottomMenu != null && landBottomMenu.getVisibility() == View.VISIBLE;
    }

    @Override
    public void showPanel() {
        // Assumes the stub has been inflated, since newMessageDot and moreButton are used without
        // null checks.
        newMessageDot.setVisibility(View.VISIBLE);
        showSeedPopup();
    }

    @Override
    public void hideInputPanel() {
        if (sendDanmuView != null) {
            sendDanmuView.resetInputState();
        }
    }

    /**
     * Sent text is forwarded to the danmu view bound by bindDanmuView; without one the intent is
     * dropped.
     */
    private void dispatchSendText(Intent intent) {
        if (danmuView != null) {
            danmuView.handleIntent(intent);
        }
    }

    @Override
    public void selectTab(int selectedIndex) {
        if (newMessageDot != null) {
            // Any tab index above 0 shows the dot, and index 0 or below hides it.
            newMessageDot.setVisibility(selectedIndex > 0 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setAnimatedVisible(boolean visible) {
        if (visible) {
            hideBottomMenu();
        } else {
            showBottomMenu();
        }
    }

    @Override
    public void bindDanmuView(Class<?> clazz) {
        Object object = getComponent(clazz);
        // A component that does not implement DanmuView leaves the previously bound view in place.
        if (object != null && object instanceof DanmuListContract.DanmuView) {
            danmuView = ((DanmuListContract.DanmuView) object);
        }
    }

    @Override
    public void addDanmuEventListener(DanmuEventListener listener) {
        if (listeners != null) {
            listeners.add(listener);
        }
    }

    @Override
    public void showUserInfo(User user) {
        // Ignored until inflation and while the menu is hidden; otherwise the input is
        // pre-addressed to the user and the send panel opens.
        if (sendDanmuView != null && visible) {
            getActivity2().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            sendDanmuView.showInputAtUser(user);
            showSendPanel();
        }
    }

    @Override
    public void showRoomInfo(NewRoomInfoModel roomInfoModel) {
        if (sendDanmuView != null) {
            sendDanmuView.setRoomInfoModel(roomInfoModel);
        }
    }

    @Override
    public void setDanmuColor(int cid) {
        if (sendDanmuView != null) {
            sendDanmuView.setDanmuColorConfig(cid);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The play button's selected state means "playing": tapping while selected stops playback
        // and stores false, otherwise it starts playback and stores true.
        if (id == R.id.ivBottomMenuPlayLand) {
            RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
            if (playButton.isSelected()) {
                if (playerView != null) {
                    playerView.getVideoView().stopPlayback();
                }
                playButton.setSelected(false);
                PlayStateConfig.getInstance().setPlaying(false);
            } else {
                if (playerView != null) {
                    playerView.getVideoView().startPlayback();
                }
                playButton.setSelected(true);
                PlayStateConfig.getInstance().setPlaying(true);
            }
        } else if (id == R.id.ivBottomMenuRefreshLand) {
            RecreationPlayerContract.RecreationPlayerView playerView = getComponent(RecreationPlayerContract.RecreationPlayerView.class);
            // Refresh stops playback and starts it again, and marks it playing.
            if (playerView != null) {
                playerView.getVideoView().stopPlayback();
                playerView.getVideoView().startPlayback();
            }
            playButton.setSelected(true);
            PlayStateConfig.getInstance().setPlaying(true);
        } else if (id == R.id.ivBottomMenuHotLand) {
            // Same ban gating as the input text: a ban popup shown here stops the hot-word dialog
            // from opening.
            if (panelType != null) {
                if (isSendAllowed()) {
                    if (ChatBanPopup.shouldShow(panelType, forceShow)) {
                        showChatBanPopup();
                        return;
                    }
                }
            }
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_param_hot_word", (Serializable) roomViewModel.getRoomInfoModel().hot_word);
            HotWordDialog hotWordDialog = new HotWordDialog();
            hotWordDialog.setArguments(bundle);
            hotWordDialog.show(getActivity2().getSupportFragmentManager(), "hotWordDialog");
            // Runs the pending fragment transaction at once, so the dialog is attached before this
            // handler returns.
            getActivity2().getSupportFragmentManager().executePendingTransactions();
        } else if (id == R.id.ivBottomMenuGiftLand) {
            GiftListRouter.Navigator navigator = getComponent(GiftListRouter.Navigator.class);
            if (navigator != null) {
                navigator.show();
            }
        } else if (id == R.id.ivBottomMenuShareLand) {
            new HorShareDialogUtil(getActivity2(), roomViewModel.getRoomInfoModel()).show();
        } else if (id == R.id.ivBottomMenuMoreLand) {
            // Opening the more menu clears the dot and any seed popup that showPanel put up.
            newMessageDot.setVisibility(View.GONE);
            if (seedPopup != null) {
                seedPopup.dismiss();
            }
            MoreMenuContract.MoreMenuViewContract more = getComponent(MoreMenuContract.MoreMenuViewContract.class);
            if (more != null) {
                more.show();
            }
        } else if (id == R.id.ivBottomMenuDanMuLand) {
            HorDanmuContract.View2 hidDanmu = getComponent(HorDanmuContract.View2.class);
            // A selected danmu button means danmu is hidden: the first tap hides it and selects,
            // the next shows it and clears the selection.
            if (!danmuButton.isSelected()) {
                if (hidDanmu != null) {
                    hidDanmu.hideDanmu();
                }
                danmuButton.setSelected(true);
            } else {
                if (hidDanmu != null) {
                    hidDanmu.showDanmu();
                }
                danmuButton.setSelected(false);
            }
        } else if (id == R.id.ivBottomMenuChangeLand) {
            // Switches to sensor portrait, leaving this landscape layout.
            getActivity2().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
    }

    @Override
    public void onRoomChanged() {
        landBottomMenu.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void sendMessage() {
        if (sendDanmuView != null) {
            // Sends by simulating a click on the send view's normal button, so the button's own
            // handler runs.
            sendDanmuView.getNormalBtn().performClick();
        }
    }

    @Override
    public void setMenuState(boolean forceShow, int panelType) {
        this.panelType = panelType;
        this.forceShow = forceShow;
        // While hidden the state is only stored; the popup is shown on a later call to
        // showChatBanPopup.
        if (!visible) {
            return;
        }
        showChatBanPopup();
    }

    private void showChatBanPopup() {
        // inputText is null until inflation, and the popup is anchored to it, so nothing is shown
        // before then.
        if (inputText == null) {
            return;
        }
        if (!isSendAllowed()) {
            return;
        }
        if (UserInfoCache.isLoggedIn() && forceShow == null && panelType == 1) {
            return;
        }
        // A forceShow that was never set counts as false for shouldShow and the popup parameters.
        boolean forceShow = this.forceShow == null ? false : this.forceShow;
        if (sendDanmuView != null) {
            // When the popup applies, the open send panel is reset and hidden, listeners pause and
            // the menu bar is forced visible so the anchor is on screen.
            if (ChatBanPopup.shouldShow(panelType, forceShow)) {
                sendDanmuView.resetInputState();
                sendDanmuView.setVisibility(View.GONE);
                pauseDanmuListeners();
                landBottomMenu.setVisibility(View.VISIBLE);
            }
        }
        // Shown at the bottom left, offset 118 dp by 45 dp, anchored to the input text.
        chatBanPopup.show(getContext(), new ChatBanPopup.ShowParams()
                .setType(panelType)
                .setForceShow(forceShow)
                .setGravity(Gravity.BOTTOM | Gravity.LEFT)
                .setX(DimenUtil.dp2px(118.0F))
                .setY(DimenUtil.dp2px(45.0F))
                .setAnchor(inputText)
                .setIconProvider(() -> {
                    // Background depends on the current panel type
                    switch (panelType) {
                        // Type 1 gets the long background and type 2 the short one; any other type
                        // returns 0.
                        case 1:
                            return com.cydezo.biz.widget.R.drawable.bg_chat_ban_landscape_long;
                        case 2:
                            return com.cydezo.biz.widget.R.drawable.bg_chat_ban_landscape_short;
                    }
                    return 0;
                }));
    }

    private void pauseDanmuListeners() {
        if (listeners != null) {
            for (DanmuEventListener listener : listeners) {
                listener.onDanmuPause();
            }
        }
    }

    private void resumeDanmuListeners() {
        if (listeners != null) {
            for (DanmuEventListener listener : listeners) {
                listener.onDanmuResume();
            }
        }
    }

    /**
     * Returns false until setMenuState has run; after that it is true unless the user is logged
     * in, forceShow is null and the type is 1.
     */
    private boolean isSendAllowed() {
        if (panelType == null) {
            return false;
        }
        return !UserInfoCache.isLoggedIn() || forceShow != null || panelType != 1;
    }

    private void showSeedPopup() {
        // Posted so the button has been laid out and its width and window position are valid when
        // read.
        moreButton.post(() -> {
            // Anchor the popup at the horizontal center of the more button
            int[] loc = new int[2];
            moreButton.getLocationInWindow(loc);
            // For example, a button at x 600 and 80 px wide anchors the popup at x 640, with y at
            // the button's top edge.
            int x = loc[0] + moreButton.getWidth() / 2;
            int y = loc[1];
            View root = findViewById(android.R.id.content);
            seedPopup = new SeedAvailablePopup(getContext(), root, x, y);
            seedPopup.showDeferred();
        });
    }

    private void hideBottomMenu() {
        if (bottomMenuLayout != null) {
            // Fades to alpha 0 over 200 ms and then sets the bar GONE, so it stops taking touches.
            bottomMenuLayout.animate().setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (bottomMenuLayout != null) {
                        bottomMenuLayout.setVisibility(View.GONE);
                    }
                }
            }).setDuration(ANIM_HIDE_DURATION).alpha(0).start();
        }
    }

    private void showBottomMenu() {
        if (bottomMenuLayout != null) {
            bottomMenuLayout.setVisibility(View.VISIBLE);
            // The listener is cleared first so a hide listener still attached to this animator
            // cannot set the bar GONE after it fades back in.
            bottomMenuLayout.animate().setListener(null).setDuration(ANIM_SHOW_DURATION).alpha(1).start();
        }
    }
}
