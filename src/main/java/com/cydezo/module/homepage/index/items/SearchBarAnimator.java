/*
 * Drives the home page search bar and top bar between transparent and opaque white backgrounds,
 * swapping icon, text and tab resources to match. The constructor looks up the views, then posts a
 * runnable that builds three animators and only afterwards registers an IndexScrollListener on the
 * RecyclerView, so calls driven by scrolling arrive after the animators exist. playDarkAnim and
 * playLightAnim flip isDarkShowing, update the status bar, post a DarkModeEvent and run the two
 * background animators forward or in reverse. The animator listener changes resources when either
 * of those animators begins. showSearchBar and hideSearchBar slide the search container, and
 * resetSearchBar returns everything to the state for the top of the list.
 */
package com.cydezo.module.homepage.index.items;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.event.DarkModeEvent;
import com.cydezo.module.homepage.helper.MyViewPagerHelper;
import com.cydezo.module.homepage.index.fragment.RecommendTabFragment;
import com.cydezo.module.homepage.util.StatusBarUtil;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.EventBus;

public class SearchBarAnimator implements Animator.AnimatorListener {

    private final String TAG = SearchBarAnimator.class.getSimpleName();
    /**
     * Shared by all three animators and by the delay in resetSearchBar, so the light animation
     * after a hide starts as the 200 ms slide back finishes.
     */
    private final int ANIM_DURATION = 200;

    private ObjectAnimator searchTranslateAnim;
    private ValueAnimator searchBgAnim;
    private ValueAnimator topBarBgAnim;

    private RecommendTabFragment tabFragment;
    private RecyclerView recyclerView;
    View searchContainer;
    ImageView searchIcon;
    TextView searchText;
    private View searchParent;
    MyViewPagerHelper.TabAdapter tabAdapter;
    private MagicIndicator tabIndicator;
    ImageView historyIcon;
    ImageView rankIcon;
    private View topBar;
    /**
     * Guards the two play methods so each acts only on a real change; a second playDarkAnim while
     * already dark does nothing.
     */
    private boolean isDarkShowing;
    /**
     * Read by onAnimationStart to pick resources; each play method sets it before starting or
     * reversing, so the listener sees the new mode.
     */
    private boolean isLightMode = false;
    /**
     * Package-visible scroll state that other code in this package, including the
     * IndexScrollListener given this instance, can read and write; resetSearchBar puts scrollY
     * back to 0.
     */
    boolean searchViewOut;
    boolean needsReset = true;
    int scrollY;
    /**
     * Converted from dp once, when the object is built, so these pixel values follow the screen
     * density.
     */
    int scrollTriggerPx = DensityUtil.dp2px(695.0F);
    int topBarOffsetPx = DensityUtil.dp2px(40.0F);


    public SearchBarAnimator(RecommendTabFragment fragment, RecyclerView listView, View searchView, View topBar) {
        this.tabFragment = fragment;
        this.recyclerView = listView;
        searchContainer = searchView.findViewById(R.id.ll_search);
        this.searchIcon = (ImageView) searchContainer.findViewById(R.id.iv_search);
        this.searchText = (TextView) searchContainer.findViewById(R.id.tv_search);
        searchParent = searchView.findViewById(R.id.fl_search_parent);
        tabIndicator = topBar.findViewById(R.id.tb_home);
        historyIcon = topBar.findViewById(R.id.iv_history);
        rankIcon = topBar.findViewById(R.id.iv_rank);
        this.topBar = topBar.findViewById(R.id.ll_top_bar);
        // Deferred through searchParent's message queue so the navigator's adapter is in place and
        // the current translationY is captured as the start value; until this runs the animator
        // fields are null, so the play, show and hide methods need it to have run first.
        searchParent.post(() -> {
            tabAdapter = (MyViewPagerHelper.TabAdapter) ((CommonNavigator) tabIndicator.getNavigator()).getAdapter();
            // Start value is the captured position and end value is 60 dp higher; start() moves
            // the container up and reverse() moves it back.
            searchTranslateAnim = ObjectAnimator.ofFloat(searchParent, "translationY",
                    searchParent.getTranslationY(),
                    searchParent.getTranslationY() - (float) DensityUtil.dp2px(60.0F));

            searchTranslateAnim.setDuration(ANIM_DURATION);
            // ArgbEvaluator interpolates each colour channel, so the background fades from fully
            // transparent white to opaque white instead of counting through the raw int range.
            searchBgAnim = ObjectAnimator.ofInt(searchParent, "backgroundColor",
                    0xFFFFFF,
                    0xFFFFFFFF);
            searchBgAnim.setDuration(ANIM_DURATION);
            searchBgAnim.setEvaluator(new ArgbEvaluator());
            // Both colour animators share this listener, so onAnimationStart can update the
            // matching views whenever either begins, forward or reversed.
            searchBgAnim.addListener(this);
            topBarBgAnim = ObjectAnimator.ofInt(this.topBar, "backgroundColor",
                    0xFFFFFF,
                    0xFFFFFFFF);
            topBarBgAnim.setDuration(ANIM_DURATION);
            topBarBgAnim.setEvaluator(new ArgbEvaluator());
            topBarBgAnim.addListener(this);
            // Registered last so scrolling can only reach this class once all three animators
            // exist.
            this.recyclerView.addOnScrollListener(new IndexScrollListener(this));
        });
    }

    /**
     * 启动深色动画播放
     */
    final void playDarkAnim() {
        Logger.tagObject(TAG,"darkAnim");
        // Without the list there is no Activity to take the status bar from, so nothing changes.
        if (recyclerView == null) {
            return;
        }
        if (!isDarkShowing) {
            isDarkShowing = true;
            isLightMode = false;
            // The list's context is cast to Activity, so the list must have been inflated with an
            // Activity context.
            StatusBarUtil.setDarkMode((Activity) recyclerView.getContext(), true);
            EventBus.getDefault().post(new DarkModeEvent(true));

            // Forward run: transparent to opaque white, with the non-light resources applied as
            // each animator begins.
            searchBgAnim.start();
            topBarBgAnim.start();
        }
    }

    /**
     * 启动浅色动画播放
     */
    final void playLightAnim() {
        Logger.tagObject(TAG,"lightAnim");
        if (recyclerView == null) {
            return;
        }
        if (isDarkShowing) {
            isDarkShowing = false;
            isLightMode = true;
            // The status bar is reset before dark mode is switched off, and the event lets
            // EventBus subscribers follow the change.
            StatusBarUtil.resetStatusBar((Activity) recyclerView.getContext());
            StatusBarUtil.setDarkMode((Activity) recyclerView.getContext(), false);
            EventBus.getDefault().post(new DarkModeEvent(false));

            // Reversing plays from opaque back to transparent; isLightMode is already true here,
            // so the listener applies the light resources.
            searchBgAnim.reverse();
            topBarBgAnim.reverse();
        }
    }

    /**
     * The flag is cleared before reversing, so resetSearchBar treats the bar as hidden even while
     * the slide is still running.
     */
    final void hideSearchBar() {
        searchViewOut = false;
        searchTranslateAnim.reverse();
    }

    final void showSearchBar() {
        searchViewOut = true;
        searchTranslateAnim.start();
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // Resources are swapped when the fade begins, not when it ends.
        if (animator == searchBgAnim) {
            if (isLightMode) {
                searchContainer.setBackgroundResource(R.drawable.module_homepage_shape_index_search_white);
                searchIcon.setImageResource(R.drawable.module_homepage_ic_home_search_white);
                searchText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.white));
            } else {
                searchContainer.setBackgroundResource(R.drawable.module_homepage_index_search_gray);
                searchIcon.setImageResource(R.drawable.module_homepage_ic_home_search);
                searchText.setTextColor(ContextCompat.getColor(BaseApplication.getContext(), R.color.txt_grey));
            }
        } else if (animator == topBarBgAnim) {
            if (isLightMode) {
                // Tab style and fragment position are kept in step: 0 in light mode, 1 otherwise.
                tabAdapter.updateStyle(0);
                tabFragment.setPosition(0);
                historyIcon.setImageResource(R.drawable.module_homepage_ic_history_white);
                rankIcon.setImageResource(R.drawable.module_homepage_ic_list_white);
            } else {
                tabAdapter.updateStyle(1);
                tabFragment.setPosition(1);
                historyIcon.setImageResource(R.drawable.module_homepage_ic_history_black);
                rankIcon.setImageResource(R.drawable.module_homepage_ic_home_list_black);
            }
        }
    }

    @Override
    public void onAnimationEnd(Animator animator) {

    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    /**
     * Worked case: with scrollY 300 and the bar out, the bar slides back, and 200 ms later scrollY
     * becomes 0 and the light animation plays if the dark state is showing. With the bar not out,
     * the backgrounds are cleared at once. With scrollY 0 only the backgrounds are cleared.
     */
    public void resetSearchBar() {
        Logger.tagObject(TAG,"y: " +  scrollY + ", isSearchViewOut: " + searchViewOut);
        if (scrollY > 0) {
            needsReset = true;
            if (searchViewOut) {
                hideSearchBar();
                // new Handler() binds to the calling thread's Looper, so this must be called on a
                // thread that has one, normally the main thread.
                new Handler().postDelayed(() -> {
                    scrollY = 0;
                    playLightAnim();
                }, ANIM_DURATION);
            } else {
                // Cleared directly so both backgrounds are transparent even when playLightAnim
                // returns early because the dark state is not showing.
                searchParent.setBackgroundResource(R.color.transparent);
                topBar.setBackgroundResource(R.color.transparent);
                scrollY = 0;
                playLightAnim();
            }
        } else {
            searchParent.setBackgroundResource(R.color.transparent);
            topBar.setBackgroundResource(R.color.transparent);
        }
    }
}
