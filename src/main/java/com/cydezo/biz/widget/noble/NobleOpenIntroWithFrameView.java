/*
 * Shows a one-line banner about a user's noble action, with a frame animation for two levels, and
 * plays requests one at a time through a queue. onShowIntro parses its string arguments into an
 * IntroItem and passes it to show, which either starts showIntro or queues the item while a banner
 * is animating. showIntro builds the text, starts the frames, scales the view in and then posts
 * hideRunnable. That runnable scales the view out, clears animating, hides the view and pulls the
 * next queued item. The animating flag is the only gate between these steps, and the frame id
 * lists are static and shared by every instance.
 */
package com.cydezo.biz.widget.noble;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.spannable.Spannable;
import com.cydezo.biz.strategy.config.NobleConfig;
import com.cydezo.biz.strategy.config.UserResourcesManager;
import com.cydezo.biz.widget.R;
import com.cydezo.lib.widget.FrameAnimImageView;
import com.dravavik.live.mintv.model.NobleOpenAnimationBean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NobleOpenIntroWithFrameView extends RelativeLayout implements NobleOpenView.IntroListener {

    /**
     * Resource ids of drawables dadikaitong_0 to dadikaitong_174 (175 entries), filled by
     * initViews. A name with no matching drawable adds 0, since getIdentifier returns 0 when
     * nothing is found.
     */
    private static final List<Integer> emperorFrameIds = new ArrayList<>();
    /**
     * Same for guowangkaitong_0 to guowangkaitong_149 (150 entries).
     */
    private static final List<Integer> kingFrameIds = new ArrayList<>();

    private TextView textView;
    private FrameAnimImageView frameImageView;
    /**
     * Display time looked up by level in showIntro. When no entry matches, it keeps its last
     * value, which starts at 0.
     */
    private int durationMs;
    private Context context;

    public NobleOpenIntroWithFrameView(Context context) {
        super(context);
        this.context = context;

        // In the layout editor nothing is inflated, so textView and frameImageView stay null.
        if (isInEditMode())
            return;

        initViews();
    }

    @NonNull
    private List<IntroItem> pending = new LinkedList<>();
    /**
     * True from the start of showIntro until the scale-out ends. It decides whether show queues or
     * plays.
     */
    private boolean animating;

    private class IntroItem {
        public String nobleName;
        public int level;
        public int action;
    }

    /**
     * While animating, the item is queued even when it is null. Otherwise a null item is dropped
     * and any other item is shown at once.
     */
    public void show(@Nullable IntroItem i) {
        if (animating) {
            pending.add(i);
            return;
        }

        if (i == null) {
            return;
        }
        showIntro(i.nobleName, i.level ,i.action);
    }

    /**
     * Takes the head out before showing it. A null head is consumed without showing anything, and
     * the rest of the queue waits for the next scale-out.
     */
    private void showNext() {
        if (!pending.isEmpty() && !animating) {
            IntroItem i = pending.get(0);
            pending.remove(0);
            show(i);
        }
    }

    @NonNull
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            // Shrinks the width from 1.0 to 0.1 over 200 ms. Animating is cleared only at its end,
            // so a request arriving during the shrink is still queued.
            ObjectAnimator a = ObjectAnimator.ofFloat(NobleOpenIntroWithFrameView.this, "scaleX", 1.0f, 0.1f);
            a.setDuration(200);
            a.setInterpolator(new LinearInterpolator());
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animating = false;
                    NobleOpenIntroWithFrameView.this.setVisibility(GONE);
                    showNext();
                }
            });
            a.start();
        }
    };

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(hideRunnable);
    }

    public void showIntro( String nobleName,int noble, int action) {
        if (animating) {
            return;
        }
        animating = true;

        // Takes the duration from the entry whose weight, as a string, equals the level. With
        // several matches the last one wins, and a timeWebp that is not an int throws
        // NumberFormatException out of this method.
        List<NobleOpenAnimationBean> list = UserResourcesManager.getInstance().nobleOpenAnimationList;
        for (int i = 0; i < list.size(); i++){
            if (("" + list.get(i).weight).equals( "" + noble)){
                durationMs = Integer.parseInt(list.get(i).timeWebp);
            }
        }

        clearAnimation();
        setVisibility(VISIBLE);

        Spannable.Builder b = new Spannable.Builder(getContext());
        b.appendColoredText(nobleName ,Color.WHITE);
        b.appendText("  ");

        // Action 0 and 1 select the two fixed labels; any other value appends an empty colored
        // span.
        String actionText = "";
        if (action == 0) {
            actionText = "开通了";
        } else if (action == 1) {
            actionText = "续费了";
        }
        b.appendColoredText(actionText, Color.parseColor("#FFFC00"));
        b.appendText("  ");
        b.appendColoredText(NobleConfig.getNobleName(noble) ,Color.WHITE);
        b.appendText("贵族");
        textView.setText(b.build());

        // Only levels 500 and 600 have frame sets. The second argument is the duration divided by
        // the set's frame count, e.g. 3000 ms over 150 frames gives 20; for any other level the
        // frame view is left as it was.
        if (noble == 500) {
            frameImageView.setFrameResId(kingFrameIds);
            frameImageView.playFramesWithDelay(true, durationMs / 150, 0);
        } else if (noble == 600) {
            frameImageView.setFrameResId(emperorFrameIds);
            frameImageView.playFramesWithDelay(true, durationMs / 175, 0);
        }

        ObjectAnimator a = ObjectAnimator.ofFloat(this, "scaleX", 0.1f, 1.0f);
        a.setDuration(2000);
        a.setInterpolator(new OvershootInterpolator());
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The delay counts from the end of the 2000 ms scale-in, so the shrink starts
                // durationMs + 200 ms after showIntro. For example, 5000 ms gives a 3200 ms delay;
                // below 1800 ms the delay is negative and the Handler runs the hide without
                // waiting.
                postDelayed(hideRunnable, durationMs - 2000 + 200);
            }
        });
        a.start();
    }

    public NobleOpenIntroWithFrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        if (isInEditMode())
            return;

        initViews();
    }

    /**
     * Inflates the layout into this view and fills the static frame lists. Each loop starts at the
     * list's current size, so only the first instance does the resource lookups.
     */
    private void initViews() {
        View root = View.inflate(getContext(), R.layout.biz_widget_view_noble_open_intro, this);
        textView = (TextView) root.findViewById(R.id.text);
        frameImageView = (FrameAnimImageView) root.findViewById(R.id.image);

        // 获取资源
        Resources res = getContext().getResources();
        String packageName = getContext().getPackageName();
        // 贵族开通动画缓存
        for (int i = emperorFrameIds.size(); i <= 174; i++) {
            int resId = res.getIdentifier("dadikaitong_" + i, "drawable", packageName);
            emperorFrameIds.add(resId);
        }
        for (int j = kingFrameIds.size(); j <= 149; j++) {
            int resId = res.getIdentifier("guowangkaitong_" + j, "drawable", packageName);
            kingFrameIds.add(resId);
        }
    }

    public NobleOpenIntroWithFrameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;

        if (isInEditMode())
            return;
        initViews();
    }

    @TargetApi(21)
    public NobleOpenIntroWithFrameView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;

        if (isInEditMode())
            return;
        initViews();
    }

    @Override
    public void onShowIntro(String nobleName,String ownerWeight, String introType) {
        try {
            int level = Integer.parseInt(ownerWeight);
            int action = Integer.parseInt(introType);
            IntroItem i = new IntroItem();
            i.nobleName = nobleName;
            i.level = level;
            i.action = action;
            show(i);
        } catch (Exception e) {
        }
    }
}
