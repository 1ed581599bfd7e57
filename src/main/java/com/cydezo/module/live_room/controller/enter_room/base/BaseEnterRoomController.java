/*
 * Shows the animated banner that welcomes a user entering a live room, in one of four layouts
 * inflated lazily from a ViewStub. Each show*Enter method first calls resetView, which binds the
 * views on first use, then fills one layout with a rich-text welcome line built from medal, badge
 * and nickname spans, makes clicks open a user card, and calls showCount. showCount slides the
 * banner in, starts the matching text scroll when the slide ends, and posts autoHideTask. The
 * banner slides back out once no text is scrolling, coordinated through a shared lock and the
 * pendingSlideOut flag. When the exit slide ends or is cancelled, the presenter's busy flag is
 * cleared and the mounts component is checked before dismissing.
 */
package com.cydezo.module.live_room.controller.enter_room.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.FansMedalSpan2;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.config.LevelIconConfig;
import com.cydezo.biz.strategy.view.HorizontalTextViewC;
import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.lib.image.ImageLoader3;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.FrameAnimImageView;
import com.cydezo.lib.widget.HorizontalTextView;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.mounts.MountsContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.FansMedalBean;

import java.util.List;

import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.RoomJoinNotify;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * The annotation names BaseEnterRoomPresenter; presenter is used here only for bus registration,
 * busy state and detaching.
 */
@Presenter(BaseEnterRoomPresenter.class)
public class BaseEnterRoomController<P extends EnterRoomContract.Presenter2> extends BaseController<P> implements EnterRoomContract.View2<P> {
    /**
     * Chooses which text starts scrolling after the slide-in and whether the frame animation
     * plays; showDadiEnter passes TYPE_HIGH, showNobleEnter TYPE_NOBLE, and showPrettyEnter,
     * showGoldenEnter and showLevelEnter all pass TYPE_GENERAL.
     */
    private static final int TYPE_HIGH = 1;
    private static final int TYPE_NOBLE = 2;
    private static final int TYPE_GENERAL = 3;
    /**
     * Milliseconds used as the slide duration, the slide-in start delay, the text scroll argument
     * and the start delay of a deferred slide-out.
     */
    protected final int slideDuration = 400;

    /**
     * Carries autoHideTask; onDestroy removes all of its callbacks.
     */
    protected Handler handler;
    /**
     * Non-null until hideEntry inflates it; hideEntry then sets it to null, so null means the
     * banner views are bound.
     */
    protected ViewStub enterRoomStub;
    /**
     * Holds the room id read in init and is passed to the user card as the anchor uid.
     */
    protected int roomType;
    protected FrameLayout enterRoomLayout;
    /**
     * Set while the matching text scrolls; autoHideTask defers the slide-out while any of the
     * three is true.
     */
    protected boolean highScrolling;
    protected boolean generalScrolling;
    protected boolean highLevelScrolling;
    /**
     * Set when autoHideTask fires during a scroll; the first scroll listener to finish clears it
     * and starts the slide-out.
     */
    protected boolean pendingSlideOut;
    protected FrameLayout highLayout;
    protected FrameAnimImageView highBgView;
    protected HorizontalTextViewC highUserText;
    protected RelativeLayout generalLayout;
    protected ImageView generalBgView;
    protected ImageView generalLevelView;
    protected HorizontalTextView generalUserText;
    protected RelativeLayout nobleLayout;
    protected ImageView nobleBgView;
    protected HorizontalTextViewC nobleUserText;
    /** 高等级入场*/
    protected RelativeLayout highLevelLayout;
    protected HorizontalTextView highLevelUserText;
    protected AnimatorSet primaryAnimSet;
    protected AnimatorSet secondaryAnimSet;
    /**
     * Looked up lazily through getComponent and cached; it stays null if no mounts component is
     * found, and every use checks for that.
     */
    protected MountsContract.View mountController;
    protected RoomViewModel roomViewModel;
    /**
     * Guards the check-then-act on the scrolling flags and pendingSlideOut in autoHideTask and in
     * the scroll listeners' onFinish callbacks.
     */
    protected Object lock = new Object();
    /**
     * Negative banner width: hideEntry sets the banner to 323 dp wide, so a translationX of -323
     * dp shifts it left by exactly its own width.
     */
    protected final int hiddenOffset = -DensityUtil.dp2px(323);
    /**
     * Used as the text size of every welcome line and as the pixel size of the fans medal.
     */
    protected final int marginSmall = DimenUtil.dp2px(16);
    protected final int sizeLarge = DimenUtil.dp2px(52);
    /**
     * Level icon edge lengths: showPrettyEnter sets the general level icon to 28 dp square and
     * showGoldenEnter to 40 dp.
     */
    protected final int sizeMedium = DimenUtil.dp2px(40);
    protected final int sizeSmall = DimenUtil.dp2px(28);
    /**
     * Holds whatever flag onVisibilityChanged last received; hideEntry replays it and showUserCard
     * forwards it to the card's setVertical.
     */
    protected boolean hidden;

    public BaseEnterRoomController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        hidden = visible;
    }

    @Override
    public void resetView() {
        // Does work only before the first inflation: hideEntry nulls the stub, so later calls
        // return without touching the views.
        if (enterRoomStub != null) {
            hideEntry();
        }
    }

    @Override
    protected void init() {
        super.init();
        // Created without a Looper argument, so it posts to the looper of the thread that calls
        // init.
        handler = new Handler();
        // The view model is scoped to the activity, so this reads the same RoomViewModel instance
        // as any other user of that activity scope.
        roomViewModel = ViewModelProviders.of(getActivity3()).get(RoomViewModel.class);
        roomType = roomViewModel.getRoomId();
    }

    @Override
    public void initialize() {
        enterRoomStub = findViewById(R.id.vs_enter_room);
        // Registered here and unregistered in onDestroy, so the two calls stay paired over the
        // controller's life.
        presenter.registerBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unregisterBus();
        // Removing all callbacks drops a pending autoHideTask so it cannot start a slide after
        // destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (primaryAnimSet != null) {
            primaryAnimSet.cancel();
            primaryAnimSet = null;
        }
        if (secondaryAnimSet != null) {
            secondaryAnimSet.cancel();
            secondaryAnimSet = null;
        }
        // Each view is null-checked because the stub is inflated only when an entry is first
        // shown.
        if (generalBgView != null) {
            generalBgView.clearAnimation();
        }
        if (nobleBgView != null) {
            nobleBgView.clearAnimation();
        }
        if (highBgView != null) {
            highBgView.stopAnimation();
        }
        if (highUserText != null) {
            highUserText.stopScroll();
        }
        if (generalUserText != null) {
            generalUserText.stopScroll();
        }
        if (highLevelUserText != null) {
            highLevelUserText.stopScroll();
        }
    }

    @Override
    public void showNobleEnter(@DrawableRes int resId, @DrawableRes int resId2, RoomJoinNotify notify) {
        // Binds the views on first use before any are touched below; the null check comes after,
        // so even a null notify inflates the banner.
        resetView();
        if (notify == null) {
            return;
        }
        // Exactly one of the four layouts is left visible; showCount reads highLevelLayout's
        // visibility to choose which text to scroll.
        highLayout.setVisibility(View.INVISIBLE);
        highLevelLayout.setVisibility(View.INVISIBLE);
        generalLayout.setVisibility(View.INVISIBLE);
        nobleLayout.setVisibility(View.VISIBLE);
        nobleBgView.setImageResource(resId);
        // Both the whole banner and its text view open the entering user's card, after logging an
        // analytics event whose name is the uid as a string.
        enterRoomLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        nobleUserText.getView().setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        // The line is welcome text, guard medal, fans medal, level badge, nickname and the
        // entering text; each helper adds its trailing space only when it adds an icon.
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(marginSmall); // 设置默认大小
        builder.appendText("欢迎 ");
        appendGuardMedal(notify, builder);
        appendFansMedal(builder, notify.user.noType, marginSmall, nobleUserText.getView());
        appendLevelBadge(builder, nobleUserText.getView(), notify.user);
        builder.appendText(" " + notify.user.nickname);
        builder.appendText("进入直播间");
        nobleUserText.setText(builder.build());
        nobleUserText.setGravity(Gravity.LEFT);
        showCount(TYPE_NOBLE);
    }

    @Override
    public void hideEntry() {
        // Inflates the banner only once: after binding, the stub reference is cleared, so every
        // later call returns here.
        if (enterRoomStub == null) {
            return;
        }
        // Replaces the stub with the banner layout; the lookups below find views only after this
        // inflation.
        enterRoomStub.inflate();
        enterRoomLayout = findViewById(R.id.fl_enter_room);
        highLayout = findViewById(R.id.fl_high);
        highBgView = findViewById(R.id.iv_enter_bg_high);
        highUserText = findViewById(R.id.tv_user_high);
        generalLayout = findViewById(R.id.rl_general);
        generalBgView = findViewById(R.id.iv_enter_general);
        generalLevelView = findViewById(R.id.iv_user_level_general);
        generalUserText = findViewById(R.id.tv_user_general);
        nobleLayout = findViewById(R.id.rl_noble);
        nobleBgView = findViewById(R.id.iv_enter_noble);
        nobleUserText = findViewById(R.id.tv_user_noble);
        highLevelLayout = findViewById(R.id.rl_high_level);
        highLevelUserText = findViewById(R.id.hv_user_high_level);
        // The cast requires the banner's parent to be a ConstraintLayout; the 323 dp width matches
        // hiddenOffset, so the parked banner sits one full width to the left.
        ConstraintLayout.LayoutParams enterLayoutParams = (ConstraintLayout.LayoutParams) enterRoomLayout.getLayoutParams();
        enterLayoutParams.width = DensityUtil.dp2px(323);
        enterLayoutParams.topMargin = DensityUtil.dp2px(60);
        enterRoomLayout.setLayoutParams(enterLayoutParams);
        // Each listener's onFinish carries out a slide-out that autoHideTask deferred, with a 400
        // ms start delay.
        highUserText.setOnScrollListener(new HorizontalTextViewC.OnScrollListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    highScrolling = false;
                    if (pendingSlideOut) {
                        pendingSlideOut = false;
                        slideOut(slideDuration);
                    }
                }
            }

            @Override
            public void onStart() {
                highScrolling = true;
            }
        });
        generalUserText.setOnScrollListener(new HorizontalTextView.OnScrollListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    generalScrolling = false;
                    if (pendingSlideOut) {
                        pendingSlideOut = false;
                        slideOut(slideDuration);
                    }
                }
            }

            @Override
            public void onStart() {
                generalScrolling = true;
            }
        });
        highLevelUserText.setOnScrollListener(new HorizontalTextView.OnScrollListener() {
            @Override
            public void onFinish() {
                synchronized (lock) {
                    highLevelScrolling = false;
                    if (pendingSlideOut) {
                        pendingSlideOut = false;
                        slideOut(slideDuration);
                    }
                }
            }

            @Override
            public void onStart() {
                highLevelScrolling = true;
            }
        });
        // Starts from cleared flags so a stale value cannot hold back or trigger the first
        // slide-out.
        highLevelScrolling = highScrolling = generalScrolling = pendingSlideOut = false;
        enterRoomStub = null;
        // Replays the last visibility flag; because hidden is assigned the same value, the field
        // is unchanged by this call.
        onVisibilityChanged(hidden);
        // Parks the banner at -323 dp so the first showCount slides it in from there.
        enterRoomLayout.setTranslationX(hiddenOffset);
    }

    /**
     * Slides the banner out if no text is scrolling; otherwise the scroll listeners do it when scrolling ends.
     */
    private Runnable autoHideTask = () -> {
        // Example: showCount posts this at 2800 ms, while the slide-in ends and the scroll starts
        // at about 800 ms; a scroll still running at 2800 ms sets pendingSlideOut, and that text's
        // onFinish starts the exit 400 ms after the scroll ends.
        synchronized (lock) {
            if (!generalScrolling && !highScrolling && !highLevelScrolling) {
                pendingSlideOut = false;
                slideOut(slideDuration);
            } else {
                pendingSlideOut = true;
            }
        }
    };

    @Override
    public void showCount(int type) {
        // After a show*Enter method this is a no-op, since that method already called resetView;
        // on a direct call it binds the views first.
        resetView();
        // 播放进场动画
        if (type == TYPE_HIGH) {
            // Only the high layout uses the frame animation; the exit slide stops it again when it
            // ends or is cancelled.
            highBgView.playFramesWithDelay(false, 50, 400);
        }
        // Cleared before the new slide so flags left by a previous banner cannot defer this
        // banner's exit.
        highLevelScrolling = highScrolling = generalScrolling = pendingSlideOut = false;
        ObjectAnimator enterAnim = ObjectAnimator.ofFloat(enterRoomLayout, "translationX", hiddenOffset, 0);
        enterAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the scroll matching the visible layout once the banner has arrived;
                // TYPE_GENERAL serves both the general and the high-level layouts, told apart by
                // visibility, e.g. showLevelEnter makes highLevelLayout visible so
                // highLevelUserText scrolls.
                switch (type) {
                    case TYPE_HIGH:
                        highUserText.startScroll(slideDuration);
                        break;
                    case TYPE_GENERAL:
                        if (highLevelLayout.getVisibility() == View.VISIBLE) {
                            highLevelUserText.startScroll(slideDuration);
                        } else {
                            generalUserText.startScroll(slideDuration);
                        }
                        break;
                    case TYPE_NOBLE:
                        nobleUserText.startScroll(slideDuration);
                        break;
                    default:
                        generalUserText.startScroll(slideDuration);
                        break;
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        enterAnim.setDuration(slideDuration);
        // With a 400 ms delay and a 400 ms duration the banner reaches 0 about 800 ms after this
        // call; the interpolator pulls it back first and passes 0 briefly before it settles.
        enterAnim.setStartDelay(slideDuration);
        enterAnim.setInterpolator(new AnticipateOvershootInterpolator(0.6f));
        enterAnim.start();

        // Timed from this call rather than from the end of the slide-in, so the banner rests about
        // 2000 ms before the exit check.
        handler.postDelayed(autoHideTask, 2800);
    }

    @Override
    public boolean isAnimating() {
        // Busy state lives in the presenter; the exit slide clears it when it ends or is
        // cancelled, and dismiss clears it too.
        return presenter.isBusy();
    }

    private void slideInNow() {
        // Runs the exit slide with no start delay.
        slideOut(0);
    }

    private void slideOut(int startDelay) {
        // Always starts from translationX 0, whatever the banner's current position.
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterRoomLayout, "translationX", 0, hiddenOffset);
        animator.setDuration(slideDuration);
        // The anticipate curve moves the banner slightly right before it leaves to the left.
        animator.setInterpolator(new AnticipateInterpolator(0.6f));
        // End and cancel run the same cleanup, so a cancelled exit still clears the busy flag.
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.setBusy(false);
                if (mountController == null) {
                    mountController = getComponent(MountsContract.View.class);
                }
                // Dismisses only when no mount animation is showing; while one is showing, this
                // path leaves the presenter attached.
                if (mountController != null && !mountController.isMountShowing()) {
                    mountController.hideMount();
                    dismiss();
                }
                if (highBgView != null) {
                    highBgView.stopAnimation();
                }
                // The general and high texts are rewound here so they start from the beginning for
                // the next banner.
                if (generalUserText != null) {
                    generalUserText.clearAnimation();
                    generalUserText.resetScroll();
                }
                if (highUserText != null) {
                    highUserText.clearAnimation();
                    highUserText.resetScroll();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                presenter.setBusy(false);
                if (mountController == null) {
                    mountController = getComponent(MountsContract.View.class);
                }
                if (mountController != null && !mountController.isMountShowing()) {
                    mountController.hideMount();
                    dismiss();
                }
                if (highBgView != null) {
                    highBgView.stopAnimation();
                }
                if (generalUserText != null) {
                    generalUserText.clearAnimation();
                    generalUserText.resetScroll();
                }
                if (highUserText != null) {
                    highUserText.clearAnimation();
                    highUserText.resetScroll();
                }
            }
        });
        animator.setStartDelay(startDelay);
        animator.start();
    }

    @Override
    public ControllerActivity getActivity() {
        return getActivity3();
    }

    @Override
    public void dismiss() {
        // Clears busy, then detaches the presenter from this view.
        presenter.setBusy(false);
        presenter.onDetachView();
    }

    @Override
    public boolean isAttached() {
        // Reports attached only while a mounts component exists and says its mount is showing;
        // with no component this returns false.
        if (mountController == null) {
            mountController = getComponent(MountsContract.View.class);
        }
        return mountController != null && mountController.isMountShowing();
    }

    @Override
    public void showRider(int riderId) {
        // Without a mounts component the request is dropped.
        if (mountController == null) {
            mountController = getComponent(MountsContract.View.class);
        }
        if (mountController != null) {
            mountController.playMount(riderId);
        }
    }

    @Override
    public void showPrettyEnter(@DrawableRes int resId, @DrawableRes int level, RoomJoinNotify notify) {
        resetView();
        if (notify == null) {
            return;
        }
        highLayout.setVisibility(View.INVISIBLE);
        highLevelLayout.setVisibility(View.INVISIBLE);
        nobleLayout.setVisibility(View.INVISIBLE);
        generalLayout.setVisibility(View.VISIBLE);

        // Resets the shared level icon to 28 dp, since showGoldenEnter may have left it at 40 dp.
        ViewGroup.LayoutParams params = generalLevelView.getLayoutParams();
        params.height = params.width = sizeSmall;
        generalLevelView.setLayoutParams(params);
        generalBgView.setImageResource(resId);
        generalLevelView.setImageResource(level);
        enterRoomLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        generalUserText.getView().setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });

        // This variant has no fans medal: welcome text, guard medal, level badge, nickname and
        // entering text.
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(marginSmall); // 设置默认大小
        builder.appendText("欢迎 ");
        appendGuardMedal(notify, builder);
        appendLevelBadge(builder, generalUserText.getView(), notify.user);
        builder.appendText(" " + notify.user.nickname);
        builder.appendText("进入直播间");
        generalUserText.setText(builder.build());

        showCount(TYPE_GENERAL);
    }

    @Override
    public void showDadiEnter(List<Integer> duration, List<String> dirs, int width, int height, RoomJoinNotify notify) {
        resetView();
        if (notify == null) {
            return;
        }
        generalLayout.setVisibility(View.INVISIBLE);
        nobleLayout.setVisibility(View.INVISIBLE);
        highLevelLayout.setVisibility(View.INVISIBLE);
        highLayout.setVisibility(View.VISIBLE);
        // Of the frame parameters, only dirs is handed to the frame view here.
        highBgView.setFrameDir(dirs);
        enterRoomLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        highUserText.getView().setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        // Same order as the noble line: guard medal, fans medal, level badge, nickname.
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(marginSmall); // 设置默认大小
        builder.appendText("欢迎 ");
        appendGuardMedal(notify, builder);
        appendFansMedal(builder, notify.user.noType, marginSmall, highUserText.getView());
        appendLevelBadge(builder, highUserText.getView(), notify.user);
        builder.appendText(" " + notify.user.nickname);
        builder.appendText("进入直播间");
        highUserText.setText(builder.build());
        highUserText.setGravity(Gravity.LEFT);
        showCount(TYPE_HIGH);
    }

    private void showUserCard(int uid) {
        // Builds a User from the uid and an empty second argument; the card gets the room id as
        // anchor, the room's voice-link state as flags and the hidden field as its vertical
        // setting.
        User user = new User(uid, "");
        new UserCardDialog.Builder(getActivity(), user)
                .setAnchorUid(roomType)
                .setFlags(roomViewModel.getVoiceLinkState())
                .setVertical(hidden)
                .build().show();
    }

    @Override
    public void showGoldenEnter(@DrawableRes int resId, @DrawableRes int level, RoomJoinNotify notify) {
        resetView();
        if (notify == null) {
            return;
        }
        highLayout.setVisibility(View.INVISIBLE);
        highLevelLayout.setVisibility(View.INVISIBLE);
        nobleLayout.setVisibility(View.INVISIBLE);
        generalLayout.setVisibility(View.VISIBLE);
        // The golden variant uses the 40 dp level icon, larger than the pretty variant's 28 dp.
        ViewGroup.LayoutParams params = generalLevelView.getLayoutParams();
        params.height = params.width = sizeMedium;
        generalLevelView.setLayoutParams(params);
        generalBgView.setImageResource(resId);
        generalLevelView.setImageResource(level);
        enterRoomLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        generalUserText.getView().setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        // This variant has no guard medal: fans medal, level badge, nickname.
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(marginSmall); // 设置默认大小
        builder.appendText("欢迎 ");
        appendFansMedal(builder, notify.user.noType, marginSmall, generalUserText.getView());
        appendLevelBadge(builder, generalUserText.getView(), notify.user);
        builder.appendText(" " + notify.user.nickname);
        builder.appendText("进入直播间");
        generalUserText.setText(builder.build());
        showCount(TYPE_GENERAL);
    }

    @Override
    public void showLevelEnter(@DrawableRes int belowLevel, RoomJoinNotify notify) {
        resetView();
        if (notify == null) {
            return;
        }
        highLayout.setVisibility(View.INVISIBLE);
        generalLayout.setVisibility(View.INVISIBLE);
        nobleLayout.setVisibility(View.INVISIBLE);
        highLevelLayout.setVisibility(View.VISIBLE);
        // The background is set on the layout itself from the resource, unlike the other variants,
        // which set it on an ImageView.
        highLevelLayout.setBackgroundResource(belowLevel);
        enterRoomLayout.setOnClickListener(view -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        highLevelUserText.getView().setOnClickListener(v -> {
            Analytics.getInstance().trackEvent(3919, model -> {
                model.evtname = "" + notify.user.uid;
                return model;
            });
            showUserCard(notify.user.uid);
        });
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(marginSmall); // 设置默认大小
        // No space after the welcome word; the level badge, when added, brings its own trailing
        // space, and the nickname starts with one.
        builder.appendText("欢迎");
        appendLevelBadge(builder, highLevelUserText.getView(), notify.user);
        builder.appendText(" " + notify.user.nickname);
        builder.appendText("进入直播间");
        highLevelUserText.setText(builder.build());
        // showCount scrolls highLevelUserText for this TYPE_GENERAL call because highLevelLayout
        // was just made visible.
        showCount(TYPE_GENERAL);
    }


    /**
     * True only when the name is non-empty and the type is non-null and non-zero; a non-empty name
     * with type 0 gives false.
     */
    private boolean isValidNobleTag(String noTypeName, Integer noType) {
        if (TextUtils.isEmpty(noTypeName)) {
            return false;
        }

        if (noType == null || noType == 0) {
            return false;
        }

        return true;
    }

    /**
     * Appends a fans medal span followed by a space.
     */
    private void appendNameSpan(Spannable.Builder builder, TextView textView, String roomNickColor, int noType,
                                boolean isFirstRechargeUser, FansMedalBean fans, int userLevel, boolean isDadiUser, int dadiUserLevel, String nickname) {
        if (isDadiUser) {
            builder.appendIconSpan(new FansMedalSpan2(getContext(), roomNickColor, noType,
                    isFirstRechargeUser, fans, textView, userLevel));
        } else {
            builder.appendIconSpan(new FansMedalSpan2(getContext(), roomNickColor, noType,
                    isFirstRechargeUser, fans, textView, userLevel));
        }
        builder.appendText(" ");
    }

    private void appendGuardMedal(RoomJoinNotify payload, Spannable.Builder builder) {
        // Guard value 1 adds the gold medal and 2 the silver one; any other value adds nothing,
        // not even a space.
        boolean isQmtvGuardHigh = payload.roomAttr.guard == 1;
        boolean isQmtvGuardLow = payload.roomAttr.guard == 2;
        // Add guard medal if necessary.
        if (isQmtvGuardHigh) {
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.br_guard_chat_medal_gold));
            builder.appendText(" ");
        } else if (isQmtvGuardLow) {
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), R.drawable.br_guard_chat_medal_silver));
            builder.appendText(" ");
        }
    }

    private void appendLevelBadge(Spannable.Builder builder, TextView textView, la.shanggou.live.proto.gateway.User user) {
        // A null user or a level below 18 adds nothing: level 17 gets no badge, level 18 gets the
        // badge followed by a space.
        if (user != null && user.level >= 18) {
            // Add user level.
            builder.appendLevelSpan(new LevelBadgeSpan(getContext(), user.level, textView));
            builder.appendText(" ");
        }
    }

    private void appendFansMedal(Spannable.Builder builder, int type, int size, TextView target) {
        // Add fans medal if necessary.
        if (LevelIconConfig.getIconRes(type) != -1) {
            Drawable drawable = ImageLoader3.ResourceDrawables.load(LevelIconConfig.getIconRes(type), size, 0, 0, target, false);
            if (drawable != null) {
                builder.appendDrawable(drawable);
                builder.appendText(" ");
            }
        }
    }
}
