/*
 * Renders a head-to-head gift PK panel with two anchors, each side's top three gift senders, a
 * progress bar fed with both sides' gold totals, a countdown and a victory, defeat or draw
 * overlay. Callers drive it through the PkView methods. startPk plays the VS intro and starts a
 * per-second PK countdown, and setPkValues and the rank setters update the panel during the round.
 * showPkResult switches to a result countdown that hides the overlay after seven seconds and calls
 * finishPk at zero. The showing and showingPkResult flags are shared state reported to
 * PkViewChangeListener on each change, and cancelTimers runs before every timer start, so at most
 * one of the two CountDownTimers runs at a time.
 */
package com.cydezo.biz.giftpk;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.databinding.DataBindingUtil;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.gift.R;
import com.cydezo.biz.gift.databinding.BizGiftpkViewGiftPkBinding;
import com.cydezo.lib.image.FrescoFacade;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DateUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;

import account.UserInfoCache;

import java.util.List;

import la.shanggou.live.proto.gateway.RankItem;
import la.shanggou.live.proto.gateway.User;

public class GiftPkView extends FrameLayout implements PkView {
    private BizGiftpkViewGiftPkBinding binding;
    /**
     * Counts down the PK round; created by startPkCountdown, then cancelled and set to null by
     * cancelTimers.
     */
    private CountDownTimer pkCountDownTimer;
    /**
     * Counts down the result phase; created by startResultCountdown, then cancelled and set to
     * null by cancelTimers.
     */
    private CountDownTimer resultCountDownTimer;
    /**
     * Intro animation from the latest playVsAnimation call, kept so onDetachedFromWindow can
     * cancel it.
     */
    private AnimatorSet pkAnimatorSet;
    /**
     * True while a PK round is running, and startPk ignores calls while it is set; change it
     * through setShowing so the change listener is told.
     */
    private boolean showing = false;
    /**
     * True during the result phase; showPkResult returns early while it is set, and the result
     * timer's onFinish clears it.
     */
    private boolean showingPkResult = false;
    /**
     * Set once the result countdown has hidden the overlay after seven seconds, so a later
     * showVictoryResult call leaves it hidden; cleared by startPk, reset and the end of the result
     * timer.
     */
    private boolean resultHidden = false;
    private boolean inPush;
    private PkFinishListener pkFinishListener;
    private PkUserClickListener pkUserClickListener;
    private RoomChangeHandler roomChangeHandler;
    private PkViewChangeListener pkViewChangeListener;

    public GiftPkView(Context context) {
        super(context);
        // In layout previews the binding is not inflated and stays null, which is why finishPk,
        // setPkValues and updateCountdown check for null.
        if (isInEditMode()) {
            return;
        }
        initBinding(context);
    }

    public GiftPkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initBinding(context);
    }

    public GiftPkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        // The TypedArray is recycled right after the single read, as the framework expects for
        // obtained attribute arrays.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.GiftPkView, defStyleAttr, 0);
        inPush = t.getBoolean(R.styleable.GiftPkView_inPush, false);
        t.recycle();

        initBinding(context);
    }


    private void initBinding(Context context) {
        // Inflates the layout and attaches it to this FrameLayout as its child, because
        // attachToRoot is true.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.biz_giftpk_view_gift_pk, this, true);
        // A marquee only scrolls while the TextView is selected, so selection is set together with
        // the MARQUEE ellipsize.
        binding.pkTitle.setSelected(true);
        binding.pkTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
    }

    @TargetApi(21)
    public GiftPkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (isInEditMode()) {
            return;
        }
        initBinding(context);
    }


    @Override
    public boolean isShowingPkResult() {
        return showingPkResult;
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void startPk(long countdownSeconds) {
        // A second start during a running round is ignored, so the timer and intro are not
        // restarted.
        if (showing) {
            return;
        }
        // Clears leftover result views and rank avatars from an earlier round; this also notifies
        // pkFinishListener.
        finishPk();
        setShowing(true);
        setIsShowingPKResult(false);
        resultHidden = false;
        setVisibility(View.VISIBLE);
        binding.flPkView.setVisibility(View.VISIBLE);
        playVsAnimation();
        binding.pkProgress.resetProgress();
        // false selects the PK timer rather than the result timer.
        startCountdown(countdownSeconds, false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the timers and the intro so no callback touches the views after detach; cancelling
        // an AnimatorSet also runs its onAnimationEnd, which restores the anchor rows.
        cancelTimers();
        if (pkAnimatorSet != null) {
            pkAnimatorSet.cancel();
        }
    }

    @Override
    public void updatePkResult(int result, boolean isLeftWinner, String pkEndMessage) {
        ThreadUtil.runOnUiThread(() -> {
        });
    }

    @Override
    public void showPkResult(long time, int result, boolean isLeftWinner, String pkEndMessage) {
        // 处于PK 结果显示阶段
        if (showingPkResult) {
            return;
        }
        // The view may be hidden or only showing its link layout, so both the root and the PK
        // frame are made visible.
        setVisibility(View.VISIBLE);
        binding.flPkView.setVisibility(View.VISIBLE);
        // If no PK round is on screen, the progress bar and VS intro are brought up first so the
        // result appears inside the full panel.
        if (!showing) {
            binding.pkProgress.setVisibility(View.VISIBLE);
            binding.pkProgress.resetProgress();
            playVsAnimation();
        }
        // The order matters for the listener: it first receives (showing, true), then (false,
        // true).
        setIsShowingPKResult(true);
        setShowing(false);
        showVictoryResult(result, isLeftWinner);
        // Messages longer than 8 characters are cut, so a 10-character message shows its first 8
        // characters followed by "..."; the message's length is read without a null check.
        String temp = pkEndMessage;
        if (pkEndMessage.length() > 8) {
            temp = pkEndMessage.substring(0, 8) + "...";
        }
        binding.pkTitle.setText(temp);
        // Starts the result timer; startCountdown cancels any earlier timer first.
        startCountdown(time, true);
    }

    @Override
    public void setLeftAnchor(User user) {
        // The portrait URL goes through ImageUrls.smallUrl, with the default avatar as
        // placeholder, and the User is stored as a tag on the avatar keyed by its own id.
        TujiImage.loadWithPlaceholder(ImageUrls.smallUrl(user.portrait), R.drawable.img_default_avatar, binding.pkLeftUserAvatar);
        binding.pkLeftUserName.setText(user.nickname);
        binding.pkLeftUserAvatar.setTag(R.id.pk_left_user_avatar, user);
    }

    @Override
    public void setRightAnchor(User user) {
        binding.pkRightUserName.setText(user.nickname);
        TujiImage.loadWithPlaceholder(ImageUrls.smallUrl(user.portrait), R.drawable.img_default_avatar, binding.pkRightUserAvatar);

        // The name and the icon look up pkUserClickListener at click time, so a listener set after
        // this call still receives the clicks.
        binding.rightUserName.setText(user.nickname);
        binding.rightUserName.setOnClickListener(v -> {
            if (pkUserClickListener != null) {
                pkUserClickListener.onRightAnchorClick(user);
            }
        });

        // The icon is chosen once, from UserInfoCache at this call: a followed anchor gets the
        // jump icon, which opens the anchor, and otherwise the add icon triggers onFollowClick.
        // setRightJumpButton can switch it later, and uid must be non-null because it is unboxed.
        if (UserInfoCache.isFollowing(user.uid.intValue())) {
            binding.rightUserIc.setImageResource(R.drawable.biz_giftpk_ic_right_jump);
            binding.rightUserIc.setOnClickListener(v -> {
                if (pkUserClickListener != null) {
                    pkUserClickListener.onRightAnchorClick(user);
                }
            });
        } else {
            binding.rightUserIc.setImageResource(R.drawable.biz_giftpk_ic_right_add);
            binding.rightUserIc.setOnClickListener(v -> {
                if (pkUserClickListener != null) {
                    pkUserClickListener.onFollowClick(user);
                }
            });
        }
    }

    @Override
    public void setLeftPkRank(List<RankItem> giftUsers) {
        // Listeners on all three slots are cleared first, so slots past the list's size keep their
        // current image but lose their click handler. Only the first three items are used, and a
        // null or empty list leaves only this clearing.
        binding.ivUserLeftOne.setOnClickListener(null);
        binding.ivUserLeftTwo.setOnClickListener(null);
        binding.ivUserLeftThree.setOnClickListener(null);
        if (giftUsers != null) {
            if (giftUsers.size() > 0) {
                final User user = giftUsers.get(0).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserLeftOne);
                binding.ivUserLeftOne.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
            if (giftUsers.size() > 1) {
                final User user = giftUsers.get(1).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserLeftTwo);
                binding.ivUserLeftTwo.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
            if (giftUsers.size() > 2) {
                final User user = giftUsers.get(2).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserLeftThree);
                binding.ivUserLeftThree.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
        }
    }

    @Override
    public void setRightPkRank(List<RankItem> giftUsers) {
        // Same slot handling as setLeftPkRank, applied to the three avatars on the right side.
        binding.ivUserRightOne.setOnClickListener(null);
        binding.ivUserRightTwo.setOnClickListener(null);
        binding.ivUserRightThree.setOnClickListener(null);
        if (giftUsers != null) {
            if (giftUsers.size() > 0) {
                final User user = giftUsers.get(0).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserRightOne);
                binding.ivUserRightOne.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
            if (giftUsers.size() > 1) {
                final User user = giftUsers.get(1).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserRightTwo);
                binding.ivUserRightTwo.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
            if (giftUsers.size() > 2) {
                final User user = giftUsers.get(2).userInfo;
                TujiImage.loadWithPlaceholder(user.portrait, R.drawable.img_default_avatar, binding.ivUserRightThree);
                binding.ivUserRightThree.setOnClickListener(v -> {
                    if (pkUserClickListener != null) {
                        pkUserClickListener.onRankUserClick(user, false);
                    }
                });
            }
        }
    }

    @Override
    public void setLinkInRight(boolean linkInRight) {
        // true keeps the view on screen but hides the PK frame; false hides the whole view.
        if (linkInRight) {
            setVisibility(View.VISIBLE);
            binding.flPkView.setVisibility(View.GONE);
        } else {
            setVisibility(View.GONE);
        }
    }

    private void showVictoryResult(int result, boolean isLeftWinner) {
        // Returns early once the seven-second rule has hidden the results, so a late call does not
        // bring them back.
        if (resultHidden) {
            return;
        }
        // Result 2 is a draw: both side images and the victory frame are hidden, only the draw
        // image is shown, and the MVP markers are left as they were.
        if (result == 2) {
            showDrawFrame();
            return;
        }
        // Otherwise the winner gets the victory image and the MVP mark, and the loser's image
        // comes from getResultImageRes; for example, result 3 shows the surrender image on the
        // losing side.
        setPkVictoryFrame(isLeftWinner);
        if (isLeftWinner) {
            binding.leftResult.setImageResource(R.drawable.biz_giftpk_victory);
            binding.rightResult.setImageResource(getResultImageRes(result));
            binding.ivUserLeftMvp.setVisibility(View.VISIBLE);
            binding.ivUserRightMvp.setVisibility(View.GONE);
        } else {
            binding.rightResult.setImageResource(R.drawable.biz_giftpk_victory);
            binding.leftResult.setImageResource(getResultImageRes(result));
            binding.ivUserLeftMvp.setVisibility(View.GONE);
            binding.ivUserRightMvp.setVisibility(View.VISIBLE);
        }
        binding.leftResult.setVisibility(VISIBLE);
        binding.rightResult.setVisibility(VISIBLE);
        binding.drawResult.setVisibility(View.GONE);
    }

    private void showDrawFrame() {
        binding.leftResult.setVisibility(View.GONE);
        binding.rightResult.setVisibility(View.GONE);
        binding.giftPkVictoryFrame.setVisibility(View.GONE);
        binding.drawResult.setVisibility(View.VISIBLE);
    }

    private void setPkVictoryFrame(boolean isLeftWinner) {
        // Re-anchors the victory frame inside clPkResult: its left and right constraints are
        // cleared, it is stretched between the parent edge and centerGuide on the winning side,
        // and the set is applied back to the layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(binding.clPkResult);
        constraintSet.clear(binding.giftPkVictoryFrame.getId(), ConstraintSet.LEFT);
        constraintSet.clear(binding.giftPkVictoryFrame.getId(), ConstraintSet.RIGHT);
        if (isLeftWinner) {
            constraintSet.connect(binding.giftPkVictoryFrame.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
            constraintSet.connect(binding.giftPkVictoryFrame.getId(), ConstraintSet.RIGHT, binding.centerGuide.getId(), ConstraintSet.LEFT);
        } else {
            constraintSet.connect(binding.giftPkVictoryFrame.getId(), ConstraintSet.LEFT, binding.centerGuide.getId(), ConstraintSet.LEFT);
            constraintSet.connect(binding.giftPkVictoryFrame.getId(), ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT);
        }
        constraintSet.applyTo(binding.clPkResult);
        binding.giftPkVictoryFrame.setVisibility(VISIBLE);
    }

    /**
     * 设置右边主播的关注icon
     *
     * @param isJumpIcon true 可跳转
     */
    public void setRightJumpButton(boolean isJumpIcon, User user) {
        // Only a true flag changes anything; false leaves the current icon and click handler in
        // place.
        if (isJumpIcon) {
            binding.rightUserIc.setImageResource(R.drawable.biz_giftpk_ic_right_jump);
            binding.rightUserIc.setOnClickListener(v -> {
                if (pkUserClickListener != null) {
                    pkUserClickListener.onRightAnchorClick(user);
                }
            });
        }
    }

    /**
     * 恢复状态，还原到初始状态
     */
    @Override
    public void reset() {
        // Flags are cleared first so the listener ends on (false, false), and timers are cancelled
        // before finishPk so no later tick or onFinish acts on the reset view.
        setShowing(false);
        setIsShowingPKResult(false);
        resultHidden = false;
        cancelTimers();
        finishPk();
        setVisibility(GONE);
        // onRoomChange(false) is also sent by the result timer once the results are hidden.
        if (roomChangeHandler != null) {
            roomChangeHandler.onRoomChange(false);
        }
    }

    @Override
    public void finishPk() {
        // All view changes go through ThreadUtil.runOnUiThread, so this can be called from threads
        // other than the UI thread.
        ThreadUtil.runOnUiThread(() -> {
            // binding 未初始化时直接返回
            if (binding == null) {
                return;
            }
            // Sets every result element, the progress bar, the MVP marks and the PK frame to GONE,
            // while the root view's own visibility is left unchanged.
            resetRankAvatars();
            binding.leftResult.setVisibility(View.GONE);
            binding.rightResult.setVisibility(View.GONE);
            binding.drawResult.setVisibility(View.GONE);
            binding.giftPkVictoryFrame.setVisibility(View.GONE);
            binding.pkProgress.setVisibility(View.GONE);
            binding.ivUserLeftMvp.setVisibility(View.GONE);
            binding.ivUserRightMvp.setVisibility(View.GONE);
            binding.flPkView.setVisibility(GONE);
            // The finish listener fires on every call, including the calls made from startPk,
            // reset and the end of the result timer.
            if (pkFinishListener != null) {
                pkFinishListener.onFinish();
            }
        });
    }

    public void setRoomChangeHandler(RoomChangeHandler roomChangeHandler) {
        this.roomChangeHandler = roomChangeHandler;
    }

    public void setShowing(boolean showing) {
        // Each setter reports both current flags, so the listener always receives the full state.
        this.showing = showing;
        if (pkViewChangeListener != null) {
            pkViewChangeListener.onPkViewChanged(this.showing, showingPkResult);
        }
    }

    public void setIsShowingPKResult(boolean isShowingPKResult) {
        this.showingPkResult = isShowingPKResult;
        if (pkViewChangeListener != null) {
            pkViewChangeListener.onPkViewChanged(showing, showingPkResult);
        }
    }


    @Override
    public void setPkInfo(String title) {
        // A null or empty title leaves the old text, and a title longer than 8 characters is cut,
        // so 12 characters become the first 8 plus "...".
        if (!TextUtils.isEmpty(title)) {
            String processTitle = title;
            if (title.length() > 8) {
                //超过8位用省略号截取
                processTitle = title.substring(0, 8) + "...";
            }
            binding.pkTitle.setText(processTitle);
        }
    }



    /**
     * 重置排行榜头像
     */
    public void resetRankAvatars() {
        // Each slot goes back to the placeholder drawable with no click handler; finishPk calls
        // this on the UI thread.
        binding.ivUserLeftOne.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserLeftOne.setOnClickListener(null);
        binding.ivUserLeftTwo.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserLeftTwo.setOnClickListener(null);
        binding.ivUserLeftThree.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserLeftThree.setOnClickListener(null);

        binding.ivUserRightOne.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserRightOne.setOnClickListener(null);
        binding.ivUserRightTwo.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserRightTwo.setOnClickListener(null);
        binding.ivUserRightThree.setImageResource(R.drawable.biz_giftpk_ic_avatar);
        binding.ivUserRightThree.setOnClickListener(null);
    }

    @Override
    public void setPkValues(int leftTotalGold, int rightTotalGold) {
        // Does nothing when the binding was not inflated, as in layout previews.
        if (binding == null) {
            return;
        }
        binding.pkProgress.setLeftValue(leftTotalGold);
        binding.pkProgress.setRightValue(rightTotalGold);
    }

    public void setPkViewChangeListener(PkViewChangeListener pkViewChangeListener) {
        this.pkViewChangeListener = pkViewChangeListener;
    }

    public void setPkFinishListener(PkFinishListener pkFinishListener) {
        this.pkFinishListener = pkFinishListener;
    }

    public void setPkUserClickListener(PkUserClickListener pkUserClickListener) {
        this.pkUserClickListener = pkUserClickListener;
    }

    /**
     * Plays the PK intro as one chained AnimatorSet: both anchor cards slide in from 148dp outside
     * over 360 ms, and the fire progress runs from 0 to 1 over 440 ms. It then holds at 1 for 1200
     * ms, after which the VS image and fire are removed, and holds 560 ms more. Finally both cards
     * slide out over 240 ms, about 2800 ms in total.
     */
    void playVsAnimation() {
        // show VS Icon
        final SimpleDraweeView drawVsView = findViewById(R.id.draw_vs);
        drawVsView.setVisibility(View.VISIBLE);
        FrescoFacade.load(Uri.parse("android.resource://" + getResources().getResourcePackageName(R.drawable.biz_giftpk_vs_gif)
                + '/' + getResources().getResourceTypeName(R.drawable.biz_giftpk_vs_gif) + '/' + getResources()
                .getResourceEntryName(R.drawable.biz_giftpk_vs_gif)), drawVsView, true);
        //pk view Animation
        ObjectAnimator leftAnimator = ObjectAnimator.ofFloat(binding.pkLeftUser, "translationX", -DimenUtil.dpToPx(148.0F), 0);
        leftAnimator.setInterpolator(new AccelerateInterpolator());
        leftAnimator.setDuration(360);

        ObjectAnimator rightAnimator = ObjectAnimator.ofFloat(binding.pkRightUser, "translationX", DimenUtil.dpToPx(148.0F), 0);
        rightAnimator.setInterpolator(new AccelerateInterpolator());
        rightAnimator.setDuration(360);

        ObjectAnimator pkProgress1 = ObjectAnimator.ofFloat(binding.pkProgress, "fireProgress", 0, 1);
        pkProgress1.setInterpolator(new AccelerateInterpolator(0.01f));
        pkProgress1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // When the fire phase starts, the progress bar is made visible with fire enabled.
                binding.pkProgress.setVisibility(VISIBLE);
                binding.pkProgress.setShowFire(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pkProgress1.setDuration(440);

        // An animator from 1 to 1 keeps the value steady, so this step is a timed pause in the
        // chain.
        ObjectAnimator pkProgress2 = ObjectAnimator.ofFloat(binding.pkProgress, "fireProgress", 1, 1);
        pkProgress2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the 1200 ms hold the VS image and fire effect are removed.
                drawVsView.setVisibility(View.GONE);
                binding.pkProgress.setShowFire(false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pkProgress2.setDuration(1200);

        ObjectAnimator pkProgress3 = ObjectAnimator.ofFloat(binding.pkProgress, "fireProgress", 1, 1);
        pkProgress3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        pkProgress3.setDuration(560);

        ObjectAnimator leftAnimator2 = ObjectAnimator.ofFloat(binding.pkLeftUser, "translationX", 0, -DimenUtil.dpToPx(148.0F));
        leftAnimator2.setInterpolator(new AccelerateInterpolator());
        leftAnimator2.setDuration(240);

        ObjectAnimator rightAnimator2 = ObjectAnimator.ofFloat(binding.pkRightUser, "translationX", 0, DimenUtil.dpToPx(148.0F));
        rightAnimator2.setInterpolator(new AccelerateInterpolator());
        rightAnimator2.setDuration(240);

        pkAnimatorSet = new AnimatorSet();
        // Each play/before link makes its step wait for the one before it, so the fire phase waits
        // for the slide-in, and with() pairs the two slide-ins and the two slide-outs.
        pkAnimatorSet.play(leftAnimator).with(rightAnimator);
        pkAnimatorSet.play(rightAnimator).before(pkProgress1);
        pkAnimatorSet.play(pkProgress1).before(pkProgress2);
        pkAnimatorSet.play(pkProgress2).before(pkProgress3);
        pkAnimatorSet.play(pkProgress3).before(leftAnimator2);
        pkAnimatorSet.play(leftAnimator2).with(rightAnimator2);

        pkAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // While the set runs, the animated anchor cards replace the pkLeftLl and pkRightLl
                // rows; onAnimationEnd, which also fires after cancel, brings the rows back and
                // hides the cards.
                binding.pkLeftLl.setVisibility(View.GONE);
                binding.pkRightLl.setVisibility(View.GONE);
                binding.pkLeftUser.setVisibility(VISIBLE);
                binding.pkRightUser.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                binding.pkLeftLl.setVisibility(View.VISIBLE);
                binding.pkRightLl.setVisibility(View.VISIBLE);
                binding.pkLeftUser.setVisibility(GONE);
                binding.pkRightUser.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        pkAnimatorSet.start();
    }

    @DrawableRes
    private int getResultImageRes(int reason) {
        int res;
        // Maps the result code to the losing side's image: 1 is defeated, 2 is draw, 3 is
        // surrender and any other code gets the victory image.
        switch (reason) {
            case 1:
                res = R.drawable.biz_giftpk_defeated;
                break;
            case 2:
                // 平局
                res = R.drawable.biz_giftpk_draw;
                break;
            case 3:
                // 逃跑
                res = R.drawable.biz_giftpk_surrender;
                break;
            default:
                res = R.drawable.biz_giftpk_victory;
        }
        return res;
    }

    private void cancelTimers() {
        // References are set to null after cancelling, so a null field means no timer is active.
        if (pkCountDownTimer != null) {
            pkCountDownTimer.cancel();
            pkCountDownTimer = null;
        }
        if (resultCountDownTimer != null) {
            resultCountDownTimer.cancel();
            resultCountDownTimer = null;
        }
    }

    private void startPkCountdown(long countdownSeconds) {
        // Runs for countdownSeconds * 1000 ms with a one-second tick, so 300 seconds gives 300000
        // ms.
        pkCountDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateCountdown(millisUntilFinished, true);
            }

            @Override
            public void onFinish() {
                // At the end the display is pushed to zero, which hides the large countdown
                // digits.
                updateCountdown(0, true);
            }
        };
        pkCountDownTimer.start();
    }

    private void startResultCountdown(long countdownSeconds) {
        resultCountDownTimer = new CountDownTimer(countdownSeconds * 1000, 1000) {
            // Elapsed seconds come from integer division: with 10 seconds, a tick reporting 3000
            // to 3999 ms left gives 10 - 3 = 7, so the results are hidden and onRoomChange(false)
            // is sent, and each later tick repeats both. With fewer than 7 seconds this never
            // triggers, and the results stay until onFinish.
            @Override
            public void onTick(long millisUntilFinished) {
                // 结果显示7秒后隐藏结果
                if (((countdownSeconds - millisUntilFinished / 1000) >= 7)) {
                    hideResultViews();
                    if (roomChangeHandler != null) {
                        roomChangeHandler.onRoomChange(false);
                    }
                }
                updateCountdown(millisUntilFinished, false);
            }

            @Override
            public void onFinish() {
                // When the result time runs out, both result flags are cleared and finishPk hides
                // the whole panel.
                setIsShowingPKResult(false);
                resultHidden = false;
                finishPk();
            }
        };
        resultCountDownTimer.start();
    }

    private void hideResultViews() {
        resultHidden = true;
        binding.leftResult.setVisibility(GONE);
        binding.rightResult.setVisibility(GONE);
        binding.drawResult.setVisibility(GONE);
        binding.giftPkVictoryFrame.setVisibility(GONE);
    }

    public void startCountdown(long countdownSeconds, boolean isResult) {
        // Shows the starting value right away, then replaces any running timer with one of the
        // chosen kind, so at most one timer exists.
        updateCountdown(countdownSeconds * 1000, isResult);
        cancelTimers();
        if (!isResult) {
            startPkCountdown(countdownSeconds);
        } else {
            startResultCountdown(countdownSeconds);
        }
    }

    /**
     * The countdownSeconds argument holds milliseconds. The large drawTime digits show only when
     * isPking is true and the value is above 0 and at most 10000, so 7500 ms shows 7 while 15000
     * ms or 0 hides them. pkTime always receives the value in whole seconds through
     * DateUtils.formatDuration.
     */
    private void updateCountdown(long countdownSeconds, boolean isPking) {
        if (binding == null) {
            return;
        }
        if (countdownSeconds > 10 * 1000 || countdownSeconds <= 0 || !isPking) {
            binding.drawTime.setVisibility(GONE);
        } else {
            binding.drawTime.setVisibility(VISIBLE);
            binding.drawTime.setSecond((int) (countdownSeconds / 1000));
        }
        binding.pkTime.setText(DateUtils.formatDuration(countdownSeconds / 1000));
    }

    /**
     * Click callbacks for the right anchor and the rank avatars; every call site checks the
     * listener for null first.
     */
    public interface PkUserClickListener {
        /**
         * 点击右侧主播
         */
        void onRightAnchorClick(User rightAnchor);

        /**
         * 点击PK 排行榜用户
         */
        void onRankUserClick(User user, boolean isRightUser);

        /**
         * 点击右侧添加图标
         */
        void onFollowClick(User rightAnchor);
    }

    public interface PkFinishListener {
        void onFinish();
    }

    /**
     * Called with false by reset and by the result timer after it hides the results.
     */
    public interface RoomChangeHandler {
        void onRoomChange(boolean isPrepare);
    }

    /**
     * Receives both flags together whenever setShowing or setIsShowingPKResult runs.
     */
    public interface PkViewChangeListener {
        void onPkViewChanged(boolean isShowing, boolean isShowingPKResult);
    }

}
