/*
 * Shows the link-mic state of a live room as one avatar button with a count badge and a pulsing
 * scale animation. Callers set the pending applies, the apply count and the linked-in user, then
 * call updateState to pick what to show. A linked user comes first and does not pulse. The newest
 * pending apply comes next and pulses. The count badge comes after that, and the default icon
 * comes last. Every view change is run through ThreadUtil.runOnUiThread. A pulse running at detach
 * is restarted when the view is attached again.
 */
package com.cydezo.biz.giftpk;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.databinding.DataBindingUtil;

import com.cydezo.biz.core.util.UrlUtils;
import com.cydezo.biz.gift.R;
import com.cydezo.biz.gift.databinding.BizGiftpkViewLinkButtonBinding;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.ThreadUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import la.shanggou.live.proto.gateway.LinkApply;
import la.shanggou.live.proto.gateway.User;

public class LinkButton extends FrameLayout implements LinkControl {
    private BizGiftpkViewLinkButtonBinding binding;
    private AnimatorSet animatorSet;
    private User linkInUser;
    /**
     * Set only by callers and kept apart from applyList's size; it only drives the number badge.
     */
    private int applyCount = 0;
    /**
     * Holds the newest apply first, because addApply inserts at index 0 and updateState shows
     * index 0.
     */
    private List<LinkApply> applyList = new ArrayList<>();
    /**
     * The user whose avatar is on screen, or null while the default icon or the count badge is
     * shown.
     */
    private User displayedUser;
    /**
     * Set on detach when a pulse was running, so that onAttachedToWindow can start it again.
     */
    private boolean pulseOnAttach = false;

    public LinkButton(@NonNull Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.biz_giftpk_view_link_button, this, true);
    }

    private void refreshApplyCount() {
        ThreadUtil.runOnUiThread(() -> {
            if(binding == null)return;
            displayedUser = null;
            if (applyCount <= 0) {
                resetToDefault();
                return;
            }
            // Caps the badge text at "99": for example, a count of 150 shows "99" and a count of 7
            // shows "7". A count of zero or below falls back to resetToDefault above.
            String txt = applyCount <= 99 ? applyCount + "" : "99";
            binding.ivAvatar.setBorderWidth(0);
            binding.ivAvatar.setImageResource(R.drawable.biz_giftpk_selector_take_lianmai);
            binding.tvCount.setText(txt);
            binding.tvCount.setVisibility(VISIBLE);
            stopAnimation();
        });
    }

    @Override
    public void stopAnimation() {
        // Clearing this first means an explicit stop while detached also cancels the restart
        // queued for the next attach.
        pulseOnAttach = false;
        if (animatorSet != null) {
            animatorSet.end();
        }
    }

    @Override
    public boolean isAnimating() {
        return animatorSet != null && animatorSet.isStarted();
    }

    @Override
    public void startAnimation() {
        ThreadUtil.runOnUiThread(() -> {
            // Built once on first use and reused afterwards, so each later call only restarts the
            // same set.
            if (animatorSet == null) {
                animatorSet = new AnimatorSet();

                ObjectAnimator animator = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.15f);
                animator.setRepeatMode(ValueAnimator.REVERSE);
                animator.setRepeatCount(ValueAnimator.INFINITE);

                ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.15f);
                scaleY.setRepeatMode(ValueAnimator.REVERSE);
                scaleY.setRepeatCount(ValueAnimator.INFINITE);

                // The duration is set on the set, so it applies to both scale animators. With
                // REVERSE, each 500 ms half grows the view from 1 to 1.15 or shrinks it back,
                // which makes one full pulse per second.
                animatorSet.setDuration(500).play(animator).with(scaleY);
                animatorSet.addListener(new PulseAnimatorListener(this));
            }
            // Repeated updateState calls land here often, so a set that is already running is left
            // alone rather than restarted.
            if (!animatorSet.isStarted()) {
                animatorSet.start();
            }
        });
    }

    @Override
    public void resetToDefault() {
        ThreadUtil.runOnUiThread(() -> {
            if (binding == null) return;
            displayedUser = null;
            binding.ivAvatar.setBorderWidth(0);
            binding.ivAvatar.setImageResource(R.drawable.btn_liveroom_link);
            binding.tvCount.setVisibility(GONE);
            stopAnimation();
        });
    }

    @Override
    public int getApplyCount() {
        return applyCount;
    }

    @Override
    public User getLinkInUser() {
        return linkInUser;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Read before stopAnimation, because stopAnimation ends the set and clears pulseOnAttach;
        // the saved flag is written back only after that.
        boolean wasPulsing = isAnimating();
        stopAnimation();
        pulseOnAttach = wasPulsing;
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pulseOnAttach) {
            pulseOnAttach = false;
            startAnimation();
        }
    }

    @Override
    public void addApply(LinkApply apply) {
        applyList.add(0, apply);
    }

    @Override
    public void removeApply(int uid) {
        if(applyList == null || applyList.isEmpty()) return;
        for (LinkApply apply : applyList) {
            // Removes only the first apply whose uid matches. Returning right after the remove
            // stops the loop from stepping on over the list it just changed.
            if (apply.applyUser.uid == uid) {
                applyList.remove(apply);
                return;
            }
        }
    }

    @Override
    public void setApplyCount(int applyCount) {
        this.applyCount = applyCount;
    }

    @Override
    public void setLinkInUser(User linkInUser) {
        // Drops the new linked user's own apply so it is not shown again as pending; passing null
        // only clears the linked user.
        if (linkInUser != null) {
            removeApply(linkInUser.uid);
        }
        this.linkInUser = linkInUser;
    }

    public LinkButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LinkButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int attr) {
        super(context, attrs, attr);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LinkButton(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int attr, @StyleRes int style) {
        super(context, attrs, attr, style);
        initView(context);
    }

    @Override
    public void updateState(boolean excludeApply) {
        // Checks in a fixed priority order: linked user, then newest apply unless excludeApply is
        // set, then the count badge, then the default icon.
        if (linkInUser != null) {
            showLinkUser(linkInUser, 3);
            stopAnimation();
        } else if (!excludeApply && !applyList.isEmpty()) {
            LinkApply apply = applyList.get(0);
            showLinkUser(apply.applyUser, apply.type);
            startAnimation();
        } else if (applyCount > 0) {
            refreshApplyCount();
        } else {
            resetToDefault();
        }
    }

    @Override
    public void showLinkUser(User user, int type) {
        // Set at once on the calling thread, while the avatar itself is drawn later on the UI
        // thread.
        displayedUser = user;
        int borderColor = R.color.transparent;
        // Type 1, 2 or 3 picks a border color; any other type keeps the transparent border.
        if (type == 1) {
            borderColor = R.color.link_user_border_color;
        } else if (type == 2) {
            borderColor = R.color.colorAccent;
        } else if (type == 3) {
            borderColor = R.color.btnColorVerify;
        }
        showAvatar(user.portrait, borderColor);
    }

    private void showAvatar(String uri, @ColorRes int receiverBorderColor) {
        ThreadUtil.runOnUiThread(() -> {
            if (binding == null) return;
            binding.ivAvatar.setBorderColor(getResources().getColor(receiverBorderColor));
            binding.ivAvatar.setBorderWidth(DimenUtil.dp2px(1.0F));
            // An empty portrait uri or no network shows the default avatar instead of loading the
            // image.
            if (TextUtils.isEmpty(uri) || !NetworkUtils.isNetworkAvailable()) {
                binding.ivAvatar.setImageResource(R.drawable.img_default_avatar);
            } else {
                TujiImage.loadWithPlaceholder(UrlUtils.toSmallUri(uri), R.drawable.img_default_avatar, binding.ivAvatar);
            }
            binding.tvCount.setVisibility(GONE);
        });
    }

}
