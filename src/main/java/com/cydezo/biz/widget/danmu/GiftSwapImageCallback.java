/*
 * Handles the load of the middle image of a gift banner on QmGiftDanmuView, whose parts load
 * independently. A loaded bitmap is scaled to paddingStart wide by iconHeight tall and set into
 * image with matching bounds. A failed load only marks image loaded. The callback then adds the
 * banner as second, image, third once the others are loaded, or as second, image, null when
 * hasThird is false and only second is needed.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;

import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class GiftSwapImageCallback implements LoadCallback<Bitmap>  {
    final  QmGiftDanmuView view;
    final AsyncBitmapDrawable image;
    final boolean flag;
    final AsyncBitmapDrawable second;
    final AsyncBitmapDrawable third;
    final NewDanmuSocketModel model;


    GiftSwapImageCallback(QmGiftDanmuView giftView, AsyncBitmapDrawable imageDrawable, boolean hasThird, AsyncBitmapDrawable secondDrawable, AsyncBitmapDrawable thirdDrawable, NewDanmuSocketModel danmuModel){
        view = giftView;
        image = imageDrawable;
        flag = hasThird;
        second = secondDrawable;
        third = thirdDrawable;
        model = danmuModel;
    }

    @Override
    public void onSuccess(Bitmap source) {
        Bitmap dest = BitmapUtil.scaleBitmap(source, view.paddingStart, view.iconHeight);
        image.setBitmap(dest);
        image.setBounds(0, 0, view.paddingStart, view.iconHeight);
        image.setLoaded(true);
        if (flag){
            if (second.isLoaded() && third.isLoaded()){
                view.addBanner(model, second, image, third);
            }
        }else {
            if (second.isLoaded()){
                view.addBanner(model, second, image, null);
            }
        }
    }

    @Override
    public void onFailure() {
        // Even on failure the banner is added once the other parts are in, just without this
        // bitmap.
        image.setLoaded(true);
        if (flag){
            if (second.isLoaded() && third.isLoaded()){
                view.addBanner(model, second, image, third);
            }
        }else {
            if (second.isLoaded()){
                view.addBanner(model, second, image, null);
            }
        }
    }
}
