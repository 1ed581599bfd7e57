/*
 * Shows one gift event as a card that slides in from the left, with the sender's avatar, the gift
 * icon, nick and description text, a count or combo badge and a lucky-multiplier overlay. bindGift
 * is the entry point. On an empty card it fills the views and slides in. On an occupied card it
 * refreshes the content and passes control to updateGift, which either extends the same
 * sender-and-gift showing or swaps in new content and slides in again. The model field is the
 * state that every step reads, and reset clears it. One Handler created in init holds the delayed
 * slide-out, and reset clears it too.
 */
package com.cydezo.biz.widget.giftcard;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.widget.R;
import com.cydezo.biz.widget.giftcard.scrollnumber.ComboImage;
import com.cydezo.biz.widget.giftcard.scrollnumber.ScrollImage;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DensityUtil;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/**
 * The card is its own click listener, set in init, so a tap anywhere on it broadcasts the shown
 * sender's id.
 */
public class SlidGiftCard extends RelativeLayout implements View.OnClickListener {

    private static final String logTag = "soulnq";
    GiftContainer container;
    private Handler handler;
    /**
     * Starts at 0 until the first bind, and is stamped again on every bindGift call and on each
     * tap of the scroll image.
     */
    private long refreshTimeMS = 0;
    /**
     * Durations are in milliseconds; SLIDE_DURATION is also subtracted from the model's waiting
     * time when the slide-out is scheduled in playShowAnimation.
     */
    private static final int SLIDE_DURATION = 300;
    private static final int SHOW_DURATION = 300;
    private static final int SCALE_DURATION = 400;

    /**
     * Portrait and landscape point at the same drawable and colors; updateCardStyle chooses
     * between these sets, with special mode taking priority over orientation.
     */
    private static final int BG_PORTRAIT = R.drawable.biz_widget_round_card_red_bg;
    private static final int TITLE_COLOR_PORTRAIT = R.color.white;
    private static final int DESC_COLOR_PORTRAIT = R.color.white_80;

    private static final int BG_LANDSCAPE = R.drawable.biz_widget_round_card_red_bg;
    private static final int TITLE_COLOR_LANDSCAPE = R.color.white;
    private static final int DESC_COLOR_LANDSCAPE = R.color.white_80;

    private static final int BG_SPECIAL = R.drawable.biz_widget_shape_showing_gift_card_bg;
    private static final int TITLE_COLOR_SPECIAL = R.color.white;
    private static final int DESC_COLOR_SPECIAL = R.color.white_80;

    /**
     * Written only by AnimationStateListener and read through isAnimating.
     */
    private boolean animating = false;

    ItemViews views;
    private boolean specialMode = false;

    /**
     * The same instance is always posted, so handler.removeCallbacks(slideOutRunnable) can cancel
     * a pending slide-out before it fires.
     */
    @NonNull
    private Runnable slideOutRunnable = () -> SlidGiftCard.this.slideOutCard();

    /**
     * Moves the whole card from its resting position to 800 px left of it; whatever happens after
     * the slide is left to SlideOutListener.
     */
    private void slideOutCard() {
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "translationX", 0, -800);
        outAnim.setDuration(SHOW_DURATION);
        outAnim.addListener(new SlideOutListener(this));
        outAnim.start();
    }

    @Nullable
    private Runnable clearRunnable = new ClearRunnable(this);

    /**
     * Needs container to be set, either by the two-argument constructor or by setContainerView,
     * before it is called.
     */
    final boolean isCurrentCard() {
        SlidGiftCard currentCard = container.getCurrentCard();
        return currentCard != null && currentCard.equals(this);
    }

    /**
     * Holds the child views looked up once after inflation, so it must be built only after the
     * layout has been inflated into this card.
     */
    class ItemViews {
        ImageView bgImage;
        ImageView avatarImage;
        SimpleDraweeView giftIcon;
        ImageView iconImage;
        ComboImage comboImage;
        TextView titleText;
        TextView descText;
        View containerView;
        GiftCardLuckyBigView luckyBigView;
        GiftCardLuckySmallView luckySmallView;
        ScrollImage scrollImage;

        LinearLayout comboContainer;
        private TextView comboText1;
        private TextView comboText2;

        ItemViews(@NonNull View view) {
            this.bgImage = (ImageView) view.findViewById(R.id.img_bg);
            this.avatarImage = (ImageView) view.findViewById(R.id.img_avatar);
            this.giftIcon = (SimpleDraweeView) view.findViewById(R.id.img_gift_icon);
            this.iconImage = (ImageView) view.findViewById(R.id.img_icon);
            this.comboImage = (ComboImage) view.findViewById(R.id.txt_click_count);
            this.titleText = (TextView) view.findViewById(R.id.txt_title);
            this.descText = (TextView) view.findViewById(R.id.txt_des);
            this.containerView = view.findViewById(R.id.lay_container);
            this.luckyBigView = (GiftCardLuckyBigView) view.findViewById(R.id.im_gift_lucky_big);
            this.luckySmallView = (GiftCardLuckySmallView) view.findViewById(R.id.im_gift_lucky_small);


            this.comboContainer = view.findViewById(R.id.txt_click_count_new);
            this.comboText1 = view.findViewById(R.id.txt_click_count_new_1);
            this.comboText2 = view.findViewById(R.id.txt_click_count_new_2);
            this.scrollImage = view.findViewById(R.id.scroll_image);
            // The font is loaded from assets each time ItemViews is built; the first combo text
            // gets bold italic and the second plain italic.
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), "fonts/CuYuan2.ttf");
            this.comboText1.setTypeface(type, Typeface.BOLD_ITALIC);
            this.comboText2.setTypeface(type, Typeface.ITALIC);
            // Tapping the rolling count restamps the refresh time without changing the model.
            this.scrollImage.setOnClickListener(v -> SlidGiftCard.this.recordRefreshTime());

        }
    }

    private void recordRefreshTime() {
        refreshTimeMS = SystemClock.currentThreadTimeMillis();
    }

    /**
     * Passing null drops every runnable and message on this handler, including a scheduled
     * slide-out, so a detached or reset card never slides afterwards.
     */
    private void cancelPendingAnimations() {
        //清除所有未处理的msg和runnable
        if (handler != null) handler.removeCallbacksAndMessages(null);
        //取消所有该view的已有动画
        clearAnimation();
        if (views != null && views.comboImage != null)
            views.comboImage.clearAnimation();
    }

    /**
     * Start sets the flag and both end and cancel clear it, so a cancelled animator never leaves
     * the card marked as animating.
     */
    class AnimationStateListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {
            animating = true;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    @Nullable public SlidGiftModel model;

    /**
     * Chooses the overlay from the multiplier: 100 or more shows the big view with rate and
     * duration, from 1 to 99 the small view, and below 1 hides both. For example 150 selects the
     * big view, 5 the small one and 0 neither. Any exception is caught and ignored, leaving the
     * visibility already set.
     */
    final void updateLuckyView() {
        if (model == null) {
            return;
        }
        try {
            model.setDisplayedLucky();
            if (model.criticismGift.multiple >= 100) {
                views.luckySmallView.setVisibility(View.INVISIBLE);
                views.luckyBigView.setVisibility(View.VISIBLE);
                views.luckyBigView.setLuckyRate(model.criticismGift.multiple);
                views.luckyBigView.setShowTime(model.criticismGift.duration);
                views.luckyBigView.show();
            } else if (model.criticismGift.multiple >= 1) {
                views.luckyBigView.setVisibility(View.INVISIBLE);
                views.luckySmallView.setVisibility(View.VISIBLE);
                views.luckySmallView.setLuckyRate(model.criticismGift.multiple);
            } else {
                views.luckySmallView.setVisibility(View.INVISIBLE);
                views.luckyBigView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
    }

    /**
     * The badge appears only for show types 1 and 2 with more than one combo, and its background
     * steps by size: 2 to 9, 10 to 99, and 100 up. A combo of 42 shows " 42 " on the second
     * background; the padding spaces are part of the text.
     */
    private void setComboText(@NonNull SlidGiftModel giftModel) {
        if ((giftModel.showType == 1 || giftModel.showType == 2) && giftModel.newCombo > 1) {
            views.comboContainer.setVisibility(VISIBLE);
            views.comboText1.setText(" " + giftModel.newCombo + " ");
            if (giftModel.newCombo < 10) {
                views.comboContainer.setBackgroundResource(R.drawable.biz_widget_bg_combo_first);
            } else if (giftModel.newCombo <= 99) {
                views.comboContainer.setBackgroundResource(R.drawable.biz_widget_bg_combo_second);
            } else {
                views.comboContainer.setBackgroundResource(R.drawable.biz_widget_bg_combo_thrid);
            }
        } else {
            views.comboContainer.setVisibility(GONE);
        }
    }

    /**
     * Type 2 shows the running number once the combo passes 1 and otherwise the new count, and
     * type 0 always shows the new count. Other types use the rolling scroll image except for a big
     * gift with fewer than 10. These branches must stay in step with updateVisibility, which shows
     * the matching view.
     */
    private void setCountText(@NonNull SlidGiftModel giftModel) {
        if (giftModel.showType == 2) {
            if (giftModel.newCombo > 1) {
                views.comboImage.setData(giftModel.number);
            } else
                views.comboImage.setData(giftModel.newCount);
        } else if (giftModel.showType == 0) {
            views.comboImage.setData(giftModel.newCount);
        } else {
            if (giftModel.isBigGift()) {
                if (giftModel.newCount >= 10) {
                    views.scrollImage.setDataCover(giftModel.newCount);
                } else {
                    views.comboImage.setData(giftModel.newCount);
                }
            } else {
                views.scrollImage.setDataCover(giftModel.number);
            }
        }
    }

    /**
     * Concatenating with an empty string turns a null nick or description into the text "null"
     * rather than failing.
     */
    private void setText(@Nullable SlidGiftModel giftModel) {
        if (giftModel == null) return;
        if (views.titleText != null) {
            views.titleText.setText("" + giftModel.nick);
        }
        if (views.descText != null) {
            views.descText.setText("" + giftModel.desc);
        }
    }

    /**
     * The icon image is cleared on every restyle. In the test environment the model's color
     * overrides the chosen text colors, for example "#123456" gives 0xCC123456 for the description
     * and 0xFF123456 for the title. A color that fails to parse is ignored and the style colors
     * stay.
     */
    public void updateCardStyle() {
        if (model == null) return;

        views.iconImage.setImageBitmap(null);

        if (specialMode) {
            views.containerView.setBackgroundResource(BG_SPECIAL);
            views.titleText.setTextColor(getColor(TITLE_COLOR_SPECIAL));
            views.descText.setTextColor(getColor(DESC_COLOR_SPECIAL));
        } else if (isPortrait()) {
            views.containerView.setBackgroundResource(BG_PORTRAIT);
            views.titleText.setTextColor(getColor(TITLE_COLOR_PORTRAIT));
            views.descText.setTextColor(getColor(DESC_COLOR_PORTRAIT));
        } else {
            views.containerView.setBackgroundResource(BG_LANDSCAPE);
            views.titleText.setTextColor(getColor(TITLE_COLOR_LANDSCAPE));
            views.descText.setTextColor(getColor(DESC_COLOR_LANDSCAPE));
        }

        if (EnvironmentConfig.getInstance().testEnv
                && !TextUtils.isEmpty("" + model.color))
            try {
                // keep the rgb part and set alpha to 0xCC
                int color = Color.parseColor(model.color) & 0xFFFFFF | 0xCC000000;
                views.descText.setTextColor(color);
                color |= 0xFF << 24; // set alpha to 255
                views.titleText.setTextColor(color);
            } catch (Exception e) {
            }
    }

    @Nullable
    public SlidGiftModel getModel() {
        return model;
    }

    public long getRefreshTimeMS() {
        return refreshTimeMS;
    }

    private int getColor(int id) {
        return ContextCompat.getColor(getContext(), id);
    }

    /**
     * Sends the action BROAD_GIFT_CARD_USER with the sender's id under gift_user_id, and does
     * nothing once the model is cleared.
     */
    @Override
    public void onClick(View v) {
        if (model == null) return;
        Intent intent = new Intent("BROAD_GIFT_CARD_USER");
        intent.putExtra("gift_user_id", model.userid);
        BroadcastHelper.sendIntent(intent);
    }

    /**
     * Slides the card from 400 px left to its resting position; the show type is handed to
     * SlideInListener for what follows.
     */
    private void slideIn(int type) {

        ObjectAnimator inAnim = ObjectAnimator.ofFloat(this, "translationX", -400, 0);
        inAnim.setDuration(SLIDE_DURATION);

        inAnim.addListener(new SlideInListener(this, type));
        inAnim.start();

    }

    /**
     * Resetting on detach drops the model and all pending handler callbacks, so no slide-out runs
     * on a card that is off screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        reset();
    }

    /**
     * Only replaces the model; no view is refreshed until a later update call.
     */
    public void setCardMode(SlidGiftModel giftModel) {
        model = giftModel;
    }

    /**
     * Requires a non-null model, which bindGift ensures by calling this only on an occupied card.
     * The same sender and gift keeps the card up by cancelling the slide-out and replaying the
     * show animation, which reschedules it. A higher or equal multiplier cancels clearRunnable and
     * shows the new lucky value. A lower one refreshes the overlay from the old model before
     * adopting the new one. A different gift drops all callbacks, reloads the images and count,
     * and slides in.
     */
    synchronized public void updateGift(@NonNull SlidGiftModel newModel) {
        if ((newModel.userid == model.userid) && (newModel.giftId == model.giftId)) {
            handler.removeCallbacks(slideOutRunnable);

            if (newModel.luckyMulti >= model.luckyMulti) {
                handler.removeCallbacks(clearRunnable);
                model = newModel;
                updateLuckyView();
            } else {
                updateLuckyView();
                model = newModel;
            }

            playShowAnimation(model.showType);
        } else {
            handler.removeCallbacksAndMessages(null);
            model = newModel;
            ImageLoader.loadWithPlaceholder(model.avatarUrl, R.drawable.img_default_avatar, views.avatarImage);
            FrescoFacade.load(model.getGiftImgUrl(), views.giftIcon, true);
            setCountText(model);
            slideIn(model.showType);
        }
    }

    public void setContainerView(GiftContainer giftContainer) {
        this.container = giftContainer;
    }

    public void reset() {
        model = null;
        cancelPendingAnimations();
    }

    /**
     * Returns true only for portrait, so an undefined orientation is treated like landscape.
     */
    public boolean isPortrait() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) return false; //横屏
        return orientation == Configuration.ORIENTATION_PORTRAIT; //竖屏
    }

    /**
     * new Handler() binds to the calling thread's looper, so init must run on a looper thread,
     * normally the UI thread. It must also run before any bind or update call.
     */
    public void init(Context context) {
        handler = new Handler();
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.biz_widget_item_slid_gift, this);
        views = new ItemViews(this);
        setOnClickListener(this);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Only this constructor sets the container; the layout-inflated constructors rely on
     * setContainerView.
     */
    public SlidGiftCard(Context context, GiftContainer container) {
        super(context);
        this.container = container;
        init(context);
    }

    public SlidGiftCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * A null model is ignored. The empty branch fills every view and slides in. The occupied
     * branch sets the new model only long enough to load images, text and count. It then restores
     * the previous model so updateGift compares the new gift against the old one and decides
     * whether to extend or replace.
     */
    public void bindGift(@Nullable SlidGiftModel giftModel) {
        if (giftModel == null) return;
        clearAnimation();
        recordRefreshTime();
        if (isModelEmpty()) {
            //清除所有未处理的msg和runnable
            handler.removeCallbacksAndMessages(null);
            model = giftModel;
            String picUrl;

            // The custom card background is used only in the test environment when the model
            // supplies one; otherwise the background is made transparent so a previous image does
            // not remain.
            if (EnvironmentConfig.getInstance().testEnv && !TextUtils.isEmpty(model.appCardSingle)) {
                picUrl = model.appCardSingle;
                ImageLoader.load(picUrl, views.bgImage, DensityUtil.dp2px(100));
            } else {
                views.bgImage.setImageResource(R.color.transparent);
            }

            ImageLoader.loadWithPlaceholder(model.avatarUrl, R.drawable.img_default_avatar, views.avatarImage);
            FrescoFacade.load(model.getGiftImgUrl(), views.giftIcon, true);
            //update combo count
            setCountText(model);
            setText(model);
            slideIn(model.showType);
            setComboText(model);
        } else {
            SlidGiftModel previousModel = model;
            model = giftModel;
            String picUrl;
            if (EnvironmentConfig.getInstance().testEnv && !TextUtils.isEmpty(model.appCardSingle)) {
                picUrl = model.appCardSingle;
                ImageLoader.load(picUrl, views.bgImage, DensityUtil.dp2px(100));
            } else {
                views.bgImage.setImageResource(R.color.transparent);
            }
            ImageLoader.loadWithPlaceholder(model.avatarUrl, R.drawable.img_default_avatar, views.avatarImage);
            FrescoFacade.load(model.getGiftImgUrl(), views.giftIcon, true);
            setText(model);
            setCountText(giftModel);
            // Restored so that the sender and gift comparison in updateGift sees the card's
            // previous gift, not the incoming one.
            model = previousModel;
            updateGift(giftModel);
            // By this point updateGift has stored the incoming model, so the badge reflects the
            // new combo.
            setComboText(model);
        }
        // Styling runs last so it reads the model that the branch above left in place.
        updateCardStyle();
    }

    public SlidGiftCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isModelEmpty() {
        return model == null;
    }

    /**
     * The slide-out is posted SLIDE_DURATION earlier than the waiting time, so a waiting time of
     * 3000 ms fires it at 2700 ms.
     */
    private void playShowAnimation(int type) {
        if (model == null)
            return;
        Message msg = new Message();
        handler.postDelayed(slideOutRunnable, model.getWaitingTime() - SLIDE_DURATION);

        updateVisibility(true, type, model);

        playScaleAnimation(views.comboImage);
        playScaleAnimation(views.comboContainer);
        playScaleAnimation(views.scrollImage);
    }

    /**
     * With isVisible false both count views are hidden regardless of type and model.
     */
    final void updateVisibility(boolean isVisible, int type, @NonNull SlidGiftModel giftModel) {
        if (isVisible) { // 可见
            if (type == 0
                    || type == 2) {

                views.comboImage.setVisibility(VISIBLE);
                views.scrollImage.setVisibility(INVISIBLE);
            } else {
                if (giftModel.isBigGift()) {
                    if (giftModel.newCount >= 10) {
                        views.comboImage.setVisibility(INVISIBLE);
                        views.scrollImage.setVisibility(VISIBLE);
                    } else {
                        views.comboImage.setVisibility(VISIBLE);
                        views.scrollImage.setVisibility(INVISIBLE);
                    }
                } else {
                    views.comboImage.setVisibility(INVISIBLE);
                    views.scrollImage.setVisibility(VISIBLE);
                }
            }
        } else {
            // 暗
            views.comboImage.setVisibility(INVISIBLE);
            views.scrollImage.setVisibility(INVISIBLE);
        }
    }

    public void setSpecialMode(boolean special) {
        specialMode = special;
    }

    /**
     * The pivot sits at a quarter of the measured width and half the height, so an 80 by 40 view
     * scales around (20, 20). Each axis pops from 1.9 down to 0.7 and settles at 1.0 over 400 ms.
     * The values come from the last measure pass, so an unmeasured view pivots at its corner.
     */
    private void playScaleAnimation(@NonNull View view) {
        int pivotX = view.getMeasuredWidth() / 4;
        int pivotY = view.getMeasuredHeight() / 2;

        view.setPivotX(pivotX);
        view.setPivotY(pivotY);
        ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(view, "scaleY", 1.9f, 0.7F, 1.0F);
        scaleAnimY.setDuration(SCALE_DURATION);
        scaleAnimY.start();
        ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(view, "scaleX", 1.9f, 0.7F, 1.0F);
        scaleAnimX.setDuration(SCALE_DURATION);
        scaleAnimX.start();
        ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 1F);
        alphaAnim.setDuration(SCALE_DURATION);
        alphaAnim.start();
    }

    /**
     * Requires a non-null model. It first posts a slide-out at the full waiting time. For the same
     * sender and gift, the closing updateGift removes that post and reschedules it at the waiting
     * time minus SLIDE_DURATION through playShowAnimation. For a different gift it drops all
     * callbacks and slides in again.
     */
    protected void updateCombo(@NonNull SlidGiftModel giftModel, int type) {
        handler.removeCallbacksAndMessages(null);

        handler.postDelayed(slideOutRunnable, model.getWaitingTime());

        updateVisibility(true, type, model);

        setComboText(giftModel);
        playScaleAnimation(views.comboImage);
        playScaleAnimation(views.comboContainer);
        setCountText(giftModel);
        updateGift(giftModel);
    }
}
