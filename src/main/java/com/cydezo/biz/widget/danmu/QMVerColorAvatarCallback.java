/*
 * Receives the result of an avatar load and calls QMVerColorDanmuView.showDanmaku with the
 * captured model, the type and a bitmap. Success scales the bitmap to 68 by 68 pixels. Failure
 * falls back to the bundled default avatar drawable converted to a bitmap, and shows nothing when
 * that drawable or its conversion is null.
 */
package com.cydezo.biz.widget.danmu;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class QMVerColorAvatarCallback implements  LoadCallback<Bitmap>{
    final QMVerColorDanmuView view;
    final NewDanmuSocketModel model;
    final int type;

    QMVerColorAvatarCallback(QMVerColorDanmuView view, NewDanmuSocketModel danmuModel, int danmuType){
        this.view = view;
        model = danmuModel;
        type = danmuType;
    }


    @Override
    public void onSuccess(Bitmap bitmap) {
        Bitmap dest = BitmapUtil.scaleBitmap(bitmap, 68, 68);
        view.showDanmaku(model,dest,type);

    }

    @Override
    public void onFailure() {
        Drawable drawable = ContextCompat.getDrawable(view.getContext(), R.drawable.img_default_avatar);
        if(drawable !=null){
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            if(bitmap != null){
                view.showDanmaku(model,bitmap,type);
            }
        }
    }
}
