/*
 * Receives the outcome of loading a chat sender's avatar and passes a bitmap to
 * ShowingColorDanmuView.showWithAvatar, along with the model and style type captured at
 * construction. A loaded bitmap is scaled to 68 by 68 pixels. On failure the bundled default
 * avatar drawable is converted to a bitmap instead.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class DanmuAvatarCallback implements LoadCallback<Bitmap> {
    final ShowingColorDanmuView view;
    final NewDanmuSocketModel model;
    final int type;

    DanmuAvatarCallback(ShowingColorDanmuView danmuView, NewDanmuSocketModel danmuModel, int danmuType){
        view = danmuView;
        model = danmuModel;
        type = danmuType;
    }


    @Override
    public void onSuccess(Bitmap bitmap) {
        Bitmap dest = BitmapUtil.scaleBitmap(bitmap, 68, 68);
        view.showWithAvatar(model,dest,type);

    }

    @Override
    public void onFailure() {
        Drawable  drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.img_default_avatar);
        // If the default drawable or its converted bitmap is null, the message is dropped and
        // never shown.
        if(drawable !=null){
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            if(bitmap != null){
                view.showWithAvatar(model,bitmap,type);
            }
        }
    }
}
