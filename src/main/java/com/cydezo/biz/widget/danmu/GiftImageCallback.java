/*
 * Handles the load of one image in a gift banner on QmGiftDanmuView, whose two or three
 * AsyncBitmapDrawable parts load independently. Each part's callback marks its own drawable loaded
 * and then checks the others. The callback that finds all needed parts loaded calls addBanner.
 * This image goes in the first banner position, followed by second and then third, or by null when
 * hasThird is false.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;

import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class GiftImageCallback implements LoadCallback<Bitmap>  {
    final QmGiftDanmuView view;
    final AsyncBitmapDrawable image;
    final boolean flag;
    final AsyncBitmapDrawable second;
    final AsyncBitmapDrawable third;
    final NewDanmuSocketModel model;

    GiftImageCallback(QmGiftDanmuView giftView, AsyncBitmapDrawable imageDrawable, boolean hasThird, AsyncBitmapDrawable secondDrawable, AsyncBitmapDrawable thirdDrawable, NewDanmuSocketModel danmuModel){
        view = giftView;
        image = imageDrawable;
        flag = hasThird;
        second = secondDrawable;
        third = thirdDrawable;
        model = danmuModel;
    }


    @Override
    public void onSuccess(Bitmap  source) {
        // The bitmap is scaled to the view's width and height fields, and the bounds are set to
        // the same size so it draws unscaled.
        Bitmap dest = BitmapUtil.scaleBitmap(source, view.width, view.height);
        image.setBitmap(dest);
        image.setBounds(0, 0, view.width, view.height);
        image.setLoaded(true);
        if (flag){
            if (second.isLoaded() && third.isLoaded()){
                view.addBanner(model, image, second, third);
            }
        }else{
            if (second.isLoaded()){
                view.addBanner(model, image, second, null);
            }
        }
    }

    @Override
    public void onFailure() {
        // A failure still marks the part loaded, so the banner can be added without this bitmap.
        image.setLoaded(true);
        if (flag){
            if (second.isLoaded() && third.isLoaded()){
                view.addBanner(model, image, second, third);
            }
        }else{
            if (second.isLoaded()){
                view.addBanner(model, image, second, null);
            }
        }
    }
}
