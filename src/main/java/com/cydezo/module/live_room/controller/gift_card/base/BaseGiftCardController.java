/*
 * Manages the two gift-card views shown over the live room. They are inflated from a ViewStub when
 * the first gift arrives and handed to the presenter whenever they are free. They are also
 * repositioned inside the live_content ConstraintLayout when visibility changes. init must run
 * first so that roomViewModel and roomId are set, and initialize must find the stub before any
 * gift arrives, or inflation is skipped. Visibility is stored as the full-screen flag, which
 * drives the items, the layout choice and the user card dialog.
 */
package com.cydezo.module.live_room.controller.gift_card.base;

import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.giftcard.widget.RecreationGiftCardView;

import com.cydezo.biz.usercard.UserCardDialog;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.danmu.widget.DanmuEventListener;
import com.cydezo.module_live_room.R;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.GiftNotify;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;
import tv.fennevel.arch.annotation.Presenter;

@Presenter(BaseGiftCardPresenter.class)
public class BaseGiftCardController<P extends GiftCardContract.GiftCardPresenter> extends BaseController<P> implements GiftCardContract.GiftCardView<P> {

    private static final String TAG = "RecreationGiftCardController";

    /**
     * Shared by applyCompactLayout; each use starts with clone, so constraints from an earlier
     * call never carry over.
     */
    protected ConstraintSet constraintSet = new ConstraintSet();
    protected ConstraintLayout contentLayout;
    protected ViewStub giftCardStub;
    protected FrameLayout giftCardContainer;
    protected RecreationGiftCardView upGiftCardItem;
    protected RecreationGiftCardView downGiftCardItem;

    /**
     * Last value seen by onVisibilityChanged, kept so that items inflated later get the same mode
     * and the user card opens vertical.
     */
    protected boolean fullScreen;
    protected boolean useAltLayout;
    protected RoomViewModel roomViewModel;
    private GiftCardContract.GiftCardView giftCardView;
    /**
     * Set through bindNeedHideListener; it must be bound before the first inflation, because the
     * danmu listener is added only at that point.
     */
    private BottomMenuContract.View2 needHideController;
    protected int roomId;

    public BaseGiftCardController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Items are null until the first gift inflates them, so for now only the flag is stored.
        fullScreen = visible;
        if (downGiftCardItem != null) {
            downGiftCardItem.setFullScreen(visible);
        }
        if (upGiftCardItem != null) {
            upGiftCardItem.setFullScreen(visible);
        }
        if (visible) {
            applyFullScreenLayout();
        } else if (useAltLayout) {
            applyCompactLayout();
        } else {
            applyDefaultLayout();
        }
    }

    /**
     * 派单位于左下角合适位置
     */
    private void applyCompactLayout() {
        // Clears every constraint of fl_gift_card, then pins it to the bottom-left of
        // live_content, 148dp high and 220dp above the bottom edge.
        constraintSet.clone(contentLayout);
        constraintSet.clear(R.id.fl_gift_card);
        constraintSet.constrainHeight(R.id.fl_gift_card, DensityUtil.dp2px(148.0F));
        constraintSet.connect(R.id.fl_gift_card, ConstraintSet.LEFT, R.id.live_content, ConstraintSet.LEFT, 0);
        constraintSet.connect(R.id.fl_gift_card, ConstraintSet.BOTTOM, R.id.live_content, ConstraintSet.BOTTOM, 0);
        constraintSet.setMargin(R.id.fl_gift_card, ConstraintSet.BOTTOM, DensityUtil.dp2px(220.0F));
        constraintSet.applyTo(contentLayout);
    }

    @Override
    protected void init() {
        super.init();
        roomViewModel = ViewModelProviders.of(getControllerActivity()).get(RoomViewModel.class);
        // Copied once as an int, so later changes in the view model are not picked up here.
        roomId = roomViewModel.getRoomId();
    }

    @Override
    public void initialize() {
        contentLayout = (ConstraintLayout) findViewById(R.id.live_content);
        giftCardStub = (ViewStub) findViewById(R.id.vs_gift_card);
    }

    protected void releaseItems() {

        if (upGiftCardItem != null) {
            upGiftCardItem.show();
        }
        if (downGiftCardItem != null) {
            downGiftCardItem.show();
        }
    }


    /**
     * 延时初始化并更新派单位置
     */
    @Override
    public void inflateGiftCardViews() {
        // A null stub means it was either not found or already inflated, so every call after the
        // first returns here.
        if (giftCardStub == null) {
            return;
        }
        giftCardStub.inflate();
        giftCardContainer = (FrameLayout) findViewById(R.id.fl_gift_card);
        upGiftCardItem = (RecreationGiftCardView) findViewById(R.id.vGiftCardItemUp);
        downGiftCardItem = (RecreationGiftCardView) findViewById(R.id.vGiftCardItemDown);
        // Each free item is offered to the presenter so it can take a waiting gift straight away.
        presenter.onGiftCardItemReady(upGiftCardItem);
        presenter.onGiftCardItemReady(downGiftCardItem);
        upGiftCardItem.setFullScreen(fullScreen);
        upGiftCardItem.setOnGiftCardClickListener((view, value1, value2) -> {
            // value1 is both logged and used as the user id for the card; the logger records the
            // two values as "value1,value2".
            Analytics.getInstance().trackEvent(3918, new GiftCardUpClickLogger(value1, value2));
            showUserCard(value1);
        });
        downGiftCardItem.setFullScreen(fullScreen);
        downGiftCardItem.setOnGiftCardClickListener((view, value1, value2) -> {
            Analytics.getInstance().trackEvent(3918, new GiftCardDownClickLogger(value1, value2));
            showUserCard(value1);
        });
        // A card that has slid out takes the next waiting gift.
        upGiftCardItem.setOnGiftEndAnimlistener(() -> {
            presenter.onGiftCardItemReady(upGiftCardItem);
            return true;
        });
        downGiftCardItem.setOnGiftEndAnimlistener(() -> {
            presenter.onGiftCardItemReady(downGiftCardItem);
            return true;
        });
        // The danmu listener is added only if a bottom-menu component was bound before this first
        // inflation.
        if (needHideController != null) {
            needHideController.addMenuListener(new NeedHideListener());
        }
        // Re-applies the layout for the stored flag now that fl_gift_card exists in the tree.
        onVisibilityChanged(fullScreen);
        // A ViewStub can be inflated only once; dropping the reference lets the early return above
        // guard every later call.
        giftCardStub = null;
        onItemsShown();
    }

    @Override
    public void bindView(Class<?> clazz) {
        Object component = getComponent(clazz);
        // A component that is not a GiftCardView is ignored, and the earlier binding stays.
        if (component != null && component instanceof GiftCardContract.GiftCardView) {
            this.giftCardView = (GiftCardContract.GiftCardView) component;
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return this.getControllerActivity();
    }

    @Override
    public void showUserCard(int userId) {
        // Only the id is known here, so the user carries an empty name; the dialog gets the room
        // id as anchor and the full-screen flag as its orientation.
        User user = new User(userId, "");
        new UserCardDialog.Builder(getActivity(), user)
                .setAnchorUid(this.roomId)
                .setFlags(roomViewModel.getVoiceLinkState())
                .setVertical(fullScreen)
                .build()
                .show();
    }

    protected void onItemsShown() {

    }

    /**
     * 延时显示派单控件
     */
    @Override
    public void showGiftCard(GiftConfig giftConfig, int gift_num, int continuous_batch, int listSize, int continue_time, int isContinue) {
        // Inflating first makes sure the presenter has both items before it handles the config.
        inflateGiftCardViews();
        presenter.onGiftConfig(giftConfig, gift_num, continuous_batch, listSize, continue_time, isContinue);
    }


    @Override
    public void bindNeedHideListener(Class<?> clazz) {
        Object component = getComponent(clazz);
        if (component instanceof BottomMenuContract.View2) {
            this.needHideController = (BottomMenuContract.View2) component;
        }
    }


    /**
     * 收到派单数据后的处理机制
     */
    @Override
    public void showGiftNotify(GiftNotify giftNotify) {
        // Rejected notifications return before inflation, so they never create the views.
        if (!shouldShowGift(giftNotify)) {
            return;
        }
        inflateGiftCardViews();
        presenter.onGiftNotify(giftNotify);
    }


    protected boolean shouldShowGift(GiftNotify giftNotify) {
        return true;
    }

    /**
     * Left empty for subclasses, so in this class the full-screen and default cases leave the
     * position unchanged.
     */
    @Override
    public void applyFullScreenLayout() {
        //NOOP
    }

    @Override
    public void applyDefaultLayout() {
        //NOOP
    }

    /**
     * Registered only after both items are found, so the item fields are set when its callbacks
     * run. Danmu start sets the hide flag on both cards and pause clears it; stop and resume leave
     * it unchanged.
     */
    class NeedHideListener implements DanmuEventListener {

        @Override
        public void onDanmuStart() {
            upGiftCardItem.setNeedHide(true);
            downGiftCardItem.setNeedHide(true);
        }

        @Override
        public void onDanmuStop() {

        }

        @Override
        public void onDanmuPause() {
            upGiftCardItem.setNeedHide(false);
            downGiftCardItem.setNeedHide(false);
        }

        @Override
        public void onDanmuResume() {

        }
    }

}
