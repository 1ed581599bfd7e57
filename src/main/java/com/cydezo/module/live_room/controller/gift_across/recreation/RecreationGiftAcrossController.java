/*
 * Recreation-room version of the cross-room gift controller. It inherits display handling from
 * BaseGiftAcrossController and supplies only the two placement methods, which rewrite the
 * constraints of the gift container inside rootLayout relative to live_content.
 */
package com.cydezo.module.live_room.controller.gift_across.recreation;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.gift_across.base.BaseGiftAcrossController;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

/**
 * 娱乐房跨房礼物模块
 */
@Presenter(value = RecreationGiftAcrossPresenter.class)
public class RecreationGiftAcrossController extends BaseGiftAcrossController<RecreationGiftAcrossContract.RecreationPresenter> implements RecreationGiftAcrossContract.RecreationView {

    public static final String TAG = "GameGiftAcrossController";


    public RecreationGiftAcrossController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void applyTopLayout() {
        // Cloning copies every existing constraint from rootLayout, so applying the set later
        // changes only the gift container; clearing then drops any earlier top or bottom
        // anchoring.
        constraints.clone(rootLayout);
        constraints.clear(R.id.cl_across_gift);
        // A fixed 60dp strip stretched across the full width of live_content.
        constraints.constrainHeight(R.id.cl_across_gift, DensityUtil.dp2px(60f));
        constraints.connect(R.id.cl_across_gift, ConstraintSet.LEFT,
                R.id.live_content, ConstraintSet.LEFT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.RIGHT,
                R.id.live_content, ConstraintSet.RIGHT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.TOP,
                R.id.live_content, ConstraintSet.TOP, 0);
        constraints.setMargin(R.id.cl_across_gift, ConstraintSet.TOP, DensityUtil.dp2px(60f));
        // None of the changes take effect until the set is applied back to the layout.
        constraints.applyTo(rootLayout);
    }

    @Override
    public void applyBottomLayout() {
        constraints.clone(rootLayout);
        constraints.clear(R.id.cl_across_gift);
        constraints.constrainHeight(R.id.cl_across_gift, DensityUtil.dp2px(60f));
        constraints.connect(R.id.cl_across_gift, ConstraintSet.LEFT,
                R.id.live_content, ConstraintSet.LEFT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.RIGHT,
                R.id.live_content, ConstraintSet.RIGHT, 0);
        constraints.connect(R.id.cl_across_gift, ConstraintSet.BOTTOM,
                R.id.live_content, ConstraintSet.BOTTOM, 0);
        // The same 60dp strip as the top layout, anchored 240dp above the bottom edge of
        // live_content instead.
        constraints.setMargin(R.id.cl_across_gift, ConstraintSet.BOTTOM, DensityUtil.dp2px(240f));
        constraints.applyTo(rootLayout);
    }
}
