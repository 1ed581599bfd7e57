/*
 * Wraps the recreation video player layout: it inflates layout_vedio_recreation, keeps references
 * to its parts and forwards buffering and pause state to QMVideoView. In full screen, a touch
 * layer sends events through a GestureDetector. A single tap toggles the floating controls through
 * an EventBus MenuUpdateEvent and ShowStateListener. A mostly vertical drag on the right half of
 * the video changes the music-stream volume, and on the left half changes window brightness.
 * Brightness is saved under "light" in the "Constant" prefs on a 0..255 scale. bindRecommend fills
 * a recommendation card for either a live room or a replay. Callers must set the listeners, the
 * activity (setContext) and the loading view before the matching events or calls arrive.
 */
package com.cydezo.module.live_room.widget;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.widget.video.QMVideoView;
import com.cydezo.lib.image.ImageLoaderUtil;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.widget.smartrefresh.QMHeader;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.AnchorVodList;

import org.greenrobot.eventbus.EventBus;

/**
 * 横版直播界面
 */

public class RecreationVideoView extends FrameLayout implements View.OnTouchListener {
    private AudioManager audioManager;
    private QMVideoView videoView;
    private BlurImageView loadingView;
    private QMHeader loadingIndicator;
    private LinearLayout anchorPause;
    private View recommendLayout;
    private TextView showText;
    private ImageView bgRec;
    private TextView leftTop;
    private ImageView rightTop;
    private TextView titleRec;
    private TextView leftBottomRec;
    private TextView rightBottomRec;
    private View viewing;
    private View recLayout;
    private View soundLayer;
    private ImageView soundIcon;
    private TextView soundText;
    private ImageView halfPlay;
    /**
     * Gestures use the screen width to scale vertical drag distance, so a drag as long as the
     * screen is wide spans the whole volume or brightness range.
     */
    private int screenWidth;
    /**
     * Captured on each finger down, so a drag changes volume relative to where the gesture began.
     */
    private int startVolume;
    private int maxVolume;
    /**
     * Starts true. Each single tap flips it and reports the new value to showListener.
     */
    private boolean floatShown = true;
    private Handler handler;
    /**
     * The last window brightness applied, in 0..1. onFling scales it back to 0..255 before saving
     * it.
     */
    private float brightness;
    /**
     * Read from prefs on each finger down, on the same 0..255 scale that adjustBrightness writes.
     */
    private float startBrightness;
    private int recommendType = 1;//默认非1都为vod;
    private AnchorVodList.DataBean.RecommendBean recommend;
    private Activity activity;
    private FrameLayout touchLayer;
    /**
     * While locked, touch-downs, drags and flings do not change volume or brightness. Taps still
     * toggle floatShown but skip the EventBus post.
     */
    private boolean locked;
    private boolean isFullScreen;
    private GestureDetector gestureDetector;
    private FrameLayout mongolianLayer;
    public OnFloatClickListener floatClickListener;
    public ShowStateListener showListener;

    public RecreationVideoView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RecreationVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RecreationVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        if (isInEditMode()) {
            return;
        }
        // A Handler created on the constructing thread. It schedules the 2-second hide of the
        // shared volume and brightness label.
        handler = new Handler();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        //最大音量
        maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        //屏幕宽度
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Inflated without a parent and then added as this view's only child, so all the views
        // looked up below belong to that tree.
        View view = View.inflate(context, R.layout.layout_vedio_recreation, null);
        touchLayer = view.findViewById(R.id.fl_touch);
        mongolianLayer = view.findViewById(R.id.fl_mongolian_layer);
        videoView = view.findViewById(R.id.qm_video_view);
        loadingIndicator = view.findViewById(R.id.loading_view_indicator);
        anchorPause = view.findViewById(R.id.ll_anchor_pause);
        anchorPause.setVisibility(GONE);
        recommendLayout = view.findViewById(R.id.ll_recommend);
        showText = view.findViewById(R.id.tv_show);
        bgRec = view.findViewById(R.id.iv_bg_rec);
        leftTop = view.findViewById(R.id.tv_left_top);
        rightTop = view.findViewById(R.id.iv_right_top);
        titleRec = view.findViewById(R.id.tv_title_rec);
        halfPlay = view.findViewById(R.id.ivHalfPlay);
        leftBottomRec = view.findViewById(R.id.tv_left_bottom_rec);
        rightBottomRec = view.findViewById(R.id.tv_right_bottom_rec);
        viewing = view.findViewById(R.id.iv_viewing);
        recLayout = view.findViewById(R.id.fl_rec);
        soundLayer = view.findViewById(R.id.ll_sound);
        soundIcon = view.findViewById(R.id.iv_sound);
        soundText = view.findViewById(R.id.tv_sound);
        addView(view);
        //事件
        recLayout.setOnClickListener(v -> {
            floatClickListener.onRecommendClick(recommend);
        });
        halfPlay.setOnClickListener(v -> {
            halfPlay.setVisibility(GONE);
            floatClickListener.onHalfPlayClick();
        });
        // Receives events only from onTouch while isFullScreen is set.
        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true here makes onTouch report the down event as consumed, so the
                // touch layer keeps getting the move events that drive scroll and fling.
                if (!locked) {
                    startVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    startBrightness = PrefsUtil.getInstance("Constant").getFloat("light");
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Toggles the floating controls on each tap. Both branches notify showListener,
                // which therefore must be set before touches arrive.
                if (!floatShown) {
                    showFloat();
                } else {
                    hideFloat();
                }
                return super.onSingleTapUp(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Consumes double taps so that they neither toggle the controls nor reach other
                // handlers.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!locked) {
                    int videoWidth = videoView.getWidth();
                    // Chooses the control by where the gesture started: right of the video's
                    // horizontal midpoint means volume, otherwise brightness. Both apply only when
                    // the "gesture_open" preference is on (default true) and the step is at least
                    // as vertical as it is horizontal. The distance passed is the total since the
                    // down event, and moving the finger up makes it positive.
                    if (e1.getX() > videoWidth / 2) {
                        //设置音量
                        if (PrefsUtil.getDefault().getBoolean("gesture_open", true)
                                && Math.abs(distanceY) >= Math.abs(distanceX)) {
                            setVolume(e1.getY() - e2.getY());
                        }
                    } else {
                        //设置亮度
                        if (PrefsUtil.getDefault().getBoolean("gesture_open", true)
                                && Math.abs(distanceY) >= Math.abs(distanceX)) {
                            adjustBrightness(activity, e1.getY() - e2.getY());
                        }
                    }
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

                // Ending a left-half gesture with a fling saves the last brightness on the 0..255
                // scale, matching what adjustBrightness stores.
                if (!locked && e1.getX() <= videoView.getWidth() / 2) {
                    PrefsUtil.getInstance("Constant").putFloat("light", brightness * 255);
                }
                return true;
            }
        });
    }


    public void setOnSetShow(ShowStateListener showListener) {
        this.showListener = showListener;
    }

    public void setOnFloatClick(OnFloatClickListener floatClickListener) {
        this.floatClickListener = floatClickListener;
    }

    /**
     * Posts the event only when unlocked, but always updates floatShown and tells showListener.
     */
    private void hideFloat() {
        floatShown = false;
        if (!locked) {
            EventBus.getDefault().post(new MenuUpdateEvent(true));
        }
        showListener.onFloatVisibilityChanged(floatShown);
    }

    private void showFloat() {
        floatShown = true;
        if (!locked) {
            EventBus.getDefault().post(new MenuUpdateEvent(false));
        }
        showListener.onFloatVisibilityChanged(floatShown);
    }

    public boolean isFloatShown() {
        return floatShown;
    }

    /**
     * Only records the flag. No event is posted and no listener is called, so callers keep their
     * own views in step.
     */
    public void setShowFloatStatus(boolean isShown) {
        this.floatShown = isShown;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Logger.logObject("HorPlayView_onTouch:" + event.getAction());
        // Outside full screen this returns false and does nothing with the event. setIsFullScreen
        // attaches this listener to the touch layer only when entering full screen.
        if (isFullScreen) {
            return gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    private void setVolume(float distance) {
        // Cancels the pending hide, so the label stays visible while the drag continues. The
        // 2-second hide is queued again at the end. The same call clears a pending hide queued by
        // adjustBrightness.
        handler.removeCallbacksAndMessages(null);
        //修改预显示的label
        int targetVolume = (int) (startVolume + distance * maxVolume / screenWidth);
        // For example, with maxVolume 15, screenWidth 1080 and startVolume 5, a 216-pixel upward
        // drag gives 5 + 216*15/1080 = 8. Results at or below 0 clamp to 0 and show the silent
        // icon; results above maxVolume clamp to maxVolume.
        if (targetVolume <= 0) {
            soundIcon.setImageResource(R.drawable.module_live_room_ic_hor_silence);
            targetVolume = 0;
        } else {
            if (targetVolume >= maxVolume) {//超出范围
                targetVolume = maxVolume;
            }
            soundIcon.setImageResource(R.drawable.module_live_room_ic_hor_sound);
        }

        // Integer percentage: a volume of 8 out of 15 shows 800/15 = 53%.
        int volumePercent = (targetVolume * 100) / maxVolume;

        soundText.setText(volumePercent + "%");
        // Flags 0 means the system volume UI is not shown; this view's own label shows the value
        // instead.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        soundLayer.setVisibility(VISIBLE);

        //2s后消失
        handler.postDelayed(() -> soundLayer.setVisibility(GONE), 2000);
    }

    private void adjustBrightness(Activity activity, float distance) {

        handler.removeCallbacksAndMessages(null);

        // Uses the activity from setContext, which must be called before a brightness gesture.
        // Setting the window attributes changes brightness for this window only.
        Window window = activity.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // For example, with startBrightness 100, a 540-pixel upward drag and screenWidth 1080, the
        // result is 100 + 0.5*255 = 227.5. It is clamped to 0..255, stored, and converted to about
        // 0.892, so the label shows 89%.
        float targetBrightness = startBrightness + (distance / screenWidth) * 255;
        if (targetBrightness >= 255) {
            targetBrightness = 255;
        }
        if (targetBrightness < 0) {
            targetBrightness = 0;
        }
        // Saved on every drag step, so the next gesture's onDown starts from the latest value.
        PrefsUtil.getInstance("Constant").putFloat("light", targetBrightness);
        // 0..255 换算为 0..1
        brightness = targetBrightness * 0.003921569f;
        params.screenBrightness = brightness;

        //修改预显示的label
        int brightnessPercent = (int) (brightness * 100);
        soundIcon.setImageResource(R.drawable.module_live_room_ic_hp_player_light);
        soundText.setText(brightnessPercent + "%");
        soundLayer.setVisibility(VISIBLE);

        //2s后消失
        handler.postDelayed(() -> soundLayer.setVisibility(GONE), 2000);

        window.setAttributes(params);
    }

    public void setContext(Activity activity) {
        this.activity = activity;
    }

    public void setLockStatus(boolean locked) {
        this.locked = locked;
    }

    /**
     * Shows and wires the touch layer only in full screen. Leaving full screen hides it, so
     * gestures stop reaching onTouch.
     */
    public void setIsFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        if (!isFullScreen) {
            touchLayer.setVisibility(GONE);
        } else {
            touchLayer.setVisibility(VISIBLE);
            touchLayer.setOnTouchListener(this);
        }
    }

    /**
     * 绑定推荐信息
     */
    public void bindRecommend(AnchorVodList.DataBean data) {
        // Expects data.recommend and, depending on its type, its live or vod part to be present,
        // since their fields are read directly. For a live recommendation, the webp thumbnail is
        // used when non-empty, otherwise the plain thumbnail, with corners rounded by 2dp.
        recommendLayout.setVisibility(VISIBLE);
        recommend = data.recommend;
        if (recommend.type == recommendType) {//为1走直播推荐
            showText.setText("直播推荐");
            //背景图片处理
            ImageLoaderUtil.loadRounded(!TextUtils.isEmpty(recommend.live.thumb_webp) ? recommend.live.thumb_webp : recommend.live.thumb, bgRec, DimenUtil.dip2px(getContext(), 2.0F));
            leftTop.setBackground(getContext().getResources().getDrawable(R.drawable.img_videoplaying));
            rightTop.setVisibility(GONE);
            titleRec.setText(recommend.live.title);
            leftBottomRec.setText(recommend.live.username);
            rightBottomRec.setText(recommend.live.cate);
            viewing.setVisibility(GONE);
        } else {
            showText.setText("上次直播时间:" + data.userInfo.lastPlay);
            ImageLoaderUtil.load(!TextUtils.isEmpty(recommend.vod.thumb_webp) ? recommend.vod.thumb_webp : recommend.vod.thumb, bgRec);
            // Replays with sort 0 show the top-right badge; any other sort hides it.
            if (recommend.vod.sort == 0) {
                rightTop.setVisibility(VISIBLE);
            } else {
                rightTop.setVisibility(GONE);
            }
            titleRec.setText(recommend.vod.title);
            titleRec.setText(recommend.vod.title);
            leftBottomRec.setText(recommend.vod.datetime);
            // The view count is turned into a string and formatted by MoneyFormatter.formatCount.
            rightBottomRec.setText(MoneyFormatter.formatCount("" + recommend.vod.views));
            viewing.setVisibility(VISIBLE);
        }
    }


    public void hideRecommend() {
        recommendLayout.setVisibility(GONE);
    }

    public QMVideoView getQMVideoView() {
        return videoView;
    }

    /**
     * Registers the blur image and the header indicator as QMVideoView's two buffering indicators.
     * Must be called before setLoadingViewData, which loads through the stored blur view.
     */
    public void setLoadingView(BlurImageView loadingView) {
        this.loadingView = loadingView;
        videoView.setBufferingIndicator1(this.loadingView);
        videoView.setBufferingIndicator2(loadingIndicator);
    }

    public void setLoadingViewData(Uri data) {
        loadingView.setImageURI(data);
    }

    public void setAnchorPauseVisible(boolean visible) {
        if (visible) {
            anchorPause.setVisibility(VISIBLE);
            // Showing the paused overlay also pauses playback, and hiding it resumes playback.
            videoView.pausePlayback();
        } else {
            anchorPause.setVisibility(GONE);
            videoView.resumePlayback();
        }

    }

    public void setmFlMongolianLayerVisible(boolean visible) {
        mongolianLayer.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean handleLockedBack() {
        // Consumes the back press only while the view is shown and locked. It shows a toast, marks
        // the controls as shown and tells showListener so the lock state can be presented.
        // Otherwise it returns false and back handling continues.
        if (isShown() && locked) {
            ToastUtil.show("请先解除屏幕锁定");
            floatShown = true;
            showListener.onLockedBackPressed();
            return true;
        } else {
            return false;
        }

    }

    public void setHalfPlayVisible(boolean visible) {
        halfPlay.setVisibility(visible ? VISIBLE : GONE);
    }

    public interface OnFloatClickListener {
        void onHalfPlayClick();

        void onRecommendClick(AnchorVodList.DataBean.RecommendBean recommend);
    }

    public interface ShowStateListener {
        void onFloatVisibilityChanged(boolean isVisibility);

        void onLockedBackPressed();
    }
}
