/*
 * Contract for a view that shows, hides and removes slide gift cards, keeps animating, full-screen
 * and need-hide state, and reports clicks and end-of-animation checks through two nested listener
 * interfaces.
 */
package app.giftcard;

import android.view.View;

import com.cydezo.biz.widget.giftcard.SlidGiftModel;

public interface GiftCardView {

    void show();

    void showGift(SlidGiftModel gift);

    void setAnimating(boolean animating);

    void hideGift(SlidGiftModel gift);

    boolean isShowing();

    void removeGift(SlidGiftModel gift);

    SlidGiftModel getModel();

    void setFullScreen(boolean fullScreen);

    void setNeedHide(boolean needHide);

    void setOnGiftCardClickListener(GiftCardView.GiftCardClickListener listener);

    void setOnGiftEndAnimlistener(GiftCardView.GiftEndAnimListener listener);

    void setVisiable(int visibility);

    interface GiftCardClickListener {

        /**
         * Receives the clicked view and the card model's userid and giftId.
         */
        void onGiftCardClick(View view, int userId, int giftId);
    }

    interface GiftEndAnimListener {

        /**
         * Lets the card ask its owner whether the end animation is finished.
         */
        boolean isAnimationFinished();
    }
}
