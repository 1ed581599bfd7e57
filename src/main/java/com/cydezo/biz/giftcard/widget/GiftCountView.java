/*
 * Draws a gift's click count as a row of digit drawables with a tag image, then plays a pop of
 * scale and fade. The drawable set is picked by clickCount * diamond with the same 65 and 999
 * limits the card uses. setDigitResources must supply the tag and digit ids before setCount is
 * called, because the drawing methods index straight into those lists. In edit mode no views are
 * inflated.
 */
package com.cydezo.biz.giftcard.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.cydezo.biz.gift.R;
import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.widget.giftcard.SlidGiftModel;
import com.cydezo.lib.util.DimenUtil;

import java.util.ArrayList;

public class GiftCountView extends FrameLayout {

    private TextView countText;
    private ImageView tagView;
    /**
     * Holds three tag drawables, indexed 0, 1 and 2 for the three tiers.
     */
    private ArrayList<Integer> tagIds;
    /**
     * Each list must hold ten ids, where index n is the drawable for digit n.
     */
    private ArrayList<Integer> level1Digits, level2Digits, level3Digits;
    private static final int ANIM_DURATION = 300;
    private static final String TAG = "GiftCountView";

    /**
     * In edit mode initViews is skipped, so the lists and child views stay null.
     */
    public GiftCountView(@NonNull Context context) {
        super(context);
        if (isInEditMode()) return;

        initViews();
    }

    public GiftCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) return;

        initViews();
    }

    public GiftCountView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) return;

        initViews();
    }

    private void initViews() {
        tagIds = new ArrayList<>();
        level1Digits = new ArrayList<>();
        level2Digits = new ArrayList<>();
        level3Digits = new ArrayList<>();
        View root = LayoutInflater.from(getContext()).inflate(R.layout.biz_giftcard_count, this);

        tagView = root.findViewById(R.id.iv_gift_card_count_tag);
        countText = root.findViewById(R.id.iv_gift_card_count);
    }

    /**
     * Copies the given ids into this view's own lists, replacing earlier contents, so later
     * changes to the caller's lists do not affect drawing.
     */
    public void setDigitResources(ArrayList<Integer> tags, ArrayList<Integer>level1, ArrayList<Integer> level2, ArrayList<Integer> level3) {

        if (tagIds == null) tagIds = new ArrayList<>();
        tagIds.clear();
        tagIds.addAll(tags);

        if (level1Digits == null) level1Digits = new ArrayList<>();
        level1Digits.clear();
        level1Digits.addAll(level1);
        if (level2Digits == null) level2Digits = new ArrayList<>();
        level2Digits.clear();
        level2Digits.addAll(level2);
        if (level3Digits == null) level3Digits = new ArrayList<>();
        level3Digits.clear();
        level3Digits.addAll(level3);
    }

    /**
     * Scales from 4.1x down past 0.5x back to 1x while alpha goes 0, 0.8, 1, all over 300 ms; a
     * new set is built on each call.
     */
    private void playScaleAnimation() {
        AnimatorSet set = new AnimatorSet();

        ObjectAnimator aniY = ObjectAnimator.ofFloat(this, "scaleY", 4.1f, 0.5f, 1f);
        ObjectAnimator aniX = ObjectAnimator.ofFloat(this, "scaleX", 4.1f, 0.5f, 1f);
        ObjectAnimator alphaAni = ObjectAnimator.ofFloat(this, "alpha", 0, 0.8f, 1f);

        set.playTogether(aniY, aniX, alphaAni);
        set.setDuration(ANIM_DURATION);
        set.start();
    }

    /**
     * For example, 12 clicks at 10 diamonds give 120, which draws the digits 1 and 2 from the
     * level 2 set. A negative product matches no branch, so the old images stay but the pop still
     * plays.
     */
    public void setCount(SlidGiftModel state) {
        int hitCount = state.clickCount;
        int diamondCount = hitCount * state.diamond;

        if (diamondCount >= 0 && diamondCount <= 65) { // 0 ---- 65
            setCountLevel1(hitCount);
        } else if (diamondCount >= 66 && diamondCount <= 999) { // 66 ---- 999
            setCountLevel2(hitCount);
        } else if (diamondCount > 999) { // 1000 ---
            setCountLevel3(hitCount);
        }
        playScaleAnimation();
    }

    /**
     * Splits the decimal text of count into characters and adds a space plus a digit drawable for
     * each; 12 becomes a space, digit 1, a space, digit 2. Each character must be a digit, so
     * count must not be negative.
     */
    private synchronized void setCountLevel1(Integer count) {
        Spannable.Builder builder = new Spannable.Builder(getContext());
        builder.setTextSize(DimenUtil.dpToPx(22.0F));
        String originCount = String.valueOf(count);
        int len = originCount.length();
        tagView.setImageResource(tagIds.get(0));
        for (int i = 0; i < len; i++) {
            String digitText = String.valueOf(originCount.charAt(i));
            int digit = Integer.parseInt(digitText);
            builder.appendText(" ");
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), level1Digits.get(digit)));
        }
        countText.setText(builder.build());
    }

    /**
     * Same as setCountLevel1, using tag index 1 and the level 2 digits.
     */
    private synchronized void setCountLevel2(Integer count) {
        Spannable.Builder builder = new Spannable.Builder(getContext());

        builder.setTextSize(DimenUtil.dpToPx(22.0F));
        String originCount = String.valueOf(count);
        int len = originCount.length();
        tagView.setImageResource(tagIds.get(1));
        for (int i = 0; i < len; i++) {
            String digitText = String.valueOf(originCount.charAt(i));
            int digit = Integer.parseInt(digitText);
            builder.appendText(" ");
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), level2Digits.get(digit)));
        }
        countText.setText(builder.build());
    }

    /**
     * Same as setCountLevel1, using tag index 2 and the level 3 digits.
     */
    private synchronized void setCountLevel3(Integer count) {
        Spannable.Builder builder = new Spannable.Builder(getContext());

        builder.setTextSize(DimenUtil.dpToPx(22.0F));
        String originCount = String.valueOf(count);
        int len = originCount.length();
        tagView.setImageResource(tagIds.get(2));
        for (int i = 0; i < len; i++) {
            String digitText = String.valueOf(originCount.charAt(i));
            int digit = Integer.parseInt(digitText);
            builder.appendText(" ");
            builder.appendDrawable(ContextCompat.getDrawable(getContext(), level3Digits.get(digit)));
        }
        countText.setText(builder.build());
    }
}
