package app.giftcard;

import android.view.View;

import com.cydezo.biz.widget.giftcard.SlidGiftModel;

/**
 * Card that shows, hides and removes gift models; getModel returns the model the card currently
 * holds.
 */
public interface GiftCardView {

    void show();

    void showGift(SlidGiftModel paramSlidGiftModel);

    void setAnimating(boolean paramBoolean);

    void hideGift(SlidGiftModel paramSlidGiftModel);

    boolean isShowing();

    void removeGift(SlidGiftModel paramSlidGiftModel);

    SlidGiftModel getModel();

    void setFullScreen(boolean paramBoolean);

    void setNeedHide(boolean paramBoolean);

    void setOnGiftCardClickListener(GiftCardView.GiftCardClickListener paramGiftCardClickListener);

    void setOnGiftEndAnimlistener(GiftCardView.GiftEndAnimListener paramGiftEndAnimListener);

    void setVisiable(int paramInt);

    interface GiftCardClickListener {

        /**
         * Receives the clicked view and two ints, whose meaning is set by the implementation.
         */
        void onGiftCardClick(View paramView, int paramInt1, int paramInt2);
    }

    interface GiftEndAnimListener {

        boolean isAnimationFinished();
    }
}
