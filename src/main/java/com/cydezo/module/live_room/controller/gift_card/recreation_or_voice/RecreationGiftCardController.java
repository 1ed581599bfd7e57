/*
 * Supplies the card positions for the recreation room, which the base controller leaves empty.
 * Both layouts keep the container 192dp high at the left of live_content. The default layout sits
 * 240dp above the bottom, and the full-screen layout sits 100dp below the top.
 */
package com.cydezo.module.live_room.controller.gift_card.recreation_or_voice;

import androidx.constraintlayout.widget.ConstraintSet;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.gift_card.base.BaseGiftCardController;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(RecreationGiftCardPresenter.class)
public class RecreationGiftCardController extends BaseGiftCardController<RecreationGiftCardContract.RecreationPresenter>
        implements RecreationGiftCardContract.RecreationGiftCardView {

    private static final String TAG = "RecreationGiftCardController";

    public RecreationGiftCardController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void applyDefaultLayout() {
        // Clearing first drops any top anchor left by the full-screen layout, so only the bottom
        // edge stays anchored.
        ConstraintSet cSet = new ConstraintSet();
        cSet.clone(contentLayout);
        cSet.clear(R.id.fl_gift_card);
        cSet.constrainHeight(R.id.fl_gift_card, DensityUtil.dp2px(192.0F));
        cSet.connect(R.id.fl_gift_card, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        cSet.connect(R.id.fl_gift_card, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        cSet.setMargin(R.id.fl_gift_card, ConstraintSet.BOTTOM, DensityUtil.dp2px(240.0F));
        cSet.applyTo(contentLayout);
    }

    @Override
    public void applyFullScreenLayout() {
        // Same steps as the default layout but anchored to the top, using a fresh ConstraintSet
        // cloned from the current state.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);
        constraintSet.clear(R.id.fl_gift_card);
        constraintSet.constrainHeight(R.id.fl_gift_card, DensityUtil.dp2px(192.0F));
        constraintSet.connect(R.id.fl_gift_card, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraintSet.connect(R.id.fl_gift_card, ConstraintSet.TOP, R.id.live_content, ConstraintSet.TOP, 0);
        constraintSet.setMargin(R.id.fl_gift_card, ConstraintSet.TOP, DensityUtil.dp2px(100.0F));
        constraintSet.applyTo(contentLayout);
    }
}
