/*
 * Loads an image from a URI through ImageLoaderUtil, shrinks large results, blurs them with a
 * GPUImage Gaussian filter and shows the blurred bitmap. A null or empty URI, a null bitmap, a
 * failed load or an exception while blurring all end in the same placeholder drawable. The
 * placeholder and the final setImageBitmap are both posted with ThreadUtil.runOnUiThread, so the
 * view is updated on the UI thread whichever thread the load callback or setWithBitmap runs on.
 */
package com.cydezo.module.live_room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.cydezo.lib.image.ImageLoaderUtil;
import com.cydezo.lib.image.LoadCallback;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module_live_room.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGaussianBlurFilter;

public class BlurImageView extends AppCompatImageView {
    public BlurImageView(Context context) {
        super(context);
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageURI(final Uri uri) {
        // A null URI and a URI whose string form is empty both go straight to the placeholder
        // without starting a load.
        if (uri == null) {
            showPlaceholder();
            return;
        }
        if (TextUtils.isEmpty(uri.toString())) {
            showPlaceholder();
            return;
        }

        ImageLoaderUtil.loadBitmap(getContext(), uri.toString(), new LoadCallback<Bitmap>() {
            @Override
            public void onSuccess(Bitmap loadedImage) {
                if (loadedImage == null) {
                    showPlaceholder();
                    return;
                }
                Bitmap copy = Bitmap.createBitmap(loadedImage);
                // 图片较大时先缩小再做模糊
                if (Math.min(copy.getHeight(), copy.getWidth()) > 300) {
                    // The thumbnail is center-cropped to 250x250. For example, a 1080x1920 bitmap
                    // (shorter side 1080) becomes 250x250, but a 300x500 one is kept as is because
                    // 300 is not above 300.
                    copy = ThumbnailUtils.extractThumbnail(copy, 250, 250);
                }
                setWithBitmap(copy);
            }

            @Override
            public void onFailure() {
                showPlaceholder();
            }
        });

    }

    private void showPlaceholder() {
        ThreadUtil.runOnUiThread(() -> setImageResource(R.drawable.module_live_room_background_take_activity));
    }

    /**
     * Recycles the bitmap it is given once the blurred copy exists, so callers must not draw or
     * reuse bm afterwards. If blurring throws, the error is reported, the placeholder is shown and
     * bm is left unrecycled.
     */
    public void setWithBitmap(final Bitmap bm) {
        Bitmap blurry = null;
        try {
            GPUImage mGPUImage = new GPUImage(getContext());
            mGPUImage.setFilter(new GPUImageGaussianBlurFilter(0.9f));
            mGPUImage.setImage(bm);
            blurry = mGPUImage.getBitmapWithFilterApplied();
            bm.recycle();
        } catch (Exception e) {
            Logger.reportError(e, "");
            showPlaceholder();
            return;
        }
        Bitmap finalBlurry = blurry;
        ThreadUtil.runOnUiThread(() -> setImageBitmap(finalBlurry));
    }
}
