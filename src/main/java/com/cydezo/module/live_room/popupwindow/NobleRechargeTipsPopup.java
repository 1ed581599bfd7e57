/*
 * Shows a tappable tip naming a gift beside an anchor, with an arrow image lined up under the
 * anchor's center. showAt wraps the base popup's rootView in a RootPopupWindowView and sets the
 * tip text. It then picks margins from the anchor's x and shows the window. When the anchor sits
 * mid-screen, it reshows the window centered on the anchor once the tip's width is known. Tapping
 * the tip dismisses it, reads the room owner from the activity's RoomViewModel, asks the
 * registered GiftBagView to open the noble page with the owner's details and the gift id, and
 * tracks an event.
 */
package com.cydezo.module.live_room.popupwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.core.base.popupwindow.BasePopupWindow;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.ScreenUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagView;
import com.cydezo.module.live_room.controller.gift_bag_list_new.GiftBagViewRegistry;
import com.cydezo.module_live_room.R;

import java.lang.reflect.Method;

import la.shanggou.live.models.User;

import tv.fennevel.analytics.Analytics;

public class NobleRechargeTipsPopup extends BasePopupWindow {

    @NonNull
    private String giftName;
    @NonNull
    private int giftId;
    /**
     * Becomes the window's content in showAt, and is given this popup through setPopWindow.
     */
    private RootPopupWindowView windowRootView;

    public NobleRechargeTipsPopup(@NonNull Context context, @NonNull View anchor, @NonNull String giftName, @NonNull int giftId) {
        super(context, anchor);
        this.giftName = giftName;
        this.giftId = giftId;
        // Done before any show through PopupWindow's hidden setTouchModal. With touch modal off,
        // touches outside the popup go to the windows behind it. A failure is only logged.
        setTouchModalCompat(false);
        windowRootView = new RootPopupWindowView(context);
    }

    @Override
    protected void initView(View view) {
        initOutsideTouch();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_live_room_popup_noble_recharge_tips;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the tip closes even when a later step returns early or throws. Every
        // exception below is swallowed.
        dismiss();
        try {
            if (!(context instanceof FragmentActivity)) {
                return;
            }
            FragmentActivity activity = (FragmentActivity) context;
            // Uses the activity-scoped RoomViewModel, so the owner comes from the room state this
            // activity already holds.
            RoomViewModel roomModel = ViewModelProviders.of(activity).get(RoomViewModel.class);
            User ownerUser = null;
            try {
                ownerUser = roomModel.getRoomInfoModel().user;
            } catch (Exception e) {
            }
            // With no owner there is nothing to open and no event is tracked.
            if (ownerUser == null) {
                return;
            }
            GiftBagView giftBagView = GiftBagViewRegistry.getView(activity);
            if (giftBagView != null) {
                giftBagView.openNobleH5(String.valueOf(ownerUser.uid), ownerUser.nickname, ownerUser.no, "" + giftId);
            }
            // Tracked whenever the owner is known, whether or not a GiftBagView is registered for
            // the activity.
            Analytics.getInstance().trackEvent(4312);
        } catch (Exception e) {
        }
    }

    /**
     * Call at most once per instance: rootView becomes a child of windowRootView, and adding a view
     * that already has a parent throws.
     */
    public void showAt(View anchor, int gravity, int x, int y, int anchorWidth) {
        windowRootView.setPopWindow(this);
        windowRootView.addView(rootView);
        this.setContentView(windowRootView);

        TextView tipsText = (TextView) rootView.findViewById(R.id.tv_noble_recharge_tips);
        tipsText.setText(context.getResources().getString(R.string.module_live_room_tips_gift_noble, giftName));
        // Only the tip text is clickable, and onClick handles the tap.
        tipsText.setOnClickListener(NobleRechargeTipsPopup.this);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tipsText.getLayoutParams();
        // Three cases depend on x. At 0 the tip gets a 5 dp left margin. At anchorWidth or more,
        // the tip either gets a right margin or is recentered later. Between 0 and anchorWidth no
        // margin changes.
        if (x == 0) {
            layoutParams.leftMargin = DimenUtil.dp2px(5.0F);
        } else if (x >= anchorWidth) {
            // Treated as near the right edge when the gap between the screen width and the
            // anchor's right side is under half the anchor width. For example, screen 1080, x 860
            // and anchorWidth 200 give |1080 - 860 - 200| = 20 < 100, so a 5 dp right margin is
            // used.
            if (Math.abs(ScreenUtil.getScreenWidth() - x - anchorWidth) < anchorWidth / 2) {
                layoutParams.rightMargin = DimenUtil.dp2px(5.0F);
            } else {
                // The plain show at the end of this method still runs first at the raw x. After
                // layout this runnable dismisses it and shows it again centered.
                tipsText.post(() -> {
                    // 居中显示
                    if (isShowing()) {
                        dismiss();
                    }
                    // Centers the tip over the anchor. With x 400, anchorWidth 200 and a 300 px
                    // tip, newX = 400 - 150 + 100 = 350.
                    int newX = (x - tipsText.getWidth() / 2) + (anchorWidth / 2);
                    tipsText.setLayoutParams(layoutParams);
                    alignArrow(tipsText, x, anchorWidth);
                    showAtLocation(anchor, gravity, newX, y);
                });
            }
        }
        tipsText.setLayoutParams(layoutParams);
        alignArrow(tipsText, x, anchorWidth);

        showAtLocation(anchor, gravity, x, y);
    }

    /**
     * Registers a layout listener, not a one-off call, so each relayout of the tip moves the
     * arrow. The arrow is placed by the tip's actual screen position, not by the x used for the
     * show.
     */
    private void alignArrow(TextView tipsText, int x, int anchorWidth) {
        ImageView arrowImage = (ImageView) rootView.findViewById(R.id.img_noble_recharge_tips);
        tipsText.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            int[] tvXY = new int[2];
            tipsText.getLocationOnScreen(tvXY);

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowImage.getLayoutParams();
            // Puts the arrow's center over the anchor's center. With anchor x 400, tip at screen x
            // 350, anchorWidth 200 and a 20 px arrow: 400 - 350 + 100 - 10 = 140.
            lp.leftMargin = x - tvXY[0] + anchorWidth / 2 - arrowImage.getMeasuredWidth() / 2;
            arrowImage.setLayoutParams(lp);
        });
    }

    private void setTouchModalCompat(boolean touchModal) {
        try {
            Method declaredMethod = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
            declaredMethod.setAccessible(true);
            declaredMethod.invoke(this, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getBackgroundColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected boolean isFullScreen() {
        return false;
    }

    @Override
    protected boolean hasBackgroundDrawable() {
        return true;
    }
}
