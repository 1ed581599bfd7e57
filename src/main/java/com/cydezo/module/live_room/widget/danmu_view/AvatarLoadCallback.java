/*
 * Takes the result of an asynchronous avatar load and passes a bitmap, with the stored model and
 * danmu type, to ColorDanmuView.addDanmakuWithBitmap. The danmaku is added only once an avatar,
 * either the loaded one or the default one, is ready.
 */
package com.cydezo.module.live_room.widget.danmu_view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.mintv.model.NewDanmuSocketModel;

/**
 * Carries the model and danmu type so the loaded avatar is added to the right danmaku.
 */
class AvatarLoadCallback implements LoadCallback<Bitmap> {

    final ColorDanmuView danmuView;

    final int danmuType;

    final NewDanmuSocketModel model;

    AvatarLoadCallback(ColorDanmuView view, NewDanmuSocketModel model, int danmuType) {
        this.danmuView = view;
        this.model = model;
        this.danmuType = danmuType;
    }

    @Override
    public void onSuccess(Bitmap bitmap) {

        // The loaded image is resized to 68 by 68 before the danmaku is built with it.
        Bitmap scaledBitmap = BitmapUtil.scaleBitmap(bitmap, 68, 68);

        danmuView.addDanmakuWithBitmap(model, scaledBitmap, danmuType);
    }

    @Override
    public void onFailure() {
        // On failure the bundled default avatar is used instead. If the drawable or its converted
        // bitmap comes back null, no danmaku is added for this model.
        Drawable defaultDrawable = ContextCompat.getDrawable(danmuView.getContext(), R.drawable.img_default_avatar);
        if (defaultDrawable != null) {
            Bitmap defaultBitmap = BitmapUtil.drawableToBitmap(defaultDrawable);
            if (defaultBitmap == null) {
                return;
            }
            danmuView.addDanmakuWithBitmap(model, defaultBitmap, danmuType);
        }
    }
}
