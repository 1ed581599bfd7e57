/*
 * Shows a full-screen, transparent dialog fragment with a sign-in reward: a gift icon, the gift
 * count, and an optional coin bonus. After 5 seconds, or when the background is tapped, the gift
 * image flies toward a spot near the bottom-right, shrinking as it goes, and the dialog closes.
 * showSigninGiftDialog reuses the fragment found by tag and hands it the SigninInfo. onViewCreated
 * binds the views and then fills them, and onStart posts dismissRunnable. startDismissAnimation
 * and onDismiss share dismissRunnable and animatorSet, so a timer or animation that is still
 * pending after the dialog closes can be cleared.
 */
package com.cydezo.biz.strategy.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.strategy.R;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ThreadUtil;
import com.dravavik.live.mintv.model.SigninInfo;

public class LiveRoomSigninGiftDialog extends BaseDialogFragment {

    private View rootView;
    private SigninInfo signinInfo;
    private View bgView;
    private ImageView animGiftView;
    private Runnable dismissRunnable;
    private View signBlock;
    private ImageView giftIcon;
    private TextView giftCountText;
    private TextView giftDescText;
    private RelativeLayout coinBlock;
    private ImageView coinIcon;
    private TextView coinCountText;
    private TextView coinDescText;
    private AnimatorSet animatorSet;

    private int getLayoutId() {
        return R.layout.dialog_signin_gift;
    }

    /**
     * Removing the pending timer first stops it from starting the animation a second time after a
     * tap has already started it.
     */
    private void startDismissAnimation() {
        ThreadUtil.removeCallbacks(dismissRunnable);
        int rightPosition;
        // The end translationX is screenWidth - rightPosition, so the larger offset ends farther
        // left. For example, on a 1080 px wide screen at density 3, 294.5 dp is about 884 px,
        // giving an end of about 196; 233.5 dp is about 700 px, giving about 380.
        if (AppConfigManager.getInstance().privateLetterEnabled) {
            rightPosition = DensityUtil.dp2px(294.5f);
        } else {
            rightPosition = DensityUtil.dp2px(233.5f);
        }
        // The start value is half the screen width minus half of 207 dp, which centers a 207 dp
        // wide image horizontally. For example, 540 - 310.5 = 229.5 on a 1080 px screen at density
        // 3.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(animGiftView, "translationX", ScreenUtil2.getScreenWidth() * 1.0f / 2 - DensityUtil.dp2px(207.0f / 2), ScreenUtil2.getScreenWidth() - rightPosition);
        // The start centers a 216 dp tall image vertically, and the end sits 163 dp (45 + 118)
        // above the bottom edge of the screen.
        ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(animGiftView, "translationY", ScreenUtil2.getScreenHeight() * 1.0f / 2 - DensityUtil.dp2px(216.0f / 2), ScreenUtil2.getScreenHeight() - DensityUtil.dp2px((45 + 118.0f)));
        // The image shrinks to a tenth of its size on both axes while it moves.
        ObjectAnimator objectAnimator3 = ObjectAnimator.ofFloat(animGiftView, "scaleX", 1f, 0.1f);
        ObjectAnimator objectAnimator4 = ObjectAnimator.ofFloat(animGiftView, "scaleY", 1f, 0.1f);
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(objectAnimator1, objectAnimator2, objectAnimator3, objectAnimator4);
        // All four property animations run together over the same 500 ms.
        animatorSet.setDuration(500);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The dialog is dismissed only while the fragment still has a manager. The
                // state-loss variant avoids an exception if the host has already saved its state.
                if (getFragmentManager() != null) {
                    dismissAllowingStateLoss();
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The background becomes invisible and unclickable so further taps cannot start
                // the animation again. The static reward block is replaced by the moving copy of
                // the icon.
                bgView.setVisibility(View.INVISIBLE);
                bgView.setClickable(false);
                signBlock.setVisibility(View.GONE);
                animGiftView.setVisibility(View.VISIBLE);
            }
        });
        animatorSet.start();
    }

    /**
     * Nothing is filled when the info or its gift_info is null, so the layout's own defaults stay
     * on screen.
     */
    private void initData() {
        if (signinInfo != null && signinInfo.gift_info != null) {
            ImageLoader.load(signinInfo.gift_info.icon, giftIcon);
            ImageLoader.load(signinInfo.gift_info.icon, animGiftView);
            giftCountText.setText(String.format("x%d", signinInfo.gift_info.num));
            giftDescText.setText(signinInfo.gift_info.name + "x" + signinInfo.gift_info.num);
            int coinMultiple = 1;
            // A twice value of "1" doubles the coin amount shown. For example, coin 50 becomes
            // "x100" and "金币x100".
            if ("1".equals(signinInfo.gift_info.twice)) {
                coinMultiple = 2;
            }
            // The coin views are shown only for a positive coin amount; their text is still set
            // below either way.
            if (signinInfo.gift_info.coin > 0) {
                coinBlock.setVisibility(View.VISIBLE);
                coinCountText.setVisibility(View.VISIBLE);
                coinDescText.setVisibility(View.VISIBLE);
            } else {
                coinBlock.setVisibility(View.GONE);
                coinCountText.setVisibility(View.GONE);
                coinDescText.setVisibility(View.GONE);
            }
            coinCountText.setText(String.format("x%s", signinInfo.gift_info.coin * coinMultiple));
            coinDescText.setText("金币x" + signinInfo.gift_info.coin * coinMultiple);
        }
    }

    private void initView() {
        bgView = rootView.findViewById(R.id.rl_bg);
        // Tapping the background ends the dialog early by running the same exit animation as the
        // timer.
        bgView.setOnClickListener(view -> startDismissAnimation());
        animGiftView = rootView.findViewById(R.id.iv_anim_gift);
        signBlock = rootView.findViewById(R.id.sign_block);
        giftIcon = rootView.findViewById(R.id.iv_gift);
        giftCountText = rootView.findViewById(R.id.tv_gift_count);
        giftDescText = rootView.findViewById(R.id.tv_desc_gift_count);
        coinBlock = rootView.findViewById(R.id.rl_coin_block);
        coinIcon = rootView.findViewById(R.id.iv_coin);
        coinCountText = rootView.findViewById(R.id.tv_coin_count);
        coinDescText = rootView.findViewById(R.id.tv_desc_coin_count);
    }

    /**
     * Looks up the system status_bar_height dimension by name through the application context and
     * returns it in pixels.
     */
    public static int getStatusBarHeight() {
        Resources resources = BaseApplication.getContext().getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    @Override
    protected int getLayoutParamsWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutParamsHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // The background is fully transparent, so only the inflated layout is visible.
        return new ColorDrawable(Color.parseColor("#00000000"));
    }

    @Override
    protected int getWindowAnimationId() {
        return R.style.BottomToTopAnim;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with no parent, so the window size comes from settingWindow
        // rather than from a container.
        rootView = LayoutInflater.from(getContext()).inflate(getLayoutId(), null);
        return rootView;
    }

    /**
     * Listeners are removed before cancel because cancelling an AnimatorSet calls onAnimationEnd,
     * which would try to dismiss the dialog again.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        ThreadUtil.removeCallbacks(dismissRunnable);
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Created once, so removeCallbacks can find the same instance that was posted.
        if (dismissRunnable == null) {
            dismissRunnable = () -> startDismissAnimation();
        }
        // The 5000 ms auto-dismiss timer is posted each time the fragment starts.
        ThreadUtil.postDelayed(dismissRunnable, 5000);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run first because initData writes into the views it finds.
        initView();
        initData();

    }

    @Override
    protected void settingWindow() {
        Dialog dialog = getDialog();
        // A touch outside the content dismisses the dialog. A dimAmount of 0 keeps the screen
        // behind it undimmed, and the window fills the screen, centered.
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(getBackgroundDrawable());
        window.setWindowAnimations(getWindowAnimationId());
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0;
        attributes.width = getLayoutParamsWidth();
        attributes.height = getLayoutParamsHeight();
        attributes.gravity = getLayoutGravity();
        window.setAttributes(attributes);
    }


    /**
     * If a dialog with this tag already exists, it is reused and given the new info. When it is
     * already added, only the field changes, because its views are filled only in onViewCreated.
     */
    public static void showSigninGiftDialog(FragmentManager manager, SigninInfo signinInfo) {
        LiveRoomSigninGiftDialog dialog = (LiveRoomSigninGiftDialog) manager.findFragmentByTag("LiveRoomSigninGiftDialog");
        if (dialog == null) {
            dialog = new LiveRoomSigninGiftDialog();
        }
        dialog.setSigninInfo(signinInfo);
        if (!dialog.isAdded()) {
            dialog.show(manager, "LiveRoomSigninGiftDialog");
            // Running the transaction at once lets an immediate second call find the fragment by
            // tag and see isAdded as true.
            manager.executePendingTransactions();
        }
    }

    public void setSigninInfo(SigninInfo signinInfo) {
        this.signinInfo = signinInfo;
    }
}
