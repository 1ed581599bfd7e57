/*
 * Handles touches and clicks on gift and prop items in a tabbed gift panel, keeping one selected
 * item per tab (1 and 2 for gifts, 3 for props) as a GiftPopCurrentModel. A press posts a delayed
 * PendingGiftTask; if the finger is still down and has not moved when it runs, a GiftPopupView
 * detail appears above the item, and release dismisses it. On release a gift goes through
 * showGift, which swaps the item icons and calls updateItemState. updateItemState moves the red
 * border, stores the model and notifies the change listener, the bound panel and the panel
 * callback. handleTouch and the posted task share the touch state fields through one Handler.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.sendpanel.giftbag.util.GiftUtils;
import com.cydezo.biz.sendpanel.giftbag.popup.GiftPopupView;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.popupwindow.NobleRechargeTipsPopup;
import com.cydezo.module.live_room.popupwindow.UpgradeGiftPopup;
import com.cydezo.module.live_room.util.BrowserNavigator;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import account.UserInfoCache;
import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;

import tv.fennevel.analytics.Analytics;

public class GiftItemControl implements GiftListener {

    private GiftPopupView giftPanel;
    /**
     * Time a press must last before the posted task can open the detail popup.
     */
    private static final long LONG_PRESS_DELAY_MS = 500;
    /**
     * Movement limit in view pixels; e.g. a press at (10,10) then a move to (16,10) gives |10-16|
     * = 6 > 5, so the press counts as moved and no popup opens.
     */
    private static final int TOUCH_SLOP = 5;

    /**
     * Carries the long-press tasks; clear() and release both drop everything posted on it.
     */
    private Handler handler;
    /**
     * Down point in the item's own coordinates (event.getX/getY), compared against on each MOVE.
     */
    private int downX;
    private int downY;
    private Context context;
    /**
     * Set on UP or CANCEL and checked by a task that runs late, so a released finger never gets a
     * popup.
     */
    private boolean released;
    private boolean moved;
    /**
     * Raised on each DOWN, lowered by each task run, reset to 0 on release; a task opens the popup
     * only if it brings the count to 0, e.g. two DOWNs without an UP give 2, and the first task
     * leaves 1 and returns.
     */
    private int pendingCount = 0;
    private boolean shown = false;
    /**
     * Last on-screen position of a selected item, written by rememberLocation and read back by
     * getSelectedCount and getCount.
     */
    private int screenX;
    private int screenY;
    private long pressTime;

    private GiftListContract.GiftClickListener sendListener;
    /**
     * Selection per tab; null means that tab has nothing selected.
     */
    private @Nullable GiftPopCurrentModel tab1Model, tab2Model, tab3Model;
    private PanelCallback callback;
    private ItemRefreshCallback tabListener;
    private boolean pendingFlag;
    // 当前选中赠送礼物
    private volatile GiftConfig currentConfig;
    private Runnable emptyTask = new Runnable() {
        @Override
        public void run() {

        }
    };

    /**
     * Kept in a field so the delayed runnable can dismiss it and clear the reference.
     */
    UpgradeGiftPopup upgradePopup;

    private Runnable changeListener;
    private GiftBagView.GiftBox boundPanel;

    /* ------------- 初始化区 --------------*/
    public GiftItemControl(Context context) {
        this.context = context;
        // The no-argument Handler binds to the constructing thread's Looper, so construction must
        // happen on a thread that has one.
        handler = new Handler();
    }
    /* ------------- 核心功能区 --------------*/

    @Override public void clear() {
        // A null token removes every callback and message on this handler, including pending
        // long-press tasks.
        handler.removeCallbacksAndMessages(null);
    }

    private void rememberLocation(View view) {
        // A null view leaves the previously remembered coordinates in place.
        if (view == null) return;
        int[] ints = new int[2];
        view.getLocationOnScreen(ints);
        this.screenX = ints[0];
        this.screenY = ints[1];


    }

    /**
     * Shows the upgrade gift hint above the item and hides it again after four seconds.
     */
    private void showUpgradePopup(View view) {
        Analytics.getInstance().trackEvent(4311);
        upgradePopup = new UpgradeGiftPopup(this.context, view);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        int offsetX = location[0];
        // Places the hint 45dp above the item's position in its window.
        int offsetY = location[1] - DimenUtil.dp2px(45.0F);
        upgradePopup.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offsetY);
        // handleTouch checks this flag on DOWN, so the hint appears only until it has been shown
        // once.
        PrefsUtil.of("Constant").putBoolean("is_remind_upgrade_gift", true);
        // A separate Handler is used, so clear() and release do not cancel this dismissal.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (upgradePopup != null) {
                    upgradePopup.dismiss();
                    upgradePopup = null;
                }
            }
        }, 4000);
    }

    @Override
    public void setClickListener(GiftListContract.GiftClickListener listener) {
        this.sendListener = listener;
    }

    @Override
    public void onGiftTouch(int position, final View view, GiftConfig gift, MotionEvent event) {
        handleTouch(position, view, null, gift, event);
    }

    private void handleTouch(final int position, final View view, @Nullable PropBean bean, @Nullable final GiftConfig config, MotionEvent event) {
        // A task is built for every event but only posted on DOWN; the gift constructor is used
        // when config is non-null, otherwise the prop one.
        Runnable task = config != null ? new PendingGiftTask(position, view, config) :new PendingGiftTask(position, view, bean);

        int eventX = (int) event.getX();
        int eventY = (int) event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Holds the DOWN timestamp; on UP or CANCEL it is replaced by the elapsed press
                // time.
                pressTime = System.currentTimeMillis();
                if (config != null) {
                    if (config.isUpgrade && !PrefsUtil.of("Constant").getBoolean("is_remind_upgrade_gift", false)) showUpgradePopup(view);
                } else {
                    // Props are handled as a click at once on DOWN, while gifts are selected only
                    // on release.
                    onPropClick(position, view, bean);
                }

                downX = eventX;
                downY = eventY;
                released = false;
                moved = false;
                shown = false;
                pendingCount++;
                // Props always get the long-press task; gifts get it unless their attrId is 38.
                if ((config != null && config.attrId != 38) || bean != null) {
                    handler.postDelayed(task, LONG_PRESS_DELAY_MS); //长按检测
                }
                break;
            case MotionEvent.ACTION_UP:
            case  MotionEvent.ACTION_CANCEL:
                pressTime = System.currentTimeMillis() - pressTime;
                pendingCount = 0;
                released = true;
                // Cancels any pending long-press task before dismissing a popup that may already
                // be showing.
                handler.removeCallbacksAndMessages(null);
                if (giftPanel != null) giftPanel.dismiss();
                // A canceled gift touch only cleans up, while a canceled prop touch still reaches
                // showGiftInfo.
                if (config != null && event.getAction() == MotionEvent.ACTION_CANCEL) break;
                if (config != null) showGift(position, view, config);
                // Reached for both gifts and props; one of bean and config is null.
                sendListener.showGiftInfo(position, bean, config);
                break;
            case MotionEvent.ACTION_MOVE:
                // Once set, moved stays true until the next DOWN resets it.
                if (!moved && (Math.abs(downX - eventX) > TOUCH_SLOP || Math.abs(downY - eventY) > TOUCH_SLOP)) {
                    moved = true;
                }
                break;
        }
    }

    @Override
    public void setGiftLevel(int tabIndex) {
        // Clears one tab's selection and reports onPanelHide; unlike clearPopModel it does not run
        // the change listener.
        switch (tabIndex) {
            case 1:
                tab1Model = null;
                break;
            case 2:
                tab2Model = null;
                break;
            case 3:
                tab3Model = null;
                break;
        }

        if (callback != null) callback.onPanelHide();
    }
    @Override
    public int getSelectedCount() {
        return screenX;
    }

    @Override
    public void onPropTouch(final int position, final View view, final PropBean prop, MotionEvent event) {
        handleTouch(position, view, prop, null, event);
    }

    @Override
    public void onPropClick(int position, View view, PropBean prop) {
        playPulseAnimation(view);

        // A prop that is not open only shows its link or a tip and leaves the selection unchanged.
        if (1 != prop.getIsOpen()) {
            GiftUtils.openLinkOrToast(view.getContext(), prop.getLink(), prop.getOpenTips());
            return;
        }
        // The analytics lambda fills the model with the prop name, id and list position.
        Analytics.getInstance().trackEvent(636, model -> {
            model.evtvalue = prop.getAttr().getName();
            model.evtname = String.valueOf(prop.getPid());
            model.listindex = String.valueOf(position);
            return model;
        });
        boolean isLandscape = isLandscape(view.getContext());
        String url = null;
        // The animated icon URL follows orientation; with no URL the static icon stays and the
        // animated view is hidden, otherwise the animated view shows and the static icon turns
        // invisible.
        if (isLandscape) {
            if (prop.getAttr() != null) url = prop.getAttr().getAppIconHorGif();
        } else {
            if (prop.getAttr() != null) url = prop.getAttr().getAppIconVerGif();
        }
        if (TextUtils.isEmpty(url)) {
            setItemHighlight(view, false, true);
        } else {
            setItemHighlight(view, true, false);
        }
        GiftPopCurrentModel current = getPopModel(3);
        View oldView = current == null ? null : current.mView;
        // The previously selected prop item, if it is another view, is switched back to its static
        // icon.
        if (oldView != null && oldView != view) {
            setItemHighlight(oldView, false, true);
        }

        // A prop without attributes is not selected, since batch and attrId come from them.
        if (prop.getAttr() == null) return;
        boolean batch = 1 == prop.getAttr().getBatch();
        updateItemState(position, 3, prop.getAttr().getAttrId(), batch, view);
        current = getPopModel(3);
        // updateItemState has just stored a model for tab 3, so current is the new selection here.
        rememberLocation(current.mView);
    }

    private void showTip(View view, String string, int leftRight) {
        Analytics.getInstance().trackEvent(4311);
        NobleRechargeTipsPopup nobleTipPopWindow = new NobleRechargeTipsPopup(context, view, string, leftRight);

        int[] location = new int[2];
        view.getLocationInWindow(location);
        int offsetX = location[0];
        // Places the tip 40dp above the item and passes the item's measured width to the popup.
        int offsetY = location[1] - DimenUtil.dp2px(40.0F);

        nobleTipPopWindow.showAt(view, Gravity.NO_GRAVITY, offsetX, offsetY, view.getMeasuredWidth());
    }

    private void showGift(int position, View view, GiftConfig giftConfig) {
        Analytics.getInstance().trackEvent(636, model -> {
            model.evtvalue = String.valueOf(giftConfig.id);
            model.evtname = giftConfig.name;
            return model;
        });

        // Gifts with attrId 225 ask the refresh callback to reload items before selection.
        if (giftConfig.attrId == 225 && tabListener != null) {
            tabListener.onRefresh();
        }
        // Noble gifts use tab 2, all other gifts tab 1.
        int tabIndex = giftConfig.isNobleGift() == true ? 2 : 1;
        boolean isLandscape = isLandscape(view.getContext());
        String url = !isLandscape ? giftConfig.getAppIconVerGif() : giftConfig.getAppIconHorGif();
        if (TextUtils.isEmpty(url)) {
            setItemHighlight(view, false, true);
        } else {
            setItemHighlight(view, true, false);
        }
        GiftPopCurrentModel current = getPopModel(tabIndex);
        View oldView = current == null ? null : current.mView;
        if (oldView != null && oldView != view) {
            setItemHighlight(oldView, false, true);
        }

        updateItemState(position, tabIndex, giftConfig.attrId, 1 == giftConfig.batch, view);
        playPulseAnimation(view);
        current = getPopModel(tabIndex);
        rememberLocation(current.mView);
        // PendingGiftTask compares against this to avoid selecting the same gift twice.
        currentConfig = giftConfig;
        if (giftConfig.noTypes != null && !giftConfig.noTypes.isEmpty()) {
            // For each listed type above the current user's noType, a dialog is shown whose buy
            // button opens the mall page in a browser.
            for(int type : giftConfig.noTypes) {
                if (UserInfoCache.getCurrentUser().noType < type) {
                    AwesomeDialog.builder(context)
                            .message(context.getString(R.string.valuable_gift_tip_msg))
                            .positiveButton(context.getString(R.string.buy), (dialog, which) ->
                                    BrowserNavigator.openBrowser(context, StrategyUrls.ActivityUrls.MALL_URL))
                            .build()
                            .show();
                }
            }

        }
    }

    private boolean isLandscape(Context context) {
        return Configuration.ORIENTATION_LANDSCAPE == context.getResources().getConfiguration().orientation;
    }

    @Override
    public void setItemHighlight(View view, boolean dynamic, boolean fixed) {
        // The animated view is GONE when off, while the static icon becomes INVISIBLE, keeping its
        // layout space.
        view.findViewById(R.id.iv_gif_gift_item).setVisibility(dynamic == true ? View.VISIBLE : View.GONE);
        view.findViewById(R.id.img_gift_icon).setVisibility(fixed ? View.VISIBLE : View.INVISIBLE);
    }

    @Override public void setPanelCallback(@NonNull PanelCallback callback) {
        this.callback = callback;
    }

    @Override public void setRefreshCallback(ItemRefreshCallback callback) {
        this.tabListener = callback;
    }

    @Override
    public int getCount() {
        return screenY;
    }

    @Override
    public void updateItemState(int mPosition, int tabIndex, int attrId, boolean batch, @Nullable View mView) {
        // Negative positions and tabs outside 1..3 are ignored with no callbacks.
        if (mPosition < 0) return;
        if (tabIndex <= 0 || tabIndex > 3) return;
        GiftPopCurrentModel current = getPopModel(tabIndex);
        // Stays null when the tab had no selection; used below to decide whether to report
        // onPanelShow.
        Integer oldPosition = null;
        if (current == null) {
            current = new GiftPopCurrentModel();
        } else {
            oldPosition = current.mPosition;
        }

        current.mPosition = mPosition;
        current.tabIndex = tabIndex;
        current.batch = batch;
        // The selected amount is reset to 1 on every new selection.
        current.count = 1;
        current.attrId = attrId;
        String message = "pickOne: " + current.mPosition;
        if (current.mView != null) {
            // Resource 0 removes the border from the previously selected view; if mView is null
            // the model keeps that old view without a border.
            current.mView.setBackgroundResource(0);
        }

        if (mView != null) {
            current.mView = mView;
            current.mView.setBackgroundResource(R.drawable.rect_stroke_red_wide);
        }

        switch (tabIndex) {
            case 1:
                tab1Model = current;
                break;
            case 2:
                tab2Model = current;
                break;
            case 3:
                tab3Model = current;
                break;
        }
        if (changeListener != null) {
            changeListener.run();
        }
        if (boundPanel != null) {
            boundPanel.updateSendAmount();
        }

        // Reported only for a first selection or a new position; e.g. old 4, new 4 gives no call,
        // while old null, new 4 calls onPanelShow.
        if (callback != null && (oldPosition == null || oldPosition != mPosition)) {
            callback.onPanelShow();
        }
    }

    private void playPulseAnimation(View view) {
        // Shrinks the item to 90% and back on both axes together over 200ms.
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view,
                View.SCALE_X, 1f, 0.9f, 1f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view,
                View.SCALE_Y, 1f, 0.9f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(200);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(scaleXAnimator, scaleYAnimator);
        animatorSet.start();
    }

    @Override
    public GiftPopCurrentModel getPopModel(int giftTabIndex) {
        // Any index other than 1, 2 or 3 yields null.
        switch (giftTabIndex) {
            case 1:
                return  tab1Model;
            case 2:
                return tab2Model;
            case 3:
                return tab3Model;
            default:
                return null;
        }
    }

    /**
     * Holds either a gift or a prop, depending on the constructor used; the other field stays
     * null.
     */
    class PendingGiftTask implements Runnable {
        private View view;
        @Nullable private GiftConfig config;
        private int position;
        @Nullable private PropBean prop;
        public PendingGiftTask(int position, View view, GiftConfig config) {
            this.view = view;
            this.config = config;
            this.position = position;
        }
        public PendingGiftTask(int position, View view, PropBean prop) {
            this.view = view;
            this.prop = prop;
            this.position = position;
        }

        @Override
        public void run() {
            pendingCount --;
            // Called on every run, before the checks below decide whether the popup opens.
            sendListener.showUpgradeDetail(position, prop, config);

            // only continue while the finger is still down and has not moved
            if (pendingCount > 0 || released == true || moved == true) return;
            shown = true;
            giftPanel = new GiftPopupView(context, view, 1);
            if (config != null) {
                giftPanel.bindConfig(config, 1);
            } else {
                giftPanel.bindProp(prop, 1);
            }
            int[] location = new int[2];

            view.getLocationInWindow(location);
            // Centres the popup over the item; e.g. item x=100, width 80, popup width 200 gives
            // 100 - (200-80)/2 = 40. Only a positive offset is pulled back from the right edge:
            // with screen width 360, offset 200 becomes 360 - 200 = 160.
            int offsetX = location[0] - (giftPanel.getWidth() - view.getWidth()) / 2;
            if (offsetX > 0 && offsetX + giftPanel.getWidth() >= ScreenUtil2.getScreenWidth()) {
                offsetX = ScreenUtil2.getScreenWidth() - giftPanel.getWidth();
            }
            // The popup's bottom edge sits on the item's top edge.
            int offsetY = location[1] - giftPanel.getHeight();
            giftPanel.showAtLocation(view, Gravity.NO_GRAVITY, offsetX, offsetY);

            // A long press on a gift also selects it unless the current gift has the same attrId.
            if (config != null && (currentConfig == null || currentConfig.attrId != config.attrId)) {
                showGift(position, view, config);
            }

        }

    }

    /**
     * The panel whose send amount follows the selection.
     */
    @Override
    public void bindView(GiftBagView.GiftBox panel) {
        // updateItemState calls updateSendAmount on this panel after each selection change.
        this.boundPanel = panel;
    }

    /**
     * Called after every change of a tab's selection.
     */
    @Override
    public void setOnChangeListener(Runnable listener) {
        // Run by updateItemState and clearPopModel, but not by setGiftLevel.
        this.changeListener = listener;
    }

    /**
     * Forgets the selection of one tab (1 gifts, 2 noble, 3 props).
     */
    @Override
    public void clearPopModel(int tabIndex) {
        switch (tabIndex) {
            case 1:
                tab1Model = null;
                break;
            case 2:
                tab2Model = null;
                break;
            case 3:
                tab3Model = null;
                break;
        }
        // The listener runs even when tabIndex is outside 1..3 and nothing was cleared.
        if (changeListener != null) {
            changeListener.run();
        }
    }
}
