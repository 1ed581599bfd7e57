/*
 * Loads the image for first, which addBanner receives as its final drawable, in a three-part gift
 * banner on QmGiftDanmuView. On success the bitmap is resized to iconPadding by iconPadding with
 * bounds to match. On failure nothing is drawn into first. Both paths mark first loaded and add
 * the banner as second, third, first when the other two parts already report loaded.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;

import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class GiftRightSlotCallback implements LoadCallback<Bitmap> {
    final  QmGiftDanmuView view;
    final AsyncBitmapDrawable first;
    final AsyncBitmapDrawable second;
    final AsyncBitmapDrawable third;
    final NewDanmuSocketModel model;

    GiftRightSlotCallback(QmGiftDanmuView giftView, AsyncBitmapDrawable firstDrawable, AsyncBitmapDrawable secondDrawable, AsyncBitmapDrawable thirdDrawable, NewDanmuSocketModel danmuModel){
        view = giftView;
        first = firstDrawable;
        second = secondDrawable;
        third = thirdDrawable;
        model = danmuModel;
    }


    @Override
    public void onSuccess(Bitmap source) {
        Bitmap dest = BitmapUtil.scaleBitmap(source, view.iconPadding, view.iconPadding);
        first.setBitmap(dest);
        first.setBounds(0, 0, view.iconPadding, view.iconPadding);
        first.setLoaded(true);
        if (second.isLoaded() && third.isLoaded()){
            view.addBanner(model, second, third, first);
        }

    }

    @Override
    public void onFailure() {
        // The flag is set even without a bitmap, so the banner does not depend on this load
        // succeeding.
        first.setLoaded(true);
        if (second.isLoaded() && third.isLoaded()){
            view.addBanner(model, second, third, first);
        }
    }
}
