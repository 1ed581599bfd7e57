/*
 * Handles the end and the cancellation of the slide-out animator started by slideOut. Both paths
 * stop the background and foreground frame animations, clear the card's model and pending
 * callbacks, and make the card invisible. The end path first hides any visible lucky overlays and
 * the count view.
 */
package com.cydezo.biz.giftcard.widget;

import android.animation.Animator;
import android.view.View;

class RecreationGiftCardView$HideAnimListener extends RecreationGiftCardView.BaseAnimListener {
    final RecreationGiftCardView cardView;

    RecreationGiftCardView$HideAnimListener(RecreationGiftCardView view) {
        // view.super() binds the inner BaseAnimListener to this card, so the base methods update
        // that card's animating flag.
        view.super();

        cardView = view;
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        cardView.clear();
        if (cardView.viewHolder.background != null) {
            cardView.viewHolder.background.stopAnimation();
        }
        if (cardView.viewHolder.foreground != null) {
            cardView.viewHolder.foreground.stopAnimation();
        }
        cardView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (cardView.viewHolder.luckyBigView != null && cardView.viewHolder.luckyBigView.getVisibility() == View.VISIBLE) {
            cardView.viewHolder.luckyBigView.hide();
            cardView.viewHolder.luckyBigView.setVisibility(View.INVISIBLE);
        }

        if (cardView.viewHolder.luckySmallView != null && cardView.viewHolder.luckySmallView.getVisibility() == View.VISIBLE) {
            cardView.viewHolder.luckySmallView.setVisibility(View.INVISIBLE);
        }
        if (cardView.viewHolder.countView != null && cardView.viewHolder.countView.getVisibility() == View.VISIBLE) {
            cardView.viewHolder.countView.setVisibility(View.INVISIBLE);
        }
        if (cardView.viewHolder.background != null) {
            cardView.viewHolder.background.stopAnimation();
        }
        if (cardView.viewHolder.foreground != null) {
            cardView.viewHolder.foreground.stopAnimation();
        }
        cardView.clear();
        cardView.setVisibility(View.INVISIBLE);
        // An end listener must be set before any card slides out; otherwise this throws after the
        // card has already been cleared. The animating flag is reset only when that listener
        // reports the animation finished.
        if (cardView.endListener == null) {
            throw new IllegalArgumentException("onGiftEndAnimlistener is null, GiftCardView must set OnGiftEndAnimlistener");
        } else if (cardView.endListener.isAnimationFinished()) {
            super.onAnimationEnd(animator);
        }
    }
}
