/*
 * Bottom navigation bar with five tabs. A click is reported to an OnItemClickListener as index 0
 * to 4 (home, game, recreation, find, me). The bar then moves the selected state, plays an SVGA
 * "in" animation on the new tab's icon and an "out" animation on the old one. The home tab carries
 * an indicator layer whose two views are slid by ObjectAnimators. Its state changes through
 * BottomBarEvents received over EventBus while the bar is attached, or back to default when home
 * is clicked again. After each SVGA plays once, TabIconCallback puts the tab's static drawable and
 * padding back.
 */
package com.cydezo.module.homepage.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.BottomBarEvent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页底部bar
 */
public class HomepageBottomBar extends LinearLayout implements View.OnClickListener {

    /**
     * Values for indexState: default shows the indicator views at rest, and active runs the
     * animators forward.
     */
    public static final int STATE_DEFAULT = 0;
    public static final int STATE_ACTIVE = 1;
    /**
     * The tab group whose children carry the selected flag; initView starts it at the home tab.
     */
    private ViewGroup selectedTab;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_DEFAULT, STATE_ACTIVE})
    public @interface Type {
    }

    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    private Context context;

    /**
     * Created in runnables posted from initView, so they stay null until the views have been laid
     * out.
     */
    private ObjectAnimator seAnimator;
    private ObjectAnimator topAnimator;

    private View seView;
    View topView;
    private FrameLayout indexAnimLayer;
    SVGAImageView gameIcon;
    SVGAImageView recreationIcon;
    SVGAImageView findIcon;
    SVGAImageView meIcon;
    private OnItemClickListener itemClickListener;
    private @Type int indexState = STATE_DEFAULT;
    /**
     * Icon padding of 1 dp, cleared to 0 while an SVGA plays and restored in TabIconCallback.
     */
    int padding = DensityUtil.dp(1);

    public HomepageBottomBar(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public HomepageBottomBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public HomepageBottomBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * Sets the flag on each direct child of the tab, not on the tab group itself.
     */
    private void setCurrentSelected(boolean isSelected) {
        for (int i = 0; i < selectedTab.getChildCount(); i++) {
            selectedTab.getChildAt(i).setSelected(isSelected);
        }
    }

    /**
     * Only the two declared states start animation; any other value is stored but moves nothing.
     */
    private void setIndexState(@Type int state) {
        indexState = state;
        switch (indexState) {
            case STATE_DEFAULT:
                animateIndicators(false);
                break;
            case STATE_ACTIVE:
                animateIndicators(true);
                break;
        }
    }

    public int getIndexState() {
        return indexState;
    }

    /**
     * Registered only while attached, so BottomBarEvents posted while detached are not received.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    /**
     * The listener is told before the re-click check below, so clicking the already selected tab
     * still reports its index. An unknown id reports 0.
     */
    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            int type = 0;
            if (R.id.fl_tab_home == v.getId()) {
                type = 0;
            } else if (R.id.ll_tab_game == v.getId()) {
                type = 1;
            } else if (R.id.ll_tab_recreation == v.getId()) {
                type = 2;
            } else if (R.id.ll_tab_find == v.getId()) {
                type = 3;
            } else if (R.id.ll_tab_me == v.getId()) {
                type = 4;
            }
            Logger.tagObject("bottomIndex", type);
            if (itemClickListener != null) {
                itemClickListener.onItemClick(type);
            }
        }
        // Re-clicking the selected tab does nothing, except for the home tab
        if (v == selectedTab && R.id.fl_tab_home != v.getId()) {
            return;
        }
        // Clicking home again while active returns the indicator to default; a first click on home
        // only shows the layer.
        if (R.id.fl_tab_home == v.getId()) {
            indexAnimLayer.setVisibility(VISIBLE);
            if (v == selectedTab) {
                if (STATE_ACTIVE == indexState) {
                    setIndexState(STATE_DEFAULT);
                }
            }
        } else if (R.id.ll_tab_game == v.getId()) {
            playSvgaAnimation("module_homepage_game_in.svga", gameIcon);
        } else if (R.id.ll_tab_recreation == v.getId()) {
            playSvgaAnimation("module_homepage_recreation_in.svga", recreationIcon);
        } else if (R.id.ll_tab_find == v.getId()) {
            playSvgaAnimation("module_homepage_find_in.svga", findIcon);
        } else if (R.id.ll_tab_me == v.getId()) {
            playSvgaAnimation("module_homepage_me_in.svga", meIcon);
        }
        // Any tab other than home hides the indicator layer.
        if (R.id.fl_tab_home != v.getId()) {
            indexAnimLayer.setVisibility(GONE);
        }
        // The old tab is deselected and its "out" animation chosen by its id before selectedTab is
        // replaced. Home has no out animation, so re-clicking home plays none.
        setCurrentSelected(false);
        if (R.id.ll_tab_game == selectedTab.getId()) {
            playSvgaAnimation("module_homepage_game_out.svga", gameIcon);
        } else if (R.id.ll_tab_recreation == selectedTab.getId()) {
            playSvgaAnimation("module_homepage_recreation_out.svga", recreationIcon);
        } else if (R.id.ll_tab_find == selectedTab.getId()) {
            playSvgaAnimation("module_homepage_find_out.svga", findIcon);
        } else if (R.id.ll_tab_me == selectedTab.getId()) {
            playSvgaAnimation("module_homepage_me_out.svga", meIcon);
        }
        selectedTab = (ViewGroup) v;
        setCurrentSelected(true);
    }

    /**
     * A new parser is made for each call. Decoding from assets runs asynchronously, and
     * SvgaLoadCallback plays the result on the given icon.
     */
    private void playSvgaAnimation(String assetsName, SVGAImageView imageView) {
        SVGAParser svgaParser = new SVGAParser(getContext());
        svgaParser.decodeFromAssets(assetsName, new SvgaLoadCallback(imageView));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread. The state is applied only when it differs, so a repeated event does
     * not restart or reverse the animators.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(BottomBarEvent event) {
        if (indexState != event.getIndex()) {
            setIndexState(event.getIndex());
        }
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    private void initView() {
        ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.module_homepage_view_homepage_bottom, this, true);
        selectedTab = root.findViewById(R.id.fl_tab_home);
        setCurrentSelected(true);
        indexAnimLayer = root.findViewById(R.id.fl_tab_index_anim);
        gameIcon = root.findViewById(R.id.iv_tab_game);
        recreationIcon = root.findViewById(R.id.iv_tab_recreation);
        findIcon = root.findViewById(R.id.iv_tab_find);
        meIcon = root.findViewById(R.id.iv_tab_me);

        root.findViewById(R.id.fl_tab_home).setOnClickListener(this);
        root.findViewById(R.id.ll_tab_game).setOnClickListener(this);
        root.findViewById(R.id.ll_tab_recreation).setOnClickListener(this);
        root.findViewById(R.id.ll_tab_find).setOnClickListener(this);
        root.findViewById(R.id.ll_tab_me).setOnClickListener(this);

        seView = root.findViewById(R.id.iv_index_se);
        topView = root.findViewById(R.id.iv_index_top);

        seView.post(() -> {
            // seView moves from its place to minus its own height, and topView from plus its
            // height to 0. For example, with a height of 48 px, se goes from 0 to -48 and top from
            // 48 to 0.
            seAnimator = ObjectAnimator.ofFloat(seView, "translationY", new float[]{0, -seView.getHeight()});
            seAnimator.setDuration(300);
        });
        topView.post(() -> {
            topAnimator = ObjectAnimator.ofFloat(topView, "translationY", new float[]{topView.getHeight(), 0});
            topAnimator.setDuration(300);
            topAnimator.addListener(new IndexAnimatorListener(this));
        });
    }

    /**
     * true starts both animators forward; false reverses them back toward their start values.
     */
    private void animateIndicators(boolean isReturn) {
        if (isReturn) {
            seAnimator.start();
            topAnimator.start();
        } else {
            seAnimator.reverse();
            topAnimator.reverse();
        }
    }

    private class SvgaLoadCallback implements SVGAParser.ParseCompletion {

        private final SVGAImageView view;

        public SvgaLoadCallback(SVGAImageView view) {
            this.view = view;
        }

        @Override
        public void onComplete(@NonNull SVGAVideoEntity videoItem) {
            view.setImageDrawable(new SVGADrawable(videoItem));
            // A single loop makes onFinished fire after one play. Padding is 0 so the animation
            // uses the full icon area.
            view.setLoops(1);
            view.setCallback(new TabIconCallback());
            view.setPadding(0, 0, 0, 0);
            view.startAnimation();
        }

        @Override
        public void onError() {

        }

        // Restores the static tab icon once the animation is done
        private class TabIconCallback extends SimpleSvgaCallback {
            /**
             * Matches the view against the four icon fields to pick that tab's drawable; a view
             * that matches none keeps its last SVGA frame but still gets its padding back.
             */
            @Override
            public void onFinished() {
                view.setPadding(padding, padding, padding, padding);
                if (view == gameIcon) {
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_selector_tab_game));
                } else if (view == recreationIcon) {
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_selector_tab_recreation));
                } else if (view == findIcon) {
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_selector_tab_find));
                } else if (view == meIcon) {
                    view.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.module_homepage_selector_tab_me));
                }
            }
        }
    }
}
