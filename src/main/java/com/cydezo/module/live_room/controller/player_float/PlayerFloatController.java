/*
 * Runs the overlay that sits on top of the live-room player. It binds the overlay views, shows the
 * streamer's number text from room info, places a sticker image matched to the current room, and
 * manages a lock button that pins full-screen playback. A presenter created in autoInject pushes
 * room info and bus events back through the view interface. One Handler drives the lock button's
 * delayed hide, and every updateControls call cancels whatever is pending on it. Locking goes
 * through applyLockState, which also posts a LockScreenEvent; the presenter turns that event into
 * hiding the number texts. onDestroy releases the badge spans and nulls their list, and later
 * callbacks check for that null.
 */
package com.cydezo.module.live_room.controller.player_float;

import android.os.Handler;
import android.text.style.ReplacementSpan;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.event.LockScreenEvent;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan2;
import com.cydezo.biz.spannable.span.ReleasableSpan;
import com.cydezo.biz.widget.video.VideoPlayerManager;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.StringUtils;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.guess.GuessContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerContract;
import com.cydezo.module.live_room.controller.player.recreation.RecreationPlayerUC;
import com.cydezo.module.live_room.controller.taskEnter.TaskEnterContract;
import com.cydezo.module.live_room.dialog.ExitRoomGuideDialog;
import com.cydezo.module.live_room.util.OrientationLockHelper;
import com.cydezo.module.live_room.util.OrientationLockProvider;
import com.cydezo.module.live_room.widget.LiveRectifyView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.StickerSetModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class PlayerFloatController extends BaseController<PlayerFloatContract.PresenterActions>
        implements PlayerFloatContract.PlayerFloatView, View.OnTouchListener {

    private static final int DEFAULT_WIDTH_DP = 180;
    private static final int DEFAULT_HEIGHT_DP = 200;

    // 已锁定全屏
    private boolean lockRequested;

    /**
     * updateControls and autoHideLockButton share this handler. Clearing it with a null token
     * drops every pending callback, and the only post clears first, so at most one delayed hide is
     * queued.
     */
    private Handler handler;
    /**
     * Set only when the activity implements OrientationLockProvider, which the full-screen button
     * and applyLockState rely on.
     */
    private OrientationLockHelper orientationLockHelper;

    private RoomViewModel roomViewModel;
    /**
     * Holds the badge spans created by appendNoSpan so onDestroy can release them. It is set to
     * null on destroy, and showRoomInfo uses that null as its after-destroy signal.
     */
    private ArrayList<ReplacementSpan> replacementSpans = new ArrayList<>();
    private NewRoomInfoModel roomInfo;
    /**
     * True when the room's category id is 29. Then the rectify view is told it is not a live
     * category and the guess component is not notified.
     */
    private boolean isSpecialCategory;

    public PlayerFloatController(ControllerActivity activity) {
        super(activity);
        if (activity instanceof OrientationLockProvider) {
            orientationLockHelper = ((OrientationLockProvider) activity).getOrientationLockHelper();
        }
    }

    private TextView userNoText;
    private TextView userNoTopText;
    private LiveRectifyView rectifyView;
    private ViewStub qrStub;
    private ImageButton fullScreenButton;
    private ImageButton lockButton;
    private FrameLayout rootTouchLayout;
    private View bottomBackground;
    /*播放器是否全屏*/
    private boolean fullscreen;

    /**
     * 锁定全屏状态
     */
    private void applyLockState(boolean mask) {
        // mask true means lock: the player goes full screen and is unmuted through
        // setMuted(!mask), and the touch layer becomes visible to catch taps. The lock button is
        // hidden, because updateControls receives !mask. Unlocking reverses each step.
        RecreationPlayerContract.RecreationPlayerView playerControllerView =
                getComponent(RecreationPlayerContract.RecreationPlayerView.class);
        if (playerControllerView != null) {
            playerControllerView.setFullScreen(mask);
            playerControllerView.setMuted(!mask);
        }
        // The touch layer is visible only while locked; onTouch then consumes taps when in full
        // screen.
        rootTouchLayout.setVisibility(mask ? View.VISIBLE : View.GONE);
        //广播锁定生效
        EventBus.getDefault().post(new LockScreenEvent(mask));
        updateControls(!mask, true);
        orientationLockHelper.setLocked(mask);
    }

    private GestureDetector gestureDetector;

    @Override
    protected void init() {
        super.init();
        // Activity-scoped, so this is the same RoomViewModel instance the presenter obtains.
        this.roomViewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
    }

    @Override
    protected void autoInject() {
        new PlayerFloatPresenter(this);
    }

    @Override
    public void initialize() {
        qrStub = (ViewStub) findViewById(R.id.qrimg_container);
        userNoText = (TextView) findViewById(R.id.tv_fennevel_no);
        userNoTopText = (TextView) findViewById(R.id.tv_fennevel_no_top);
        fullScreenButton = (ImageButton) findViewById(R.id.ib_live_full_screen);
        lockButton = (ImageButton) findViewById(R.id.ib_lock_land);
        rectifyView = (LiveRectifyView) findViewById(R.id.live_rectify_view);
        rootTouchLayout = (FrameLayout) findViewById(R.id.fl_root_touch);
        bottomBackground = findViewById(R.id.bg_bottom);

        // Created before anything posts to it; updateControls and autoHideLockButton use it
        // directly.
        handler = new Handler();
        // Subscribes the presenter to the EventBus for lock and close-float events; onDestroy
        // pairs this with unregister.
        presenter.register();
        handler.removeCallbacksAndMessages(null);
        lockButton.setVisibility(View.GONE);
        rootTouchLayout.setOnTouchListener(this);

        // Used by onTouch only while fullscreen is true. onDown returns true so the detector keeps
        // receiving the rest of each gesture. Scroll, fling and double tap are swallowed.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return true;
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap flips mute and the controls based on the player's current
                // full-screen flag. Not full screen mutes and shows the lock button; full screen
                // unmutes and hides it. With no player, the tap is left unconsumed.
                RecreationPlayerContract.RecreationPlayerView playerView =
                        getComponent(RecreationPlayerContract.RecreationPlayerView.class);
                if (playerView != null) {
                    if (!playerView.isFullScreen()) {
                        playerView.setMuted(true);
                        updateControls(true, true);
                    } else {
                        playerView.setMuted(false);
                        updateControls(false, true);
                    }
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return true;
            }
        });

        // Called after the views are bound because the LiveData observer can deliver a stored room
        // info at once, and showRoomInfo touches the rectify view and the number texts.
        presenter.getData();
        // Full-screen toggling is delegated to the orientation helper.
        fullScreenButton.setOnClickListener(v -> orientationLockHelper.toggleFullScreen());

        lockButton.setOnClickListener(v -> {
            // The button's selected state is the source of truth. Each click inverts it, mirrors
            // it into lockRequested and applies it, so selected means locked.
            lockRequested = !v.isSelected();
            v.setSelected(lockRequested);
            applyLockState(lockRequested);
        });

        //监听用户是否选择关弹幕
        BottomMenuContract.View2 bottomMenuView = getComponent(GameMenuContract.View2.class);
        // DanmuListener lets danmu start and pause from the bottom menu toggle the number texts.
        // Nothing is attached when that component is absent.
        if (bottomMenuView != null) {
            bottomMenuView.addMenuListener(new DanmuListener());
        }
        findViewById(R.id.iv_float_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap on close only sets is_remind_exitroom and shows the exit guide.
                // Every later tap exits directly through exitRoom.
                if (PrefsUtil.with("Constant").getBoolean("is_remind_exitroom", false)) {
                    exitRoom();
                } else {
                    PrefsUtil.with("Constant").putBoolean("is_remind_exitroom", true);
                    boolean is_remind_noble = PrefsUtil.with("Constant").getBoolean("is_remind_noble", false);
                    boolean is_remind_task = PrefsUtil.with("Constant").getBoolean("is_remind_task_live", false);
                    boolean is_remind_egg = PrefsUtil.with("Constant").getBoolean("is_remind_goldenegg", false);

                    // is_new_device is cleared only once the noble, task and golden-egg reminders
                    // have all been seen as well.
                    if (is_remind_noble && is_remind_task && is_remind_egg) {
                        // 完成新手指引之后收起key
                        PrefsUtil.with("Constant").putBoolean("is_new_device", false);
                    }

                    ExitRoomGuideDialog dialog = new ExitRoomGuideDialog();
                    // Skipped while the activity is finishing. The dialog is committed
                    // immediately, allowing state loss, and pending transactions are flushed so it
                    // is attached before its listener is set.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().getSupportFragmentManager().beginTransaction()
                                .add(dialog, "NobleImGuideDialog").commitNowAllowingStateLoss();
                        getActivity().getSupportFragmentManager().executePendingTransactions();
                    }
                    dialog.setExitGuideListener(new ExitRoomGuideDialog.ExitGuideListener() {
                        @Override
                        public void onExit() {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the badge spans, then nulls the list so a room-info callback that arrives after
        // destroy returns early in showRoomInfo. Pending lock-button hides are cancelled and the
        // presenter leaves the EventBus.
        super.onDestroy();
        if (replacementSpans != null && replacementSpans.size() > 0) {
            for (ReplacementSpan replacementSpan : replacementSpans) {
                // LevelBadgeSpan2 is checked before the general ReleasableSpan case; spans of
                // other types are left as they are.
                if (replacementSpan instanceof LevelBadgeSpan2) {
                    ((LevelBadgeSpan2) replacementSpan).release();
                } else if (replacementSpan instanceof ReleasableSpan) {
                    ((ReleasableSpan) replacementSpan).release();
                }
            }
        }
        replacementSpans = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        presenter.unregister();
    }

    @Override
    public void onFirstVisible() {
        super.onFirstVisible();

        // The sticker lookup waits until the overlay is first visible.
        loadStickerSets();
    }

    /**
     * 关闭浮窗
     */
    @Override
    public void closeFloatPlayer() {
        // Reached from the presenter when a CloseFloatPlayerEvent arrives. The shared player is
        // released before the activity finishes.
        VideoPlayerManager.getInstance().release();
        getActivity().finish();
    }

    @Override
    public void setNicknameHidden(boolean isHidden) {
        // Hidden hides both number texts. Shown restores only the top text and keeps the lower one
        // hidden.
        if (isHidden) {
            userNoTopText.setVisibility(View.GONE);
            userNoText.setVisibility(View.GONE);
        } else {
            userNoTopText.setVisibility(View.VISIBLE);
            userNoText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayingChanged(boolean isPlaying) {

    }

    @Override
    public void showUserNo() {
        userNoText.setVisibility(View.VISIBLE);
        userNoTopText.setVisibility(View.GONE);
    }

    /**
     * 悬浮窗，点击按钮退出直播间，需要按照具体情况处理
     */
    @Override
    public void exitRoom() {
        // A ready task reward takes priority: the receive dialog is shown and the room stays open.
        // Otherwise the shared player is released and the activity finishes.
        TaskEnterContract.TaskEnterView taskEnterView = getComponent(TaskEnterContract.TaskEnterView.class);
        if (taskEnterView != null && taskEnterView.isRewardReady()) {
            taskEnterView.showRedReceiveDialog();
        } else {
            VideoPlayerManager.getInstance().release();
            getActivity().finish();
        }
    }

    private void loadStickerSets() {
        // The sticker needs both the stub and the view model; without either, nothing is
        // requested.
        if (qrStub == null) {
            return;
        }
        if (roomViewModel == null) {
            return;
        }
        roomViewModel.getStickerSets().subscribe(new ResponseObserver<GeneralResponse<List<StickerSetModel>>>() {
            @Override
            public void onSuccess(@NonNull GeneralResponse<List<StickerSetModel>> response) {
                try {
                    // Any exception while matching is swallowed, so a malformed response leaves
                    // the stub uninflated.
                    if (response != null && response.data != null && response.data.size() > 0) {
                        for (int i = 0; i < response.data.size(); i++) {
                            StickerSetModel sticker = response.data.get(i);
                            if (sticker != null && !StringUtils.isEmpty(sticker.room) && !StringUtils.isEmpty(sticker.pic)) {
                                // room holds room ids separated by '|'. For example, room
                                // "101|202" with current room id 202 matches on the second entry.
                                // Stickers without a room or pic are skipped.
                                String[] srecords = sticker.room.split("\\|");
                                if (srecords != null && srecords.length > 0) {
                                    for (int j = 0; j < srecords.length; j++) {
                                        if (StringUtils.isEqual(String.valueOf(roomViewModel.getRoomId()), srecords[j])) {
                                            // A ViewStub can be inflated only once, so the method
                                            // returns after the first match across all stickers.
                                            View inflated = qrStub.inflate();
                                            if (inflated != null) {
                                                // 加载完成之后赋值
                                                ImageLoader.load(sticker.pic, (ImageView) inflated.findViewById(R.id.qr_img));
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // ignored
                }
            }
        });
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        /*全屏下手动处理点击事件*/
        if (fullscreen) {
            // Only in full screen does the detector decide whether the event is consumed, so taps
            // there toggle mute and the controls.
            return gestureDetector.onTouchEvent(event);
        } else {
            /*window下让触摸事件向下层传递*/
            return false;
        }
    }

    @Override
    public void showLockButton() {
        lockButton.setVisibility(View.VISIBLE);
        // Showing the lock button always starts a fresh 5-second hide, whatever lockRequested is.
        autoHideLockButton();
    }

    private void autoHideLockButton() {
        // Clears any earlier hide so the 5000 ms delay restarts from this call. When it fires, the
        // lock button goes away and the player is unmuted.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            lockButton.setVisibility(View.GONE);
            RecreationPlayerContract.RecreationPlayerView playerControllerView = getComponent(RecreationPlayerUC.class);
            if (playerControllerView != null) {
                playerControllerView.setMuted(false);
            }
        }, 5000);
    }

    @Override
    public void onOrientationChanged(boolean fullScreen) {

    }

    @Override
    public void hideUserNo() {
        userNoText.setVisibility(View.GONE);
        userNoTopText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showUserNoTop() {
        userNoText.setVisibility(View.GONE);
        userNoTopText.setVisibility(View.VISIBLE);
    }

    @Override
    public void onVisibilityChanged(boolean fullscreen) {
        // Stored for onTouch. Leaving full screen also hides the touch layer, but entering full
        // screen does not show it; only locking does.
        this.fullscreen = fullscreen;
        if (!this.fullscreen) {
            rootTouchLayout.setVisibility(View.GONE);
        }
        //窗口浮层与全屏浮层显示弹幕状态正好是反过来的
        setDanmuShown(!fullscreen);
        // The bottom background shows only in windowed mode.
        if (bottomBackground != null) {
            bottomBackground.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
        }
        // lockButton is bound in initialize, so calls before that skip the control update.
        if (lockButton != null) {
            updateControls(fullscreen, true);
        }
        // The number text keeps an 82 dp top margin in both modes.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) userNoText.getLayoutParams();
        if (fullscreen) {
            layoutParams.topMargin = DensityUtil.dp2px(82.0F);
        } else {
            layoutParams.topMargin = DensityUtil.dp2px(82.0F);
        }
        userNoText.setLayoutParams(layoutParams);
    }

    @Override
    public void setDanmuShown(boolean shown) {

    }

    /**
     * Registered with the bottom menu in initialize. Start hides both number texts and pause
     * brings back the top one; resume and stop change nothing.
     */
    class DanmuListener implements DanmuEventListener {

        @Override
        public void onDanmuStart() {
            userNoText.setVisibility(View.GONE);
            userNoTopText.setVisibility(View.GONE);
            setDanmuShown(false);
        }

        @Override
        public void onDanmuPause() {
            userNoText.setVisibility(View.GONE);
            userNoTopText.setVisibility(View.VISIBLE);
            setDanmuShown(true);
        }

        @Override
        public void onDanmuResume() {

        }

        @Override
        public void onDanmuStop() {

        }
    }

    /**
     * Always shows the top text and hides the lower one, then fills both from the room's user. The
     * text stays unchanged when roomInfo or its user is null.
     */
    private void setNoText(NewRoomInfoModel roomInfo) {
        userNoText.setVisibility(View.GONE);
        userNoTopText.setVisibility(View.VISIBLE);

        if (roomInfo != null) {
            User user = roomInfo.user;
            if (user != null) {
                Spannable.Builder builder = new Spannable.Builder(getContext());
                // noType above zero renders the number as a badge at 11 sp; otherwise the text is
                // the fixed prefix and the plain number at 9 sp. For example, noType 0 and no
                // 12345 gives the prefix followed by 12345.
                if (user.noType > 0) {
                    builder.appendText(" ");
                    userNoTopText.setTextSize(11);
                    appendNoSpan(builder, userNoTopText, user);
                } else {
                    builder.appendText("星河号 ");
                    userNoTopText.setTextSize(9);
                    builder.appendText(user.no + "");
                }

                CharSequence sequence = builder.build();
                userNoTopText.setText(sequence);

                // A second builder is needed because each badge span is constructed for one
                // specific TextView.
                Spannable.Builder builder2 = new Spannable.Builder(getContext());
                if (user.noType > 0) {
                    builder2.appendText(" ");
                    userNoText.setTextSize(11);
                    appendNoSpan(builder2, userNoText, user);
                } else {
                    builder2.appendText("星河号 ");
                    userNoText.setTextSize(9);
                    builder2.appendText(user.no + "");
                }

                CharSequence sequence2 = builder2.build();
                userNoText.setText(sequence2);
            }
        }
    }

    private void appendNoSpan(Spannable.Builder builder, TextView textView, User user) {
        // Background and padding are cleared so the badge, sized 71 by 19 dp, draws alone. Each
        // span is recorded for release in onDestroy.
        textView.setBackground(null);
        textView.setPadding(0, 0, 0, 0);

        LevelBadgeSpan2 levelBadgeSpan = new LevelBadgeSpan2(getContext(), user.no + "", user.noType,
                textView, DensityUtil.dp2px(71.0F), DensityUtil.dp2px(19.0F));
        builder.appendBadgeSpanWithFlag(levelBadgeSpan, true);
        replacementSpans.add(levelBadgeSpan);
    }

    @Override
    public void showRoomInfo(NewRoomInfoModel info) {
        this.roomInfo = info;

        // Category id 29 marks the special case.
        isSpecialCategory = roomViewModel.getCategoryId() == 29;

        rectifyView.setLiveCate(!isSpecialCategory);

        if (!isSpecialCategory) {
            // 非特殊分类时通知竞猜组件
            GuessContract.GuessView2 guessView2 = getComponent(GuessContract.GuessView2.class);
            if (guessView2 != null) {
                guessView2.onSubscribed();
            }
        }

        if (replacementSpans == null) {
            return; // 在解绑之后, 防止回调到此, 引起 crash
        }

        setNoText(roomInfo);
    }

    @Override
    public void updateControls(boolean isFullscreen, boolean autoHide) {
        // Every call first cancels a pending hide. The lock button shows only in full screen. A
        // new 5-second hide is queued only when autoHide is set, full screen is on and a lock has
        // been requested.
        handler.removeCallbacksAndMessages(null);
        lockButton.setVisibility(isFullscreen ? View.VISIBLE : View.GONE);
        if (autoHide && isFullscreen && lockRequested) {
            autoHideLockButton();
        }
    }

    @Override
    public void onBufferingChanged(boolean buffering) {

    }
}
