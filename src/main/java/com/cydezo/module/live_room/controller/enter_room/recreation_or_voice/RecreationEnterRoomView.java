/*
 * Animates the entry layout between its resting position and an offset of sizeLarge, and places
 * the entry container in one of three fixed-size constraint layouts for normal, voice and
 * full-screen display. Each slide animation, when it ends, reports the new overlay state to the
 * presenter and asks it to play the next queued entry, which is how the presenter's queue is
 * drained. tryEnterRoom asks the presenter whether an entry can start now and starts a slide-in
 * when it cannot.
 */
package com.cydezo.module.live_room.controller.enter_room.recreation_or_voice;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.enter_room.base.BaseEnterRoomController;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(RecreationEnterRoomPresenter.class)
public class RecreationEnterRoomView extends BaseEnterRoomController<RecreationEnterRoomContract.Presenter> implements RecreationEnterRoomContract.View {

    private ConstraintLayout liveContentLayout;
    private ConstraintSet constraintSet = new ConstraintSet();
    private boolean isVoiceMode;

    public RecreationEnterRoomView(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void init() {
        super.init();
    }

    @Override
    public void initialize() {
        super.initialize();
        // initialize must run before any layout change, since the layout methods clone this
        // container's constraints.
        liveContentLayout = (ConstraintLayout) findViewById(R.id.live_content);
    }

    @Override
    public boolean tryEnterRoom() {
        // When not ready, sliding in makes the animation end call setOverlayShown(true) and
        // onDetachView, so the waiting entry plays and the overlay counts as shown.
        boolean isReadyToEnter = presenter.isReadyToEnter();
        if (!isReadyToEnter) {
            slideIn();
        }
        return isReadyToEnter;
    }

    @Override
    public void slideIn() {
        resetView();
        final float translation = sizeLarge;
        // Starts from 0 rather than the current value, so a slide-in while already offset jumps
        // back before moving; it runs for 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterRoomLayout, "translationY", 0, translation);
        animator.setDuration(300);
        secondaryAnimSet = new AnimatorSet();
        secondaryAnimSet.playSequentially(animator);
        secondaryAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            // Animator.cancel also calls onAnimationEnd after onAnimationCancel, so a cancelled
            // slide still updates the overlay flag and drains the queue.
            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.setOverlayShown(true);
                presenter.onDetachView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        secondaryAnimSet.start();
    }

    @Override
    public void slideOut() {
        resetView();
        final float translation = sizeLarge;
        // Mirror of slideIn: it moves from sizeLarge back to 0, and its end marks the overlay
        // hidden.
        ObjectAnimator animator = ObjectAnimator.ofFloat(enterRoomLayout, "translationY", translation, 0);
        animator.setDuration(300);
        primaryAnimSet = new AnimatorSet();
        primaryAnimSet.playSequentially(animator);
        primaryAnimSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                presenter.setOverlayShown(false);
                presenter.onDetachView();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        primaryAnimSet.start();
    }

    private void applyNormalLayout() {
        final int cl_enter_room = R.id.cl_enter_room;
        // Cloning first keeps every other child's constraints, and clear drops the container's old
        // ones so the previous mode's size and margins do not carry over.
        constraintSet.clone(liveContentLayout);
        constraintSet.clear(cl_enter_room);
        // Normal mode is 323 by 120 dp, pinned to the left and bottom of live_content, 170 dp
        // above its bottom edge.
        constraintSet.constrainWidth(cl_enter_room, DensityUtil.dp2px(323f));
        constraintSet.constrainHeight(cl_enter_room, DensityUtil.dp2px(120f));
        constraintSet.connect(cl_enter_room, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraintSet.connect(cl_enter_room, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        constraintSet.setMargin(cl_enter_room, ConstraintSet.BOTTOM, DensityUtil.dp2px(170f));
        constraintSet.applyTo(liveContentLayout);
    }

    private void slideInNow() {
        final int cl_enter_room = R.id.cl_enter_room;
        constraintSet.clone(liveContentLayout);
        constraintSet.clear(cl_enter_room);
        constraintSet.constrainWidth(cl_enter_room, DensityUtil.dp2px(323f));
        constraintSet.constrainHeight(cl_enter_room, DensityUtil.dp2px(120f));
        constraintSet.connect(cl_enter_room, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraintSet.connect(cl_enter_room, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        // Same as applyNormalLayout except that the bottom margin is 110 dp.
        constraintSet.setMargin(cl_enter_room, ConstraintSet.BOTTOM, DensityUtil.dp2px(110f));
        constraintSet.applyTo(liveContentLayout);
    }

    private void applyFullScreenLayout() {
        final int cl_enter_room = R.id.cl_enter_room;
        constraintSet.clone(liveContentLayout);
        constraintSet.clear(cl_enter_room);
        constraintSet.constrainWidth(cl_enter_room, DensityUtil.dp2px(323f));
        // Full screen shrinks the height to 60 dp and the bottom margin to 36 dp.
        constraintSet.constrainHeight(cl_enter_room, DensityUtil.dp2px(60f));
        constraintSet.connect(cl_enter_room, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraintSet.connect(cl_enter_room, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        constraintSet.setMargin(cl_enter_room, ConstraintSet.BOTTOM, DensityUtil.dp2px(36f));
        constraintSet.applyTo(liveContentLayout);
    }

    @Override
    public void onVisibilityChanged(boolean isFullScreen) {
        super.onVisibilityChanged(isFullScreen);
        // The presenter needs the full-screen flag so that logNickname skips sliding and plays
        // entries immediately.
        this.hidden = isFullScreen;
        presenter.setFullScreen(isFullScreen);
        if (isFullScreen) {
            applyFullScreenLayout();
        } else {
            // Outside full screen, voice mode picks the 110 dp layout and any other mode the 170
            // dp layout.
            if (isVoiceMode) {
                slideInNow();
            } else {
                applyNormalLayout();
            }
        }
    }
}
