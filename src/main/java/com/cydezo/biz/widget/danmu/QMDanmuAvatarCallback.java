/*
 * Receives the result of an avatar load and calls QMDanmuView.showDanmu with the captured model,
 * the flag and a bitmap. A loaded bitmap is scaled to 68 by 68 pixels. If loading fails, the
 * bundled default avatar is converted instead, and the message is dropped when that drawable or
 * its bitmap is null.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class QMDanmuAvatarCallback implements LoadCallback<Bitmap> {
    final QMDanmuView view;
    final NewDanmuSocketModel model;
    final boolean flag;

    QMDanmuAvatarCallback(QMDanmuView view, NewDanmuSocketModel danmuModel, boolean flag){
        this.view = view;
        model = danmuModel;
        this.flag = flag;
    }


    @Override
    public void onSuccess(Bitmap bitmap) {
        Bitmap dest = BitmapUtil.scaleBitmap(bitmap, 68, 68);
        view.showDanmu(model,dest, flag);

    }

    @Override
    public void onFailure() {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.img_default_avatar);
        if(drawable !=null){
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            if(bitmap != null){
                view.showDanmu(model,bitmap, flag);
            }
        }
    }
}
