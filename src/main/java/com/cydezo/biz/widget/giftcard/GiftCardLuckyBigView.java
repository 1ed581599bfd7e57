/*
 * Shows a full-size lucky-gift effect: a frame-by-frame image animation with the lucky rate drawn
 * over it as a row of digit images. Callers set the rate and the show time, then call show(),
 * which renders the digits, bounces them in, starts the frames and reports start and finish
 * through OnAnimationEndListener. hide() makes the view invisible and stops the frames. The frame
 * drawable ids are resolved once and kept in a static list that every instance shares.
 */
package com.cydezo.biz.widget.giftcard;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.core.model2.GiftCardShowEvent;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.widget.FrameAnimImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftCardLuckyBigView extends FrameLayout {

    /**
     * Static, so only the first instance created outside edit mode looks up the frame ids, and
     * later instances reuse luckyFrameIds.
     */
    private static boolean resourcesLoaded;

    /**
     * Callbacks fired by show(): onStart2 runs right after the frame animation is started, and
     * onFinish2 runs when the frame animation reports that it has finished.
     */
    public interface OnAnimationEndListener {
        void onStart2();
        void onFinish2();
    }

    @NonNull
    private Handler handler = new Handler();

    private Context context;

    private FrameAnimImageView frameImage;
    private TextView rateText;
    private OnAnimationEndListener animationEndListener;

    /**
     * Read only when show() renders it, so setting it while the effect is visible has no effect
     * until the next show().
     */
    private int              luckyRate;

    /**
     * Only used to derive the per-frame value in show(); left at its default of 0, that value is
     * 0.
     */
    private float            showTime;

    private ArrayList<Integer> digitViews;

    private List<String> textItems;

    public GiftCardLuckyBigView(@NonNull Context context) {
        super(context);
        this.context = context;
        // In the layout editor nothing is inflated, so frameImage and rateText stay null for such
        // instances.
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public GiftCardLuckyBigView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public GiftCardLuckyBigView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    /**
     * Builds ids for drawables numbered 1 through 74 by name. getIdentifier returns 0 for a name
     * it cannot find, and that 0 is added as well, so each call with a context adds exactly 74
     * entries.
     */
    private void loadLuckyFrameIds(Context context) {
        if (context == null) {
            return;
        }
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        for (int i = 1; i < 75; i++) {
            int identifier = resources.getIdentifier(String.format(Locale.getDefault(), "luckygift_big_webp_%d", i),
                    "drawable", packageName);
            luckyFrameIds.add(identifier);
        }
    }

    public void setShowTime(float showTime) {
        this.showTime = showTime;
        String aaa = "show time :"+showTime;
    }

    /**
     * Shared by every instance and filled once, guarded by resourcesLoaded; each show() hands it
     * to the frame view again.
     */
    @NonNull
    private static final List<Integer> luckyFrameIds = new ArrayList<>();

    /**
     * Shrinks rateText about its centre while fading it: scale goes 1 to 1.1 to 0.4 and alpha 1 to
     * 0.8 to 0.2 over 720 ms. The pivot comes from the measured size, so before the first measure
     * pass it sits at the top-left corner.
     */
    private void playFadeOutAnimation() {
        int pivotX = rateText.getMeasuredWidth() / 2;
        int pivotY = rateText.getMeasuredHeight() / 2;

        rateText.setPivotX(pivotX);
        rateText.setPivotY(pivotY);

        ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(rateText, "scaleY", 1, 1.1f, 0.4f);
        ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(rateText, "scaleX", 1, 1.1f, 0.4f);
        ObjectAnimator bounceAlpha = ObjectAnimator.ofFloat(rateText, "alpha", 1f, 0.8f, 0.2f);

        AnimatorSet bounceAnimator = new AnimatorSet();
        bounceAnimator.playTogether(bounceScaleY, bounceScaleX, bounceAlpha);
        bounceAnimator.setDuration(720);
        bounceAnimator.start();
    }

    /**
     * Mirror of the fade-out: scale grows from 0.4 past 2.1 and settles at 1, while alpha rises
     * from 0.2 to 1, all over 720 ms. The text ends at full size and full opacity.
     */
    private void playBounceInAnimation() {
        int pivotX = rateText.getMeasuredWidth() / 2;
        int pivotY = rateText.getMeasuredHeight() / 2;

        rateText.setPivotX(pivotX);
        rateText.setPivotY(pivotY);

        ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(rateText, "scaleY", 0.4f, 2.1f, 1f);
        ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(rateText, "scaleX", 0.4f, 2.1f, 1f);
        ObjectAnimator bounceAlpha = ObjectAnimator.ofFloat(rateText, "alpha", 0.2f, 0.8f, 1f);

        AnimatorSet bounceAnimator = new AnimatorSet();
        bounceAnimator.playTogether(bounceScaleY, bounceScaleX, bounceAlpha);
        bounceAnimator.setDuration(720);
        bounceAnimator.start();
    }

    public void setOnAnimationEndLisenter(OnAnimationEndListener animationEndListener) {
        this.animationEndListener = animationEndListener;
    }
    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.biz_giftcard_lucky_big, this);
        frameImage = view.findViewById(R.id.iv_lucky);
        rateText = view.findViewById(R.id.tv_lucky_rate);
        digitViews = new ArrayList<>();
        // Only the first instance initialised in this process resolves the ids. The flag is set
        // right after, so the static list is not filled twice.
        if (!resourcesLoaded) {
            loadLuckyFrameIds(context);
            resourcesLoaded = true;
        }
    }

    /**
     * INVISIBLE keeps the view's layout space. The null check covers instances built in edit mode,
     * where no child views exist.
     */
    public void hide() {
        setVisibility(View.INVISIBLE);
        if(frameImage != null){
            frameImage.stopAnimation();
        }
    }

    public void show() {
        // Stops any earlier run before the frame list, timing and listener are set again.
        frameImage.stopAnimation();
        setVisibility(View.VISIBLE);
        // The digits are rendered and bounced in before the frames start.
        showLuckyNumber(luckyRate);
        frameImage.setFrameResId(luckyFrameIds);
        // Spreads 1000 × showTime over 75. For example, showTime 3 gives 3000 / 75 = 40. The int
        // cast truncates, so showTime 0.05 gives 0.
        int duration = (int) (1000f * this.showTime / 75f);
        frameImage.playFrames(true, duration);
        // Only onFinish is forwarded. The listener field is read when the frames end, so a
        // listener set after show() still receives the finish.
        frameImage.setOnFrameAnimListener(new FrameAnimImageView.FrameAnimListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPenultimateFrame(int frameIndex) {

            }

            @Override
            public void onFrameShown(int frameIndex) {

            }

            @Override
            public void onFinish() {
                if(animationEndListener != null){
                    animationEndListener.onFinish2();
                }
            }
        });
        frameImage.startAnimation();
        // onStart2 runs synchronously inside show(), after the frames have been started.
        if(animationEndListener != null){
            animationEndListener.onStart2();
        }
        // Posts a new GiftCardShowEvent on the default EventBus on every show().
        org.greenrobot.eventbus.EventBus.getDefault().post(new GiftCardShowEvent());
    }

    /**
     * Turns each decimal digit of rate into a space followed by that digit's image, then appends a
     * space and the biz_lucky_count_big_bei image. For example, 25 gives space, 2, space, 5,
     * space, bei. The images are sized from 24 dp converted to pixels. A negative rate puts '-'
     * through Integer.parseInt, which throws.
     */
    private void showLuckyNumber(Integer rate) {
        Spannable.Builder builder = new Spannable.Builder(this.getContext());
        builder.setTextSize(DimenUtil.dipToPixelsF(24));
        digitViews.clear();
        String k = String.valueOf(rate);
                for (int j = 0, length = k.length(); j < length; j++) {
                    int amount = Integer.parseInt(String.valueOf(k.charAt(j)));
                    if (amount == 0) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_0));
                    }
                    if (amount == 1) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_1));
                    }
                    if (amount == 2) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_2));
                    }
                    if (amount == 3) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_3));
                    }
                    if (amount == 4) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_4));
                    }
                    if (amount == 5) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_5));
                    }
                    if (amount == 6) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_6));
                    }
                    if (amount == 7) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_7));
                    }
                    if (amount == 8) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_8));
                    }
                    if (amount == 9) {
                        builder.appendText(" ");
                        builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_9));
                    }
                }

                builder.appendText(" ");
builder.appendDrawable(ContextCompat.getDrawable(this.getContext(), R.drawable.biz_lucky_count_big_bei));
                    // The text is set before the bounce so that the animation runs on the new
                    // digits.
                    rateText.setText(builder.build());

                playBounceInAnimation();
    }

    /**
     * Stored only; it takes effect on the next show().
     */
    public void setLuckyRate(int rate) {
        this.luckyRate = rate;
    }

}
