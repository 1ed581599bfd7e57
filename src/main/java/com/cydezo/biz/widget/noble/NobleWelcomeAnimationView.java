/*
 * Shows one noble room-entry greeting at a time. show fills in the avatar, level badge, nickname
 * and greeting text, then slides the view in from the left over 600 ms. After the slide-in, either
 * a cached frame sequence plays on welcomeImage through FrameRunnable, or, when no frames loaded,
 * the fixed image stays for 5 seconds through hideRunnable. Both paths reach advance, which on its
 * first call after show restarts the frames from index 0 and on the next call slides the view out,
 * hides it and pulls the next queued model. The animating flag guards the whole cycle, so models
 * arriving mid-greeting wait in queue.
 */
package com.cydezo.biz.widget.noble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.spannable.span.LevelBadgeSpan;
import com.cydezo.biz.strategy.cache.NobleWelcomeCache;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.image.ImageUrls;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.widget.frame.WelcomeFrame;
import com.dravavik.live.mintv.model.NobleRoomEnterModel;

import java.util.LinkedList;
import java.util.List;

public class NobleWelcomeAnimationView extends RelativeLayout {

    private static final String TAG = NobleWelcomeAnimationView.class.getSimpleName();

    private ImageView welcomeImage;
    private ImageView portraitImage;
    private TextView nicknameView;
    private TextView contentView;
    private TextView levelView;
    private ColorStateList defaultNicknameColors;
    private ColorStateList defaultContentColors;

    /**
     * True from show until the slide-out ends; show and enqueue check it so only one greeting is
     * on screen.
     */
    private boolean animating;
    /**
     * Models that arrived while animating, taken oldest first by showNextFromQueue.
     */
    @NonNull
    private List<NobleRoomEnterModel> queue = new LinkedList<>();

    /**
     * While set, scheduleFrame posts nothing, so the frame chain stops once the view leaves the
     * window.
     */
    private boolean detached;
    /**
     * When true, reaching lastFrameIndex restarts at frame 0 instead of calling advance.
     */
    private boolean loopFrames = false;
    @Nullable
    private List<? extends WelcomeFrame> frameList;
    /**
     * Set to frameList.size() - 1 only when show loads a frame list; FrameRunnable compares
     * against it to detect the end of the sequence.
     */
    private int lastFrameIndex;
    @NonNull
    private FrameRunnable frameRunnable = new FrameRunnable();
    /**
     * Reset to 0 by show; advance replays the frames when it is 0 and slides out when it is 1.
     */
    private int currentStep = 0;
    /**
     * Milliseconds between frames; 40 ms gives 25 frames per second.
     */
    private int frameDelay = 40;
    /**
     * While paused, FrameRunnable stores its index in pendingFrame and ends the chain instead of
     * drawing.
     */
    private boolean paused;
    private int pendingFrame;

    public NobleWelcomeAnimationView(Context context) {
        super(context);
        // Layout previews skip inflation, so the child view fields stay null there.
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    public NobleWelcomeAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    public NobleWelcomeAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initViews();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        detached = false;
        // Queued models are otherwise pulled only when a greeting ends, so reattaching restarts
        // the queue.
        showNextFromQueue();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        detached = true;
        // Clearing animating lets the next enqueue call show at once instead of queueing.
        animating = false;
        removeCallbacks(hideRunnable);
        if (welcomeImage != null) {
            nicknameView.removeCallbacks(frameRunnable);
        }
        clearAnimation();
    }

    private void onFirstFrame() {

    }

    private void onFramesLoop() {

    }

    private void advance() {
        if (currentStep == 0) {
            // First call after show: replay the frame sequence once; without frames, the stale or
            // default lastFrameIndex decides how many empty ticks run.
            currentStep++;
            scheduleFrame(0);
        } else {
            // Second call: slide out by the screen width; animating is cleared before
            // showNextFromQueue so the next model is shown rather than re-queued.
            animate().setInterpolator(new AccelerateInterpolator())
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animating = false;
                            setVisibility(GONE);
                            showNextFromQueue();
                        }
                    })
                    .translationX(-ScreenUtil2.getScreenWidth())
                    .setDuration(600)
                    .start();
        }
    }

    private void scheduleFrame(int index) {
        if (detached) {
            return;
        }
        // One runnable is shared, so setIndex before postDelayed means it runs with the last index
        // set.
        if (frameRunnable != null) {
            frameRunnable.setIndex(index);
            welcomeImage.postDelayed(frameRunnable, frameDelay);
        }
    }

    private class FrameRunnable implements Runnable {
        private int index;

        public void setIndex(int index) {
            this.index = index;
        }

        public void run() {
            if (paused) {
                pendingFrame = index;
            } else {
                if (index == 0) {
                    onFirstFrame();
                }
                // A missing, empty or failing frame is skipped; the index still advances, so
                // timing is unchanged.
                try {
                    if (frameList != null && frameList.size() > index && frameList.get(index) != null) {
                        String frame = frameList.get(index).getFilePath();
                        if (!TextUtils.isEmpty(frame)) {
                            welcomeImage.setImageDrawable(DrawableLoader.loadDrawable(getContext(), frame));
                        }
                    }
                } catch (Exception e) {
                }
                // Example: 10 frames give lastFrameIndex 9, so frames 0 to 9 are drawn 40 ms apart
                // before advance or a loop.
                if (index == lastFrameIndex) {
                    if (loopFrames) {
                        onFramesLoop();
                        scheduleFrame(0);
                    } else {
                        advance();
                    }
                } else {
                    scheduleFrame(index + 1);
                }
            }
        }
    }

    @NonNull
    private Runnable hideRunnable = new Runnable() {
        public void run() {
            advance();
        }
    };

    /**
     * Used when show found no frame list; after 5000 ms the greeting goes on through advance.
     */
    private void scheduleHide() {
        postDelayed(hideRunnable, 5000);
    }

    private void showNextFromQueue() {
        if (!queue.isEmpty() && !animating) {
            // enqueue calls show here because animating is false; the head is then removed, so
            // each model is shown once.
            enqueue(queue.get(0));
            queue.remove(0);
        }
    }

    public void enqueue(NobleRoomEnterModel model) {
        if (!animating) {
            show(model);
        } else {
            queue.add(model);
        }
    }

    private void initViews() {
        View root = inflate(getContext(), R.layout.biz_widget_view_noble_welcome_animation, this);
        welcomeImage = (ImageView) root.findViewById(R.id.noble_welcome_image);
        portraitImage = (ImageView) root.findViewById(R.id.noble_welcome_portrait);
        nicknameView = (TextView) root.findViewById(R.id.noble_welcome_nickname);
        contentView = (TextView) root.findViewById(R.id.noble_welcome_content);
        levelView = (TextView) root.findViewById(R.id.noble_level);
        // Kept so a greeting of another weight can restore the colors a weight-400 greeting
        // replaced.
        defaultNicknameColors = nicknameView.getTextColors();
        defaultContentColors = contentView.getTextColors();
    }

    public void show(@Nullable NobleRoomEnterModel model) {
        if (model == null) {
            return;
        }
        if (animating) {
            return;
        }
        animating = true;
        currentStep = 0;
        // Starting one screen width to the left lets translationX(0) slide the view fully in.
        setTranslationX(-ScreenUtil2.getScreenWidth());
        setVisibility(VISIBLE);
        // Frames are looked up by the weight as a string; null selects the fixed image per weight.
        frameList = NobleWelcomeCache.loadWelcomeFiles(getContext(), String.valueOf(model.nobleWeight));
        if (frameList == null) {
            welcomeImage.setImageResource(NobleConfig.getWelcomeImageRes(model.nobleWeight));
        } else {
            lastFrameIndex = frameList.size() - 1;
            String frame = frameList.get(0).getFilePath();
            if (!TextUtils.isEmpty(frame)) {
                welcomeImage.setImageDrawable(DrawableLoader.loadDrawable(getContext(), frame));
            }
        }
        ImageLoader.loadWithPlaceholder(ImageUrls.normalizeUrl(model.avatar), R.drawable.img_default_avatar, portraitImage);
        // Weight 400 gets white nickname and a fixed content color; every other weight gets the
        // saved defaults back.
        if (model.nobleWeight == 400) {
            nicknameView.setTextColor(Color.WHITE);
            contentView.setTextColor(Color.parseColor("#732704"));
        } else {
            nicknameView.setTextColor(defaultNicknameColors);
            contentView.setTextColor(defaultContentColors);
        }
        Spannable.Builder builder = new Spannable.Builder(getContext()).setTextSize(DimenUtil.dpToPx(13f)).appendLevelSpan(new LevelBadgeSpan(getContext(), model.level, levelView));
        levelView.setText(builder.build());
        nicknameView.setText(model.nickName);
        // Weights other than 400, 500 and 600 give null, and the greeting is then built without a
        // title.
        String title = titleForWeight(String.valueOf(model.nobleWeight));
        contentView.setText("欢迎" + (title == null ? "" : title) + "光临直播间");
        animate().setInterpolator(new AccelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Chooses the path once the slide-in ends: the 5-second hold without
                        // frames, the frame chain otherwise.
                        if (frameList == null) {
                            scheduleHide();
                        } else {
                            scheduleFrame(0);
                        }
                    }
                })
                .translationX(0)
                .setDuration(600)
                .start();
    }

    @Nullable
    private String titleForWeight(@NonNull String weight) {
        switch (weight) {
            case "400":
                return "公爵";
            case "500":
                return "国王";
            case "600":
                return "大帝";
            default:
                return null;
        }
    }
}
