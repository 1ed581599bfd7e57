/*
 * Drives the live-room gift panel, a sheet that slides up over the room with tabs for normal
 * gifts, noble gifts and bag props, plus a send bar that shows balance, send count and recharge.
 * The panel's views come from a ViewStub that is inflated on the first show(), so most view fields
 * stay null until then. The selection state for each tab (position, count, combo, attrId) is held
 * in the GiftListener taken from the GiftBagView that bindPanelModel stores in GiftBagViewRegistry
 * under this activity. The three list adapters get that listener, and this controller reads it
 * back when it draws details or sends. The presenter supplies lists, room data and balance
 * refreshes; sending is handed to GiftBagView after login, noble-level and resource checks.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.animation.Animator;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.brivatia.BrivaTiaWindow;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.event.BalanceChangedEvent;
import com.cydezo.biz.core.model2.GiftCardShowEvent;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.biz.recharge.dialog.VerFirstChargeDialog;
import com.cydezo.biz.recharge.fragment.RechargeDialogFragment;
import com.cydezo.biz.sendpanel.dialog.NobleTipDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.cache.GiftResourceCache;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.biz.widget.animate.AnimatorController;
import com.cydezo.biz.widget.animate.PropertyAnimator;
import com.cydezo.lib.util.DeviceUtils;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ScreenUtil2;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.adapter.PropPickerAdapter;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.adapter.gift.GiftPagerAdapter;
import com.cydezo.module.live_room.adapter.gift.GiftPickerAdapter;
import com.cydezo.module.live_room.adapter.gift.GiftUpPickerAdapter;
import com.cydezo.module.live_room.controller.bottommenu.base.BottomMenuContract;
import com.cydezo.module.live_room.controller.bottommenu.game_or_recreation.GameMenuContract;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.controller.lotto.LottoContract;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.dialog.LuckyBagGiftDialog;
import com.cydezo.module.live_room.dialog.LuckyGiftDialog;
import com.cydezo.module.live_room.ui.panel.PanelContract;
import com.cydezo.module.live_room.widget.send_gift_combo.GiftComboView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.User;
import la.shanggou.live.widget.CircleIndicator;
import la.shanggou.live.widget.RadioPickerView;

import account.UserInfoCache;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

/**
 * Serves as the panel view for the presenter, as the click and box target for GiftBagView, and as
 * the TabLayout listener, so tab changes, item clicks and presenter callbacks all land on this one
 * instance.
 */
public class GiftPanelController extends BaseController<GiftListContract.Presenter2> implements
        GiftListContract.View2, GiftListContract.GiftClickListener, GiftBagView.GiftBox, TabLayout.OnTabSelectedListener {
    /**
     * Keys matched by updateEmptyTip; each pairs with the pop-model tab number that method checks:
     * GIFT_LIST with 1, NOBLE_LIST with 2 and PROP with 3.
     */
    private static final String TAB_GIFT_LIST = "GIFT_LIST";
    private static final String TAB_NOBLE_LIST = "NOBLE_LIST";
    private static final String TAB_PROP = "PROP";
    /**
     * 动画管理控制器
     */
    private AnimatorController animatorSet;
    /**
     * 礼物/道具列表
     */
    private List<GiftConfig> giftList;
    /**
     * Created and filled once by loadGiftData; later updates change the same list objects in place
     * (reloadTabData, onUpgradeClick, refreshPropList, onPropUsed), so indexes from a pop model's
     * mPosition refer into these lists.
     */
    private List<GiftConfig> nobleList;
    private List<PropBean> propList;
    /**
     * Null until showUpgradeDetail assigns the chosen gift's upgradeList, so the upgrade adapter
     * is first built with null.
     */
    private List<GiftConfig> upgradeList;

    /**
     * tab线
     */
    private View tabLineView;
    /**
     * 首充提示
     */
    private ImageView firstRechargeTip;
    /**
     * 礼物列表延迟加载控件
     */
    private ViewStub giftListStub;
    /**
     * 底部菜单控制器
     */
    private BottomMenuContract.View2 bottomMenu;
    /**
     * Both set only through the bind* methods, and only when the component found for the given
     * class implements the expected contract; otherwise they stay null.
     */
    private GiftCardContract.GiftCardView giftCardController;
    private DanmuListContract.DanmuView danmuController;
    /**
     * tab 布局
     */
    private ConstraintLayout tabLayoutContainer;
    /**
     * 礼物列表载体
     */
    private RelativeLayout allGiftListLayout;
    /**
     * 单个礼物/道具/贵族 介绍
     */
    private TextView detailText;
    /**
     * 显示礼物/道具/贵族 介绍
     */
    private LinearLayout introLayout;
    /**
     * 背包为空时显示
     */
    private RelativeLayout emptyLayout;
    /**
     * 礼物升级进度布局
     */
    private LinearLayout upgradeLayout;
    /**
     * 升级进度
     */
    private TextView upgradeScheduleText;
    /**
     * 关闭升级列表布局
     */
    private LinearLayout closeUpgradeButton;
    /**
     * 升级列表布局
     */
    private LinearLayout listUpgradeLayout;
    /**
     * 升级列表介绍
     */
    private TextView upgradeDetailText;
    /**
     * 升级列表及其滑动指示器
     */
    private RadioPickerView upgradePager;
    private CircleIndicator upgradeIndicator;

    /**
     * Combo button shown after a send; clicking it re-sends the current selection with combo + 1.
     */
    private GiftComboView comboView;
    private TextView sendAmountText;
    /**
     * Shows the count that will be sent; setCountText and the pop model's count write its text,
     * and setCheckedState toggles its checked look.
     */
    private CheckedTextView countToSendView;
    private TextView tipText;
    private TextView sendNoteText;
    private TextView rechargeText;
    private TextView sendGiftText;
    private LinearLayout sendContainer;
    /**
     * 购买贵族按钮
     */
    private Button buyNobleButton;
    /**
     * 幸运礼物按钮
     */
    private RelativeLayout luckyGiftButtonLayout;
    private TextView luckyGiftButtonText;
    /**
     * 礼物类型Tab
     */
    private TabLayout giftTabLayout;
    /**
     * 礼物列表及其滑动指示器
     */
    private RadioPickerView giftPager;
    private CircleIndicator giftIndicator;
    /**
     * 第一次使用礼物时显示的引导框
     */
    private RelativeLayout guideLayout;

    /**
     * Each is created on the first lucky-button tap that needs it and then reused for later taps.
     */
    private LuckyBagGiftDialog luckyBagDialog;
    private LuckyGiftDialog luckyGiftDialog;

    /**
     * 是否已经初始化
     */
    private boolean modelBound;
    /**
     * 是否显示面板
     */
    private boolean panelShown;
    /**
     * 是否正在隐藏动画中
     */
    private boolean isHiding;
    /**
     * Send bar layout; showGiftList makes it visible.
     */
    private ConstraintLayout sendVerLayout;
    /**
     * 首充弹窗
     */
    private VerFirstChargeDialog firstChargeDialog;
    /**
     * 礼物Adapter
     */
    private GiftPickerAdapter giftAdapter;
    /**
     * 贵族Adapter
     */
    private GiftPagerAdapter nobleAdapter;
    /**
     * 道具Adapter
     */
    private PropPickerAdapter propAdapter;
    /**
     * 礼物升阶Adapter
     */
    private GiftUpPickerAdapter upgradeAdapter;
    /**
     * 是否显示贵族tab标
     */
    private boolean hasNobleTab;
    /**
     * The GiftListener of the registered GiftBagView; getPopModel(1), (2) and (3) give the saved
     * selection of the gift, noble and prop tabs, or null when none is saved.
     */
    private GiftListener giftPopStore;

    public GiftPanelController(ControllerActivity activity) {
        super(activity);
    }

    @Override
    protected void autoInject() {
        super.autoInject();
        // Builds the presenter with this view and the activity-scoped RoomViewModel, the same
        // instance that bindPanelModel and buyNoble fetch for room id, password and room info.
        new GiftListPresenter(this, ViewModelProviders.of(getControllerActivity()).get(RoomViewModel.class));
    }

    @Override
    public void initialize() {
        // The stub is only located here; bindViews inflates it on the first show() and then sets
        // this field to null, which is how show() tells that the views are already bound.
        giftListStub = (ViewStub) findViewById(R.id.vs_gift_list);

        // Has to come first: it creates the GiftBagView and puts it in the registry that the next
        // line reads from.
        bindPanelModel();
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        giftPopStore = giftBagView.getGiftControl();
        giftPopStore.bindView(this);
        giftPopStore.setClickListener(this);
        GiftBagViewRegistry.getView(getActivity()).addView(this);

        comboView = (GiftComboView) findViewById(R.id.gift_combo_viw);
        // Each tap restarts the combo view's run, then sends the current tab's selection again
        // with the combo raised by one.
        comboView.setOnClickListener(view -> {
            comboView.start();
            GiftBagView curView = GiftBagViewRegistry.getView(getActivity());
            if (curView == null) {
                return;
            }
            GiftPopCurrentModel model = giftPopStore.getPopModel(curView.getTabType());
            if (model != null) {
                // Raised before sending so the send carries the new value; after a first send with
                // combo 1, the next tap sends with combo 2.
                model.combo++;
                sendSelectedGift();
                Analytics.getInstance().trackEvent(4309);
            }
        });
        // When the combo view is dismissed, the streak of the current tab's selection goes back to
        // 1, so the next normal send starts a new combo.
        comboView.setOnDissMissListener(() -> {
            GiftBagView curView = GiftBagViewRegistry.getView(getActivity());
            if (curView == null) {
                return;
            }
            GiftPopCurrentModel model = giftPopStore.getPopModel(curView.getTabType());
            if (model != null) model.combo = 1;
        });
    }

    /**
     * 检查登录态
     */
    private boolean checkLoggedIn() {
        // When the user is not logged in, this opens the phone login route and closes the panel if
        // it is open; show() stops at once on false.
        if (!UserInfoCache.isLoggedIn()) {
            //未登录,跳转到登录页
            ARouter.getInstance().build("/login/phone/on").navigation();
            onBackPressed();
            return false;
        }
        return true;
    }

    /**
     * Run when the show animation starts: it hides the bottom menu, turns off the floating
     * player's danmu and hides its close button; showFloatingPlayer undoes this after hiding.
     */
    private void hideFloatingPlayer() {
        if (null != bottomMenu) bottomMenu.hideMenu();
        PlayerFloatContract.PlayerFloatView playerController = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (playerController != null) {
            playerController.setDanmuShown(false);
        }
        findViewById(R.id.iv_float_close).setVisibility(View.GONE);
    }

    /**
     * 初始化动画
     */
    private void initAnimators() {
        // Show animation: the container moves up from 667dp below its place to 0 while its alpha
        // goes from 0 to 1; start() plays it and hidePanel plays it in reverse.
        PropertyAnimator translationAnimator = new PropertyAnimator(tabLayoutContainer, "translationY", DimenUtil.dp2px(667.0F), 0.0F);
        PropertyAnimator alphaAnimator = new PropertyAnimator(tabLayoutContainer, "alpha", 0.0F, 1.0F);
        animatorSet = new AnimatorController(translationAnimator, alphaAnimator);
        animatorSet.setListener(new PropertyAnimator.SimpleAnimatorListener() {
            @Override
            public void onStart(Animator animation) {
                super.onStart(animation);
                //在隐藏动画中,不触发事件
                if (!GiftPanelController.this.isHiding) GiftPanelController.this.hideFloatingPlayer();
            }

            @Override
            public void onReverseEnd(Animator animation) {
                super.onReverseEnd(animation);
                // End of the hide: the container is removed from layout, the floating player comes
                // back, and isHiding is cleared so the next show runs its start and end steps.
                tabLayoutContainer.setVisibility(View.GONE);
                GiftPanelController.this.showFloatingPlayer();
                GiftPanelController.this.isHiding = false;
            }

            @Override
            public void onEnd(Animator animation) {
                super.onEnd(animation);
                //在隐藏动画中,不触发事件
                if (!GiftPanelController.this.isHiding) {
                    tabLayoutContainer.setVisibility(View.VISIBLE);
                    showGuideTip();
                }
            }
        });
    }

    /**
     * 加载礼物/道具数据
     */
    private void loadGiftData() {
        // Each list is created and copied from the presenter only when still null, so later calls
        // do not refresh it; refreshPropList and reloadTabData do that. A null presenter result
        // leaves an empty list.
        if (giftList == null) {
            giftList = new ArrayList<>();
            if (presenter.getNormalGifts() != null) giftList.addAll(presenter.getNormalGifts());
        }

        if (nobleList == null) {
            nobleList = new ArrayList<>();
            if (presenter.getNobleGifts() != null) nobleList.addAll(presenter.getNobleGifts());
        }

        // Recomputed on every call: the noble tab exists only when there is at least one noble
        // gift and AppConfigManager's forceLogin flag is set; this decides the tab order built by
        // setupTabs.
        if (nobleList != null && nobleList.size() > 0 && AppConfigManager.getInstance().forceLogin)
            hasNobleTab = true;
        else hasNobleTab = false;


        if (propList == null) {
            propList = new ArrayList<>();
            if (presenter.getPropList() != null) propList.addAll(presenter.getPropList());
        }
    }

    /**
     * 设置tab栏
     */
    private void setupTabs() {
        // The listener is added before the first tab is added as selected, so onTabSelected runs
        // for it, which bolds it and calls trackTab.
        giftTabLayout.addOnTabSelectedListener(this);
        giftTabLayout.setTabTextColors(Color.parseColor("#33ffffff"), Color.WHITE);
        giftTabLayout.setTabMode(TabLayout.MODE_FIXED);
        giftTabLayout.addTab(giftTabLayout.newTab().setText("礼物"), true);

        // Tab positions depend on hasNobleTab: with it, 0 is gifts, 1 noble and 2 bag; without it,
        // 0 is gifts and 1 bag. trackTab, show() and onBagTabSelected rely on this order.
        if (hasNobleTab) giftTabLayout.addTab(giftTabLayout.newTab().setText("贵族专属"));
        giftTabLayout.addTab(giftTabLayout.newTab().setText("背包"));

        // The cast assumes the TabLayout's first child is the LinearLayout holding the tab views;
        // the divider goes between them.
        LinearLayout vg = (LinearLayout) giftTabLayout.getChildAt(0);
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers are drawn only between tabs and not
        // at the ends.
        vg.setShowDividers(2);
        vg.setDividerDrawable(ContextCompat.getDrawable(getControllerActivity(), R.drawable.shape_divider_vertical));
        vg.setDividerPadding(DimenUtil.dp2px(6.0F));
    }

    /**
     * 设置adapter
     */
    private void setupAdapters() {
        // Loads the lists first so the adapters get the non-null list objects that later in-place
        // updates change.
        loadGiftData();

        giftAdapter = new GiftPickerAdapter(giftList, R.layout.item_gift_new);
        nobleAdapter = new GiftPagerAdapter(nobleList, R.layout.item_gift_noble_new);
        propAdapter = new PropPickerAdapter(propList, R.layout.item_prop_new);
        upgradeAdapter = new GiftUpPickerAdapter(upgradeList, R.layout.item_gift_up_new);

        upgradeIndicator.setViewPager(upgradePager);
        upgradeAdapter.setSelectListener(this);
        giftIndicator.setViewPager(giftPager);
        // The three list adapters share the same GiftListener, so a pick in any tab goes into that
        // listener's pop model for the tab.
        giftAdapter.setListener(giftPopStore);
        nobleAdapter.setListener(giftPopStore);
        propAdapter.setListener(giftPopStore);
    }

    @Override
    public void setCheckedState(boolean flag) {
        // Called before bindViews this does nothing, since the view is still null.
        if (countToSendView != null) {
            countToSendView.setChecked(flag);

        }
    }

    /**
     * 面板是否可视
     */
    private boolean isPanelVisible() {
        // True only after bindViews and while the container is VISIBLE; onBackPressed uses it to
        // decide whether back closes the panel.
        return tabLayoutContainer != null && tabLayoutContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public List<GiftConfig> getGiftList() {
        // Before bindViews has run, this loads the lists on demand so callers get a list and not
        // null.
        if (giftList == null) {
            loadGiftData();
        }

        return giftList;
    }

    @Override
    public GiftCardContract.GiftCardView getGiftCardController() {
        return giftCardController;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the controller becomes visible, the panel starts hidden, even if it was open
        // before.
        if (visible) {
            if (null != tabLayoutContainer) tabLayoutContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public DanmuListContract.DanmuView getDanmuController() {
        return danmuController;
    }

    @Override
    public void refreshGiftList() {
        // A null giftPager means the views are not bound yet, so a refresh before the first show()
        // does nothing.
        if (giftPager != null) {
            showGiftList();
        }
    }

    @Override
    public List<PropBean> getPropList() {
        if (propList == null) {
            loadGiftData();
        }

        return propList;
    }


    @Override
    public void showGiftList() {
        // Needs both the bound container and the adapters; before bindViews this does nothing.
        if (tabLayoutContainer != null && giftAdapter != null) {
            sendVerLayout.setVisibility(View.VISIBLE);
            // The pager's old child views are dropped before the adapter is set again, so pages of
            // another tab do not stay.
            giftPager.getChildList().clear();

            giftAdapter.setGifts(giftList);
            giftPager.setAdapter(giftAdapter);

            int lastPos = 0;
            // The gift tab's saved selection is restored: the detail text is filled for a valid
            // index, and the pager goes to the page holding it.
            if (giftPopStore.getPopModel(1) != null) {
                //从GiftPopStore中读取界面当前状态
                lastPos = giftPopStore.getPopModel(1).mPosition;
                if (lastPos >= 0 && lastPos < giftList.size()) {
                    showGiftInfo(lastPos, null, giftList.get(lastPos));
                }
            } else {
                // With no saved selection, the presenter loads the gift bag and lastPos stays 0,
                // so the pager opens on page 0.
                presenter.loadBag(1);
            }
            // The pager shows 8 items per page, so item 13 is on page 13 / 8 = 1; the check keeps
            // the page below the adapter's item count.
            int page = lastPos / 8;
            if (page >= 0 && page < giftAdapter.getItemCount()) {
                giftPager.setCurrentItem(page);
            }

            giftIndicator.getDataSetObserver().onChanged();
        }
    }

    @Override
    public ViewGroup getSendContainer() {
        return sendContainer;
    }

    @Override
    public void resetCombo() {
        if (null != comboView) comboView.start();
    }

    @Override
    public TextView getSendAmountText() {
        return sendAmountText;
    }

    @Override
    public TextView getCountToSendView() {
        return countToSendView;
    }

    @Override
    public GiftCardContract.GiftCardView getGiftCardView() {
        return giftCardController;
    }


    @Override
    public void showNobleList() {
        // Needs bound views and a built noble adapter; only tab selection after bindViews reaches
        // it.
        giftPager.getChildList().clear();
        nobleAdapter.setGifts(nobleList);
        giftPager.setAdapter(nobleAdapter);
        Logger.tagWarn("lihua", "showGiftList, size:" + giftPager.getChildList().size());

        //贵族
        int lastPos = 0;
        if (giftPopStore.getPopModel(2) != null) {
            //从GiftPopStore中读取界面当前状态
            lastPos = giftPopStore.getPopModel(2).mPosition;
            // A saved noble position is used only when it falls within the current noble list;
            // outside it the pager still moves to the page from lastPos.
            if (lastPos >= 0 && lastPos < nobleList.size()) {
                showGiftInfo(lastPos, null, nobleList.get(lastPos));
            }
        } else {
            presenter.loadBag(2);
        }

        int page = lastPos / 8;
        if (page >= 0 && page < nobleAdapter.getItemCount()) {
            giftPager.setCurrentItem(page);
        }

        // Eight items or fewer fit on one page, so the indicator is hidden; it is not made visible
        // here, and onTabSelected sets it to VISIBLE before a tab is drawn.
        if (nobleList.size() <= 8) {
            giftIndicator.setVisibility(View.INVISIBLE);
        }

        giftIndicator.getDataSetObserver().onChanged();
    }

    @Override
    public void clearNobleSelection() {
        // The noble selection is cleared only while the noble tab (type 2) is current, so a noble
        // change does not wipe it from other tabs.
        GiftBagView currentView = GiftBagViewRegistry.getView(getActivity());
        if (2 == currentView.getTabType()) {
            giftPopStore.clearPopModel(2);
        }
    }

    @Override
    public DanmuListContract.DanmuView getDanmuControllerView() {
        return danmuController;
    }

    @Override
    public void refreshPanelInfo() {
        presenter.getRich();
    }

    @Override
    public void requestGiftPage() {
        presenter.observeRoomInfo();
    }

    /**
     * Refreshes user info and then asks the presenter to observe room info again; requestGiftPage
     * does only the second step.
     */
    @Override
    public void refreshData() {
        presenter.refreshUserInfo();
        presenter.observeRoomInfo();
    }

    @Override
    public void onDestroy() {
        // The GiftBagView is cleared and taken out of the registry before the base teardown, so
        // later registry lookups for this activity find nothing.
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        if (giftBagView != null) {
            giftBagView.clear();
            GiftBagViewRegistry.removeView(getActivity());
        }

        super.onDestroy();

        if (animatorSet != null) {
            animatorSet.release();
        }

        if (comboView != null) {
            comboView.release();
        }
    }

    @Override
    public void resetGiftSelection() {
        // This panel's part of GiftBagPresenter.resetAllViews (which calls it): the count starts at 1 again.
        if (countToSendView != null) setCountText(1);
    }

    public void hidePanel() {
        if (animatorSet != null) {
            // isHiding has to be set before reverse() so the animator's start and end steps skip
            // their show-only actions.
            this.isHiding = true;
            animatorSet.reverse();
        }
        // The combo view is hidden while the panel shows; it comes back here if its run is still
        // going.
        if (comboView != null && comboView.isRunning()) comboView.setVisibility(View.VISIBLE);
        panelShown = false;
        // Closes the upgrade list and shows the main list again, so the next show opens on the
        // gift list.
        listUpgradeLayout.setVisibility(View.GONE);
        allGiftListLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshPropList() {
        if (giftPager != null) {
            //拿最新的数据
            if (propList == null) {
                propList = new ArrayList<>();
            }
            if (presenter.getPropList() != null) {
                propList.clear();
                propList.addAll(presenter.getPropList());
            }
            checkPopModel();
            giftPager.notifyDataSetChanged();
        }
    }

    @Override
    public List<GiftConfig> getNobleList() {
        if (nobleList == null) {
            loadGiftData();
        }

        return nobleList;
    }

    @Override
    public TextView getSendTextView() {
        return sendGiftText;
    }

    @Override
    public void onBagTabSelected() {
        // Position 2 exists only when the noble tab is present, so with no noble tab this never
        // refreshes.
        if (null != giftTabLayout && giftTabLayout.getSelectedTabPosition() == 2) {
            GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
            if (gbView == null) {
                return;
            }
            gbView.refreshNobleState(getContext());
        }
    }

    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }

    @Override
    public void getRich() {
        presenter.getRich();
    }

    @Override
    public void bindPanelModel() {
        // Guards against a second GiftBagView: initialize calls this, and any later call returns
        // at once.
        if (modelBound) {
            return;
        }

        RoomViewModel viewModel = ViewModelProviders.of(getControllerActivity()).get(RoomViewModel.class);
        // Creates the GiftBagView for this room from the room id and password held in the
        // activity's RoomViewModel.
        GiftBagView giftBagView = GiftBagPresenter.create(getActivity(), viewModel.getRoomId(), viewModel.getRoomPassword());
        giftBagView.initGiftControl(getContext());
        // Each change reported by the gift control recomputes the balance shown in the send bar.
        giftBagView.getGiftControl().setOnChangeListener(() -> updateSendAmount());
        //Store giftpop model
        GiftBagViewRegistry.putView(getActivity(), giftBagView);

        modelBound = true;
    }

    @Override
    public Button getBuyNobleButton() {
        return buyNobleButton;
    }

    @Override
    public boolean onBackPressed() {
        // Back is used up by closing the panel while it is visible; otherwise it goes to the base
        // controller.
        if (isPanelVisible()) {
            hidePanel();
            return true;
        } else return super.onBackPressed();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        trackTab(tab);
        presenter.loadUpgradeInfo(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Resets what showPropList or showNobleList may have hidden (pager, indicator, empty
        // layout) before trackTab draws the new tab.
        giftPager.setVisibility(View.VISIBLE);
        giftIndicator.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        //判断当前操作的tab
        trackTab(tab);
        setTabBold(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setTabBold(tab, false);
    }

    @Override
    public TextView getSendNoteText() {
        return sendNoteText;
    }


    @Override
    public void updateSendAmount() {
        // Picks which balance the send bar shows: the seed balance when the current selection
        // costs seeds, otherwise the diamond balance.
        if (giftPopStore == null) {
            return;
        }
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        GiftPopCurrentModel model = giftPopStore.getPopModel(gbView.getTabType());
        if (model == null) {
            return;
        }
        /*现在选中的是道具*/
        boolean showSeed = false;
        // Type 3 reads propList, type 1 giftList and type 2 nobleList; the position must be inside
        // that list, and a seed value above 0 makes the seed balance show.
        if ((3 == gbView.getTabType()) && propList.size() > 0 && model.mPosition < propList.size()) {
            PropBean propBean = propList.get(model.mPosition);
            if (propBean != null && propBean.getAttr().getSeed() > 0) {
                showSeed = true;
            }
            /*现在选中的是后台配置的普通礼物*/
        } else if (1 == gbView.getTabType()) {
            if (giftList.size() > 0 && model.mPosition < giftList.size()) {
                GiftConfig giftBean = giftList.get(model.mPosition);
                if (giftBean != null && giftBean.seed > 0) {
                    showSeed = true;
                }
            }
            /*现在选中的是后台配置的贵族礼物*/
        } else if (2 == gbView.getTabType()) {
            if (nobleList.size() > 0 && model.mPosition < nobleList.size()) {
                GiftConfig giftBean = nobleList.get(model.mPosition);
                if (giftBean != null && giftBean.seed > 0) {
                    showSeed = true;
                }
            }
        }
        // For example, a prop whose attr seed is 5 shows the seed count with the seed icon, while
        // a gift with seed 0 shows diamonds with the diamond icon.
        if (showSeed) {
            sendAmountText.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getSeed()), false));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.moudle_live_room_gift_list_seed);
            sendAmountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        } else {
            sendAmountText.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getDiamond()), false));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.module_live_room_ic_niubi);
            sendAmountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        }
    }


    @Override
    public boolean isGiftPanelShown() {
        return panelShown;
    }

    @Override
    public void show() {
        if (!checkLoggedIn()) return;
        panelShown = true;
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        // The stub is still set only before the first show, so views, adapters, tabs and listeners
        // are bound exactly once; a tab type of 0 is then set to the gift tab state.
        if (giftListStub != null) {
            bindViews();
            if (gbView != null && gbView.getTabType() == 0) gbView.selectGiftTabState();
        }
        getRich();
        refreshPanelInfo();
        // Maps the saved tab type to a tab position: 1 to tab 0, 2 to tab 1, and 3 to tab 2 with
        // the noble tab or tab 1 without it; type 0 selects nothing here.
        int currentType = 0;
        if (gbView != null) {
            currentType = gbView.getTabType();
        }
        if (1 == currentType) {
            Objects.requireNonNull(giftTabLayout.getTabAt(0)).select();
        } else if (3 == currentType) {
            if (hasNobleTab) {
                Objects.requireNonNull(giftTabLayout.getTabAt(2)).select();
            } else {
                Objects.requireNonNull(giftTabLayout.getTabAt(1)).select();
            }
        } else if (2 == currentType) {
            Objects.requireNonNull(giftTabLayout.getTabAt(1)).select();
        }
        // Registers the container with the activity so a tap outside it runs onBackPressed, which
        // closes the panel.
        getActivity().setOnOutsideClickListener(tabLayoutContainer, true, this::onBackPressed);
        if (animatorSet != null) {
            this.isHiding = false;
            animatorSet.start();
        }
        //礼物combo面板隐藏
        if (comboView.isRunning()) comboView.setVisibility(View.INVISIBLE);
        if (gbView != null) gbView.refreshBalanceText();//打开赠送面板，刷新是否开通贵族数据

        // The event sent depends on the presenter's category id; 29 picks a separate event id.
        if (presenter.getCategoryId() == 29) {
            Analytics.getInstance().trackEvent(3936);
        } else {
            Analytics.getInstance().trackEvent(4301);
        }

        PanelContract.PanelView panelView = getComponent(PanelContract.PanelView.class);
        if (panelView != null) {
            // When the panel view is not pinned, its auto-show is turned off while the gift panel
            // is open.
            if (!panelView.isPinned()) panelView.setAutoShow(false);
        }

        // The default-prefs flag is_first_charge, false when unset, decides the recharge label and
        // whether the first-recharge tip is shown.
        boolean isFirstCharge = PrefsUtil.getDefault().getBoolean("is_first_charge", false);
        rechargeText.setText(isFirstCharge ? "首充奖励" : "充值");
        firstRechargeTip.setVisibility(isFirstCharge ? View.VISIBLE : View.GONE);
    }

    @Override
    public GiftComboView getComboView() {
        return comboView;
    }

    @Override
    public void showRechargeDialog() {
        // Builds a view event for the charge popup, tagged with the device UUID, before the dialog
        // is opened.
        LogEventModel logEventModel = new LogEventModel();
        logEventModel.new_flag = 1;
        logEventModel.action = "view";
        logEventModel.verify = "13000_049";
        logEventModel.block = "live_room";
        logEventModel.zone = "popup_frame";
        logEventModel.carrier = "charge";
        logEventModel.uuid = DeviceUtils.getUuid();
        Analytics.getInstance().trackEvent(logEventModel);
        // The dialog gets the room id, room key, the same is_first_charge flag and the current
        // diamond balance.
        RechargeDialogFragment.newInstance(presenter.getRoomId(), presenter.getRoomKey(), PrefsUtil.getDefault().getBoolean("is_first_charge", false), UserInfoCache.getDiamond())
                .show(getActivity().getSupportFragmentManager(), "rechargeDialogFragment");

        if (presenter.getCategoryId() == 29) {
            Analytics.getInstance().trackEvent(3939);
        } else {
            Analytics.getInstance().trackEvent(4306);
        }
    }

    @Override
    public TextView getRechargeText() {
        return rechargeText;
    }

    @Override
    public void dismissPanel() {
        // Same as a back press: it closes the panel only when it is visible.
        onBackPressed();
    }

    @Override
    public void stopCombo() {
        // Hides the combo view when it exists; before initialize it is null and nothing happens.
        if (comboView != null) comboView.hide();
    }

    @Override
    public void updateTip() {
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        if (gbView == null) {
            return;
        }
        if (tipText != null) {
            // The tip text is built by GiftBagView with the activity's fragment manager; this does
            // nothing before bindViews or when no GiftBagView is registered.
            tipText.setText(gbView.buildEmptyText(getContext(), getActivity().getSupportFragmentManager()));
        }
    }


    @Override
    public void showPropList() {
        // With no props, the empty layout takes the pager's place and the presenter reloads the
        // bag; the indicator is hidden only when a GiftBagView is registered.
        if (propList.size() <= 0) {
            //如果没有，就去拉一次数据.
            giftPager.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            presenter.loadBag(3);
            GiftBagView gv = GiftBagViewRegistry.getView(getActivity());
            if (gv == null) {
                return;
            }
            giftIndicator.setVisibility(View.INVISIBLE);
        } else {
            giftPager.getChildList().clear();

            propAdapter.setProps(propList);
            checkPopModel();
            giftPager.setAdapter(propAdapter);

            //Prop.
            int lastPos = 0;
            // A saved prop selection is restored when its index is below the list size; otherwise
            // the presenter loads the bag and the first page is shown.
            if (giftPopStore.getPopModel(3) != null) {
                //从GiftPopStore中读取界面当前状态
                lastPos = giftPopStore.getPopModel(3).mPosition;
                if (lastPos < propList.size()) {
                    showGiftInfo(lastPos, propList.get(lastPos), null);
                }
            } else {
                presenter.loadBag(3);
            }

            int page = lastPos / 8;
            if (page >= 0 && page < propAdapter.getItemCount()) {
                giftPager.setCurrentItem(page);
            }

            // Eight props or fewer fit on one page, so the indicator is hidden, as in
            // showNobleList.
            if (propList.size() <= 8) {
                giftIndicator.setVisibility(View.INVISIBLE);
            }

            giftIndicator.getDataSetObserver().onChanged();
        }
    }


    @Override
    public void dismissIfShowing() {
        // Closes the panel only once the views are bound; before the first show() it does nothing.
        if (tabLayoutContainer != null) onBackPressed();
    }

    /**
     * 绑定界面
     */
    private void bindViews() {
        // Inflates the panel layout; everything found below lives in it, so this must run before
        // any of these fields is used.
        giftListStub.inflate();
        tabLayoutContainer = (ConstraintLayout) findViewById(R.id.rl_gift_tab_layout);
        tabLayoutContainer.setBackgroundColor(Color.parseColor("#E6070013"));

        tabLineView = findViewById(R.id.tab_layout_gift_line);
        firstRechargeTip = (ImageView) findViewById(R.id.gift_first_recharge_tip);
        allGiftListLayout = (RelativeLayout) findViewById(R.id.rl_all_gif_list);
        detailText = (TextView) findViewById(R.id.gif_list_detail);
        introLayout = (LinearLayout) findViewById(R.id.ll_gif_introduction);
        upgradeLayout = (LinearLayout) findViewById(R.id.ll_gif_upgrade);
        upgradeScheduleText = (TextView) findViewById(R.id.tv_gif_upgrade_schedule);
        listUpgradeLayout = (LinearLayout) findViewById(R.id.ll_gif_list_upgrade);
        upgradeDetailText = (TextView) findViewById(R.id.gif_upgrade_detail);
        closeUpgradeButton = (LinearLayout) findViewById(R.id.close_gif_upgrade);


        upgradePager = (RadioPickerView) findViewById(R.id.viewpager_gift_upgrade);
        upgradeIndicator = (CircleIndicator) findViewById(R.id.indicator_gift_upgrade);

        luckyGiftButtonLayout = (RelativeLayout) findViewById(R.id.lucky_gift_btn_rl);
        luckyGiftButtonText = (TextView) findViewById(R.id.lucky_gift_btn);

        giftTabLayout = (TabLayout) findViewById(R.id.tab_layout_gift_list);
        giftPager = (RadioPickerView) findViewById(R.id.viewpager_gift);
        giftIndicator = (CircleIndicator) findViewById(R.id.indicator_gift);
        guideLayout = (RelativeLayout) findViewById(R.id.rl_gift_guide);
        sendVerLayout = (ConstraintLayout) findViewById(R.id.cl_gift_send_ver);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
        tipText = (TextView) findViewById(R.id.tv_tip);
        sendAmountText = (TextView) findViewById(R.id.tv_gift_send_amount_ver);
        sendNoteText = (TextView) findViewById(R.id.tv_note_gift_send_ver);
        rechargeText = (TextView) findViewById(R.id.tv_recharge_gift_ver);
        countToSendView = (CheckedTextView) findViewById(R.id.tv_count_to_send_ver);
        sendGiftText = (TextView) findViewById(R.id.tv_gift_send_ver);
        sendContainer = (LinearLayout) findViewById(R.id.ll_gift_send_ver);

        buyNobleButton = (Button) findViewById(R.id.btn_buy_noble_ver);

        // The button reads open when there is no active noble weight and renew when a noble is
        // pending; buyNoble branches on the same two checks.
        if (!UserInfoCache.hasActiveNobleWeight()) {
            buyNobleButton.setText("开通贵族");
        } else if (UserInfoCache.isNoblePending()) {
            buyNobleButton.setText("续费贵族");
        }
        //设置跑马灯
        detailText.setSingleLine(true);
        detailText.setHorizontallyScrolling(true);
        detailText.setMarqueeRepeatLimit(-1);
        upgradeDetailText.setSingleLine(true);
        upgradeDetailText.setHorizontallyScrolling(true);
        upgradeDetailText.setMarqueeRepeatLimit(-1);
        initAnimators();
        // The GiftBagView is looked up once here and kept by the recharge and count-picker
        // listeners below; if it is null, those taps do nothing.
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        rechargeText.setOnClickListener(v -> {
            if (gbView == null) {
                return;
            }
            gbView.onRechargeClick();
        });
        closeUpgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //关闭升级,返回列表
                listUpgradeLayout.setVisibility(View.GONE);
                allGiftListLayout.setVisibility(View.VISIBLE);
            }
        });
        firstRechargeTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One dialog instance is reused, and isAdded stops it being shown twice; the panel
                // is then closed so the dialog is not under it.
                if (firstChargeDialog == null) {
                    firstChargeDialog = new VerFirstChargeDialog();
                }
                Bundle bundle = new Bundle();
                bundle.putInt("room_id", presenter.getRoomId());
                firstChargeDialog.setArguments(bundle);
                if (!firstChargeDialog.isAdded()) {
                    firstChargeDialog.show(getActivity().getSupportFragmentManager(), "");
                }
                dismissIfShowing();//先关闭底部的礼物面板
            }
        });
        buyNobleButton.setOnClickListener(v -> buyNoble());
        sendGiftText.setOnClickListener(v -> sendSelectedGift());
        countToSendView.setOnClickListener(v -> {
            if (gbView != null) {
                gbView.showCountPicker(getContext(), tabLayoutContainer);
            }
        });
        // Adapters must exist before the tabs, because adding the first tab as selected runs
        // onTabSelected and trackTab.
        setupAdapters();
        setupTabs();
        // Clearing the stub marks the views as bound, so later show() calls skip bindViews.
        giftListStub = null;
        giftPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Tracks the left page seen last so one event fires per change of direction; moving
            // from page 0 to 1 fires 4305 once, and going back to 0 fires 4304.
            private int lastPosition = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //position 是当前左侧
                if (position > lastPosition) {
                    lastPosition = position;
                    Analytics.getInstance().trackEvent(4305);
                } else if (position < lastPosition) {
                    lastPosition = position;
                    Analytics.getInstance().trackEvent(4304);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens noble purchase or settings for the room's anchor user; with no room info or user, or
     * no registered GiftBagView, it does nothing.
     */
    private void buyNoble() {
        RoomViewModel viewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
        NewRoomInfoModel roomInfoModel = null;
        User user = null;
        // Any exception while reading the room info leaves user null, which ends the method
        // quietly.
        try {
            roomInfoModel = viewModel.getRoomInfoModel();
            user = roomInfoModel.user;
        } catch (Exception e) {
        }
        if (user == null) {
            return;
        }
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        if (gbView == null) {
            return;
        }
        // Uses the same two checks as the button label: no active noble weight opens the noble web
        // page, a pending noble opens settings, and an active noble that is not pending does
        // nothing.
        if (!UserInfoCache.hasActiveNobleWeight()) {
            gbView.openNobleH5(String.valueOf(user.uid), user.nickname, user.no, null);
        } else if (UserInfoCache.isNoblePending()) {
            gbView.openNobleSettings(user.uid, user.nickname, user.no);
        }
    }

    private void checkPopModel() {
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        if (giftPopStore.getPopModel(gbView.getTabType()) == null) {
        }
    }

    /**
     * 赠送当前选中的礼物或道具
     */
    private void sendSelectedGift() {
        // First posts a card event for the current selection, then goes down a send path chosen by
        // hasNobleTab and tab type: the prop tab uses the item's resource check and sendProp; the
        // noble tab uses a noble-level check, then the resource check and sendGiftConfig; the gift
        // tab uses the resource check and sendGiftConfig.
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        if (gbView == null) {
            return;
        }
        GiftPopCurrentModel model = giftPopStore.getPopModel(gbView.getTabType());
        if (model == null) {
            return;
        }
        // getGiftConfig returns a GiftConfig only for tab types 1 and 2, so a prop selection
        // always gets null here and goes to the prop branch.
        GiftConfig selectedConfig = getGiftConfig(gbView.getTabType(), model.mPosition);
        if (selectedConfig != null) {
            GiftCardShowEvent event = new GiftCardShowEvent();
            event.count = model.count;
            event.image = selectedConfig.getImage();
            event.isGoldCoin = selectedConfig.isGoldCoinGift();
            EventBus.getDefault().post(event);
        } else if (3 == gbView.getTabType() && model.mPosition >= 0 && model.mPosition < propList.size()) {
            PropBean propBean = propList.get(model.mPosition);
            //位置对应的道具不一致时按attrId查找
            if (propBean != null && propBean.getAttr().getAttrId() != model.attrId) {
                for (PropBean item : propList) {
                    if (item.getAttr().getAttrId() == model.attrId) {
                        propBean = item;
                    }
                }
            }
            // Events are posted only when a prop with the saved attrId was found.
            if (propBean != null && propBean.getAttr().getAttrId() == model.attrId) {
                GiftCardShowEvent event = new GiftCardShowEvent();
                event.image = propBean.getAttr().getAppIconSmall();
                event.count = model.count;
                EventBus.getDefault().post(event);
                EventBus.getDefault().post(new BalanceChangedEvent(UserInfoCache.getDiamond()));
            }
        }
        // With the noble tab present, tabs 3 and 2 are fully handled and return inside this block;
        // tab 1 falls through to the common gift path at the end.
        if (hasNobleTab) {
            if (3 == gbView.getTabType()) {
                int position = model.mPosition;
                if (position >= 0 && position < propList.size()) {
                    PropBean propBean = propList.get(model.mPosition);
                    if (propBean != null && propBean.getAttr().getAttrId() != model.attrId) {
                        for (PropBean item : propList) {
                            if (item.getAttr().getAttrId() == model.attrId) {
                                propBean = item;
                            }
                        }
                    }
                    // When the list no longer holds a prop with the saved attrId, nothing is sent.
                    if (propBean != null && propBean.getAttr().getAttrId() != model.attrId) {
                        return;
                    }
                    // Props of types 2, 4, 5, 6 and 7 with a non-zero attrId need their resource
                    // to be ready; if it is not, the dialog lets the user send anyway or cancel.
                    if (propBean != null && (propBean.getAttr().getType() == 2 || 6 == propBean.getAttr().getType()
                            || 7 == propBean.getAttr().getType() || propBean.getAttr().getType() == 4
                            || propBean.getAttr().getType() == 5) && propBean.getAttr().getAttrId() != 0
                            && !GiftResourceCache.isResourceReady(getContext(),
                            String.valueOf(propBean.getAttr().getAttrId()))) {
                        showNoResourceDialog(true, gbView, propBean, null, null, null);
                        return;
                    }
                    sendProp(gbView, propBean);
                }
                return;
            }
            if (2 == gbView.getTabType()) {
                NewRoomInfoModel roomInfoModel = presenter.getRoomInfo();
                if (roomInfoModel != null && roomInfoModel.user != null) {
                    GiftConfig giftConfig = getGiftConfig(gbView.getTabType(), model.mPosition);
                    if (giftConfig != null && giftConfig.attrId != 0) {
                        // A noble gift needs an active noble weight at least as high as the gift's
                        // nobleWeight; for example, user weight 3 and gift weight 5 opens the tip
                        // dialog instead of sending.
                        if (giftConfig.isNobleGift() && (UserInfoCache.getNobleWeight() < giftConfig.nobleWeight
                                || !UserInfoCache.hasActiveNobleWeight())) {
                            //贵族等级不够时提示开通
                            User anchor = roomInfoModel.user;
                            NobleTipDialog nobleTipDialog = new NobleTipDialog(getContext(),
                                    "" + anchor.uid, anchor.nickname, anchor.no);
                            nobleTipDialog.setNobleInfo(3, UserInfoCache.getNobleWeight(), UserInfoCache.getNoble().status,
                                    giftConfig.nobleWeight, UserInfoCache.getNoble().renewal);
                            nobleTipDialog.show();
                            return;
                        }
                        // Gift types 2, 4, 5, 6 and 7 get the same resource-ready check as props,
                        // keyed by the gift's attrId.
                        int type = giftConfig.type;
                        if ((type == 2 || 6 == type || type == 4 || type == 5 || type == 7)
                                && !GiftResourceCache.isResourceReady(getContext(), String.valueOf(giftConfig.attrId))) {
                            showNoResourceDialog(false, gbView, null, giftConfig, model, roomInfoModel);
                            return;
                        }
                    }
                    sendGiftConfig(gbView, giftConfig, model, roomInfoModel);
                }
                return;
            }
        } else if (3 == gbView.getTabType()) {
            int position = model.mPosition;
            if (position >= 0 && position < propList.size()) {
                PropBean propBean = propList.get(model.mPosition);
                if (propBean != null && (propBean.getAttr().getType() == 2 || 6 == propBean.getAttr().getType()
                        || propBean.getAttr().getType() == 4 || propBean.getAttr().getType() == 5
                        || propBean.getAttr().getType() == 7) && propBean.getAttr().getAttrId() != 0
                        && !GiftResourceCache.isResourceReady(getContext(), String.valueOf(propBean.getAttr().getAttrId()))) {
                    showNoResourceDialog(true, gbView, propBean, null, null, null);
                    return;
                }
                sendProp(gbView, propBean);
            }
            return;
        }
        // Common path for tab 1 and for other tab types, reached only when room info with a user
        // is present; a gift whose attrId is 0 skips the resource check.
        NewRoomInfoModel roomInfoModel = presenter.getRoomInfo();
        if (roomInfoModel != null && roomInfoModel.user != null) {
            GiftConfig giftConfig = getGiftConfig(gbView.getTabType(), model.mPosition);
            if (giftConfig != null && giftConfig.attrId != 0) {
                int type = giftConfig.type;
                if ((type == 2 || 6 == type || type == 4 || type == 5 || type == 7)
                        && !GiftResourceCache.isResourceReady(getContext(), String.valueOf(giftConfig.attrId))) {
                    showNoResourceDialog(false, gbView, null, giftConfig, model, roomInfoModel);
                    return;
                }
            }
            sendGiftConfig(gbView, giftConfig, model, roomInfoModel);
        }
    }

    @Override
    public void sendGift(GiftConfig gift, int sendCount, int combo, int rank, int dmLevel, int giftLevel) {
        // Sends the given gift straight through GiftBagView without the panel's checks; nothing is
        // sent when room info or its user is missing.
        NewRoomInfoModel roomInfoModel = presenter.getRoomInfo();
        if (roomInfoModel == null || roomInfoModel.user == null) {
            return;
        }

        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        gbView.onGiftClick(getContext(),
                gift,
                sendCount, combo,
                getActivity().getSupportFragmentManager(),
                presenter.getRoomId(),
                roomInfoModel.user.nickname);
        // After a send, the lotto component's popup is updated with 1 when that component exists.
        LottoContract.View2 odLottoView = getComponent(LottoContract.View2.class);
        if (odLottoView != null) {
            odLottoView.updatePopup(1);
        }
    }

    @Override
    public void bindDanmuController(Class<?> danmuControllerClass) {
        // Looks up the component by its class and keeps it only when it implements DanmuView; any
        // other component leaves the field unchanged.
        Object danmuController = getComponent(danmuControllerClass);
        if (danmuController instanceof DanmuListContract.DanmuView) {
            this.danmuController = (DanmuListContract.DanmuView) danmuController;
        }
    }

    @Override
    public void setCountText(int count) {
        // Writes straight to the count view, so it must not be called before bindViews;
        // resetGiftSelection guards for this, and other callers must too.
        countToSendView.setText(String.valueOf(count));
    }

    @Override
    public void bindGiftCardController(Class<?> giftCardControllerClass) {
        Object giftCardController = getComponent(giftCardControllerClass);
        if (giftCardController instanceof GiftCardContract.GiftCardView) {
            this.giftCardController = (GiftCardContract.GiftCardView) giftCardController;
        }
    }

    @Override
    public void onUpgradeClick(int id, PropBean propBean, GiftConfig upgradeBean) {
        if (upgradeBean != null) {
            //保存最近一次点击的值
            String key = "click_upgrade" + upgradeBean.id + UserInfoCache.getUid();
            PrefsUtil.get("Constant").putInt(key, upgradeBean.level);
            GiftConfig tmpConfig = new GiftConfig();
            // Every entry with the same id, in giftList and then nobleList, is replaced by the
            // chosen upgrade, which first takes the old entry's need, progress, upgradeLevel and
            // upgradeList so the progress display survives.
            for (int i = 0; i < giftList.size(); i++) {
                if (giftList.get(i).id == upgradeBean.id) {
                    upgradeBean.isUpgrade = true;
                    upgradeBean.need = giftList.get(i).need;
                    upgradeBean.progress = giftList.get(i).progress;
                    upgradeBean.upgradeLevel = giftList.get(i).upgradeLevel;
                    upgradeBean.upgradeList = giftList.get(i).upgradeList;
                    giftList.set(i, upgradeBean);
                    tmpConfig = upgradeBean;
                }
            }
            for (int i = 0; i < nobleList.size(); i++) {
                if (nobleList.get(i).id == upgradeBean.id) {
                    upgradeBean.isUpgrade = true;
                    upgradeBean.need = nobleList.get(i).need;
                    upgradeBean.progress = nobleList.get(i).progress;
                    upgradeBean.upgradeLevel = nobleList.get(i).upgradeLevel;
                    upgradeBean.upgradeList = nobleList.get(i).upgradeList;
                    nobleList.set(i, upgradeBean);
                    tmpConfig = upgradeBean;
                }
            }

            // Builds the same detail line as showGiftInfo; progress and need must hold integers,
            // or parseInt throws.
            StringBuilder sb = new StringBuilder();
            sb.append(tmpConfig.title + "  ");
            sb.append(tmpConfig.tips);
            // The unlock hint is added only while progress is below need; for example progress 3
            // and need 10 adds the 10-sends hint for the next level.
            if (tmpConfig.isUpgrade && Integer.parseInt(tmpConfig.progress) < Integer.parseInt(tmpConfig.need)) {
                sb.append("  累计送出");
                sb.append(tmpConfig.need);
                sb.append("次可解锁LV");
                sb.append(tmpConfig.upgradeLevel);
            }
            detailText.setText(sb.toString());
            upgradeDetailText.setText(sb.toString());
            giftPager.notifyDataSetChanged();
            upgradePager.notifyDataSetChanged();

            GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
            if (gbView == null) {
                return;
            }
            // The count view is set back to the current tab's saved count after the lists were
            // redrawn.
            GiftPopCurrentModel model = giftPopStore.getPopModel(gbView.getTabType());
            if (model != null)
                countToSendView.setText(String.valueOf(model.count));
        }
    }

    @Override
    public void reloadTabData(TabLayout.Tab tab) {
        // Refills the gift and noble lists in place from the presenter and then re-runs the tab
        // logic; a list that is still null is left unloaded.
        if (this.giftList != null) {
            this.giftList.clear();
            this.giftList.addAll(presenter.getNormalGifts());
        }

        if (this.nobleList != null) {
            this.nobleList.clear();
            this.nobleList.addAll(presenter.getNobleGifts());
        }
        trackTab(tab);
    }

    @Override
    public void bindBottomMenu(Class<?> bottomMenuClass) {

        Object bottomMenu = getComponent(bottomMenuClass);
        if (bottomMenu instanceof BottomMenuContract.View2) {
            this.bottomMenu = (BottomMenuContract.View2) bottomMenu;
        }
    }

    private void trackTab(TabLayout.Tab tab) {
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());
        if (gbView == null) {
            return;
        }
        // Tab position to action: 0 selects the gift tab; 1 logs an event and, with the noble tab,
        // refreshes noble state, otherwise selects props; 2 selects props.
        switch (tab.getPosition()) {
            case 0:
                gbView.selectGiftTab();
                break;
            case 1:
                if (presenter.getCategoryId() == 29) {
                    Analytics.getInstance().trackEvent(3938);
                } else {
                    Analytics.getInstance().trackEvent(4303);
                }
                if (hasNobleTab) {
                    gbView.refreshNobleState(getContext());
                } else {
                    gbView.selectPropTab();
                }
                break;
            case 2:
                gbView.selectPropTab();
                Analytics.getInstance().trackEvent(4302);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateEmptyTip(boolean hasContent, String bag_type) {
        // Changes the intro area only for a tab with no saved selection; a saved selection keeps
        // its own detail text.
        if (!hasContent) {
            //bag_type:1表示礼物，2表示贵族，3表示背包
            switch (bag_type) {
                case TAB_GIFT_LIST://1
                    if (giftPopStore.getPopModel(1) == null) {
                        //第一次进来的时候显示介绍
                        detailText.setText("一次性送出10钻石及以上礼物，即可成为主播真爱团成员");
                        introLayout.setVisibility(View.VISIBLE);
                        tabLineView.setVisibility(View.GONE);
                    }
                    break;
                case TAB_NOBLE_LIST://2
                    if (giftPopStore.getPopModel(2) == null) {
                        //第一次进来的时候显示介绍
                        detailText.setText("一次性送出10钻石及以上礼物，即可成为主播真爱团成员");
                        introLayout.setVisibility(View.VISIBLE);
                        tabLineView.setVisibility(View.GONE);
                    }
                    break;
                // Unlike the other two keys, the empty prop case sets the text but does not make
                // the intro layout visible.
                case TAB_PROP://3
                    if (giftPopStore.getPopModel(3) == null) {
                        //第一次进来的时候显示介绍
                        detailText.setText("一次性送出10钻石及以上礼物，即可成为主播真爱团成员");
                        tabLineView.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (bag_type) {
                case TAB_GIFT_LIST:
                    if (giftPopStore.getPopModel(1) == null) {
                        detailText.setText("");
                        introLayout.setVisibility(View.GONE);
                        tabLineView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TAB_NOBLE_LIST:
                    if (giftPopStore.getPopModel(2) == null) {
                        detailText.setText("");
                        introLayout.setVisibility(View.GONE);
                        tabLineView.setVisibility(View.VISIBLE);
                    }
                    break;
                case TAB_PROP:
                    if (giftPopStore.getPopModel(3) == null) {
                        detailText.setText("");
                        introLayout.setVisibility(View.GONE);
                        tabLineView.setVisibility(View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 根据类型和位置返回一个GiftConfig
     */
    private GiftConfig getGiftConfig(int type, int position) {
        GiftConfig giftConfig = null;
        // Non-positive types and negative positions return null at once.
        if (type <= 0 || position < 0) {
            return giftConfig;
        }
        switch (type) {
            case 1:
                // An out-of-range position or a null list throws inside the try and leaves the
                // result null; type 3 and other types also give null.
                try {
                    giftConfig = giftList.get(position);
                } catch (Exception e) {

                }
                break;
            case 2:
                try {
                    giftConfig = nobleList.get(position);
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
        return giftConfig;
    }

    @Override
    public void showUpgradeDetail(int currentPos, PropBean propBean, GiftConfig giftConfig) {
        // Opens the upgrade view only for a gift with a non-empty upgrade list; otherwise nothing
        // changes.
        if (giftConfig != null && giftConfig.upgradeList != null && giftConfig.upgradeList.size() > 0) {
            //显示升级列表
            StringBuilder sb = new StringBuilder();
            sb.append(giftConfig.title + "  ");
            sb.append(giftConfig.tips + "  ");
            if (giftConfig.isUpgrade && Integer.parseInt(giftConfig.progress) < Integer.parseInt(giftConfig.need)) {
                sb.append("累计送出");
                sb.append(giftConfig.need);
                sb.append("次可解锁LV");
                sb.append(giftConfig.upgradeLevel);
            }
            upgradeDetailText.setText(sb.toString());
            upgradeDetailText.setSelected(false);//必须先设置为false,然后true，才会有效果！！！
            upgradeDetailText.setSelected(true);

            listUpgradeLayout.setVisibility(View.VISIBLE);
            allGiftListLayout.setVisibility(View.GONE);

            upgradePager.getChildList().clear();
            upgradeList = giftConfig.upgradeList;
            upgradeAdapter.setGifts(upgradeList);
            upgradeAdapter.setSelectedLevel(giftConfig.level);
            upgradePager.setAdapter(upgradeAdapter);

            // currentPos is read as an item index, so with 8 per page index 9 opens page 1.
            int lastPos = currentPos;
            int page = lastPos / 8;
            if (page >= 0 && page < upgradeAdapter.getItemCount()) {
                upgradePager.setCurrentItem(page);
            }

            // Unlike the gift and noble lists, this sets the indicator both ways, since no tab
            // handler resets it.
            if (upgradeList.size() <= 8) {
                upgradeIndicator.setVisibility(View.INVISIBLE);
            } else {
                upgradeIndicator.setVisibility(View.VISIBLE);
            }
            upgradeIndicator.getDataSetObserver().onChanged();
        }
    }

    /**
     * Uses reflection on the Tab's private mView and the view's private mTextView to change the
     * typeface; when a field is missing or not accessible the exception is printed and the tab
     * keeps its look.
     */
    private void setTabBold(TabLayout.Tab tab, boolean b) {

        if (b) {
            try {
                Field mView = tab.getClass().getDeclaredField("mView");
                mView.setAccessible(true);
                View mViewObject = (View) mView.get(tab);
                Field mTextView = mViewObject.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);
                TextView textView = (TextView) mTextView.get(mViewObject);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//使字体加粗

                // The tab's text is written back into the TextView after the new typeface is set.
                textView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Field mView = tab.getClass().getDeclaredField("mView");
                mView.setAccessible(true);
                View mViewObject = (View) mView.get(tab);
                Field mTextView = mViewObject.getClass().getDeclaredField("mTextView");
                mTextView.setAccessible(true);
                TextView textView = (TextView) mTextView.get(mViewObject);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

                textView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Hands the prop, the activity and the room id to GiftBagView, which performs the use.
     */
    private void sendProp(GiftBagView gbView, PropBean curPropbean) {
        gbView.onPropUse(curPropbean,
                getActivity(),
                presenter.getRoomId());
    }

    /**
     * Sends with the saved count and combo, then logs an event chosen by the category id as in
     * show().
     */
    private void sendGiftConfig(GiftBagView gbView, GiftConfig curGiftConfig, GiftPopCurrentModel model, NewRoomInfoModel roomInfoModel) {
        gbView.onGiftClick(getContext(),
                curGiftConfig,
                model.count, model.combo,
                getActivity().getSupportFragmentManager(),
                presenter.getRoomId(),
                roomInfoModel.user.nickname);
        if (presenter.getCategoryId() == 29) {
            Analytics.getInstance().trackEvent(3937);
        } else {
            Analytics.getInstance().trackEvent(4308);
        }
    }

    /**
     * Both listeners dismiss the dialog, and confirm then sends: isCurType picks sendProp over
     * sendGiftConfig, so only the arguments for that path must be set.
     */
    private void showNoResourceDialog(final boolean isCurType, final GiftBagView gbView, final PropBean curPropbean, final GiftConfig curGiftConfig, final GiftPopCurrentModel model, final NewRoomInfoModel roomInfoModel) {
        AwesomeDialog.init(getContext()).setLayoutId(R.layout.dialog_no_gift_resource_tip)
                .addClickListener(R.id.tv_cancle, (dialog, which) -> {
                    if (dialog != null)
                        dialog.dismiss();
                }).addClickListener(R.id.tv_sure, (dialog, which) -> {
            if (dialog != null)
                dialog.dismiss();
            if (isCurType) {
                sendProp(gbView, curPropbean);
            } else {
                sendGiftConfig(gbView, curGiftConfig, model, roomInfoModel);
            }
        }).build().show(getActivity().getSupportFragmentManager(), "");
    }

    /**
     * 当使用了道具时,刷新道具信息
     *
     * @param propCount    还剩多少数量
     * @param propPosition 当前使用的道具的posi
     */
    @Override
    public void onPropUsed(int propCount, int propPosition) {
        // Any exception here, such as a propPosition out of range, is swallowed; propList.get runs
        // first, so a bad position changes nothing.
        try {
            PropBean propBean = propList.get(propPosition);
            // A count of 0 or below removes the prop, clears the prop tab's saved selection and
            // hides the combo; a toast names the prop only while the panel is open.
            if (propCount <= 0) {
                if (isGiftPanelShown())
                    ToastUtil.show(String.format(Locale.getDefault(), "%s已经用完", propBean.getAttr().getName()));
                propList.remove(propBean);
                giftPopStore.clearPopModel(3);
                comboView.hide();
            } else {
                // Otherwise only the remaining count is updated, on the same object at the same
                // index.
                propBean.setNum(propCount);
                propList.set(propPosition, propBean);
            }
            // The prop pager is rebuilt only while the panel is open; when it is closed, the list
            // is updated and is drawn on the next show.
            if (isGiftPanelShown()) {
                propAdapter.setProps(propList);
                giftPager.getChildList().clear();
                checkPopModel();
                giftPager.setAdapter(propAdapter);
                giftIndicator.getDataSetObserver().onChanged();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Label for the lucky button: type 9 and type 7 have their own labels, and every other type
     * uses the lucky-gift label.
     */
    private String getLuckyTypeName(int type) {
        switch (type) {
            case 9:
                return "福袋玩法";
            case 7:
                return "金币红包\n礼物玩法";
            default:
                return "幸运礼物玩法";
        }
    }

    private void showGuideTip() {
        // The guide shows while the default-prefs flag gift_info_tips is true, which it is when
        // unset; one tap hides it and stores false, so it does not return.
        if (null == guideLayout || !PrefsUtil.getDefault().getBoolean("gift_info_tips", true)) {
            if (null != guideLayout) guideLayout.setVisibility(View.GONE);
        } else {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(v -> {
                guideLayout.setVisibility(View.GONE);
                PrefsUtil.getDefault().putBoolean("gift_info_tips", false);
            });
        }
    }

    /**
     * Run after the hide animation ends: it restores the floating player's danmu and close button;
     * the bottom menu is still hidden.
     */
    private void showFloatingPlayer() {
        if (null != bottomMenu) bottomMenu.hideMenu();
        PlayerFloatContract.PlayerFloatView playerController = getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (playerController != null)
            playerController.setDanmuShown(true);
        findViewById(R.id.iv_float_close).setVisibility(View.VISIBLE);
    }

    @Override
    public void showGiftInfo(int bag_type, PropBean propBean, GiftConfig giftConfig) {
        // Fills the detail line, lucky button, balance and recharge action, and upgrade progress
        // for one selection; a gift is used when giftConfig is set, otherwise propBean must be
        // non-null.
        StringBuilder sb = new StringBuilder();
        //显示 礼物或道具信息
        Boolean roomState = false;
        if (giftConfig != null) {
            sb.append(giftConfig.title + "  ");
            sb.append(giftConfig.tips);
            if (giftConfig.isUpgrade && Integer.parseInt(giftConfig.progress) < Integer.parseInt(giftConfig.need)) {
                sb.append("  累计送出");
                sb.append(giftConfig.need);
                sb.append("次可解锁LV");
                sb.append(giftConfig.upgradeLevel);
            }
        } else {
            sb.append(propBean.getAttr().getTitle() + "  ");
            sb.append(propBean.getAttr().getTips() + "  ");

            // The prop's expire value is read as epoch seconds; time is whole hours left. For
            // example, 100 hours gives 4 days 4 hours, while 5 hours shows as 5 hours.
            long endTime = Long.valueOf(propBean.getExpire());
            long curTime = System.currentTimeMillis() / 1000;
            long time = (endTime - curTime) / 60 / 60;
            if (time < 24) {
                sb.append(String.format(Locale.getDefault(), "有效期剩余%d小时", time));
            } else {
                int day = (int) (time / 24);
                int hour = (int) (time % 24);
                sb.append(String.format(Locale.getDefault(), "有效期剩余%d天%d小时", day, hour));
            }
        }
        detailText.setText(sb.toString());
        introLayout.setVisibility(View.VISIBLE);
        tabLineView.setVisibility(View.GONE);
        detailText.setSelected(false);//必须先设置为false,然后true，才会有效果！！！
        detailText.setSelected(true);
        GiftBagView gbView = GiftBagViewRegistry.getView(getActivity());

        // The lucky button shows for lucky gifts, gold-coin packages and type 9; its click opens
        // the coin page window for packages, the lucky-bag dialog for type 9, and the lucky-gift
        // dialog otherwise.
        if (giftConfig != null && (giftConfig.lucky == 1 || giftConfig.isGoldCoinPakage() || giftConfig.type == 9)) {
            //显示幸运礼物按钮
            luckyGiftButtonLayout.setVisibility(View.VISIBLE);
            luckyGiftButtonText.setText(getLuckyTypeName(giftConfig.type));
            // The listener is replaced on every call and keeps this giftConfig, so a tap acts on
            // the gift that was shown last.
            luckyGiftButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (giftConfig.isGoldCoinPakage()) {
                        BrivaTiaWindow popupWindow = new BrivaTiaWindow(getContext(), tabLayoutContainer, (int) (ScreenUtil2.getScreenWidth() * 1.38));
                        popupWindow.openPageWithTitle(StrategyUrls.appendFullscreenParam(0, StrategyUrls.ActivityUrls.COIN_RED_PACKAGE_URL), null, null);
                    } else if (giftConfig.type == 9) {
                        if (luckyBagDialog == null) {
                            luckyBagDialog = new LuckyBagGiftDialog(getActivity());
                        }
                        luckyBagDialog.show();
                    } else {
                        if (luckyGiftDialog == null)
                            luckyGiftDialog = new LuckyGiftDialog(getActivity());
                        luckyGiftDialog.show();
                    }

                }
            });
        } else {
            luckyGiftButtonLayout.setVisibility(View.GONE);
        }

        // Type 8 gifts show the coin balance, and recharge instead resets the game menu panel and
        // closes this one; other selections show diamonds.
        if (giftConfig != null && giftConfig.type == 8) {
            sendAmountText.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getCoin()), roomState));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.gift_icon_coin_small);
            sendAmountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            rechargeText.setText("更多金币");
            // Overwrites the recharge listener set in bindViews; the other branch below puts a
            // diamond recharge listener back.
            rechargeText.setOnClickListener(view -> {
                GameMenuContract.View2 gameMenuView = getComponent(GameMenuContract.View2.class);
                if(gameMenuView != null){
                    gameMenuView.resetPanel();
                    dismissIfShowing();
                }
            });
        } else {
            sendAmountText.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getDiamond()), roomState));
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.module_live_room_ic_niubi);
            sendAmountText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            rechargeText.setText("充值");
            rechargeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (gbView == null) {
                        return;
                    }
                    gbView.onRechargeClick();
                }
            });
        }
        // For upgradable gifts, the progress reads Max once progress reaches need, otherwise
        // progress/need, for example 3/10; both must parse as integers.
        if (giftConfig != null && giftConfig.isUpgrade) {
            upgradeLayout.setVisibility(View.VISIBLE);
            if (Integer.parseInt(giftConfig.progress) >= Integer.parseInt(giftConfig.need)) {
                upgradeScheduleText.setText("Max");
            } else {
                upgradeScheduleText.setText(giftConfig.progress + "/" + giftConfig.need);
            }
        } else {
            upgradeLayout.setVisibility(View.GONE);
        }
        if (gbView == null) {
            return;
        }
        // The count view is reset to the current tab's saved count; with no registered GiftBagView
        // or no saved model it keeps its text.
        GiftPopCurrentModel model = giftPopStore.getPopModel(gbView.getTabType());
        if (model != null)
            countToSendView.setText(String.valueOf(model.count));
    }
}
