/*
 * Resizes the recreation room's danmu list inside a ConstraintLayout. setTopOffset and setExpanded
 * each store their value and, once the layout exists, rebuild the list's constraints from both
 * stored values. The height is 222 dp when expanded or 180 dp otherwise, minus the offset, with a
 * fixed 302 dp width, pinned left to the parent and bottom to the bottom menu's top. Until
 * inflateDanmuList finds the layout the setters only record state, and inflation then applies it.
 */
package com.cydezo.module.live_room.controller.danmu.recreation;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.controller.danmu.base.BaseDanmuListController;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module.live_room.controller.live_switch.LiveSwitchContract;
import com.cydezo.module_live_room.R;

import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(value = RecreationDanmuListP.class)
public class RecreationDanmuController extends BaseDanmuListController<RecreationDanmuContract.RecreationDanmuPresenter>
        implements RecreationDanmuContract.RecreationDanmuView {

    /**
     * Null before inflateDanmuList; while it is null both setters skip the layout work.
     */
    private ConstraintLayout contentLayout;

    private int danmuTopMargin;

    /**
     * Last offset from setTopOffset, reused by setExpanded so that both inputs always apply
     * together.
     */
    private int heightOffset;

    private boolean expanded;

    public RecreationDanmuController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void setTopOffset(int offset) {
        heightOffset = offset;
        if (contentLayout == null) {
            return;
        }
        // Clones the current constraints, clears the list's own and rebuilds them; for example,
        // expanded with offset 20 gives a height of dp2px(202).
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);

        constraintSet.clear(danmuListView.getId());
        constraintSet.connect(danmuListView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(danmuListView.getId(), ConstraintSet.BOTTOM, R.id.danmu_bottom_menu_layout, ConstraintSet.TOP);
        if (expanded) {
            constraintSet.constrainHeight(danmuListView.getId(), DensityUtil.dp2px(222  - offset));
        } else {
            constraintSet.constrainHeight(danmuListView.getId(), DensityUtil.dp2px(180  - offset));
        }

        constraintSet.constrainWidth(danmuListView.getId(), DensityUtil.dp2px(302.0F));

        constraintSet.applyTo(contentLayout);
    }

    @Override
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (contentLayout == null) {
            return;
        }
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(contentLayout);

        constraintSet.clear(danmuListView.getId());
        constraintSet.connect(danmuListView.getId(), ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT);
        constraintSet.connect(danmuListView.getId(), ConstraintSet.BOTTOM, R.id.danmu_bottom_menu_layout, ConstraintSet.TOP);
        if (expanded) {
            constraintSet.constrainHeight(danmuListView.getId(), DensityUtil.dp2px(222 - heightOffset));
        } else {
            constraintSet.constrainHeight(danmuListView.getId(), DensityUtil.dp2px(180 - heightOffset));
        }

        constraintSet.constrainWidth(danmuListView.getId(), DensityUtil.dp2px(302.0F));

        constraintSet.applyTo(contentLayout);
    }

    @Override
    public void inflateDanmuList() {
        // Super must run first because it inflates the list and sets danmuListView, which the
        // constraints and listeners below use.
        super.inflateDanmuList();

        View bottomBackground = findViewById(R.id.bg_bottom);
        contentLayout = (ConstraintLayout) findViewById(R.id.live_content);
        // Applies any offset or expanded state recorded before the layout existed.
        setExpanded(expanded);

        // Uses bottomMenu, so bindBottomMenu must have stored a BottomMenuContract.View2 before
        // inflation.
        bottomMenu.addMenuListener(new DanmuEventListener() {

            @Override
            public void onDanmuStart() {
                // When danmu starts, the list ends up with a top margin of 0.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) danmuListView.getLayoutParams();

                layoutParams.topMargin = danmuTopMargin;
                layoutParams.topMargin = 0;
                danmuListView.setLayoutParams(layoutParams);
            }

            @Override
            public void onDanmuStop() {

            }

            @Override
            public void onDanmuPause() {
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) danmuListView.getLayoutParams();
                // On pause the margin returns to danmuTopMargin and the list scrolls to the
                // bottom.
                layoutParams.topMargin = danmuTopMargin;
                danmuListView.setLayoutParams(layoutParams);
                danmuListView.scrollToBottom();
            }

            @Override
            public void onDanmuResume() {

            }
        });

        // Both the bottom background and the list are registered as touch views with the
        // live-switch component when one exists.
        LiveSwitchContract.View2 view2 = getComponent(LiveSwitchContract.View2.class);
        if (view2 != null) {
            view2.attachTouchView(bottomBackground);
            view2.attachTouchView(danmuListView);
        }
    }
}
