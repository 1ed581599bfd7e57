/*
 * Shows one gift event as a card that slides in from the left, with the sender's nick, a
 * description, the gift icon or a lucky-rate badge, and a digit count, over a frame-animated
 * background. The background tier comes from clickCount * diamond. showGift fills the views and
 * slides the card in. Repeat events for the same gift, through removeGift and hideGift, refresh
 * the count and the lucky badge, may play a tier-up transition, and restart the hide timer. A
 * Handler later runs hideRunnable, which slides the card out, clears the model and consults
 * endListener. The frame id lists are static, are filled on the first init, and are shared by
 * every instance.
 */
package com.cydezo.biz.giftcard.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.giftcard.GiftCardView;

import com.cydezo.biz.gift.R;
import com.cydezo.biz.widget.giftcard.GiftCardLuckyBigView;
import com.cydezo.biz.widget.giftcard.GiftCardLuckySmallView;
import com.cydezo.biz.widget.giftcard.SlidGiftModel;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.FrameAnimImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class GameGiftCardView extends RelativeLayout implements GiftCardView, View.OnClickListener {

    private static final int FRAME_DURATION = 300; // in milli seconds
    /**
     * Used by both slide directions, and subtracted from the waiting time in scheduleHide so that
     * the slide-out ends when the waiting time is up.
     */
    private static final int ANIM_DURATION = 300;
    private static final int LONG_DURATION = 400;
    // range: 0 ---- 65
    private static final List<Integer> LEVEL1_FRAMES = new ArrayList<>();
    // range: 66 ---- 999
    static final List<Integer> LEVEL2_FRAMES = new ArrayList<>();
    // range: 1000 ---
    private static final List<Integer> LEVEL3_FRAMES = new ArrayList<>();

    /**
     * Ten frame ids each, played once on the foreground by playLevelTransition when the tier steps
     * up.
     */
    private static final List<Integer> TO_LEVEL2_FRAMES = new ArrayList<>();
    private static final List<Integer> TO_LEVEL3_FRAMES = new ArrayList<>();

    /**
     * Static, so loadFrameResources runs for the first constructed card only and later cards reuse
     * the filled lists.
     */
    private static boolean resourcesLoaded = false;

    /**
     * Created in init on the constructing thread; removeCallbacksAndMessages(null) on it drops any
     * pending hideRunnable.
     */
    private Handler handler;
    /**
     * Null means the card holds no gift; reset sets it to null, and most entry points return early
     * on null.
     */
    @Nullable
    public SlidGiftModel model;
    CardViews views;

    /**
     * Width in pixels of 300dp; a hidden card rests at translationX -slideDistance.
     */
    private int slideDistance;
    GiftCardView.GiftEndAnimListener endListener;
    private GiftCardView.GiftCardClickListener clickListener;
    /**
     * Guards playingDown, which is written from the lucky big view callbacks and read by
     * updateLuckyView and hideGift.
     */
    private Object lock = new Object();
    private volatile boolean playingDown; // 礼物卡是否完成下掉动画
    /**
     * In full screen the text is white, a single horizontal background drawable is used, and no
     * tier transition plays.
     */
    boolean fullScreen;
    private final int defaultColor = 0xFF552300;
    /**
     * Written by AnimationStateListener and cleared in onDetachedFromWindow; read through
     * isAnimating.
     */
    private boolean animating = false;
    /**
     * Last slide animator started, kept so that onDetachedFromWindow can detach its listeners and
     * cancel it.
     */
    @Nullable
    private ObjectAnimator slideAnimator;

    public GameGiftCardView(Context context) {
        super(context);
        init(context);
    }

    public GameGiftCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GameGiftCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, wires click handling, parks the card off-screen and
     * loads the shared frames once.
     */
    public void init(Context context) {
        handler = new Handler();
        View rootView = LayoutInflater.from(context).inflate(R.layout.biz_giftcard_item_game, this);
        views = new CardViews(rootView);
        setOnClickListener(this);
        slideDistance = DimenUtil.dpToPx(300.0F);
        // Parks the card off-screen to the left, matching the start value of slideIn.
        setTranslationX(0 - slideDistance);
        if (!resourcesLoaded) {
            loadFrameResources(context);
            resourcesLoaded = true;
        }
    }

    /**
     * Posted by scheduleHide and removeGift; removed whenever a new or repeated gift resets the
     * timer.
     */
    @NonNull
    private Runnable hideRunnable = () -> {
        slideOut();
    };

    /**
     * Animates translationX from 0 to -slideDistance; on end or on cancel the listener clears the
     * model and pending callbacks, stops both frame animations and hides the view.
     */
    private void slideOut() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX", 0, 0 - slideDistance)
                .setDuration(ANIM_DURATION);
        slideAnimator = animator;
        animator.addListener(new AnimationStateListener() {
            // The super call clears animating; reset then drops the model and any queued hide
            // before the view is hidden.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                reset();
                if (views.background != null)
                    views.background.stopAnimation();
                if (views.foreground != null)
                    views.foreground.stopAnimation();
                GameGiftCardView.this.setVisibility(INVISIBLE);
            }

            // animating is cleared here only when endListener.isAnimationFinished() returns true,
            // because only then does the super call run.
            @Override
            public void onAnimationEnd(Animator animation) {
                if (views.luckyBigView != null && views.luckyBigView.getVisibility() == VISIBLE) {
                    views.luckyBigView.setVisibility(INVISIBLE);
                }
                if (views.countView != null && views.countView.getVisibility() == VISIBLE) {
                    views.countView.setVisibility(View.INVISIBLE);
                }
                if (views.background != null)
                    views.background.stopAnimation();
                if (views.foreground != null)
                    views.foreground.stopAnimation();
                reset();
                setVisibility(INVISIBLE);
                // Thrown after reset and the visibility change, so the card is already cleared
                // when a missing listener is reported.
                if (endListener == null) {
                    throw new IllegalArgumentException("onGiftEndAnimlistener is null, GiftCardView must set OnGiftEndAnimlistener");
                }
                if (endListener.isAnimationFinished()) {
                    super.onAnimationEnd(animation);
                }
            }
        });

        animator.start();
    }

    /**
     * Animates from -slideDistance to 0 over ANIM_DURATION and records the animator for detach
     * cleanup.
     */
    private void slideIn()  {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationX",
            0 - slideDistance, 0)
            .setDuration(ANIM_DURATION);
        animator.addListener(new SlideInAnimListener(this));
        slideAnimator = animator;
        animator.start();
    }

    private boolean isPlayingDown() {
        synchronized (lock) {
            return playingDown;
        }
    }

    /**
     * Removes every queued Handler message, including a pending hide, and clears view animations
     * on the card and its count view.
     */
    private void cancelAnimations() {
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        clearAnimation();
        if (views != null && views.countView != null) {
            views.countView.clearAnimation();
        }
    }

    /**
     * Picks the badge from luckyMulti. At 250 or more the big badge is shown and played (300 shows
     * big). From 1 to 249 the small badge is shown. Below 1 the icon is restored only while
     * playingDown is true, and otherwise no visibility changes. Exceptions from the badge views
     * are logged and swallowed.
     */
    final void updateLuckyView() {
        if (model == null)  return;
        try {
            if (model.luckyMulti >= 250) {
                views.luckyBigView.setVisibility(VISIBLE);
                views.luckyBigView.setLuckyRate(model.luckyMulti);
                views.luckyBigView.show();
                views.iconView.setVisibility(INVISIBLE);
                views.luckySmallView.setVisibility(INVISIBLE);
            } else if (model.luckyMulti >= 1) {
                views.luckySmallView.setVisibility(VISIBLE);
                views.luckySmallView.setLuckyRate(model.luckyMulti);
                views.iconView.setVisibility(INVISIBLE);
                views.luckyBigView.setVisibility(INVISIBLE);
            } else if(isPlayingDown()) {
                views.iconView.setVisibility(VISIBLE);
                views.luckyBigView.setVisibility(INVISIBLE);
                views.luckySmallView.setVisibility(INVISIBLE);
            }

        } catch (Exception e) {
            Logger.tagVerbose("GiftCardView", e.getMessage());
        }
    }

    /**
     * Makes the count visible and redraws it; setCount also replays the count's pop animation.
     */
    private void setGiftCount(@NonNull SlidGiftModel item) {
        views.countView.setVisibility(VISIBLE);
        views.countView.setCount(item);
    }

    /**
     * The icon is loaded only when there is no lucky rate (luckyMulti at most 0), so a badge can
     * take its place otherwise. Text colour follows fullScreen, matching show().
     */
    private void setGiftInfo(@Nullable SlidGiftModel giftModel) {
        if (giftModel == null) return;
        if (giftModel.luckyMulti <= 0) {
            TujiImage.load(giftModel.getGiftImgUrl(), views.iconView);
            views.iconView.setVisibility(VISIBLE);
        } else {
            views.iconView.setVisibility(INVISIBLE);
        }
        if (views.nickView != null) views.nickView.setText(giftModel.nick);
        if (views.descView != null) views.descView.setText(giftModel.desc);
        if (fullScreen) {
            views.nickView.setTextColor(Color.WHITE);
            views.descView.setTextColor(Color.WHITE);
        } else {
            views.nickView.setTextColor(defaultColor);
            views.descView.setTextColor(defaultColor);
        }
    }

    /**
     * Chooses background frames from money = clickCount * diamond. For example, 5 clicks of 20
     * diamonds give 100, which selects LEVEL2_FRAMES. A negative product falls to the last branch
     * and uses LEVEL1_FRAMES.
     */
    private void setLevelBackground(@Nullable SlidGiftModel giftModel) {
        if (giftModel == null) return;
        if (!fullScreen) {
            int money = giftModel.clickCount * giftModel.diamond;
            if (money >= 0 && money <= 65) {
                views.background.setFrameResId(LEVEL1_FRAMES);
            } else if (money >= 66 && money <= 999) {
                views.background.setFrameResId(LEVEL2_FRAMES);
            } else if (money >= 1000) {
                views.background.setFrameResId(LEVEL3_FRAMES);
            } else {
                views.background.setFrameResId(LEVEL1_FRAMES);
            }
        } else {
            views.background.setFrameResId(Arrays.asList(R.drawable.biz_giftcard_game_hor_background));
        }
    }

    private void setPlayDown(boolean down) {
        synchronized (lock) {
            this.playingDown = down;
        }
    }

    /**
     * Fires early by ANIM_DURATION so the slide-out ends at the waiting time: a waiting time of
     * 3000 posts at 2700 and the slide finishes at 3000. Does nothing without a model.
     */
    public void scheduleHide() {
        if (model != null)
            handler.postDelayed(hideRunnable, model.getWaitingTime() - ANIM_DURATION);
    }

    /**
     * Drops the model and all pending Handler work; called from both slide-out outcomes and on
     * detach.
     */
    public void reset() {
        model = null;
        cancelAnimations();
    }

    @Override
    @Nullable
    public SlidGiftModel getModel() {
        return model;
    }

    @Override
    public void onClick(View v) {
        if (model != null && clickListener != null) {
            clickListener.onGiftCardClick(v, model.userid, model.giftId);
        }
    }

    /**
     * Listeners are removed before cancel so the cancel callback does not run; animating is
     * therefore cleared here by hand.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (slideAnimator != null) {
            slideAnimator.removeAllListeners();
            slideAnimator.cancel();
            slideAnimator = null;
            animating = false;
        }
        reset();
    }

    @Override
    public void setNeedHide(boolean needHide) {

    }

    @Override
    public void setFullScreen(boolean isFullScreen) {

        fullScreen = isFullScreen;
    }

    @Override
    public void setOnGiftCardClickListener(GiftCardView.GiftCardClickListener clickListener) {

        this.clickListener = clickListener;
    }

    @Override
    public void setOnGiftEndAnimlistener(GiftEndAnimListener onGiftEndAnimlistener) {

        endListener = onGiftEndAnimlistener;
    }

    @Override
    public void setVisiable(int visiable) {
        setVisibility(visiable);
    }

    /**
     * Must run while model still holds the previous state, because the tiers compare old and new
     * clickCount * diamond.
     */
    private void playLevelTransition(SlidGiftModel newModel) {
        if (model == null || newModel == null) return;
        int oldMoney = model.clickCount * model.diamond;
        int newMoney = newModel.clickCount * newModel.diamond;
        // A transition plays only for a one-tier step up, from level 1 to 2 or from 2 to 3. For
        // example, 60 going to 70 plays 1→2. A jump from level 1 straight past 999 plays no
        // transition and sets the level-3 background directly.
        boolean upto2 = (oldMoney >= 0 && oldMoney <= 65) && (newMoney >= 66 && newMoney <= 999);
        boolean upto3 = (oldMoney >= 66 && oldMoney <= 999) && (newMoney > 999);
        // For each step-up, onStart hides the old background. On the penultimate frame the
        // foreground is hidden and the background restarts with the next tier's frames, so the
        // last transition frame is not seen; onFinish does nothing.
        if (upto2) {// level 1-->2
            views.foreground.setFrameResId(TO_LEVEL2_FRAMES);
            views.foreground.setOnFrameAnimListener(new FrameAnimImageView.FrameAnimListener() {
                @Override
                public void onFrameShown(int currentFrame) {
                }

                @Override
                public void onStart() {
                    views.background.setVisibility(INVISIBLE);
                }

                @Override
                public void onPenultimateFrame(int currentFrame) {
                    views.foreground.setVisibility(INVISIBLE);
                    views.background.setVisibility(VISIBLE);
                    views.background.stopAnimation();
                    views.background.setFrameResId(LEVEL2_FRAMES);
                    views.background.playFrames(false, 84);
                }

                @Override
                public void onFinish() {

                }
            });
            views.foreground.setVisibility(VISIBLE);
            views.foreground.startAnimation();
        } else if (upto3) {// level 2 -- 3
            views.foreground.setFrameResId(TO_LEVEL3_FRAMES);
            views.foreground.setOnFrameAnimListener(new FrameAnimImageView.FrameAnimListener() {
                @Override
                public void onFrameShown(int currentFrame) {
                }

                @Override
                public void onStart() {
                    views.background.setVisibility(INVISIBLE);
                }

                @Override
                public void onPenultimateFrame(int currentFrame) {
                    views.foreground.setVisibility(INVISIBLE);
                    views.background.setVisibility(VISIBLE);
                    views.background.stopAnimation();
                    views.background.setFrameResId(LEVEL3_FRAMES);
                    views.background.playFrames(false, 84);
                }

                @Override
                public void onFinish() {

                }
            });
            views.foreground.setVisibility(VISIBLE);
            views.foreground.startAnimation();
        } else {
            // With no transition, the background is recomputed only when the click count went
            // down or the total jumped from level 1 past 999.
            if (newModel.clickCount < model.clickCount || (oldMoney >= 0 && oldMoney <= 65 && newMoney > 999)) {
                setLevelBackground(newModel);
            }
        }
    }

    /**
     * Looks up the layout children once per card, gives the count view its per-tier tag and digit
     * drawables, and links the lucky big badge's callbacks to playingDown.
     */
    class CardViews {
        TextView nickView;
        TextView descView;
        ImageView iconView;
        GiftCountView countView;
        GiftCardLuckyBigView luckyBigView;
        GiftCardLuckySmallView luckySmallView;
        FrameAnimImageView background, foreground;
        RelativeLayout root;

        CardViews(@NonNull View view) {
            root = view.findViewById(R.id.rl_gift_card);

            background = view.findViewById(R.id.gift_card_background);
            nickView = view.findViewById(R.id.tv_nick_name);
            descView = view.findViewById(R.id.tv_gift_name);
            iconView = view.findViewById(R.id.im_gift_icon);
            countView = view.findViewById(R.id.ci_gift_count);
            foreground = view.findViewById(R.id.iv_gift_card_foreground);
            luckyBigView = view.findViewById(R.id.im_gift_lucky_big);
            luckySmallView = view.findViewById(R.id.im_gift_lucky_small);

            // for count view
            ArrayList<Integer> tags = new ArrayList<>(), level1Digits = new ArrayList<>();
            ArrayList<Integer> level2Digits = new ArrayList<>(), level3Digits = new ArrayList<>();
            // GiftCountView reads the tags by index 0, 1 and 2 for the three tiers.
            tags.add(R.drawable.biz_giftcard_game_level_1_n_x);
            tags.add(R.drawable.biz_giftcard_game_level_2_n_x);
            tags.add(R.drawable.biz_giftcard_game_level_3_n_x);
            Resources res = view.getContext().getResources();
            String pkgName = view.getContext().getPackageName();
            // Digits 0 through 9 are added in order, so each list index equals the digit it draws;
            // getIdentifier yields 0 for a name it cannot find.
            for (int i = 0; i <= 9; i++) {
                level1Digits.add(res.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_game_level_1_n_%d", i), "drawable", pkgName));
                level2Digits.add(res.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_game_level_2_n_%d", i), "drawable", pkgName));
                level3Digits.add(res.getIdentifier(
                        String.format(Locale.getDefault(), "biz_giftcard_game_level_3_n_%d", i), "drawable", pkgName));
            }

            countView.setDigitResources(tags, level1Digits, level2Digits, level3Digits);
            // playingDown is false while the big badge animation runs and true after it ends; this
            // gates icon restoration and lower lucky rates in hideGift.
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
            nickView.setTextColor(defaultColor);
            descView.setTextColor(defaultColor);
        }
    }

    /**
     * 记录礼物卡滑动动画是否正在进行
     */
    class AnimationStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }
    }

    /**
     * Reapplies the background tier and text colours for the current model without sliding;
     * background frames are played only outside full screen.
     */
    @Override
    public void show() {
        if (model == null) return;
        if (views.background != null) views.background.stopAnimation();
        setLevelBackground(model);
        if (fullScreen) {
            views.nickView.setTextColor(Color.WHITE);
            views.descView.setTextColor(Color.WHITE);
        } else {
            views.background.playFrames(false, 84);
            views.nickView.setTextColor(defaultColor);
            views.descView.setTextColor(defaultColor);
        }
    }


    /**
     * Relies on a non-null model, since its fields are read directly. A different user or gift
     * replaces the card content and slides it in again. The same gift cancels the pending hide,
     * takes the new model, refreshes the badge when allowed and reschedules the hide.
     */
    @Override
    public synchronized void hideGift(@NonNull SlidGiftModel giftModel) {
        if (giftModel.userid != model.userid || giftModel.giftId != model.giftId) { // different gift
            handler.removeCallbacksAndMessages(null);
            model = giftModel;
            TujiImage.load(model.getGiftImgUrl(), views.iconView);
            setGiftInfo(model);
            setLevelBackground(model);
            setGiftCount(model);
            slideIn();
        } else {
            // same gift
            handler.removeCallbacks(hideRunnable);

            // update lucky rate view
            if (giftModel.luckyMulti >= model.luckyMulti) {
                model = giftModel;
                updateLuckyView();
            } else if (giftModel.luckyMulti < model.luckyMulti && isPlayingDown()) {
                model = giftModel;
                updateLuckyView();
            } else {
                model = giftModel;
            }

            // restart hide later
            scheduleHide();
        }
    }

    /**
     * Returns true exactly when no gift model is held.
     */
    @Override
    public boolean isShowing() {
        return model == null;
    }

    /**
     * Empty body: animating changes only through the slide listeners and onDetachedFromWindow.
     */
    @Override
    public void setAnimating(boolean animating) {

    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Order matters here: the hide is first posted with the old model's full waiting time, and the
     * transition is computed against the old model before hideGift overwrites it. For the same
     * gift, hideGift then replaces that hide with scheduleHide using the new model's time.
     */
    @Override
    public void removeGift(@NonNull SlidGiftModel removeModel) {
        if (removeModel == null) return;
        setVisibility(VISIBLE);
        handler.removeCallbacksAndMessages(null);
        // Reads the current model's waiting time, so a model must already be set.
        handler.postDelayed(hideRunnable, model.getWaitingTime()); // schedule hide
        if (!fullScreen) {
            playLevelTransition(removeModel); // do not play level up anim for full screen
        }
        setGiftCount(removeModel);
        hideGift(removeModel);
        model = removeModel;
    }

    // show gift: set background level, info and count, then slide in
    @Override
    public void showGift(@Nullable SlidGiftModel giftModel) {
        if (giftModel == null) return;
        clearAnimation();
        handler.removeCallbacksAndMessages(null);
        setLevelBackground(giftModel);
        setGiftInfo(giftModel);
        setGiftCount(giftModel);
        slideIn();
        model = giftModel;
    }

    /**
     * Level 1 uses a single drawable. Each transition gets 10 frames, and levels 2 and 3 get 24
     * frames each, resolved by name. Ids are appended to the static lists, so the resourcesLoaded
     * guard keeps them from being filled twice.
     */
    private void loadFrameResources(Context context) {
        if (context == null) {
            return;
        }
        Resources res = context.getResources();
        String pkgName = context.getPackageName();
        LEVEL1_FRAMES.add(R.drawable.biz_giftcard_game_level_1_1);

        int frameId;

        for (int i = 1; i <= 10; i++) {
            frameId = res.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_game_to_2_%d", i),
                "drawable", pkgName);
            TO_LEVEL2_FRAMES.add(frameId);
        }

        for (int i = 1; i <= 10; i++) {
            frameId = res.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_game_to_3_%d", i),
                "drawable", pkgName);
            TO_LEVEL3_FRAMES.add(frameId);
        }

        for (int i = 1; i <= 24; i++) {
            frameId = res.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_game_level_2_%d", i),
                "drawable", pkgName);
            LEVEL2_FRAMES.add(frameId);
            frameId = res.getIdentifier(String.format(Locale.getDefault(), "biz_giftcard_game_level_3_%d", i),
                "drawable", pkgName);
            LEVEL3_FRAMES.add(frameId);
        }
    }
}
