/*
 * Shows a sliding banner inside a live room. The presenter calls one of many display methods, and
 * each inflates the banner once, shows one of three sub-layouts (open, gift or horn), fills in its
 * text and images, then calls startEntrance. startEntrance slides the banner in, starts frame and
 * text-scroll animations when the slide ends, and posts hideRunnable after autoHideTime seconds.
 * hideRunnable slides the banner out, waiting while any user text is still scrolling; the exit
 * animation ends in clearGiftView, which asks the presenter for the next gift. onVisibilityChanged
 * switches the slide geometry and the ConstraintSet placement between an opened and a closed mode.
 * The scroll flags and pendingSlide are shared between the hide timer and the scroll listeners and
 * are checked under scrollLock.
 */
package com.cydezo.module.live_room.controller.gift_across.base;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.text.SpannableStringBuilder;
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

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.strategy.view.HorizontalTextViewC;
import com.cydezo.biz.strategy.view.HorizontalTextViewNew;
import com.cydezo.biz.widget.gift.AcrossTagSvgView;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ScreenUtil;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.widget.FrameAnimImageView;
import com.cydezo.lib.widget.HorizontalTextView;
import com.cydezo.module.live_room.controller.activity.base.BaseActivityContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.room_info.RoomInfoContract;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * Controller for the banner; its type parameter ties it to a GiftAcrossContract.Presenter2, and it
 * implements the View2 side of that contract.
 */
@Presenter(BaseGiftAcrossPresenter.class)
public class BaseGiftAcrossController<P extends GiftAcrossContract.Presenter2> extends BaseController<P> implements GiftAcrossContract.View2<P> {

    /**
     * applyTitleWidth and applyTitleBackground test the banner text against these three rank
     * strings with String.contains, so any occurrence in the message counts.
     */
    public static final String RANK_EMPEROR = "大帝";
    public static final String RANK_KING = "国王";
    public static final String RANK_DUKE = "公爵";

    // CHECKSTYLE:OFF

    protected FrameLayout acrossLayout;
    /**
     * Non-null only until hideGiftBanner inflates it and sets it to null, so inflateIfNeeded can
     * use it as the "not yet inflated" flag.
     */
    protected ViewStub giftStub;

    //exist only when inflated
    protected RelativeLayout openLayout;
    /**
     * These view fields stay null until hideGiftBanner binds them. The display methods dereference
     * them without checks, so they call inflateIfNeeded first.
     */
    protected HorizontalTextView openUserText;
    protected HorizontalTextViewC openUserTextLongpic;
    protected FrameAnimImageView openIcon;
    protected FrameAnimImageView openBg;
    protected AcrossTagSvgView openTagSvg;
    protected ImageView openMoreImage;
    protected RelativeLayout giftLayout;
    protected HorizontalTextView giftUserText;
    protected FrameAnimImageView giftIcon;
    protected SimpleDraweeView giftWebpIcon;
    protected FrameAnimImageView giftNoWebpIcon;
    protected FrameAnimImageView giftBg;
    protected AcrossTagSvgView giftTagSvg;
    protected ImageView giftMoreImage;
    protected RelativeLayout hornLayout;
    protected HorizontalTextViewNew hornUserText;
    protected ImageView hornBg;
    protected ImageView hornNobleImage;
    protected ImageView hornMoreImage;

    /**
     * DURATION_SHORT and DURATION_LONG are slide durations in milliseconds. DELAY_MS is the start
     * delay for both slides and the delay passed to the frame and scroll animations.
     */
    protected final int DURATION_SHORT = 600;
    protected final int DURATION_LONG = 900;
    /**
     * Slide geometry: in the closed mode the banner enters from translationX = SCREEN_WIDTH to 0
     * and leaves to -SCREEN_WIDTH over 600 ms. In the opened mode it enters from SCREEN_HEIGHT to
     * SLIDE_OFFSET (170dp) and leaves to -SCREEN_HEIGHT over 900 ms.
     */
    protected final int SLIDE_OFFSET = DimenUtil.dp2px(170.0F);
    protected final int DELAY_MS = 500;
    protected int slideDistance;
    protected int animDuration;
    protected int slideStart;
    /**
     * Screen size is read once per instance, so the slide distances keep the values taken at
     * construction.
     */
    protected final int SCREEN_WIDTH = ScreenUtil.getScreenWidth();
    protected final int SCREEN_HEIGHT = ScreenUtil.getScreenHeight();

    /**
     * One ConstraintSet is reused by all three placement methods; each clones rootLayout first, so
     * constraints of other children of live_content are kept when it is applied.
     */
    protected ConstraintSet constraints;
    /**
     * Last value given to onVisibilityChanged; hideGiftBanner replays it once the views exist.
     */
    protected boolean opened;
    /**
     * Chooses the 180dp bottom margin over the 240dp one when onVisibilityChanged switches to the
     * closed mode.
     */
    protected boolean isGiftMode;
    protected ConstraintLayout rootLayout;

    /**
     * Widths converted from dp once per instance; applyTitleWidth sets the 130dp or 100dp value on
     * the open-layout user text.
     */
    protected final int TITLE_WIDTH_WIDE = DimenUtil.dp2px(200.0F);
    protected final int TITLE_WIDTH_NARROW = DimenUtil.dp2px(130.0F);
    protected final int HORN_WIDTH = DimenUtil.dp2px(190.0F);
    protected final int GIFT_WIDTH_LARGE = DimenUtil.dp2px(270.0F);
    protected final int OPEN_WIDTH_SMALL = DimenUtil.dp2px(140.0F);
    protected final int TITLE_WIDTH_MIN = DimenUtil.dp2px(100.0F);

    public static final String LOG_TAG = "GameGiftAcrossController";

    /**
     * Created in init; it carries the delayed hideRunnable posts, and onDestroy removes all of
     * them.
     */
    protected Handler handler;
    /**
     * Each flag is set in the matching text view's onStart scroll callback and cleared in
     * onFinish. pendingSlide records that the hide timer fired while some text was still
     * scrolling.
     */
    protected boolean openUserScrolling;
    protected boolean giftUserScrolling;
    protected boolean hornUserScrolling;
    protected boolean pendingSlide;
    /**
     * Guards the check-and-set of pendingSlide between hideRunnable and the three onFinish
     * callbacks, so that exactly one of them starts the exit slide.
     */
    protected Object scrollLock;

    /**
     * Set by addControllerOfType; handleBannerAction uses it to switch rooms when it is non-null.
     */
    private BaseActivityContract.View2 activityController;

    /**
     * Set by openPage. hideGiftBanner registers the danmu toggler on it only if it is already set
     * when inflation happens.
     */
    private RoomInfoContract.RoomInfoContractPresenter danmuController;

    /**
     * Starts with the closed-mode geometry, matching onVisibilityChanged(false), so an entrance
     * works before any visibility callback arrives.
     */
    public BaseGiftAcrossController(ControllerActivity activity) {
        super(activity);
        slideDistance = SCREEN_WIDTH;
        animDuration = DURATION_SHORT;
        slideStart = 0;
        constraints = new ConstraintSet();
        scrollLock = new Object();
    }

    /**
     * Runs autoHideTime seconds after startEntrance. If any user text is scrolling, it only sets
     * pendingSlide, and the next onFinish starts the exit; otherwise it starts the exit slide at
     * once, with the 500 ms delay.
     */
    private Runnable hideRunnable = () -> {
        synchronized (scrollLock) {
            if (openUserScrolling || giftUserScrolling || hornUserScrolling) {
                pendingSlide = true;
            } else {
                pendingSlide = false;
                animateSlide(DELAY_MS);
            }
        }
    };


    /**
     * Calls hideGiftBanner, which inflates the stub and binds the views, only while giftStub is
     * still set; after the first inflation this does nothing.
     */
    private void inflateIfNeeded() {
        if (giftStub != null) {
            hideGiftBanner();
        }
    }

    /**
     * Stops frame animations and text scrolling on the views that exist. The null checks let it
     * run even before inflation has bound every view.
     */
    private void clearAnimations() {
        if (openIcon != null) {
            openIcon.stopAnimation();
        }
        if (openBg != null) {
            openBg.stopAnimation();
        }
        if (giftIcon != null) {
            giftIcon.stopAnimation();
        }
        if (giftBg != null) {
            giftBg.stopAnimation();
        }
        if (giftUserText != null) {
            giftUserText.clearAnimation();
            giftUserText.stopScroll();
        }
        if (openUserText != null) {
            openUserText.clearAnimation();
            openUserText.stopScroll();
        }
        if (openUserTextLongpic != null) {
            openUserTextLongpic.clearAnimation();
            openUserTextLongpic.stopScroll();
        }
        if (hornUserText != null) {
            hornUserText.clearAnimation();
            hornUserText.stopScroll();
        }
    }

    /**
     * Places the banner 60dp tall, spanning live_content, 180dp above its bottom. clear() first
     * removes any TOP anchor left by applyBottomLayout, which would otherwise fight the BOTTOM
     * anchor.
     */
    private void applyShortConstraints() {
        constraints.clone(rootLayout);
        constraints.clear(R.id.cl_across_gift);
        constraints.constrainHeight(R.id.cl_across_gift, DensityUtil.dip2px(60.0F));
        constraints.connect(R.id.cl_across_gift, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.RIGHT, R.id.live_content, ConstraintSet.RIGHT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        constraints.setMargin(R.id.cl_across_gift, ConstraintSet.BOTTOM, DensityUtil.dip2px(180.0F));
        constraints.applyTo(rootLayout);
    }

    /**
     * The parameter, not the field of the same name, sets the start delay; every caller here
     * passes DELAY_MS. Closed-mode trace: translationX goes 0 to -SCREEN_WIDTH over 600 ms after
     * 500 ms, and AnticipateInterpolator(0.6) first pulls slightly right before sweeping left.
     */
    private void animateSlide(int DELAY_MS) {
        ObjectAnimator animatorSlide = ObjectAnimator.ofFloat(acrossLayout, "translationX", slideStart, -slideDistance);
        animatorSlide.setInterpolator(new AnticipateInterpolator(0.6f));
        animatorSlide.setDuration(animDuration);
        animatorSlide.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // End and cancel both stop animations and then request the next gift, so a
                // cancelled exit still moves the queue on. Stopping first keeps old animations
                // from running into the next banner that showNextGift may start.
                clearAnimations();
                clearGiftView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                clearAnimations();
                clearGiftView();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSlide.setStartDelay(DELAY_MS);
        animatorSlide.start();
    }

    /**
     * Same placement as applyShortConstraints, but with a 240dp bottom margin; it is used in the
     * closed mode when isGiftMode is false.
     */
    @Override
    public void applyTopLayout() {
        constraints.clone(rootLayout);
        constraints.clear(R.id.cl_across_gift);
        constraints.constrainHeight(R.id.cl_across_gift, DensityUtil.dip2px(60.0F));
        constraints.connect(R.id.cl_across_gift, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.RIGHT, R.id.live_content, ConstraintSet.RIGHT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        constraints.setMargin(R.id.cl_across_gift, ConstraintSet.BOTTOM, DensityUtil.dip2px(240.0F));
        constraints.applyTo(rootLayout);
    }

    /**
     * Records the mode and picks the matching geometry and placement. The opened mode anchors the
     * banner to the top and enters from SCREEN_HEIGHT to 170dp over 900 ms; the closed mode enters
     * from SCREEN_WIDTH to 0 over 600 ms.
     */
    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        opened = visible;
        if (opened) {
            slideDistance = SCREEN_HEIGHT;
            animDuration = DURATION_LONG;
            slideStart = SLIDE_OFFSET;
            applyBottomLayout();
        } else {
            slideDistance = SCREEN_WIDTH;
            animDuration = DURATION_SHORT;
            slideStart = 0;
            if (isGiftMode) {
                applyShortConstraints();
            } else {
                applyTopLayout();
            }
        }

        // Snaps an inflated banner straight to its resting position, or parks it off-screen at
        // -slideDistance when the presenter reports the banner as disabled. Before inflation,
        // acrossLayout is null and only the geometry and constraints change.
        if (acrossLayout != null && presenter.isAcrossEnabled()) {
            acrossLayout.setTranslationX(slideStart);
        } else if (acrossLayout != null && !presenter.isAcrossEnabled()) {
            acrossLayout.setTranslationX(-slideDistance);
        }
    }

    /**
     * Only delegates to the presenter's getGiftConfigBanner; no views are touched here.
     */
    @Override
    public void hideGiftAcross() {
        presenter.getGiftConfigBanner();
    }

    @Override
    protected void init() {
        super.init();
        // The no-argument Handler binds to the looper of the thread calling init, so hideRunnable
        // runs on that thread.
        handler = new Handler();
        presenter.onAcrossDismissed();
    }

    @Override
    public void initialize() {
        // Only the root and the stub are looked up here; the banner's child views are bound later,
        // on first use, by hideGiftBanner.
        rootLayout = (ConstraintLayout) findViewById(R.id.live_content);
        giftStub = (ViewStub) findViewById(R.id.vs_across_gift);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the presenter to load the next gift before the views are torn down.
        presenter.loadNextGift();
        if (handler != null) {
            // Removes pending hideRunnable posts so no exit slide starts after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (openIcon != null) {
            openIcon.clearAnimation();
        }
        if (openBg != null) {
            openBg.clearAnimation();
        }
        if (giftIcon != null) {
            giftIcon.clearAnimation();
        }
        if (giftBg != null) {
            giftBg.clearAnimation();
        }
        // release() is called on the scrolling text views that were bound; if the stub was never
        // inflated they are null and skipped.
        if (openUserText != null) {
            openUserText.release();
        }
        if (openUserTextLongpic != null) {
            openUserTextLongpic.release();
        }
        if (giftUserText != null) {
            giftUserText.release();
        }
        if (hornUserText != null) {
            hornUserText.release();
        }
    }


    /**
     * Gift layout with frame animations on both sides: the left list feeds the background frames
     * and the right list feeds the icon frames, so both hasIcon and hasFramedBg are true.
     */
    @Override
    public void hidePairListGift(List<String> left, List<String> right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {

        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setFrameDir(left);
        // A null list skips the fallback, while an empty list replaces the background with a
        // static drawable after setFrameDir has been given no frames.
        if (left != null && left.size() == 0) {
            giftBg.setImageResource(R.drawable.across_gift_across_bg_mid);
        }
        giftIcon.setFrameDir(right);
        startEntrance(false, true, true, autoHideTime);
    }

    /**
     * Inflates the banner and wires it. The early return makes repeat calls do nothing, which lets
     * refreshGiftView and clearGiftView call it freely.
     */
    @Override
    public void hideGiftBanner() {
        if (giftStub == null) {
            return;
        }

        // A ViewStub can inflate only once; it leaves the hierarchy afterwards, and the stub field
        // is cleared at the end of this method.
        giftStub.inflate();

        acrossLayout = (FrameLayout) findViewById(R.id.fl_across_layout);
        openLayout = (RelativeLayout) findViewById(R.id.ll_open_across);
        openBg = (FrameAnimImageView) findViewById(R.id.iv_open_across_bg);
        openUserText = (HorizontalTextView) findViewById(R.id.tv_open_across_user);
        openUserTextLongpic = (HorizontalTextViewC) findViewById(R.id.tv_open_across_user_longpic);
        openIcon = (FrameAnimImageView) findViewById(R.id.iv_open_across_icon);
        openTagSvg = (AcrossTagSvgView) findViewById(R.id.svg_open_across_icon);
        openMoreImage = (ImageView) findViewById(R.id.iv_open_across_more);
        giftLayout = (RelativeLayout) findViewById(R.id.ll_gift_across);
        giftBg = (FrameAnimImageView) findViewById(R.id.iv_gift_across_bg);
        giftUserText = (HorizontalTextView) findViewById(R.id.tv_gift_across_user);
        giftIcon = (FrameAnimImageView) findViewById(R.id.iv_gift_across_icon);
        giftNoWebpIcon = (FrameAnimImageView) findViewById(R.id.iv_gift_across_nowebp_icon);
        giftWebpIcon = (SimpleDraweeView) findViewById(R.id.iv_gift_across_webp_icon);
        giftMoreImage = (ImageView) findViewById(R.id.iv_gift_across_more);
        giftTagSvg = (AcrossTagSvgView) findViewById(R.id.svg_gift_across_icon);
        hornLayout = (RelativeLayout) findViewById(R.id.ll_horn_across);
        hornBg = (ImageView) findViewById(R.id.iv_horn_across_bg);
        hornNobleImage = (ImageView) findViewById(R.id.iv_horn_across_noble);
        hornUserText = (HorizontalTextViewNew) findViewById(R.id.tv_horn_across_user);
        hornMoreImage = (ImageView) findViewById(R.id.iv_hor_across_more);

        // The first onFinish to see pendingSlide clears it under scrollLock before starting the
        // exit, so the other listeners cannot start a second slide.
        openUserText.setOnScrollListener(new HorizontalTextView.OnScrollListener() {
            @Override
            public void onStart() {
                openUserScrolling = true;
            }

            @Override
            public void onFinish() {
                synchronized (scrollLock) {
                    openUserScrolling = false;
                    if (pendingSlide) {
                        pendingSlide = false;
                        animateSlide(DELAY_MS);
                    }
                }
            }
        });

        giftUserText.setOnScrollListener(new HorizontalTextView.OnScrollListener() {
            @Override
            public void onStart() {
                giftUserScrolling = true;
            }

            @Override
            public void onFinish() {
                synchronized (scrollLock) {
                    giftUserScrolling = false;
                    if (pendingSlide) {
                        pendingSlide = false;
                        animateSlide(DELAY_MS);
                    }
                }
            }
        });

        hornUserText.setOnScrollListener(new HorizontalTextView.OnScrollListener() {
            @Override
            public void onStart() {
                hornUserScrolling = true;
            }

            @Override
            public void onFinish() {
                synchronized (scrollLock) {
                    hornUserScrolling = false;
                    if (pendingSlide) {
                        pendingSlide = false;
                        animateSlide(DELAY_MS);
                    }
                }
            }
        });
        // The toggler hides the banner when danmu starts and shows it again on pause. It is
        // registered only if openPage has already set danmuController.
        AcrossLayoutToggler acrossLayoutToggler = new AcrossLayoutToggler();
        if (danmuController != null) {
            danmuController.addDanmuEventListener(acrossLayoutToggler);
        }

        // Flags are reset so stale values cannot defer the first hide.
        openUserScrolling = false;
        giftUserScrolling = false;
        hornUserScrolling = false;
        pendingSlide = false;
        // Replays the current mode so the newly bound acrossLayout gets the right translation and
        // constraints.
        onVisibilityChanged(opened); //设置一次初始状态
        //after inflated, this could be freed
        giftStub = null;
    }

    @Override
    public <V extends BaseActivityContract.View2> void addControllerOfType(Class<V> controller) {
        // Looks up the component of the given type and keeps it for switchRoom calls.
        activityController = getComponent(controller);
    }

    @Override
    public void refreshGiftView() {
        // Makes sure the views exist, marks the banner as not visible to the presenter, then asks
        // it for the next gift.
        hideGiftBanner();
        presenter.setAcrossVisible(false);
        presenter.showNextGift();
    }

    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }

    @Override
    public void clearGiftView() {
        // Reached at the end of each exit slide. setAcrossVisible(false) comes before showNextGift
        // so the presenter sees the banner as idle when it picks the next one.
        hideGiftBanner();
        presenter.setAcrossVisible(false);
        presenter.showNextGift();
    }

    /**
     * Opened-mode placement: anchored to the top of live_content with a 60dp top margin instead of
     * a bottom anchor.
     */
    @Override
    public void applyBottomLayout() {
        constraints.clone(rootLayout);
        constraints.clear(R.id.cl_across_gift);
        constraints.constrainHeight(R.id.cl_across_gift, DensityUtil.dip2px(60.0F));
        constraints.connect(R.id.cl_across_gift, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.RIGHT, R.id.live_content, ConstraintSet.RIGHT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.TOP, R.id.live_content, ConstraintSet.TOP, 0);
        constraints.setMargin(R.id.cl_across_gift, ConstraintSet.TOP, DensityUtil.dip2px(60.0F));
        constraints.applyTo(rootLayout);
    }

    /**
     * Gift layout with a static background resource and an icon loaded from a URL. The more image
     * uses GONE here rather than INVISIBLE, so when hidden it gives up its layout space.
     */
    @Override
    public void showFlagTextGiftWithCount(boolean isFly,int customOpenBg, String originViewUrl, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.GONE);
        giftUserText.setText(ssb);
        giftIcon.setVisibility(View.VISIBLE);
        giftBg.setImageResource(customOpenBg);
        ImageLoader.load(originViewUrl, giftIcon);
        startEntrance(false, false, false, autoHideTime);
    }

    @Override
    public void openPage(Class<?> controller) {
        // Only a RoomInfoContractPresenter is kept; other component types leave danmuController
        // unchanged.
        Object component = getComponent(controller);
        if (component instanceof RoomInfoContract.RoomInfoContractPresenter) {
            danmuController = (RoomInfoContract.RoomInfoContractPresenter) component;
        }
    }

    /**
     * The icon is hidden, and the integer argument goes to the tag view's showTag instead of an
     * image loader.
     */
    @Override
    public void showFlagGiftWithCount(boolean isFly,int customOpenBg, int originViewUrl, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.INVISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setImageResource(customOpenBg);
        giftTagSvg.showTag(originViewUrl);
        startEntrance(false, false, false, autoHideTime);
    }

    /**
     * Background frames come from resource ids and the icon from a URL, so only hasFramedBg is
     * true.
     */
    @Override
    public void hideCodeNameGift(List<Integer> right, String left, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        ImageLoader.load(left, giftIcon);
        giftBg.setFrameResId(right);
        startEntrance(false, false, true, autoHideTime);
    }

    /**
     * Static background resource with icon frames from the list, so only hasIcon is true.
     */
    @Override
    public void showFlagListGiftWithCount(boolean isFly,int customOpenBg, List<String> left, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setImageResource(customOpenBg);
        giftIcon.setFrameDir(left);
        startEntrance(false, true, false, autoHideTime);

    }

    /**
     * Background frames come from resource ids while the tag view shows the integer; the icon
     * stays invisible.
     */
    @Override
    public void hideCodeListGift(List<Integer> right, int left, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.INVISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setFrameResId(right);
        giftTagSvg.showTag(left);
        startEntrance(false, false, true, autoHideTime);
    }

    /**
     * Both background and icon are loaded from URLs, so no frame animation plays after entry.
     */
    @Override
    public void showNamedGift(String left, String right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        ImageLoader.load(left, giftBg);
        ImageLoader.load(right, giftIcon);
        startEntrance(false, false, false, autoHideTime);
    }


    private void handleBannerAction(String action, NewDanmuSocketModel model) {
        // Action "1" switches rooms, action "2" opens target_url, and any other action does
        // nothing.
        if ("1".equals(action)) {
            Analytics.getInstance().trackEvent(3920, new DanmuLogDecorator(model));
            // Stays 0 when none of the three model branches matches, and switchRoom still receives
            // it.
            int target_owid = 0;

            // The first branch that applies wins: banner anchor uid, then the noble
            // recommendation's owid, then the horn anchor uid when the horn has both a user and an
            // anchor.
            if (model.bannerNotify != null && model.bannerNotify.anchor != null) {
                target_owid = model.bannerNotify.anchor.uid;
            } else if (model.noblemanRecommendNotify != null && model.noblemanRecommendNotify.noble != null) {
                target_owid = model.noblemanRecommendNotify.owid;
            } else if (model.horn != null && model.horn.user != null && model.horn.anchor != null) {
                target_owid = model.horn.anchor.uid;
            }
            if (activityController != null) {
                activityController.switchRoom(target_owid);
            }
        } else if ("2".equals(action)) {
            // Navigation runs 150 ms after the click via ThreadUtil.
            ThreadUtil.postDelayed(() -> {
                String target = model.giftBannerModel.target_url;
                // The "http" prefix also matches "https". These go to the in-app webview route,
                // with the anchor uid appended through UrlUtils when bannerNotify has an anchor.
                if (target.startsWith("http")) {
                    ARouter.getInstance().build("/h5/common/webview")
                            .withString("web", model.bannerNotify != null && model.bannerNotify.anchor != null
                                    ? UrlUtils.appendParam(target, model.bannerNotify.anchor.uid + "") : target)
                            .navigation();
                } else {
                    // Any other string is parsed as a URI and sent as ACTION_VIEW. Failures, such
                    // as no activity handling the URI, are printed and swallowed.
                    try {
                        Uri uri = Uri.parse(target);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 150L);
        }
    }

    @Override
    public void showTextGift(String left, int right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.INVISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        ImageLoader.load(left, giftBg);
        giftTagSvg.showTag(right);
        startEntrance(false, false, false, autoHideTime);
    }

    @Override
    public void showListGift(String left, List<String> right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        ImageLoader.load(left, giftBg);
        giftIcon.setFrameDir(right);
        startEntrance(false, true, false, autoHideTime);
    }

    @Override
    public void showNameListGift(List<String> left, String right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        ImageLoader.load(right, giftIcon);
        giftBg.setFrameDir(left);
        if (left != null && left.size() == 0) {
            giftBg.setImageResource(R.drawable.across_gift_across_bg_mid);
        }

        startEntrance(false, false, true, autoHideTime);
    }

    @Override
    public void showIdListGift(List<String> left, int right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.INVISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setFrameDir(left);
        if (left != null && left.size() == 0) {
            giftBg.setImageResource(R.drawable.across_gift_across_bg_mid);
        }
        giftTagSvg.showTag(right);
        startEntrance(false, false, true, autoHideTime);
    }

    @Override
    public void showPairListGift(List<Integer> left, List<String> right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftIcon.setVisibility(View.VISIBLE);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        giftBg.setFrameResId(left);
        giftIcon.setFrameDir(right);
        startEntrance(false, true, true, autoHideTime);
    }

    /**
     * Open layout. A non-empty right URL shows the icon beside openUserText; an empty or null URL
     * hides both and shows openUserTextLongpic centered instead.
     */
    @Override
    public void showNamedGiftWithCount(String left, String right, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);

        if (!TextUtils.isEmpty(right)) {
            openIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(right, openIcon);
            openUserText.setVisibility(View.VISIBLE);
            openUserTextLongpic.setVisibility(View.GONE);
        } else {
            openIcon.setVisibility(View.GONE);
            openUserText.setVisibility(View.GONE);
            openUserTextLongpic.setVisibility(View.VISIBLE);
        }
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        // Width is set before the text; rank types 2 and 3 keep the layout width as it is.
        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        // Both text views receive the message so whichever one was made visible above shows it.
        openUserText.setText(ssb);
        openUserTextLongpic.setText(ssb);
        openUserTextLongpic.setGravity(Gravity.CENTER);
        ImageLoader.load(left, openBg);
        startEntrance(true, false, false, autoHideTime);
    }


    /**
     * Open layout with icon frames. The background is a single image from a URL, so hasFramedBg is
     * false.
     */
    @Override
    public void showListGiftWithCount(String flagOpenedViewUrl, List<String> flagClosedViewUrl, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        openIcon.setVisibility(View.VISIBLE);

        ImageLoader.load(flagOpenedViewUrl, openBg);
        openIcon.setFrameDir(flagClosedViewUrl);
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        openUserText.setText(ssb);
        openUserText.setVisibility(View.VISIBLE);
        openUserTextLongpic.setVisibility(View.GONE);

        startEntrance(true, true, false, autoHideTime);
    }

    /**
     * Open layout with the tag view in place of the icon, and the background from a URL.
     */
    @Override
    public void showTextGiftWithCount(String flagOpenedViewUrl, int flagClosedViewUrl, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        openIcon.setVisibility(View.INVISIBLE);

        ImageLoader.load(flagOpenedViewUrl, openBg);
        openTagSvg.showTag(flagClosedViewUrl);
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        openUserText.setText(ssb);
        openUserText.setVisibility(View.VISIBLE);
        openUserTextLongpic.setVisibility(View.GONE);

        startEntrance(true, true, false, autoHideTime);
    }

    /**
     * Open layout whose background frames come from the list; the icon-or-long-text choice works
     * as in showNamedGiftWithCount.
     */
    @Override
    public void showNameListGiftWithCount(List<String> listLeft, String stringRight, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);

        openBg.setFrameDir(listLeft);

        if (!TextUtils.isEmpty(stringRight)) {
            openIcon.setVisibility(View.VISIBLE);
            ImageLoader.load(stringRight, openIcon);
            openUserText.setVisibility(View.VISIBLE);
            openUserTextLongpic.setVisibility(View.GONE);
        } else {
            openIcon.setVisibility(View.GONE);
            openUserText.setVisibility(View.GONE);
            openUserTextLongpic.setVisibility(View.VISIBLE);
        }
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        // An empty frame list is replaced by a static background chosen from rankType and the rank
        // strings in the text.
        if (listLeft != null && listLeft.size() == 0) {
            applyTitleBackground(titleToShow, ssb.toString(), openBg);
        }

        openUserText.setText(ssb);
        openUserTextLongpic.setText(ssb);
        openUserTextLongpic.setGravity(Gravity.CENTER);
        startEntrance(true, false, true, autoHideTime);
    }

    /**
     * Open layout with frame animations on both background and icon, and the same empty-list
     * background fallback.
     */
    @Override
    public void showPairListGiftWithCount(List<String> listLeft, List<String> listRight, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        openIcon.setVisibility(View.VISIBLE);

        openBg.setFrameDir(listLeft);
        openIcon.setFrameDir(listRight);
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        openUserText.setVisibility(View.VISIBLE);
        openUserTextLongpic.setVisibility(View.GONE);

        if (listLeft != null && listLeft.size() == 0) {
            applyTitleBackground(titleToShow, ssb.toString(), openBg);
        }

        openUserText.setText(ssb);
        startEntrance(true, true, true, autoHideTime);
    }

    /**
     * Open layout with background frames and a tag view; an empty list falls back to the
     * rank-based static background.
     */
    @Override
    public void showIdListGiftWithCount(List<String> flagOpenedViewUrl, int flagClosedViewUrl, SpannableStringBuilder ssb, int titleToShow, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        openIcon.setVisibility(View.INVISIBLE);

        openBg.setFrameDir(flagOpenedViewUrl);
        openTagSvg.showTag(flagClosedViewUrl);
        openMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);

        applyTitleWidth(titleToShow, ssb.toString(), openUserText);

        openUserText.setVisibility(View.VISIBLE);
        openUserTextLongpic.setVisibility(View.GONE);

        if (flagOpenedViewUrl != null && flagOpenedViewUrl.size() == 0) {
            applyTitleBackground(titleToShow, ssb.toString(), openBg);
        }

        openUserText.setText(ssb);
        startEntrance(true, true, true, autoHideTime);

    }

    /**
     * Gift layout with a background resource and an icon loaded through loadPreloaded with the
     * current context.
     */
    @Override
    public void showBannerGift(int left, String middle, String right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftNoWebpIcon.setVisibility(View.INVISIBLE);
        giftWebpIcon.setVisibility(View.INVISIBLE);
        giftBg.setImageResource(left);
        giftIcon.setVisibility(View.VISIBLE);
        ImageLoader.loadPreloaded(getContext(), right, giftIcon);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        startEntrance(false, false, false, autoHideTime);
    }

    @Override
    public void showThreePartGift(String left, String middle, String right, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.INVISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.VISIBLE);
        giftIcon.setVisibility(View.INVISIBLE);
        // The case-sensitive ".webp" suffix test picks the SimpleDraweeView loaded by Fresco; any
        // other URL, including ".WEBP", goes to the FrameAnimImageView through loadPreloaded.
        if (right.endsWith(".webp")) {
            giftNoWebpIcon.setVisibility(View.INVISIBLE);
            giftWebpIcon.setVisibility(View.VISIBLE);
            FrescoFacade.load(right, giftWebpIcon, true);
        } else {
            giftNoWebpIcon.setVisibility(View.VISIBLE);
            giftWebpIcon.setVisibility(View.INVISIBLE);
            ImageLoader.loadPreloaded(getContext(), right, giftNoWebpIcon);
        }
        ImageLoader.load(left, giftBg);
        giftMoreImage.setVisibility(hornshow ? View.VISIBLE : View.INVISIBLE);
        giftUserText.setText(ssb);
        startEntrance(false, false, false, autoHideTime);
    }

    /**
     * Horn layout: background resource, a drawable beside the text, and the more image hidden with
     * GONE.
     */
    @Override
    public void showIconGift(int left, Drawable middle, SpannableStringBuilder ssb, boolean hornshow, int autoHideTime) {
        inflateIfNeeded();
        hornLayout.setVisibility(View.VISIBLE);
        openLayout.setVisibility(View.INVISIBLE);
        giftLayout.setVisibility(View.INVISIBLE);
        hornBg.setImageResource(left);
        hornNobleImage.setImageDrawable(middle);
        hornUserText.setText(ssb);
        hornMoreImage.setVisibility(hornshow ? View.VISIBLE : View.GONE);
        startEntrance(false, false, false, autoHideTime);
    }

    @Override
    public void showDanmuGift(String action, NewDanmuSocketModel model) {
        inflateIfNeeded();

        // "-1" removes the listeners from the layout and all three text views.
        if ("-1".equals(action)) {
            acrossLayout.setOnClickListener(null);
            openUserText.getView().setOnClickListener(null);
            giftUserText.getView().setOnClickListener(null);
            hornUserText.getView().setOnClickListener(null);
        } else {
            acrossLayout.setOnClickListener(v -> handleBannerAction(action, model));
            openUserText.getView().setOnClickListener(v -> handleBannerAction(action, model));
            giftUserText.getView().setOnClickListener(v -> handleBannerAction(action, model));
            hornUserText.getView().setOnClickListener(v -> handleBannerAction(action, model));
        }
    }

    /**
     * For rank types other than 2 and 3, the width is 130dp when the text contains any of the
     * three rank strings and 100dp otherwise. Example: rankType 1 and a text containing RANK_KING
     * gives 130dp. setLayoutParams runs in every case.
     */
    private void applyTitleWidth(int rankType, String text, HorizontalTextView userText) {
        ViewGroup.LayoutParams lp = userText.getLayoutParams();
        if (rankType != 2 && rankType != 3) {
            if (text.contains(RANK_EMPEROR) || text.contains(RANK_KING) || text.contains(RANK_DUKE)) {
                lp.width = TITLE_WIDTH_NARROW;
            } else {
                lp.width = TITLE_WIDTH_MIN;
            }
        }
        userText.setLayoutParams(lp);
    }

    /**
     * rankType 2 selects the open_bg set of drawables and any other value the renew_bg set. Inside
     * each set the first match in the order RANK_EMPEROR, RANK_KING, RANK_DUKE wins, so a text
     * holding both RANK_EMPEROR and RANK_DUKE gets RANK_EMPEROR's drawable.
     */
    private void applyTitleBackground(int rankType, String text, FrameAnimImageView userBg) {
        if (rankType == 2) {
            if (text.contains(RANK_EMPEROR)) {
                userBg.setImageResource(R.drawable.across_dadi_open_bg_default);
            } else if (text.contains(RANK_KING)) {
                userBg.setImageResource(R.drawable.across_dadi_open_bg_default);
            } else if (text.contains(RANK_DUKE)) {
                userBg.setImageResource(R.drawable.across_gongjue_open_bg_default);
            } else {
                userBg.setImageResource(R.drawable.across_qishi_open_bg_default);
            }
        } else {
            if (text.contains(RANK_EMPEROR)) {
                userBg.setImageResource(R.drawable.across_dadi_renew_bg_default);
            } else if (text.contains(RANK_KING)) {
                userBg.setImageResource(R.drawable.across_guowang_renew_bg_default);
            } else if (text.contains(RANK_DUKE)) {
                userBg.setImageResource(R.drawable.across_gongjue_renew_bg_default);
            } else {
                userBg.setImageResource(R.drawable.across_qishi_renew_bg_default);
            }
        }
    }

    // Fills the event name with the uid of whoever the banner is about
    static LogEventModel fillLogEvent(NewDanmuSocketModel model, LogEventModel event) {
        // A null model returns the event untouched. The first branch writes "uid,templateId", for
        // example uid 42 and templateId 7 give "42,7"; the other branches write the uid alone, and
        // with no match evtname keeps its old value.
        if (model != null) {
            if (model.bannerNotify != null && model.bannerNotify.user != null) {
                event.evtname = model.bannerNotify.user.uid + "," + model.bannerNotify.templateId;
            } else if (model.noblemanRecommendNotify != null && model.noblemanRecommendNotify.noble != null) {
                event.evtname = "" + model.noblemanRecommendNotify.noble.uid;
            } else if (model.horn != null && model.horn.user != null) {
                event.evtname = "" + model.horn.user.uid;
            }
        }
        return event;
    }

    /**
     * The opened parameter, not the field, chooses which views animate. The slide runs from
     * slideDistance to slideStart with AnticipateOvershootInterpolator(0.6), over animDuration,
     * after DELAY_MS.
     */
    private void startEntrance(boolean opened, boolean hasIcon, boolean hasFramedBg, int autoHideTime) {
        // A new banner clears any deferred hide and scroll state left by the previous one.
        pendingSlide = false;
        openUserScrolling = false;
        giftUserScrolling = false;
        hornUserScrolling = false;
        acrossLayout.setVisibility(View.VISIBLE);
        // The start position is set before the animator starts, so the banner does not flash at
        // its resting spot during the 500 ms start delay.
        acrossLayout.setTranslationX(slideDistance);
        ObjectAnimator animatorSlide = ObjectAnimator.ofFloat(acrossLayout, "translationX", slideDistance, slideStart);
        animatorSlide.addListener(new ObjectAnimator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Frame and scroll animations start only once the slide has ended. The horn text
                // scroll is started in both branches.
                if (opened) {
                    if (hasIcon) {
                        openIcon.playFramesWithDelay(false, 180, DELAY_MS);
                    }
                    if (hasFramedBg) {
                        openBg.playFramesWithDelay(false, 84, DELAY_MS);
                    }
                    openUserText.startScroll(DELAY_MS);
                    hornUserText.startScroll(DELAY_MS);
                    openUserTextLongpic.startScroll(DELAY_MS);
                } else {
                    if (hasIcon) {
                        giftIcon.playFramesWithDelay(false, 180, DELAY_MS);
                    }
                    if (hasFramedBg) {
                        giftBg.playFramesWithDelay(false, 84, DELAY_MS);
                    }
                    giftUserText.startScroll(DELAY_MS);
                    hornUserText.startScroll(DELAY_MS);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animatorSlide.setInterpolator(new AnticipateOvershootInterpolator(0.6f));
        animatorSlide.setDuration(animDuration);
        animatorSlide.setStartDelay(DELAY_MS);
        animatorSlide.start();
        // The hide countdown starts at this call, so it includes the start delay and the slide.
        // With autoHideTime 5, hideRunnable runs 5000 ms later, and the exit begins 500 ms after
        // that unless some text is still scrolling.
        handler.postDelayed(hideRunnable, (autoHideTime) * 1000);
    }

    /**
     * 控制横幅的显隐
     */
    class AcrossLayoutToggler implements DanmuEventListener {

        /**
         * Uses GONE while danmu is running, and onDanmuPause makes the banner visible again.
         */
        @Override
        public void onDanmuStart() {
            if (acrossLayout != null) {
                acrossLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onDanmuPause() {
            if (acrossLayout != null) {
                acrossLayout.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Stop and resume leave the visibility as the last start or pause set it.
         */
        @Override
        public void onDanmuStop() {

        }

        @Override
        public void onDanmuResume() {

        }

    }
}
