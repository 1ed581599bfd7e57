package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

/**
 * Adapts an image load result into a danmaku item of the given danmu type. A default avatar is used
 * when loading fails.
 */
class AvatarLoadCallback2 implements LoadCallback<Bitmap> {

    final RecreationHorDanmuView danmuView;
    final NewDanmuSocketModel socketModel;
    final int danmuType;
    private final static int AVATAR_DEFAULT_SIZE = 68;
    AvatarLoadCallback2(RecreationHorDanmuView danmuView, NewDanmuSocketModel socketModel, int danmuType) {
        this.danmuView = danmuView;
        this.socketModel = socketModel;
        this.danmuType = danmuType;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        // Every loaded avatar is scaled to 68 by 68 before the item is added.
        bitmap = BitmapUtil.scaleBitmap(bitmap, AVATAR_DEFAULT_SIZE, AVATAR_DEFAULT_SIZE);
        danmuView.addDanmakuItem(socketModel, bitmap, danmuType);
    }


    @Override
    public void onFailure() {
        // Fall back to the default avatar when loading fails
        Drawable drawable = ContextCompat.getDrawable(danmuView.getContext(), R.drawable.img_default_avatar);
        // If the default drawable or its bitmap conversion is null, no item is added and this
        // message is not shown.
        if (drawable != null) {
            Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
            if (bitmap != null) {
                danmuView.addDanmakuItem(socketModel, bitmap, danmuType);
            }
        }

    }
}
