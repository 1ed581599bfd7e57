/*
 * Shows a row of share targets that slide up into place and turns taps on them into share or copy
 * actions. initViews inflates the layout, computes the parked Y offset from the smaller screen
 * side, and routes taps on every item and on the view itself to onClick. show measures the resting
 * Y of the items once, snaps every child down to collapsedY, then animates them up one after
 * another; hideItems runs the reverse and dismisses the popup when the last animation ends. Share
 * results go to the listener given to setShareListener, and popWindow, when present, is dismissed
 * after a share, a copy or a tap on the view's background.
 */
package com.dravavik.live.mintv.ui.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.LinearLayout;

import com.cydezo.biz.strategy.share.ShareStatistics;
import com.cydezo.lib.util.ClipboardUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.ushare.ShareContent;
import com.cydezo.ushare.UShare;
import com.dravavik.live.mintv.R;
import com.dravavik.live.mintv.ui.popupwindow.HorScreenSharePopWindow;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AnimationShareView extends LinearLayout implements View.OnClickListener, Animator.AnimatorListener {
    private static final String TAG = AnimationShareView.class.getSimpleName();

    /**
     * collapsedY is the Y each child is parked at before expanding and sent back to on hide. It is
     * set once in initViews.
     */
    private int collapsedY, screenHeight, screenWidth;
    /**
     * Zero means "not measured yet": show fills it from weixinLayout's laid-out Y on first use,
     * and a measured Y of exactly 0 would be re-read on every show.
     */
    private float expandedY = 0;
    private LinearLayout shareParent, weixinLayout, pyqLayout, sinaLayout, qqLayout, qqZoneLayout, copyLayout;
    private ShareContent shareContent;
    private HorScreenSharePopWindow popWindow;
    private UMShareListener shareListener;
    /**
     * Cast from the constructor context in initViews and passed to UShare.share, so the context
     * must be an Activity or construction throws ClassCastException.
     */
    private Activity activity;
    /**
     * Replaced on each fadeIn call, so only the most recent set is held.
     */
    private AnimatorSet animatorSet;

    public AnimationShareView(Context context,  HorScreenSharePopWindow popWindow) {
        super(context);
        initViews(context);
        // Assigned after initViews, which does not read it; the AttributeSet constructor leaves it
        // null, and onClick and onAnimationEnd check for that.
        this.popWindow = popWindow;
    }

    public AnimationShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setShareContent(ShareContent shareContent) {
        this.shareContent = shareContent;
    }

    public void fadeInDelayed(final LinearLayout layout, final int position){
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, normally the main thread.
        new Handler().postDelayed(() -> fadeIn(layout, position), 200);
    }

    public void fadeIn(final LinearLayout layout, final int position){
        ObjectAnimator animator = ObjectAnimator.ofFloat(layout, "alpha", 0, 1f);
        // Used as both the start delay and the duration: position 0 waits 400 ms and fades over
        // 400 ms, position 3 waits 700 ms and fades over 700 ms, ending 1400 ms after the call
        // (plus 200 ms via fadeInDelayed).
        long delay = position * 100 + 400;
        animator.setDuration(delay);
        animatorSet = new AnimatorSet();
        animator.setStartDelay(delay);
        animatorSet.play(animator);
        animatorSet.start();
    }

    public void expandItems() {
        // Staggers by 40 ms per index, so with six children child 0 starts at once and child 5
        // after 200 ms. setListener(null) drops the listener hideItems put on child 0, so
        // expanding never triggers the popup dismiss.
        for (int i = 0; i < shareParent.getChildCount(); i++) {
            shareParent.getChildAt(i).animate()
                    .y(expandedY)
                    .setDuration(400)
                    .setStartDelay(i * 40)
                    .setInterpolator(new AnticipateOvershootInterpolator())
                    .setListener(null);
        }
    }


    public void show() {
        setVisibility(VISIBLE);
        // Deferred with post so layout has run and weixinLayout.getY() reports its real resting
        // position before items are moved.
        post(() -> {
            if(expandedY == 0 ){
                expandedY = weixinLayout.getY();
            }
            // Snaps every child to collapsedY first so the expand always starts from the parked
            // spot, even if an earlier show or hide was interrupted.
            resetItems();
            // The 50 ms gap lets the zero-duration reset land before the staggered expand replaces
            // it.
            new Handler().postDelayed(AnimationShareView.this::expandItems,50);
        });
    }

    public void hideItems() {
        // Runs from last child to first with delay (count - 1 - i) * 50: with six children the
        // last starts at 0 ms and child 0 at 250 ms. All run 500 ms, so child 0 ends last at 750
        // ms, which is why only it gets this as listener.
        for (int i = shareParent.getChildCount() - 1; i >= 0; i--) {
            if (i != 0) {
                shareParent.getChildAt(i).animate()
                        .y(collapsedY)
                        .setDuration(500)
                        .setStartDelay((shareParent.getChildCount() - 1 - i) * 50)
                        .setInterpolator(new AnticipateOvershootInterpolator());
            } else {
                shareParent.getChildAt(i).animate()
                        .y(collapsedY)
                        .setDuration(500)
                        .setStartDelay((shareParent.getChildCount() - 1 - i) * 50)
                        .setInterpolator(new AnticipateOvershootInterpolator())
                        .setListener(this);
            }
        }
    }
    /**
     * Fires when child 0's collapse finishes, so the popup closes only after every item has slid
     * away.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        if(popWindow!=null){
            popWindow.dismiss();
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


    /**
     * Zero duration and delay move the children straight to collapsedY. The null interpolator and
     * listener replace any settings left by an earlier expand or hide.
     */
    public void resetItems() {
        for (int i = 0; i < shareParent.getChildCount(); i++) {
            shareParent.getChildAt(i).animate()
                    .y(collapsedY)
                    .setDuration(0)
                    .setStartDelay(0)
                    .setInterpolator(null)
                    .setListener(null);
        }
    }

    @Override
    public void onClick(View view) {
        // Stays null only on the copy path when shareContent is null. The share block below then
        // does nothing and only the popup is dismissed.
        SHARE_MEDIA shareMedia = null;
        switch (view.getId()) {
            case R.id.ll_full_share_weixin:
                shareMedia = SHARE_MEDIA.WEIXIN;
                break;
            case R.id.ll_full_share_pyq:
                shareMedia = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case R.id.ll_full_share_qq:
                shareMedia = SHARE_MEDIA.QQ;
                break;
            case R.id.ll_full_share_qqz:
                shareMedia = SHARE_MEDIA.QZONE;
                break;
            case R.id.ll_full_share_sina:
                shareMedia = SHARE_MEDIA.SINA;
                break;
            case R.id.ll_full_share_copy:
                if (shareContent != null) {
                    ShareStatistics.logCopyLink();
                    copyLink();
                    return;
                }
                break;
            default:
                // Any other id, in practice the view itself since initViews registers it, starts
                // the collapse, and onAnimationEnd dismisses the popup afterwards. Without a
                // popWindow the tap is ignored.
                if(popWindow!=null){
                    hideItems();
                }
                return;
        }
        // onStart is ignored. Result, error and cancel are forwarded to shareListener only when
        // one has been set.
        if (shareContent != null) {
            ShareStatistics.logShareByMedia(shareMedia);
            UShare.INSTANCE.share(activity, shareContent, shareMedia, new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA platform) {

                }

                @Override
                public void onResult(SHARE_MEDIA platform) {
                    if(shareListener!=null){
                        shareListener.onResult(platform);
                    }
                }

                @Override
                public void onError(SHARE_MEDIA platform, Throwable throwable) {
                    if(shareListener!=null){
                        shareListener.onError(platform,throwable);
                    }
                }

                @Override
                public void onCancel(SHARE_MEDIA platform) {
                    if(shareListener!=null){
                        shareListener.onCancel(platform);
                    }
                }
            });
        }
        // Dismissed as soon as the share is started, without waiting for its result.
        if (popWindow != null) {
            popWindow.dismiss();
        }
    }

    public void setShareListener(UMShareListener shareListener){
        this.shareListener = shareListener;
    }

    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.rec_share_layout, this);
        // Resources.getSystem() gives the full display metrics, not this view's size.
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        // For example, 1080 x 2340 gives 1080, which the cap below lowers to the 100 dp value,
        // e.g. 300 px at density 3.
        collapsedY = Math.min(screenWidth, screenHeight);
        // cap the collapsed offset at 100
        int radius = DimenUtil.dpToPx(100f);
        // A zero conversion result skips the cap and leaves the smaller screen side.
        if(radius != 0 && collapsedY > radius){
            collapsedY = radius;
        }


        shareParent = (LinearLayout) findViewById(R.id.share_parent);
        weixinLayout = (LinearLayout) findViewById(R.id.ll_full_share_weixin);
        pyqLayout = (LinearLayout) findViewById(R.id.ll_full_share_pyq);
        sinaLayout = (LinearLayout) findViewById(R.id.ll_full_share_sina);
        qqLayout = (LinearLayout) findViewById(R.id.ll_full_share_qq);
        qqZoneLayout = (LinearLayout) findViewById(R.id.ll_full_share_qqz);
        copyLayout = findViewById(R.id.ll_full_share_copy);

        weixinLayout.setOnClickListener(this);
        pyqLayout.setOnClickListener(this);
        sinaLayout.setOnClickListener(this);
        qqLayout.setOnClickListener(this);
        qqZoneLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        // Taps on the root that miss every item reach the default branch of onClick.
        setOnClickListener(this);
        activity = (Activity) context;
    }

    public void copyLink(){
        // shareContent must be non-null here; onClick checks it before calling.
        ClipboardUtils.copy(shareContent.url);
        ToastUtil.show(getContext(), "链接复制成功");
        if(popWindow != null){
            popWindow.dismiss();
        }
    }
}
