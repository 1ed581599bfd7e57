/*
 * A gift card that slides in from the left and shows the sender, gift icon and count over a
 * frame-animated background. The background level depends on clickCount × diamond. showGift starts
 * a card, and removeGift and hideGift refresh it when the gift repeats; a repeat restarts the hide
 * countdown and may play an upgrade transition on the foreground. Critical multiples show a big or
 * a small overlay, and the current user's own gifts also trigger coin sound, vibration and events.
 * One Handler holds the pending slide-out and the timed hides, and clear drops them. The frame
 * lists are static and are filled once for all instances.
 */
package com.cydezo.biz.giftcard.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.giftcard.GiftCardView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.core.model2.GiftCardShowEvent;
import com.cydezo.biz.core.model2.LuckyGiftEvent;
import com.cydezo.biz.core.model2.RangeHolder;
import com.cydezo.biz.gift.R;
import com.cydezo.biz.widget.giftcard.GiftCardLuckyBigView;
import com.cydezo.biz.widget.giftcard.GiftCardLuckySmallView;
import com.cydezo.biz.widget.giftcard.SlidGiftModel;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.FileUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.FrameAnimImageView;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class RecreationGiftCardView extends RelativeLayout implements View.OnClickListener, GiftCardView {

    /**
     * These static frame-id lists are shared by every instance and filled once by
     * loadFrameResources. levelTwoFrames is package-visible and is also read by FrameAnimListener.
     */
    private static final List<Integer> levelOneFrames = new ArrayList<>();
    static final List<Integer> levelTwoFrames = new ArrayList<>();
    private static final List<Integer> levelThreeFrames = new ArrayList<>();
    private static final List<Integer> toLevelTwoFrames = new ArrayList<>();
    private static final List<Integer> toLevelThreeFrames = new ArrayList<>();

    private static final int HIDE_DELAY_MS = 400;
    /**
     * Converted to pixels in init; the result is both the off-screen offset and the slide length.
     */
    private static final int SLIDE_DP = 300;
    private static final int SLIDE_DURATION_MS = 300;

    /**
     * Set after the first init fills the static lists, so later instances reuse those lists.
     */
    private static boolean resourcesLoaded = false;

    @Nullable
    public SlidGiftModel model;
    /**
     * 锁
     */
    private Object lock = new Object();
    /**
     * Set false when the big lucky animation starts and true when it finishes, through
     * setPlayDown. isPlaying reads it under lock.
     */
    private volatile boolean playing;
    /**
     * 是否处于动画执行的过程中
     */
    private boolean animating = false;
    private int slideDistance;
    private GiftCardClickListener clickListener;
    private Handler handler;

    /**
     * These fields are package-visible so the animator and frame listener classes can reach the
     * child views, the end listener and the visibility flags.
     */
    ViewHolder viewHolder;
    GiftEndAnimListener endListener;
    /**
     * needHide keeps the card hidden when a slide-in starts. visible records that a slide-in has
     * started, so setNeedHide(false) can show the card again.
     */
    boolean needHide;
    boolean visible = false;

    /**
     * hideGift sets shouldHide when the same gift repeats. When shouldHide is true and the gift
     * has no positive multiple, showLuckyEffect posts a 3000 ms (1500 × 2) hide of both lucky
     * views, and hideScheduled stays true until that hide runs.
     */
    private boolean shouldHide = false;

    private boolean hideScheduled = false;

    /**
     * A single instance, so handler.removeCallbacks can cancel exactly the pending slide-out.
     */
    @NonNull
    private Runnable slideOutRunnable = () -> slideOut();
    private Vibrator vibrator;
    /**
     * Holds the last slide animator started, in or out, so onDetachedFromWindow can cancel it.
     */
    @Nullable
    private ObjectAnimator slideAnimator;

    private void slideOut() {
        // Moves from the resting position to one slide length left. HideAnimListener clears and
        // hides the card when this ends or is cancelled.
        ObjectAnimator tx = ObjectAnimator.ofFloat(this, "translationX", 0, 0 - slideDistance);
        tx.setDuration(SLIDE_DURATION_MS);
        tx.addListener(new RecreationGiftCardView$HideAnimListener(this));
        slideAnimator = tx;
        tx.start();
    }

    private void slideIn() {
        // The reverse of slideOut: the card jumps to the off-screen offset and moves back to 0,
        // whatever its current position.
        ObjectAnimator tx = ObjectAnimator.ofFloat(this, "translationX", 0 - slideDistance, 0);
        tx.setDuration(SLIDE_DURATION_MS);
        tx.addListener(new RecreationGiftCardView$ShowAnimListener(this));
        slideAnimator = tx;
        tx.start();
    }

    private boolean isPlaying() {
        synchronized (lock) {
            return playing;
        }
    }

    @SuppressLint("MissingPermission")
    private void playCoinEffect() {
        final int[] location = new int[2];
        viewHolder.luckyBigView.getLocationInWindow(location);
        // The window coordinates are read, then x is replaced with half the big view's width while
        // y stays the window y. For example, a 400 px wide view at window (50, 900) posts (200,
        // 900).
        location[0] = viewHolder.luckyBigView.getWidth() / 2;
        EventBus.getDefault().post(new RangeHolder(location[0], location[1]));
        FileUtil.playAssetAudio(getContext().getAssets(), "coin_down.mp3");
        // The first call also fetches the service. Every call cancels any running vibration, then
        // vibrates.
        if (vibrator == null) {
            vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        }
        if (vibrator != null) {
            vibrator.cancel();
            vibrator.vibrate(500);
            vibrator.vibrate(new long[]{100, 200, 100, 200}, -1);
        }
    }

    private void resetViews() {
        // Removes every pending callback on the card's handler, including the slide-out and the
        // small-overlay hide. Posts made on separate Handler instances in showLuckyEffect are not
        // affected.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearAnimation();
        if (viewHolder != null) {
            if (viewHolder.countView != null) {
                viewHolder.countView.clearAnimation();
            }
            if (viewHolder.luckyBigView != null) {
                viewHolder.luckyBigView.hide();
            }
        }
    }

    /**
     * 暴击效果
     */
    final void showLuckyEffect() {
        // Reads this.model, so callers must assign the model before calling.
        if (model == null) {
            return;
        }
        try {
            // 显示暴击动画
            if (model.criticismGift != null) {
                // 大暴击
                if (model.criticismGift.multiple >= 100) {
                    // Multiples of 100 and above show the big overlay with its rate and show time.
                    // The coin effect and GiftCardShowEvent fire only when the gift's userid
                    // equals the cached current uid.
                    viewHolder.luckyBigView.setVisibility(View.VISIBLE);
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.luckySmallView.setVisibility(View.INVISIBLE);
                    viewHolder.luckyBigView.setLuckyRate(model.criticismGift.multiple);
                    viewHolder.luckyBigView.setShowTime(model.criticismGift.duration);
                    viewHolder.luckyBigView.show();
                    // 金币暴击
                    long userId = UserInfoCache.getUidOrZero();
                    if (model.userid == userId) {
                        playCoinEffect();
                        EventBus.getDefault().post(new GiftCardShowEvent());
                    }
                    // 中暴击
                } else if (model.criticismGift.multiple >= 1) {
                    // Multiples from 1 to 99 show the small overlay and hide it after duration
                    // seconds; for example, a duration of 2.5 gives a 2500 ms delay.
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.luckyBigView.setVisibility(View.INVISIBLE);
                    viewHolder.luckySmallView.setVisibility(View.VISIBLE);
                    viewHolder.luckySmallView.setLuckyRate(model.criticismGift.multiple);
                    long userId = UserInfoCache.getUidOrZero();
                    if (model.userid == userId) {
                        EventBus.getDefault().post(new GiftCardShowEvent());
                    }
                    // Posted on the card's handler, so resetViews and later
                    // removeCallbacksAndMessages calls cancel this hide.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (viewHolder.luckySmallView != null && viewHolder.luckySmallView.getVisibility() == View.VISIBLE) {
                                viewHolder.luckySmallView.setVisibility(View.GONE);
                            }
                        }
                    }, (long) (model.criticismGift.duration * 1000f));
                    // 普通礼物
                } else if (model.criticismGift.multiple == 0) {
                    // A zero multiple only shows the icon, and hides both overlays 3000 ms later
                    // when shouldHide is set. A negative multiple matches no branch.
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    if (shouldHide) {
                        hideScheduled = true;
                        // A fresh Handler is used here, so the card handler's
                        // removeCallbacksAndMessages does not cancel this hide.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                hideScheduled = false;
                                viewHolder.luckyBigView.setVisibility(View.INVISIBLE);
                                viewHolder.luckySmallView.setVisibility(View.INVISIBLE);
                            }
                        }, 1500 * 2);
                    }
                }
            } else if (shouldHide) {
                // With no critical data, the same delayed hide runs when shouldHide is set.
                hideScheduled = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideScheduled = false;
                        viewHolder.luckyBigView.setVisibility(View.INVISIBLE);
                        viewHolder.luckySmallView.setVisibility(View.INVISIBLE);
                    }
                }, 1500 * 2);
            }
        } catch (Exception e) {
            // Any exception thrown while applying the effect is logged at verbose level and
            // swallowed.
            Logger.tagVerbose("GiftCardView", e.getMessage());
        }
    }

    private void setGiftCount(@NonNull SlidGiftModel model) {
        viewHolder.countView.setVisibility(VISIBLE);
        viewHolder.countView.setCount(model);
    }

    private void setGiftInfo(@Nullable SlidGiftModel model) {
        if (model == null) {
            return;
        }
        // A null image URL hides the icon instead of loading it. The nick and description are set
        // only if their views exist.
        if (model.getGiftImgUrl() != null) {
            FrescoFacade.load(model.getGiftImgUrl(), viewHolder.iconView, true);
            viewHolder.iconView.setVisibility(VISIBLE);
        } else {
            viewHolder.iconView.setVisibility(INVISIBLE);
        }
        if (viewHolder.nickView != null) {
            viewHolder.nickView.setText(model.nick);
        }
        if (viewHolder.descView != null) {
            viewHolder.descView.setText(model.desc);
        }
    }

    private void setLevelBackground(@Nullable SlidGiftModel model) {
        if (model != null) {
            // The coin value is clickCount × diamond: 0–65 is level one, 66–999 is level two, and
            // 1000 and above is level three. For example, 4 × 20 = 80 selects level two. A
            // negative product falls back to level one.
            int coin = model.clickCount * model.diamond;
            if (coin >= 0 && coin <= 65) {
                viewHolder.background.setFrameResId(levelOneFrames);
            } else if (coin >= 66 && coin <= 999) {
                viewHolder.background.setFrameResId(levelTwoFrames);
            } else if (coin >= 1000) {
                viewHolder.background.setFrameResId(levelThreeFrames);
            } else {
                viewHolder.background.setFrameResId(levelOneFrames);
            }
        }
    }

    private void setPlayDown(boolean playing) {
        synchronized (lock) {
            this.playing = playing;
        }
    }

    public RecreationGiftCardView(Context context) {
        super(context);
        init(context);
    }

    public RecreationGiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RecreationGiftCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void scheduleHide() {
        if (model != null) {
            // Posts the slide-out so that its 300 ms animation ends at the model's waiting time;
            // for example, a 3000 ms waiting time posts it at 2700 ms. Nothing is scheduled
            // without a model.
            handler.postDelayed(slideOutRunnable, (model.getWaitingTime() - SLIDE_DURATION_MS));
        }
    }

    public void clear() {
        // Once the model is null, onClick and showLuckyEffect do nothing until a new gift is set.
        model = null;
        resetViews();
    }

    @Override
    @Nullable
    public SlidGiftModel getModel() {
        return model;
    }

    @Override
    public void onClick(View view) {
        // Forwards the sender id and gift id only while both a model and a listener are set.
        if (model != null && clickListener != null) {
            clickListener.onGiftCardClick(view, model.userid, model.giftId);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the model, all pending handler work and a running slide, so no slide-out
        // fires after the view leaves the window.
        if (slideAnimator != null) {
            // The listeners are removed before cancel, so HideAnimListener.onAnimationCancel does
            // not run here; clear() below does the cleanup instead.
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            slideAnimator = null;
            animating = false;
        }
        clear();
    }

    /**
     * 设置是否需要隐藏
     *
     * @param needHide true:隐藏
     */
    @Override
    public void setNeedHide(boolean needHide) {
        this.needHide = needHide;
        // Hiding applies at once. Unhiding shows the card only if a slide-in has started;
        // otherwise the visibility is left as it is.
        if (this.needHide) {
            this.setVisibility(INVISIBLE);
        } else if (visible) {
            setVisibility(VISIBLE);
        }
    }

    @Override
    public void setOnGiftCardClickListener(GiftCardClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void setOnGiftEndAnimlistener(GiftEndAnimListener onGiftEndAnimlistener) {
        this.endListener = onGiftEndAnimlistener;
    }

    @Override
    public void setVisiable(int visiable) {
        this.setVisibility(visiable);
    }

    @Override
    public void setFullScreen(boolean fullScreen) {

    }

    @Override
    public boolean isShowing() {
        // Returns true when the card holds no model, that is, before the first gift or after
        // clear.
        return this.model == null;
    }

    public boolean isAnimating() {
        return animating;
    }

    @Override
    public void removeGift(@NonNull SlidGiftModel model) {
        if (model != null) {
            // Drops all pending work, then posts the slide-out after the current model's full
            // waiting time. this.model must be non-null here.
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(slideOutRunnable, this.model.getWaitingTime());
            // Runs before this.model is replaced, because it compares the old coin value with the
            // new one.
            updateFrameAnimation(model);
            setGiftCount(model);
            this.model = model;
            // this.model is now the same object as model, so hideGift takes its same-gift branch.
            // That branch removes the slide-out posted above and schedules it again through
            // scheduleHide.
            hideGift(model);
            // Any positive multiple posts LuckyGiftEvent, the same rule showGift uses.
            if (model.criticismGift != null && model.criticismGift.multiple > 0) {
                EventBus.getDefault().post(new LuckyGiftEvent());
            }
        }
    }

    private void loadFrameResources(Context context) {
        if (context == null) {
            return;
        }

        Resources resources = context.getResources();
        String packetName = context.getPackageName();

        // Names are resolved with getIdentifier, which returns 0 for a missing drawable, so a gap
        // in the names leaves a 0 entry. The lists get one level-one frame, 7 to-two frames, 11
        // to-three frames, and 17 frames each for levels two and three.
        levelOneFrames.add(R.drawable.biz_giftcard_recreation_level_1_1);

        for (int i = 1; i <= 7; i++) {
            int drawableId = resources.getIdentifier(
                    String.format(Locale.getDefault(), "biz_giftcard_recreation_to_2_%d", i),
                    "drawable",
                    packetName
            );
            toLevelTwoFrames.add(drawableId);
        }


        for (int i = 1; i <= 11; i++) {
            int drawableId = resources.getIdentifier(
                    String.format(Locale.getDefault(), "biz_giftcard_recreation_to_3_%d", i),
                    "drawable",
                    packetName
            );
            toLevelThreeFrames.add(drawableId);
        }


        for (int i = 1; i < 18; i++) {
            levelTwoFrames.add(resources.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_recreation_level_2_%d", i), "drawable", packetName));
            levelThreeFrames.add(resources.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_recreation_level_3_%d", i), "drawable", packetName));
        }
    }

    /**
     * Only single-step upgrades animate. For example, 50 → 80 plays to-two, 500 → 1200 plays
     * to-three, and 50 → 1200 plays neither. A lower click count than before, or a jump from level
     * one to level three, sets the background directly.
     */
    private void updateFrameAnimation(SlidGiftModel newModel) {
        // Needs both the old model, still held in this.model, and the new one.
        if (model == null || newModel == null) {
            return;
        }

        int oldCoin = model.clickCount * model.diamond;
        int newCoin = newModel.clickCount * newModel.diamond;

        boolean toTwo = oldCoin >= 0 && oldCoin <= 65 && newCoin >= 66 && newCoin <= 999;
        boolean toThree = oldCoin >= 66 && oldCoin <= 999 && newCoin > 999;

        if (toTwo) {
            viewHolder.foreground.setFrameResId(toLevelTwoFrames);
            viewHolder.foreground.setOnFrameAnimListener(new RecreationGiftCardView$FrameAnimListener(this));
            viewHolder.foreground.setVisibility(View.VISIBLE);
            viewHolder.foreground.startAnimation();
        } else if (toThree) {
            viewHolder.foreground.setFrameResId(toLevelThreeFrames);
            // Follows the same steps as FrameAnimListener, but switches the background to the
            // level-three frames on the penultimate frame.
            viewHolder.foreground.setOnFrameAnimListener(new FrameAnimImageView.FrameAnimListener() {
                @Override
                public void onPenultimateFrame(int totalFrames) {
                    viewHolder.foreground.setVisibility(View.INVISIBLE);
                    viewHolder.background.setVisibility(View.VISIBLE);
                    viewHolder.background.stopAnimation();
                    viewHolder.background.setFrameResId(levelThreeFrames);
                    viewHolder.background.playFrames(false, 84);
                }

                @Override
                public void onStart() {
                    viewHolder.background.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onFrameShown(int totalFrames) {

                }

                @Override
                public void onFinish() {

                }
            });
            viewHolder.foreground.setVisibility(View.VISIBLE);
            viewHolder.foreground.startAnimation();
        } else if (newModel.clickCount < model.clickCount || (oldCoin >= 0 && oldCoin <= 65 && newCoin > 999)) {
            setLevelBackground(newModel);
        }
    }

    public void init(Context context) {
        // Bound to the looper of the constructing thread; every delayed slide-out and
        // small-overlay hide goes through this handler.
        handler = new Handler();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.biz_giftcard_item_recreation, this);
        viewHolder = new ViewHolder(view);
        this.setOnClickListener(this);

        slideDistance = DimenUtil.dpToPx((float) SLIDE_DP);
        // Starts one slide length off-screen to the left, so the first slideIn moves the card into
        // place.
        setTranslationX(0 - slideDistance);

        // Only the first instance fills the static lists. The flag is never reset, so the lists
        // are kept for the rest of the process.
        if (!resourcesLoaded) {
            loadFrameResources(context);
            resourcesLoaded = true;
        }
    }

    /**
     * 显示礼物
     *
     * @param model 礼物信息
     */
    @Override
    public void showGift(@Nullable SlidGiftModel model) {
        if (model != null) {
            // Clears running view animations and every pending callback, so an earlier card's
            // slide-out cannot fire over the new gift.
            clearAnimation();
            handler.removeCallbacksAndMessages(null);
            setLevelBackground(model);
            setGiftInfo(model);
            setGiftCount(model);
            slideIn();
            // Assigned before showLuckyEffect, which returns early on a null model.
            this.model = model;
            showLuckyEffect();
            if (model.criticismGift != null && model.criticismGift.multiple > 0) {
                EventBus.getDefault().post(new LuckyGiftEvent());
            }
        }
    }

    /**
     * 刷新礼物卡片
     *
     * @param model 礼物信息
     */
    @Override
    public synchronized void hideGift(@NonNull SlidGiftModel model) {
        // 同一用户的同一礼物
        if ((model.userid == this.model.userid) && (model.giftId == this.model.giftId)) {
            // this.model must be non-null on entry. A repeat from the same sender with the same
            // gift keeps the card on screen: the pending slide-out is removed, and scheduleHide
            // restarts the countdown.
            FrescoFacade.load(this.model.getGiftImgUrl(), viewHolder.iconView, true);
            handler.removeCallbacks(slideOutRunnable);
            // shouldHide becomes true only when a lucky overlay is still visible and no delayed
            // hide is pending. A repeat that arrives during a pending 3000 ms hide sets it false,
            // so a second hide is not posted.
            if (viewHolder.luckySmallView.getVisibility() == View.VISIBLE || viewHolder.luckyBigView.getVisibility() == View.VISIBLE) {
                if (hideScheduled) {
                    shouldHide = false;
                } else {
                    shouldHide = true;
                }
            } else {
                shouldHide = false;
            }
            this.model = model;
            showLuckyEffect();
            scheduleHide();
        } else {
            // A different sender or gift replaces the whole card content and slides in again from
            // the off-screen offset.
            handler.removeCallbacksAndMessages(null);
            this.model = model;
            showLuckyEffect();
            FrescoFacade.load(this.model.getGiftImgUrl(), viewHolder.iconView, true);
            setGiftCount(this.model);
            setGiftInfo(this.model);
            setLevelBackground(this.model);
            slideIn();
        }

    }

    @Override
    public void setAnimating(boolean animating) {
        // Sets the visible flag that setNeedHide reads; the animating flag is changed only by the
        // animator listeners and detach.
        this.visible = animating;
    }

    @Override
    public void show() {

    }

    class ViewHolder {
        RelativeLayout root;
        FrameAnimImageView background;
        TextView nickView;
        TextView descView;
        SimpleDraweeView iconView;
        GiftCountView countView;
        FrameAnimImageView foreground;
        GiftCardLuckyBigView luckyBigView;
        GiftCardLuckySmallView luckySmallView;

        ViewHolder(@NonNull View root) {
            // Each child view is looked up in the inflated layout. countView and luckyBigView are
            // used right away below, so the layout must contain both.
            this.root = root.findViewById(R.id.rl_gift_card);
            this.background = root.findViewById(R.id.gift_card_background);
            this.nickView = root.findViewById(R.id.tv_nick_name);
            this.descView = root.findViewById(R.id.tv_gift_name);
            this.iconView = root.findViewById(R.id.im_gift_icon);
            this.countView = root.findViewById(R.id.ci_gift_count);
            this.foreground = root.findViewById(R.id.iv_gift_card_foreground);
            this.luckyBigView = root.findViewById(R.id.im_gift_lucky_big);
            this.luckySmallView = root.findViewById(R.id.im_gift_lucky_small);

            // The count view receives one symbol drawable per level, in level order, and ten digit
            // drawables (0–9) per level, resolved by name.
            ArrayList<Integer> symbol = new ArrayList<>();
            symbol.add(R.drawable.biz_giftcard_recreation_level_1_n_x);
            symbol.add(R.drawable.biz_giftcard_recreation_level_2_n_x);
            symbol.add(R.drawable.biz_giftcard_recreation_level_3_n_x);

            Resources resources = root.getContext().getResources();
            String packageName = root.getContext().getPackageName();

            ArrayList<Integer> levelOneNumbers = new ArrayList<>();
            ArrayList<Integer> levelTwoNumbers = new ArrayList<>();
            ArrayList<Integer> levelThreeNumbers = new ArrayList<>();

            for (int i = 0; i <= 9; i++) {
                int levelOneResourceId = resources.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_recreation_level_1_n_%d", i),
                        "drawable",
                        packageName
                );
                levelOneNumbers.add(levelOneResourceId);

                int levelTwoResourceId = resources.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_recreation_level_2_n_%d", i),
                        "drawable",
                        packageName
                );
                levelTwoNumbers.add(levelTwoResourceId);

                int levelThreeResourceId = resources.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_recreation_level_3_n_%d", i),
                        "drawable",
                        packageName
                );
                levelThreeNumbers.add(levelThreeResourceId);
            }
            countView.setDigitResources(symbol, levelOneNumbers, levelTwoNumbers, levelThreeNumbers);

            // Drives the playing flag: false while the big lucky animation runs, and true once it
            // finishes.
            luckyBigView.setOnAnimationEndLisenter(new GiftCardLuckyBigView.OnAnimationEndListener() {
                @Override
                public void onStart2() {
                    setPlayDown(false);
                }

                @Override
                public void onFinish2() {
                    setPlayDown(true);
                }
            });
        }
    }

    /**
     * An inner class, so each listener toggles its owning card's animating flag: true on start,
     * false on end or cancel. Subclasses that override these methods without calling super leave
     * the flag unchanged.
     */
    class BaseAnimListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }
}
