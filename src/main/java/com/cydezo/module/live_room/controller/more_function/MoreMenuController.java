/*
 * Owns the slide-in more-functions menu. The first show inflates the menu stub, builds a
 * translation and fade animation, and asks the first, second and third section components to
 * inflate their layouts in that order. Every show then starts the animation, and hide reverses it.
 * The animation listener toggles the menu's visibility, hides or restores the danmu on the player
 * float, and syncs the third section with the current volume and brightness. The visibility of the
 * menu content is the single state that isShowing, hide and back handling read.
 */
package com.cydezo.module.live_room.controller.more_function;

import android.animation.Animator;
import android.view.View;
import android.view.ViewStub;

import com.cydezo.biz.strategy.setting.SettingManager;
import com.cydezo.biz.widget.animate.AnimSet;
import com.cydezo.biz.widget.animate.PropertyAnim;
import com.cydezo.lib.util.ScreenSizeUtil;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module_live_room.R;

import tv.fennevel.analytics.util.ScreenState;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

public class MoreMenuController extends BaseController<MoreMenuContract.MoreMenuPresenterContract> implements MoreMenuContract.MoreMenuViewContract {

    private ViewStub moreMenuStub;

    private View menuContent;
    /**
     * Kept so each show can refresh volume and brightness and each hide can notify it; null when
     * no third-section component is registered.
     */
    private ThirdMoreFunctionContract.ThirdMoreFunctionViewContract thirdPresenter;
    private AnimSet animatorSet;

    public MoreMenuController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
    }

    private void setPlayerFloatVisible(boolean visible) {
        // Does nothing in landscape, so the float's danmu is toggled only in portrait.
        if(ScreenState.isLandscape()) return;
        PlayerFloatContract.PlayerFloatView playerFloat = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (playerFloat != null) {
            playerFloat.setDanmuShown(visible);
        }
    }

    private void setupAnimation(View menuContent) {
        // The content slides in from one screen width to the right down to zero while fading from
        // 0 to 1; reversing runs both back.
        PropertyAnim animX = new PropertyAnim(menuContent, "translationX", ScreenSizeUtil.getScreenWidth(), 0);
        PropertyAnim animAlpha = new PropertyAnim(menuContent, "alpha", 0, 1);
        animatorSet = new AnimSet(animX, animAlpha);
        animatorSet.addListener(new PropertyAnim.Listener() {

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Making the content visible at start is what lets hide and isShowing treat the
                // menu as open.
                menuContent.setVisibility(View.VISIBLE);
                setPlayerFloatVisible(false);
                if (thirdPresenter != null) {
                    SettingManager settingManager = new SettingManager(getContext());
                    // Integer percentage of the current volume against the maximum; for example, 7
                    // of 15 gives 700 / 15 = 46.
                    int maxVolume = settingManager.getCurrentVolume() * 100 / settingManager.getMaxVolume();
                    thirdPresenter.setVolumePercent(maxVolume);
                    thirdPresenter.setBrightnessLevel(settingManager.getBrightness(getControllerActivity()));
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Content is set GONE whenever the set reports an end, and the player float's
                // danmu is restored.
                menuContent.setVisibility(View.GONE);
                setPlayerFloatVisible(true);
                if (thirdPresenter != null) {
                    thirdPresenter.onMenuHidden();
                }
            }
        });
    }

    @Override
    public void show() {
        //先填充界面
        if (moreMenuStub == null) {
            moreMenuStub = (ViewStub) findViewById(R.id.vs_more_menu_content);
            menuContent = moreMenuStub.inflate();
            setupAnimation(menuContent);
            View topEmptyView = menuContent.findViewById(R.id.top_empty_view);
            // Tapping the empty top area closes the menu.
            topEmptyView.setOnClickListener(v -> hide());

            MoreFunctionContract.MoreFunctionViewContract firstPresenter = getComponent(MoreFunctionContract.MoreFunctionViewContract.class);
            if (firstPresenter != null) {
                firstPresenter.inflateLayout();
            }
            SecondMoreFunctionContract.SecondMoreFunctionViewContract secondPresenter = getComponent(SecondMoreFunctionContract.SecondMoreFunctionViewContract.class);
            if (secondPresenter != null) {
                secondPresenter.inflateLayout();
            }
            thirdPresenter = getComponent(ThirdMoreFunctionContract.ThirdMoreFunctionViewContract.class);
            if (thirdPresenter != null) {
                thirdPresenter.inflateLayout();
            }
        }
        animatorSet.start();
    }

    @Override
    public void hide() {
        // Reversing only from a visible state makes hide do nothing before the first show or when
        // the menu is already closed.
        if (menuContent != null && menuContent.getVisibility() == View.VISIBLE) {
            animatorSet.reverse();
        }
    }

    @Override
    public boolean isShowing() {
        return menuContent != null && menuContent.getVisibility() == View.VISIBLE;
    }

    @Override
    public void initialize() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling on destroy stops pending animation callbacks that would touch the views and
        // components of a destroyed screen.
        if(animatorSet!=null){
            animatorSet.cancel();
            animatorSet = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back closes the menu and consumes the event only in landscape with the menu open;
        // otherwise the base class handles it.
        if(ScreenState.isLandscape()){
            if (menuContent != null && menuContent.getVisibility() == View.VISIBLE) {
                hide();
                markFinished();
                return true;
            }
        }
        return super.onBackPressed();
    }
}
