package com.cydezo.module.live_room.controller.guess.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import la.shanggou.live.proto.gateway.GuessItem;

/**
 * One side of a guess subject: its odd, the stake on it and a progress bar of that stake against
 * the subject's total. Type 1 draws the bar from the left, type 2 from the right.
 */
public class GuessItemView extends LinearLayout {

    private final TextView oddText;
    private final TextView stakeText;
    private final ProgressBar progressBar;

    public GuessItemView(Context context) {
        this(context, null);
    }

    public GuessItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        oddText = new TextView(context);
        oddText.setTextColor(Color.WHITE);
        stakeText = new TextView(context);
        stakeText.setTextColor(Color.WHITE);
        stakeText.setTextSize(11);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(oddText);
        addView(stakeText);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setProgressVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }

    /**
     * 1 fills from the left, 2 from the right.
     */
    public void setProgressType(int type) {
        progressBar.setScaleX(type == 2 ? -1f : 1f);
    }

    public void setProgressMax(int max) {
        progressBar.setMax(Math.max(max, 1));
    }

    /**
     * @param type the subject's type
     */
    public void setData(GuessItem item, GuessSubjectView.GuessSubjectType type) {
        if (item == null) {
            reset(type);
            return;
        }
        oddText.setText("赔率 " + item.odd);
        Integer stake = item.stake;
        stakeText.setText(String.valueOf(stake == null ? 0 : stake));
        progressBar.setProgress(stake == null ? 0 : stake);
    }

    public void reset(GuessSubjectView.GuessSubjectType type) {
        oddText.setText("");
        stakeText.setText("");
        progressBar.setProgress(0);
        setBackgroundColor(Color.TRANSPARENT);
    }

    /** Every stake of the subject is on this side. */
    public void markFullStake() {
        stakeText.setTextColor(Color.parseColor("#FF4C35"));
    }

    /** Part of the subject's stake is on this side. */
    public void markPartialStake() {
        stakeText.setTextColor(Color.parseColor("#FFD307"));
    }
}
