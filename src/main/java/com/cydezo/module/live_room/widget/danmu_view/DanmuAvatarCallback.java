/*
 * Image-load callback that turns a loaded avatar into a danmaku. On success the bitmap is scaled
 * to 68 × 68 and passed to the view with the saved socket model and position. On failure the
 * default avatar drawable is converted and used instead. If that conversion fails, nothing is
 * added.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

class DanmuAvatarCallback implements LoadCallback<Bitmap> {
    final GameHorDanmuView danmuView;
    final int position;
    final NewDanmuSocketModel socketModel;

    DanmuAvatarCallback(GameHorDanmuView danmuView, NewDanmuSocketModel socketModel, int position) {
        this.danmuView = danmuView;
        this.socketModel = socketModel;
        this.position = position;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        bitmap = BitmapUtil.scaleBitmap(bitmap, 68, 68);
        danmuView.addBuiltDanmaku(socketModel, bitmap, position);
    }

    @Override
    public void onFailure() {
        Drawable originalBitmap = ContextCompat.getDrawable(danmuView.getContext(), R.drawable.img_default_avatar);
        if (originalBitmap != null) {
            Bitmap bitmap = BitmapUtil.drawableToBitmap(originalBitmap);
            if (bitmap != null) {
                danmuView.addBuiltDanmaku(socketModel, bitmap, position);
            }
        }
    }
}
