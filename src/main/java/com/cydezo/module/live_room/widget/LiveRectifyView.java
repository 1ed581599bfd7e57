/*
 * Draws an overlay that stays hidden until LiveRectifyHelper reports through onRectifyChanged that
 * rectify is enabled. The view is then shown and an image URL from the helper is loaded into it.
 * initView inflates the data-binding layout, creates the helper with this view as its listener,
 * and starts the view GONE. Rotation callbacks move the hint view and, when setLiveCate(true) was
 * called, resize the content box. Outside a RecreationLiveActivity they also reload the image so
 * it matches the orientation. The helper is released when the view detaches.
 */
package com.cydezo.module.live_room.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.cydezo.biz.rectify.LiveRectifyHelper;
import com.cydezo.lib.image.ImageLoaderUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.databinding.ViewLiveRectifyBinding;

public class LiveRectifyView extends FrameLayout implements LiveRectifyHelper.OnRectifyStateListener {

    private static final String TAG = LiveRectifyView.class.getSimpleName();
    private ViewLiveRectifyBinding binding;
    private LiveRectifyHelper helper;
    /**
     * True when the inflating context is a RecreationLiveActivity. In that case the hint keeps its
     * layout-file position, rotation does not reload the image, and loadImage always asks for the
     * vertical URL.
     */
    private boolean inRecreation = false;
    /**
     * Starts at 0, which is Configuration.ORIENTATION_UNDEFINED, and changes only in
     * onConfigurationChanged. Until the first rotation callback, isLandscape() is false and the
     * vertical image URL is used.
     */
    private int orientation;
    /**
     * Set in onRectifyChanged before the visibility change is posted. onConfigurationChanged and
     * setShow therefore see the new value at once, even though the view is shown or hidden later.
     */
    public boolean rectifyEnabled = false;
    private boolean liveCate = false;

    public LiveRectifyView(@NonNull Context context) {
        super(context);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public LiveRectifyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    public LiveRectifyView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initView(context);
    }

    private boolean isLandscape() {
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @MainThread
    private void showRectify() {
        Logger.tagObject(TAG, "showRectify: ");
        setVisibility(VISIBLE);
        loadImage();
    }

    /**
     * Runs from every constructor except in edit mode. Attaching the inflated layout to this view
     * (the final true) means binding's views are children here. The hint gets the portrait
     * placement: centered, 12dp from the top.
     */
    public void initView(Context context) {
        inRecreation = context instanceof RecreationLiveActivity;

        binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_live_rectify, this, true);

        helper = new LiveRectifyHelper(getContext());
        helper.setListener(this);

        if(!inRecreation){
            LayoutParams params = (LayoutParams) binding.rectifyHint.getLayoutParams();
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dp2px(12.0F);
            binding.rectifyHint.setLayoutParams(params);
        }

        setVisibility(GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Stores the new orientation before any branch reads isLandscape(). In landscape the hint
        // drops to 64dp so it clears the top of the video; in portrait it returns to 12dp. While
        // rectify is enabled, the matching image is reloaded.
        orientation = newConfig.orientation;
        if (!inRecreation) {
            if (isLandscape()) {
                LayoutParams params = (LayoutParams) binding.rectifyHint.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DimenUtil.dp2px(64.0F);
                binding.rectifyHint.setLayoutParams(params);

            } else {
                LayoutParams params = (LayoutParams) binding.rectifyHint.getLayoutParams();
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DimenUtil.dp2px(12.0F);
                binding.rectifyHint.setLayoutParams(params);
            }
            if(rectifyEnabled){
                loadImage();
            }
        }
        // Applies only after setLiveCate(true), and runs even in a RecreationLiveActivity.
        // Landscape stretches the content box to fill the parent with no top margin.
        if (liveCate) {
            LayoutParams ivParams = (LayoutParams) binding.rectifyContent.getLayoutParams();
            LayoutParams params = (LayoutParams) binding.rectifyHint.getLayoutParams();
            if (isLandscape()) {
                ivParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ivParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                ivParams.topMargin = 0;
                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DimenUtil.dp2px(64.0F);
            } else {
                // 竖屏时按 16:9 的视频区域高度显示
                int height = ScreenUtil2.getScreenWidth() * 9 / 16;
                // With a 1080-pixel-wide screen this gives 1080*9/16 = 607 after integer division,
                // and the box is placed 130dp from the top.
                ivParams.height = height;
                ivParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                ivParams.topMargin = DimenUtil.dp2px(130.0F);

                params.gravity = Gravity.CENTER_HORIZONTAL;
                params.topMargin = DimenUtil.dp2px(12.0F);
            }

            binding.rectifyContent.setLayoutParams(ivParams);
            binding.rectifyHint.setLayoutParams(params);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Ends the helper's work when the view leaves the window, so it no longer delivers rectify
        // callbacks to this view.
        helper.release();
    }

    public void loadImage() {
        String url = "";

        // Uses the vertical URL in a RecreationLiveActivity or when not landscape; only landscape
        // outside it uses the horizontal URL. An empty URL leaves the current image unchanged.
        if (inRecreation || !isLandscape()) {
            url = helper.getAppVerImageUrl();
        } else {
            url = helper.getAppHorImageUrl();
        }
        if (TextUtils.isEmpty(url)) return;

        Logger.tagObject(TAG, "Image URL: " + url);

        // The image is loaded only when the helper reports a rectify video. Otherwise the view may
        // be visible while keeping whatever image it had before.
        if (helper.isRectifyVideo()) {
            ImageLoaderUtil.load(url, binding.rectifyImage);
        }
    }

    @Override
    public void onRectifyChanged(boolean enabled) {
        this.rectifyEnabled = enabled;
        // The show or hide step is posted to the view's message queue, so it runs on the UI thread
        // after this callback returns. When enabled, the view is made visible and the image is
        // loaded.
        post(() -> {
            if (enabled) {
                showRectify();
            } else {
                setVisibility(GONE);
            }
        });
    }

    public void setLiveCate(boolean liveCate) {
        this.liveCate = liveCate;
        // Sets the portrait layout for the content box and hint straight away, using the same 16:9
        // height as onConfigurationChanged. Passing false only clears the flag and leaves the
        // current layout params as they are.
        if (liveCate) {

            LayoutParams ivParams = (LayoutParams) binding.rectifyContent.getLayoutParams();
            LayoutParams params = (LayoutParams) binding.rectifyHint.getLayoutParams();

            int height = ScreenUtil2.getScreenWidth() * 9 / 16;
            ivParams.height = height;
            ivParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            ivParams.topMargin = DimenUtil.dp2px(130.0F);

            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = DimenUtil.dp2px(12.0F);

            binding.rectifyContent.setLayoutParams(ivParams);
            binding.rectifyHint.setLayoutParams(params);
        }
    }

    public void setShow(boolean show) {
        // Does nothing while rectify is disabled, so callers cannot reveal the overlay unless the
        // helper has enabled it.
        if (!rectifyEnabled) {
            return;
        }
        setVisibility(show ? VISIBLE : GONE);
    }
}
