/*
 * Tab title view for a magic-indicator navigator that switches between two looks: full size when
 * selected, shrunk to 85% and faded otherwise.
 */
package com.cydezo.module.homepage.widget;

import android.content.Context;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

/** A tab title drawn by its background image; the selected tab is shown full size and opaque. */
public class ImagePagerTitleView extends AppCompatTextView implements IPagerTitleView {
    private static final float NORMAL_SCALE = 0.85f;

    public ImagePagerTitleView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // Starts in the unselected look until the navigator calls onSelected.
        setScale(NORMAL_SCALE);
    }

    private void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
        // Any scale other than exactly 1 gives 70% opacity.
        setAlpha(scale == 1f ? 1f : 0.7f);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        setScale(1f);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        setScale(NORMAL_SCALE);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
    }
}
