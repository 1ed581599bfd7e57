/*
 * Runs the level-one-to-level-two upgrade animation on the card's foreground. When the transition
 * frames start, the background is hidden. On the penultimate frame the foreground is hidden and
 * the background is restarted with the level-two frame list. The other two callbacks do nothing.
 */
package com.cydezo.biz.giftcard.widget;

import android.view.View;

import com.cydezo.lib.widget.FrameAnimImageView;

class RecreationGiftCardView$FrameAnimListener implements FrameAnimImageView.FrameAnimListener {
    final RecreationGiftCardView cardView;

    RecreationGiftCardView$FrameAnimListener(RecreationGiftCardView view) {
        cardView = view;
    }

    @Override
    public void onFrameShown(int totalFrames) {
    }

    @Override
    public void onStart() {
        cardView.viewHolder.background.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPenultimateFrame(int totalFrames) {
        cardView.viewHolder.foreground.setVisibility(View.INVISIBLE);
        cardView.viewHolder.background.setVisibility(View.VISIBLE);
        cardView.viewHolder.background.stopAnimation();
        cardView.viewHolder.background.setFrameResId(RecreationGiftCardView.levelTwoFrames);
        cardView.viewHolder.background.playFrames(false, 84);
    }

    @Override
    public void onFinish() {

    }
}
