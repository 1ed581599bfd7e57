/*
 * Controls a QMVideoView and the size and position of its parent frame. bounds holds x, y, width
 * and height in dp. The constructor fills it after the first layout from the view's measured size,
 * setBounds overwrites it, and restoreLayout converts it to pixels and applies it to the parent on
 * the UI thread. onConfigurationChanged stretches the parent to full size in landscape, and in
 * portrait restores a 16:9 ratio and the stored bounds.
 */
package com.dravavik.live.mintv.ui.live.hybrid.controller;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.FixProportionFrameLayout;

public class VideoController implements PlayerControl {

    private static final String TAG = "VideoController";

    private QMVideoView videoView;
    private String url;
    private int[] bounds;

    public VideoController(QMVideoView videoView) {
        this.videoView = videoView;
        // Measured sizes are only valid after layout, so they are read in a posted task. Example:
        // 1080x608 px at density 3.0 gives 360x203 dp, since 202.67 rounds to 203.
        videoView.post(() -> {
            int[] coord = new int[4];
            coord[0] = 0;
            coord[1] = 0;
            float density = videoView.getResources().getDisplayMetrics().density;
            coord[2] = Math.round(videoView.getMeasuredWidth() / density);
            coord[3] = Math.round(videoView.getMeasuredHeight() / density);
            // Assigns a new array when the task runs, replacing any values setBounds stored before
            // it.
            bounds = coord;
        });
    }

    @Override
    public void destroy() {
        ((ViewGroup)videoView.getParent()).removeView(videoView);
        videoView.releasePlayer();
        videoView.setAutoPlayEnabled(false);
        videoView.stopAll();
        videoView = null;
    }

    @Override
    public void hide() {
        videoView.setVisibility(View.GONE);
    }

    @Override
    public void onConfigurationChanged(boolean isLand) {
        // The parent must be a FixProportionFrameLayout. In landscape its ratio is turned off and
        // it is given match-parent params centred horizontally.
        FixProportionFrameLayout frame = (FixProportionFrameLayout) videoView.getParent();
        if (isLand) {
            frame.setEnableRatio(false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            frame.setLayoutParams(params);
        } else {
            frame.setRatio(16.0 / 9.0);
            // Reapplies the stored dp margins and size onto whatever layout params the parent
            // holds at that point.
            restoreLayout();
        }
        videoView.setVideoLayout(1);
    }

    @Override
    public void pause() {
        ThreadUtil.runOnUiThread(() -> {
            // destroy may run before this queued task, so the view is checked again on the UI
            // thread.
            if (videoView == null) return;
            videoView.releasePlayer();
        });
    }

    @Override
    public void show() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setUrl(String url) {
        // TextUtils.equals treats two nulls as equal. A new URL replaces the source, while the
        // same URL again only pauses the video.
        if (!TextUtils.equals(this.url, url)) {
            this.url = url;
            if (videoView != null) {
                videoView.setPlayUrl(this.url);
            }
        } else {
            if (videoView != null) {
                videoView.pauseVideo();
            }
        }
    }

    @Override
    public void setBounds(int x, int y, int w, int h) {
        // Used if called before the constructor's posted task has seeded the array.
        if (bounds == null || bounds.length != 4) {
            bounds = new int[4];
        }
        // Only stores the values; nothing is laid out until restoreLayout runs.
        if (x == bounds[0] && y == bounds[1] && w == bounds[2] && h == bounds[3]) {
            return;
        }
        bounds[0] = x;
        bounds[1] = y;
        bounds[2] = w;
        bounds[3] = h;
    }

    @Override
    public void restoreLayout() {
        // Nothing to apply until bounds has been seeded or set.
        if (bounds == null || bounds.length != 4) {
            return;
        }
        Logger.debug(TAG, "changPlayerLayout invoked");
        ThreadUtil.runOnUiThread(() -> {
            if (videoView == null) return;
            videoView.setVideoLayout(1);
            FrameLayout parent = (FrameLayout) videoView.getParent();
            // The parent's current params must be FrameLayout.LayoutParams, because the margins
            // are written onto them directly.
            ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) parent
                    .getLayoutParams();
            layoutParams.leftMargin = DimenUtil.dpToPx(bounds[0]);
            layoutParams.topMargin = DimenUtil.dpToPx(bounds[1]);
            layoutParams.width = DimenUtil.dpToPx(bounds[2]);
            layoutParams.height = DimenUtil.dpToPx(bounds[3]);
            parent.setLayoutParams(layoutParams);
        });
    }

}
