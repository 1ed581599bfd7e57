/*
 * Runs a lottery reveal inside a dialog fragment: three reel images scroll on looping translationY
 * animators with staggered starts while a frame animation plays, until a LotteryAnimBean posted to
 * EventBus tells them to stop. onMessage stores the result and raises all three stepFlags. Each
 * reel's repeat listener then halts its loop and plays a slowing settle sequence, and the middle
 * reel's settle either reveals the prize panel or only shows the detail button. onCreateView
 * builds the view, configures the window, registers with EventBus and starts the animation, and
 * onDestroyView undoes these steps.
 */
package com.cydezo.module.live_room.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.widget.AutoTextView;
import com.cydezo.module.live_room.event.LotteryDetailEvent;
import com.cydezo.module.live_room.model.LotteryAnimBean;
import com.cydezo.module_live_room.R;

import la.shanggou.live.proto.gateway.RoomLotGiftAttr;
import la.shanggou.live.proto.gateway.RoomLotWinUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 中奖开礼物的弹出框
 */
@SuppressWarnings("ConstantConditions")
public class LotteryAnimDialog extends AppCompatDialogFragment implements View.OnClickListener {

    /**
     * Values of the "type" argument. TYPE_VERTICAL picks the vertical layout and takes the window
     * height from the "height" argument, TYPE_BOTTOM fills the height, and TYPE_DEFAULT leaves
     * height and gravity as the window already has them.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_VERTICAL = 1;
    public static final int TYPE_BOTTOM = 2;
    /**
     * Static, so it is shared by all instances, and onDestroyView's
     * removeCallbacksAndMessages(null) drops every pending step posted on it, including steps
     * posted by another instance.
     */
    private static Handler handler = new Handler();
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView animImage;
    private ImageView closeButton;
    private ImageView iconImage;
    private TextView tipText;
    private LinearLayout animLayout;
    AutoTextView answerMoneyView;
    TextView answerDescText;
    private RelativeLayout answerLayout;
    private RelativeLayout centerLayout;
    private ImageView detailButton;
    private TextView exclusiveText;
    private View rootView;

    private RoomLotWinUser winUser;
    private int giftType;
    private RoomLotGiftAttr giftAttr;
    private boolean success;

    /**
     * One flag per reel, in the order img1, img2, img3. A 0 keeps the reel looping, and the 1 set
     * by onMessage makes the reel's next repeat stop it.
     */
    final int[] stepFlags = {0, 0, 0};

    /**
     * The three looping reel animators started by startAnimations, cancelled in onDestroyView.
     */
    private final ObjectAnimator[] reelAnimators = new ObjectAnimator[3];

    private void startAnimations() {
        int delay = 0;
        // Each pass slides the image from 160dp above its rest position down to 0.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(img1, "translationY", -DimenUtil.dp2px(160), 0);
        reelAnimators[0] = animator;
        // setRepeatCount below runs during this loop, before any posted step has run, so every
        // start already repeats forever. Each later start restarts the same animator with a
        // shorter pass: 500ms at 0, 400ms at 500, then 300ms from 900 on.
        for (int i = 5; i >= 3; i--) {
            final int k = i;
            handler.postDelayed(() -> {
                animator.setDuration(k * 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }, delay);
            if (i == 3) {
                animator.setRepeatCount(ObjectAnimator.INFINITE);
            }
            // Each step is scheduled where the previous single pass would end, so delay runs 500, 900,
            // 1200.
            delay += i * 100;
        }
        // The second reel lags the first by 150ms, with passes of 500, 400 and 300ms starting at
        // 150, 650 and 1050.
        delay = 150;
        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(img2, "translationY", -DimenUtil.dp2px(160), 0);
        reelAnimators[1] = animator2;
        for (int i = 5; i >= 3; i--) {
            final int k = i;
            handler.postDelayed(() -> {
                animator2.setDuration(k * 100);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.start();
            }, delay);
            if (i == 3) {
                animator2.setRepeatCount(ObjectAnimator.INFINITE);
            }
            delay += i * 100;
        }

        // The third reel starts at 300 and has only two steps: 500ms at 300, then 400ms from 800
        // on. It keeps turning slower than the other two.
        delay = 300;
        final ObjectAnimator animator3 = ObjectAnimator.ofFloat(img3, "translationY", -DimenUtil.dp2px(160), 0);
        reelAnimators[2] = animator3;
        for (int i = 5; i >= 4; i--) {
            final int k = i;
            handler.postDelayed(() -> {
                animator3.setDuration(k * 100);
                animator3.setInterpolator(new LinearInterpolator());
                animator3.start();
            }, delay);
            if (i == 4) {
                animator3.setRepeatCount(ObjectAnimator.INFINITE);
            }
            delay += i * 100;
        }

        // The flag is only checked when a pass completes, so a reel stops at a pass boundary
        // rather than at the moment the bean arrives.
        animator.addListener(new Animator.AnimatorListener() {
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
                if (stepFlags[0] == 1) {
                    // pause() is only available from API 19, so older versions cancel instead.
                    // Either call ends further repeats, so the settle below starts once even
                    // though the flag stays 1.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        animation.pause();
                    } else {
                        animation.cancel();
                    }
                    // Settles the first reel with a new, non-repeating animator on the same view.
                    startImg1Animation();
                }
            }
        });

        animator2.addListener(new Animator.AnimatorListener() {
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
                // The middle reel decides the outcome, using success and the winner data that
                // onMessage stored in the same main-thread call that raised this flag.
                if (stepFlags[1] == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        animation.pause();
                    } else {
                        animation.cancel();
                    }

                    if (success) {
                        showResultPanel();
                    } else {
                        playBottomAndShowDetail();
                    }

                }
            }
        });

        animator3.addListener(new Animator.AnimatorListener() {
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
                if (stepFlags[2] == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        animation.pause();
                    } else {
                        animation.cancel();
                    }
                    startImg3Animation();
                }
            }
        });
    }

    /**
     * Replays the slide with passes growing from 300 to 500ms, so the reel slows down. The passes
     * start at 0, 300 and 700ms, and the last one ends at 1200.
     */
    private void startImg1Animation() {
        if (img1 == null) {
            return;
        }
        int delay = 0;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(img1, "translationY",
                -DimenUtil.dp2px(160), 0);
        for (int i = 3; i <= 5; i++) {
            final int k = i;
            handler.postDelayed(() -> {
                animator.setDuration(k * 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }, delay);

            delay += i * 100;
        }
    }

    /**
     * Slows the third reel over five passes of 400 to 800ms, starting at 0, 400, 900, 1500 and
     * 2200. It settles last, at 3000ms.
     */
    private void startImg3Animation() {
        int delay = 0;

        final ObjectAnimator animator = ObjectAnimator.ofFloat(img3, "translationY", -DimenUtil.dp2px(160), 0);
        for (int i = 4; i <= 8; i++) {
            final int k = i;
            handler.postDelayed(() -> {
                // Checked when each step runs, because the steps run up to 2200ms after being
                // posted.
                if (img3 == null) {
                    return;
                }
                animator.setDuration(k * 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }, delay);
            delay += i * 100;
        }
    }


    /**
     * Losing path: the middle reel slows through passes of 200, 300 and 400ms (starting at 0, 200
     * and 500). At 900 it makes a shorter 80dp drop lasting 500ms, and at 2400 the detail button
     * appears while the result panel stays hidden.
     */
    private void playBottomAndShowDetail() {
        int delay = 0;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(img2, "translationY", -DimenUtil.dp2px(160), 0);
        for (int i = 2; i <= 4; i++) {
            final int k = i;
            handler.postDelayed(() -> {
                if (img2 == null) {
                    return;
                }
                animator.setDuration(k * 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }, delay);
            delay += i * 100;
        }

        final ObjectAnimator animator2 = ObjectAnimator.ofFloat(img2, "translationY", -DimenUtil.dp2px(80), 0);
        handler.postDelayed(() -> {
            if (img2 == null) {
                return;
            }
            animator2.setDuration(500);
            animator2.setInterpolator(new LinearInterpolator());
            animator2.start();
        }, delay);
        delay += 1500;
        handler.postDelayed(() -> {
            if (iconImage == null) {
                return;
            }
            detailButton.setVisibility(View.VISIBLE);
        }, delay);
    }

    /**
     * Winning path: the same 300 to 500ms slow-down as the first reel ends at 1200. After a
     * further 1000ms, at 2200, the reel area is swapped for the answer layout and the prize is
     * filled in.
     */
    private void showResultPanel() {
        if (img2 == null) {
            return;
        }
        int delay = 0;
        final ObjectAnimator animator = ObjectAnimator.ofFloat(img2, "translationY", -DimenUtil.dp2px(160), 0);
        for (int i = 3; i <= 5; i++) {
            final int k = i;
            handler.postDelayed(() -> {
                animator.setDuration(k * 100);
                animator.setInterpolator(new LinearInterpolator());
                animator.start();
            }, delay);
            delay += i * 100;
        }

        delay += 1000;
        handler.postDelayed(() -> {
            detailButton.setVisibility(View.VISIBLE);
            answerLayout.setVisibility(View.VISIBLE);
            animLayout.setVisibility(View.GONE);
            // Without winner data the panel is shown with its layout text. giftType 1 shows a
            // fixed label and the rank as the tip, and giftType 2 shows the gift's name and hides
            // the tip and exclusive text. Any other type changes neither text.
            if (winUser != null) {
                if (giftType == 1) {
                    answerMoneyView.setText("钻石");
                    exclusiveText.setVisibility(View.VISIBLE);
                    tipText.setVisibility(View.VISIBLE);
                    tipText.setText(Html.fromHtml("<font color='#970826'>当前名次</font>" +
                            "<font color='#ffd800'> " + winUser.rank + "</font>"));
                }

                if (giftType == 2) {
                    answerMoneyView.setText(giftAttr.name);
                    exclusiveText.setVisibility(View.GONE);
                    tipText.setVisibility(View.GONE);
                }

                if (winUser.score != null) {
                    // For example, a score of 3 shows "x3", and a null score leaves the layout's
                    // text.
                    answerDescText.setText("x" + winUser.score);
                }
                answerMoneyView.setResizeListener(new AutoTextListener(this), rootView);
            }
        }, delay);
    }

    /**
     * Called from onCreateView, where getDialog() already returns the dialog, which is created
     * before the view. It sets a transparent background, no dimming and full width, then sets
     * height and gravity by type.
     */
    private void configureWindow() {
        getDialog().setCanceledOnTouchOutside(true);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setWindowAnimations(R.style.BottomToTopAnim);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();

        params.dimAmount = 0f;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        Bundle bundle = getArguments();
        if (bundle != null) {
            final int type = bundle.getInt("type");
            switch (type) {
                case TYPE_VERTICAL:
                    params.height = bundle.getInt("height");
                    params.gravity = Gravity.BOTTOM;
                    break;
                case TYPE_BOTTOM:
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;
            }
        } else {
            // Reached only when no arguments were set, which newInstance never does.
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.BOTTOM;
        }
        window.setAttributes(params);
    }

    private void playYgAnimation() {
        animImage.setImageResource(R.drawable.lottery_ani);
        // The cast holds only if lottery_ani is an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) animImage.getDrawable();
        animationDrawable.start();
        // Marked one-shot so the frames play once while the reels start alongside them.
        animationDrawable.setOneShot(true);
        startAnimations();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.dialog_lottery_anim_close) {
            dismiss();
        } else if (id == R.id.dialog_lottery_anim_detail) {
            // Posts the event, then closes the dialog.
            EventBus.getDefault().post(new LotteryDetailEvent());
            dismiss();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            final int type = bundle.getInt("type");
            // Only TYPE_VERTICAL uses the vertical layout. Both layouts must provide every id
            // looked up below, or the later calls on these views fail.
            if (type == TYPE_VERTICAL) {
                rootView = inflater.inflate(R.layout.dialog_lottery_anim_layout_ver, container, false);
            } else {
                rootView = inflater.inflate(R.layout.dialog_lottery_anim_layout, container, false);
            }
        } else {
            rootView = inflater.inflate(R.layout.dialog_lottery_anim_layout, container, false);
        }
        img1 = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_img1);
        img2 = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_img2);
        img3 = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_img3);
        animImage = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_yg);
        closeButton = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_close);
        iconImage = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_icon);
        tipText = (TextView) rootView.findViewById(R.id.dialog_lottery_anim_tip);
        animLayout = (LinearLayout) rootView.findViewById(R.id.anim_layout);
        answerMoneyView = (AutoTextView) rootView.findViewById(R.id.dialog_lottery_anim_answer_money);
        answerDescText = (TextView) rootView.findViewById(R.id.dialog_lottery_anim_answer_desc);
        answerLayout = (RelativeLayout) rootView.findViewById(R.id.lottery_answer_layout);
        centerLayout = (RelativeLayout) rootView.findViewById(R.id.center_layout);
        detailButton = (ImageView) rootView.findViewById(R.id.dialog_lottery_anim_detail);
        exclusiveText = (TextView) rootView.findViewById(R.id.dialog_niubi_exclusive);

        closeButton.setOnClickListener(this);
        detailButton.setOnClickListener(this);
        // Both start hidden, and only the settle paths of the middle reel reveal them.
        detailButton.setVisibility(View.GONE);
        answerLayout.setVisibility(View.GONE);
        // Clearing the flags and success makes a recreated view spin again until a new
        // LotteryAnimBean arrives.
        stepFlags[0] = 0;
        stepFlags[1] = 0;
        stepFlags[2] = 0;
        success = false;
        configureWindow();
        // Registered here and unregistered in onDestroyView, so each view lifetime holds one
        // registration. EventBus throws if the same subscriber is registered twice.
        EventBus.getDefault().register(this);
        // Runs last, so every view is bound before the reels and their listeners use it.
        playYgAnimation();
        return rootView;
    }


    @Override
    public void onDestroyView() {
        // Drops pending steps so that none of them starts an animator on views of the destroyed
        // layout.
        handler.removeCallbacksAndMessages(null);
        // Stops the looping reels so they no longer hold the detached views.
        for (int i = 0; i < reelAnimators.length; i++) {
            if (reelAnimators[i] != null) {
                reelAnimators[i].cancel();
                reelAnimators[i] = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(LotteryAnimBean bean) {
        // Runs on the main thread, like the repeat listeners, so the result data is in place
        // before any reel reads the raised flags.
        success = bean.isSuccess;
        stepFlags[0] = 1;
        stepFlags[1] = 1;
        stepFlags[2] = 1;
        winUser = bean.roomLotWinUser;
        giftAttr = bean.roomLotGiftAttr;
        giftType = bean.giftType;
    }

    /**
     * height is a window height in pixels and is only used for TYPE_VERTICAL.
     */
    public static LotteryAnimDialog newInstance(int type, int height) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putInt("height", height);
        LotteryAnimDialog fragment = new LotteryAnimDialog();
        fragment.setArguments(bundle);
        return fragment;
    }
}
