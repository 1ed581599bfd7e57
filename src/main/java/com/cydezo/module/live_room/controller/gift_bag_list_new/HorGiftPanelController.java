/*
 * Runs the landscape gift panel, which slides up over the player and offers a gift tab and a
 * backpack tab, with a send bar holding the count picker, balance, recharge and noble purchase
 * buttons. initialize() fetches the list data source and the GiftBagView shared through
 * GiftBagViewRegistry, then registers itself with it. show() inflates the views once, picks the
 * tab matching the shared tab type and plays the slide animation. One RecyclerView swaps between
 * the gift, noble and prop adapters. Tab clicks, sends and recharges are passed to the shared
 * GiftBagView, which calls back into the panel through the GiftBox methods.
 */
package com.cydezo.module.live_room.controller.gift_bag_list_new;

import android.animation.Animator;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.model2.MenuUpdateEvent;
import com.cydezo.biz.strategy.view.HorizontalTextViewNew;
import com.cydezo.biz.widget.animate.AnimatorSetWrapper;
import com.cydezo.biz.widget.animate.PropertyAnimatorWrapper;
import com.cydezo.lib.util.DimenUtil;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.logger.Logger;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.adapter.gift.GiftListener;
import com.cydezo.module.live_room.adapter.gift.HorGiftAdapter;
import com.cydezo.module.live_room.adapter.gift.HorNobleAdapter;
import com.cydezo.module.live_room.adapter.gift.HorPropAdapter;
import com.cydezo.module.live_room.controller.danmu.base.DanmuListContract;
import com.cydezo.module.live_room.controller.gift_card.base.GiftCardContract;
import com.cydezo.module.live_room.controller.player_float.PlayerFloatContract;
import com.cydezo.module.live_room.popupwindow.HorRechargePopup;
import com.cydezo.module.live_room.room_info.RoomInfoContract;
import com.cydezo.module.live_room.widget.SimpleItemDecoration;
import com.cydezo.module.live_room.widget.send_gift_combo.GiftComboView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.model.GiftPopCurrentModel;

import java.lang.reflect.Field;
import java.util.Locale;
import java.util.Objects;

import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.arch.BaseController;
import tv.fennevel.arch.ControllerActivity;

import account.UserInfoCache;

/**
 * 全屏礼物菜单控制器
 */

public class HorGiftPanelController extends BaseController implements GiftListRouter.Navigator, GiftBagView.GiftBox, TabLayout.OnTabSelectedListener {
    /**
     * Tab type codes as returned by sendHelper.getTabType(); 0 means no tab has been chosen yet,
     * which show() and the scroll listener treat separately.
     */
    private static final int TYPE_GIFT = 1;
    private static final int TYPE_NOBLE = 2;
    private static final int TYPE_PROP = 3;

    /**
     * Set by show() and cleared by hidePanel(); unlike isPanelShowing() it does not wait for the
     * hide animation to finish.
     */
    private boolean shown;

    private ConstraintLayout rootLayout;

    /**
     * Non-null once initialize() has run; initViews() inflates it and then works on the inflated
     * views.
     */
    private ViewStub giftListStub;
    private GiftListContract.View2 dataSource;

    private RecyclerView giftRecycler;
    private HorGiftAdapter giftAdapter;
    private HorPropAdapter propAdapter;
    private HorNobleAdapter nobleAdapter;
    private RelativeLayout luckyGiftLayout;
    private RelativeLayout luckyGiftButtonLayout;
    private HorizontalTextViewNew luckyGiftText;

    private AnimatorSetWrapper slideAnimator;

    //记录礼物列表的位置，用于返回list的时候，恢复到指定位置
    private int selectedPosition;
    /**
     * When true, the next time scrolling comes to rest the first visible item is stored in
     * selectedPosition and the flag is cleared; the showXxxList methods set it again after
     * posting.
     */
    private boolean needsScrollSave = true;

    private TabLayout tabLayout;
    private LinearLayout sendLayout;
    private CheckedTextView countView;
    private TextView sendView;
    private TextView sendAmountView;
    private TextView rechargeView;
    private TextView noteView;
    private Button buyNobleButton;
    private GiftComboView comboView;

    /**
     * Click listener shared by the gift and noble adapters; it also holds the per-tab selection
     * model (position, count, combo) read through getPopModel.
     */
    private GiftListener selectionState;
    /**
     * The GiftBagView from the registry, taken once in initialize(); most user actions are passed
     * on to it.
     */
    private GiftBagView sendHelper;

    //用于隐藏回调
    private RoomInfoContract.RoomInfoContractPresenter roomCallback;

    public HorGiftPanelController(ControllerActivity context) {
        super(context);
    }

    /**
     * Inflates the stub and wires every view, so it must run after initialize() has set dataSource
     * and sendHelper. show() calls it only while giftRecycler is still null, so the stub is
     * inflated a single time.
     */
    private void initViews() {
        if (giftListStub == null) return;
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        selectionState = giftBagView.getGiftControl();
        // inflate() must come before the findViewById calls, because these ids exist only in the
        // inflated layout.
        giftListStub.inflate();
        rootLayout = (ConstraintLayout) findViewById(R.id.cl_hor_hor_gift_list);
        luckyGiftLayout = (RelativeLayout) findViewById(R.id.lucky_gift_rl);
        luckyGiftButtonLayout = (RelativeLayout) findViewById(R.id.lucky_gift_btn_rl);
        luckyGiftText = (HorizontalTextViewNew) findViewById(R.id.lucky_gift_tv);

        giftRecycler = (RecyclerView) findViewById(R.id.rc_gift_list_hor);
        tabLayout = (TabLayout) findViewById(R.id.tab_gift_hor);
        sendLayout = (LinearLayout) findViewById(R.id.ll_gift_send_hor);
        countView = (CheckedTextView) findViewById(R.id.tv_count_to_send_hor);
        sendView = (TextView) findViewById(R.id.tv_gift_send_hor);
        sendAmountView = (TextView) findViewById(R.id.tv_gift_send_amount_hor);
        rechargeView = (TextView) findViewById(R.id.tv_recharge_gift_hor);
        noteView = (TextView) findViewById(R.id.tv_note_gift_send_hor);
        buyNobleButton = (Button) findViewById(R.id.btn_buy_noble_hor);
        comboView = (GiftComboView) findViewById(R.id.gift_combo_viw);

        // The animator targets rootLayout, so it has to be built after rootLayout is found.
        initAnimation();

        // The empty listener makes the panel clickable, so taps on its blank areas are absorbed
        // instead of reaching the views behind it.
        rootLayout.setOnClickListener(v -> {
        });

        buyNobleButton.setOnClickListener(v -> {
            RoomViewModel viewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
            User nobleTarget = null;
            // Any failure while reading the room owner is swallowed and leaves nobleTarget null,
            // which stops the click handler.
            try {
                nobleTarget = viewModel.getRoomInfoModel().user;
            } catch (Exception e) {
            }
            if (nobleTarget == null) return;
            // A user with no active noble weight is sent to the noble purchase page. A user who
            // has one but not weight 600 gets the noble settings. Users with both do nothing.
            if (!UserInfoCache.hasActiveNobleWeight()) {
                Analytics.getInstance().trackEvent(4329);
                sendHelper.openNobleH5(String.valueOf(nobleTarget.uid), nobleTarget.nickname, nobleTarget.no, null);
            } else if (!UserInfoCache.hasActiveNobleWeight600()) {
                sendHelper.openNobleSettings(nobleTarget.uid, nobleTarget.nickname, nobleTarget.no);
                Analytics.getInstance().trackEvent(4330);
            }
        });

        sendView.setOnClickListener(v -> {
            GiftPopCurrentModel presenter = selectionState.getPopModel(sendHelper.getTabType());
            RoomViewModel viewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);
            if (presenter == null) return;
            // On the prop tab the selected bean is taken straight from the prop list by the stored
            // position. On any other tab findGiftConfig returns null when the position is out of
            // range.
            if (TYPE_PROP == sendHelper.getTabType()) {
                PropBean bean = dataSource.getPropList().get(presenter.mPosition);
                sendHelper.onPropUse(bean, getActivity(), viewModel.getRoomId());
            } else {
                sendHelper.onGiftClick(getContext(), findGiftConfig(sendHelper.getTabType(), presenter.mPosition), presenter.count, presenter.combo, getActivity().getSupportFragmentManager(),
                        viewModel.getRoomId(), viewModel.getRoomInfoModel().user.nickname);
                Analytics.getInstance().trackEvent(4324);
            }
        });

        rechargeView.setOnClickListener(view -> {
            sendHelper.onRechargeClick();
            Analytics.getInstance().trackEvent(4322);
        });

        countView.setOnClickListener(v -> {
            giftBagView.showCountPicker(getContext(), sendLayout);
            Analytics.getInstance().trackEvent(4323);
        });

        initRecycler();

        initTabs();
    }

    private void hideOverlays() {
        if (roomCallback != null) {
            roomCallback.setAnimatedVisible(true);
        }

        // 隐藏横屏浮层
        PlayerFloatContract.PlayerFloatView floatView = (PlayerFloatContract.PlayerFloatView) getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (floatView != null) {
            floatView.updateControls(false, false);
        }

        if (comboView != null && comboView.isRunning()) {
            comboView.setVisibility(View.INVISIBLE);
        }
    }

    private void initAnimation() {
        // The panel starts 125dp lower and fully transparent and ends in place at full opacity;
        // reverse() plays the same path backwards.
        PropertyAnimatorWrapper slideUp = new PropertyAnimatorWrapper(rootLayout, "translationY", DimenUtil.dp2px(125.0F), 0.0F);
        PropertyAnimatorWrapper fadeIn = new PropertyAnimatorWrapper(rootLayout, "alpha", 0.0F, 1.0F);
        slideAnimator = new AnimatorSetWrapper(slideUp, fadeIn);
        slideAnimator.addListener(new PropertyAnimatorWrapper.AnimationListenerAdapter() {
            @Override
            public void onReverseEnd(Animator animator) {
                super.onReverseEnd(animator);
                // GONE is set only after the reverse ends, so isPanelShowing() stays true while
                // the panel slides out.
                rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart(Animator animation) {
                super.onStart(animation);
                rootLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initRecycler() {
        // The horizontal layout manager is required by HorScrollListener, which casts to
        // LinearLayoutManager to read the first visible item.
        giftRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        giftRecycler.addItemDecoration(new SimpleItemDecoration());
        giftAdapter = new HorGiftAdapter(R.layout.module_live_room_item_gift_hor, dataSource.getGiftList());
        // The prop adapter gets no listener here; only the gift and noble lists report taps to
        // selectionState.
        giftAdapter.setListener(selectionState);
        nobleAdapter = new HorNobleAdapter(R.layout.module_live_room_item_gift_hor, dataSource.getNobleList());
        nobleAdapter.setListener(selectionState);
        propAdapter = new HorPropAdapter(R.layout.module_live_room_item_prop_hor, dataSource.getPropList());

        // The empty view is shown by the prop adapter when the backpack holds no items.
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.module_live_room_item_prop_empty, null);
        setupEmptyText(view);

        propAdapter.setEmptyView(view);
        giftRecycler.addOnScrollListener(new HorScrollListener());
    }

    private void initTabs() {
        // The listener is added before the tabs, so adding the first tab as selected already fires
        // onTabSelected and sends the gift tab choice to sendHelper.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.addTab(tabLayout.newTab().setText("礼物  "), true);
        tabLayout.addTab(tabLayout.newTab().setText("背包"));
        // Child 0 of a TabLayout is its internal strip of tab views; the divider is drawn between
        // the two tabs, inset 4.5dp at top and bottom.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(getControllerActivity(), R.drawable.shape_divider_vertical));
        linearLayout.setDividerPadding(DimenUtil.dp2px(4.5f));
    }


    /**
     * Checks actual visibility, so it stays true during the hide animation until onReverseEnd sets
     * GONE.
     */
    private boolean isPanelShowing() {
        return rootLayout != null && rootLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Bounds the current tab's stored position by the prop adapter's size, whichever tab is
     * active. With 3 props and mPosition 5 it becomes 2; with no props it becomes 0.
     */
    private void clampSelectedPosition() {
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        GiftPopCurrentModel presenter = selectionState.getPopModel(giftBagView.getTabType());
        if (presenter == null) return;
        if (propAdapter.getData().isEmpty()) {
            presenter.mPosition = 0;
        } else if (presenter.mPosition >= propAdapter.getData().size()) {
            presenter.mPosition = propAdapter.getData().size() - 1;
        }
    }

    /**
     * Undoes hideOverlays(): room info animation flag false again and the landscape float controls
     * shown.
     */
    private void restoreRoomState() {
        if (roomCallback != null) {
            roomCallback.setAnimatedVisible(false);
        }

        // 还原横屏浮层
        PlayerFloatContract.PlayerFloatView floatView = (PlayerFloatContract.PlayerFloatView) getComponent(PlayerFloatContract.PlayerFloatView.class);
        if (floatView != null) {
            floatView.updateControls(true, false);
        }
    }

    /**
     * 记录停止滚动时的位置，并上报左右滑动打点
     */
    private class HorScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE && needsScrollSave) {
                // The first visible item is taken as the remembered position, so after a fling
                // that stops with item 8 leftmost, selectedPosition becomes 8.
                int currentItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                needsScrollSave = false;
                selectedPosition = currentItem;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Swipe direction is tracked separately for tab type 0 and the gift tab; other tabs
            // send nothing. RecyclerView also calls onScrolled with dx 0 after a layout change,
            // which lands in the else branch.
            int type = sendHelper.getTabType();
            if (type == 0) {
                if (dx > 0) {
                    Analytics.getInstance().trackEvent(4319);
                } else {
                    Analytics.getInstance().trackEvent(4318);
                }
            } else if (TYPE_GIFT == type) {
                if (dx > 0) {
                    Analytics.getInstance().trackEvent(4321);
                } else {
                    Analytics.getInstance().trackEvent(4320);
                }
            }
        }
    }

    /**
     * The stored selection wins over the scroll-saved position when they differ. The list then
     * scrolls so the selected item sits about three places from the left, except near the end.
     * With 20 items, selection 10 is below 16, so it scrolls to 7. Selection 2 clamps to 0.
     * Selection 18 is not below 16 and scrolls to 18 directly.
     */
    private void scrollToSelected(int type) {
        GiftPopCurrentModel presenter = selectionState.getPopModel(type);
        if (presenter != null && presenter.mPosition != selectedPosition) {
            selectedPosition = presenter.mPosition;
        }
        int itemCount = giftRecycler.getAdapter().getItemCount();
        int position = selectedPosition;
        if (position < itemCount - 4) {
            position = position - 3 >= 0 ? position - 3 : 0;
        }
        giftRecycler.scrollToPosition(position);
    }

    @Override
    public void setCheckedState(boolean checked) {
        if (countView != null) {
            countView.setChecked(checked);
        }
    }

    @Override
    public GiftCardContract.GiftCardView getGiftCardController() {
        return dataSource.getGiftCardView();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if (!visible && rootLayout != null) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public DanmuListContract.DanmuView getDanmuController() {
        return dataSource.getDanmuControllerView();
    }

    @Override
    public void refreshPropList() {
        if (nobleAdapter != null) {
            Logger.debug("UserInfo", "Hor, updateNobleStatue", new Object[0]);
            nobleAdapter.notifyDataSetChanged();
        }
    }

    /** A balance change on the noble tab: the noble list is drawn again. */
    @Override
    public void requestGiftPage() {
        refreshPropList();
    }

    @Override
    public void resetGiftSelection() {
        // This panel's part of GiftBagPresenter.resetAllViews (which calls it): the count starts at 1 again.
        if (countView != null) setCountText(1);
    }

    @Override
    public void showGiftList() {
        if (giftRecycler == null) return;
        // Each show*List method swaps the adapter on the one shared RecyclerView. It then scrolls
        // to the saved selection and re-arms needsScrollSave on the next main-loop pass, after the
        // scroll call has returned.
        giftRecycler.setAdapter(giftAdapter);
        scrollToSelected(TYPE_GIFT);
        giftRecycler.post(() -> needsScrollSave = true);
    }

    @Override
    public ViewGroup getSendContainer() {
        return sendLayout;
    }

    @Override
    public void onComboSent() {
        if (comboView != null) {
            comboView.start();
            Analytics.getInstance().trackEvent(4325);
        }
    }

    @Override
    public TextView getSendAmountText() {
        return sendAmountView;
    }

    @Override
    public TextView getCountToSendView() {
        return countView;
    }

    @Override
    public void showNobleList() {
        if (giftRecycler == null) return;
        giftRecycler.setAdapter(nobleAdapter);
        scrollToSelected(TYPE_NOBLE);
        giftRecycler.post(() -> needsScrollSave = true);
    }


    @Override
    public void initialize() {
        giftListStub = (ViewStub) findViewById(R.id.vs_hor_gift_list);
        dataSource = (GiftListContract.View2) getComponent(GiftListContract.View2.class);

        EventBus.getDefault().register(this);
        dataSource.refreshData();
        // Controllers are initialized in no fixed order: the portrait panel registers the shared view.
        dataSource.bindPanelModel();
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        // The first registry view seen is kept for good; later calls never replace sendHelper.
        if (giftBagView != null && sendHelper == null) {
            sendHelper = giftBagView;
        }
        // Registers this panel as one of the views the shared GiftBagView updates.
        sendHelper.addView(this);
        // Looked up here too, because hidePanel(), onComboSent() and resetCombo() can run before
        // initViews().
        comboView = (GiftComboView) findViewById(R.id.gift_combo_viw);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The animator is released and nulled, so a later hidePanel() or show() skips the
        // animation instead of using a released object.
        if (slideAnimator != null) {
            slideAnimator.release();
            slideAnimator = null;
        }
    }

    public void hidePanel() {
        shown = false;
        // Reverse is played only while visible, so hiding an already hidden panel does not replay
        // the slide.
        if (slideAnimator != null && rootLayout.getVisibility() == View.VISIBLE) {
            slideAnimator.reverse();
        }
        // 不隐藏礼物串联动画
        if (comboView != null && comboView.isRunning()) {
            // A running combo hidden by hideOverlays() is made visible again so it keeps playing
            // after the panel closes.
            comboView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public TextView getSendTextView() {
        return sendView;
    }

    @Override
    public ControllerActivity getActivity() {
        return getControllerActivity();
    }

    @Override
    public void setCountText(int text) {
        countView.setText(String.valueOf(text));
    }

    @Override
    public Button getBuyNobleButton() {
        return buyNobleButton;
    }

    @Override
    public boolean onBackPressed() {
        //如果面板显示，返回键则关闭面板，而不是返回
        if (isPanelShowing()) {
            // The same close sequence as dismissIfShowing(): animate out, restore the room
            // overlays, then markFinished().
            hidePanel();
            restoreRoomState();
            markFinished();
            return true;
        }
        return super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MenuUpdateEvent event) {
        hidePanel();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        handleTabClick(tab);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        styleTab(tab, true);

        handleTabClick(tab);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        styleTab(tab, false);

    }

    @Override
    public TextView getSendNoteText() {
        return noteView;
    }

    @Override
    public void updateSendAmount() {
        // When the selected item carries a seed price, the seed balance and coin icon are shown;
        // otherwise the diamond balance and its icon. An out-of-range position, or an empty prop
        // list, counts as not seed-priced.
        GiftBagView giftBagView = GiftBagViewRegistry.getView(getActivity());
        if (selectionState == null) return;
        GiftPopCurrentModel presenter = selectionState.getPopModel(giftBagView.getTabType());
        if (presenter == null) return;
        boolean isGift = false;
        int tabType = giftBagView.getTabType();
        if (TYPE_PROP == tabType) {
            PropBean bean = dataSource.getPropList().isEmpty() ? null : dataSource.getPropList().get(presenter.mPosition);
            isGift = bean != null && bean.getAttr().getSeed() > 0;
        } else if (TYPE_GIFT == giftBagView.getTabType()) {
            GiftConfig config = presenter.mPosition >= dataSource.getGiftList().size() ? null : dataSource.getGiftList().get(presenter.mPosition);
            isGift = config != null && config.seed > 0;
        } else if (TYPE_NOBLE == giftBagView.getTabType()) {
            GiftConfig config = presenter.mPosition >= dataSource.getNobleList().size() ? null : dataSource.getNobleList().get(presenter.mPosition);
            isGift = config != null && config.seed > 0;
        }
        Drawable drawableLeft;
        if (isGift) {
            sendAmountView.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getSeed()), Boolean.FALSE));
            drawableLeft = getContext().getResources().getDrawable(R.drawable.biz_guide_new_coin);
        } else {
            sendAmountView.setText(GiftBagPresenter.formatCount(String.valueOf(UserInfoCache.getDiamond()), Boolean.FALSE));
            drawableLeft = getContext().getResources().getDrawable(R.drawable.module_live_room_ic_niubi);
        }
        sendAmountView.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, null, null, null);
    }

    @Override
    public boolean isGiftPanelShown() {
        return shown;
    }

    @Override
    public void show() {
        // Logged-out users are routed to phone login. The onBackPressed() call then closes the
        // panel if it is showing, or passes the back press to the controller base.
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            onBackPressed();
            return;
        }
        shown = true;
        Analytics.getInstance().trackEvent(4315);
        // Lazy first-time inflation; when no tab type was set yet, sendHelper is told to put the
        // gift tab state in place.
        if (giftListStub != null && giftRecycler == null) {
            initViews();
            if (sendHelper.getTabType() == 0) {
                sendHelper.selectGiftTabState();
            }
        }

        // 预加载富豪等级
        dataSource.getRich();

        dataSource.refreshData();
        int type = sendHelper.getTabType();
        // Selecting a tab goes through onTabSelected or onTabReselected to handleTabClick, which
        // passes the choice to sendHelper. initTabs adds only positions 0 and 1, so the noble
        // branch checks for a null tab.
        if (TYPE_GIFT == type) {
            Objects.requireNonNull(tabLayout.getTabAt(0)).select();
        } else if (TYPE_PROP == type) {
            Objects.requireNonNull(tabLayout.getTabAt(1)).select();
        } else if (TYPE_NOBLE == type) {
            TabLayout.Tab nobleTab = tabLayout.getTabAt(2);
            if (nobleTab != null) {
                nobleTab.select();
            }
        }
        // Touches outside rootLayout call onBackPressed(), which closes the panel through the same
        // path as the back key.
        getControllerActivity().setOnOutsideClickListener(rootLayout, true, this::onBackPressed);
        if (slideAnimator != null) {
            slideAnimator.start();
        }
        sendHelper.refreshBalanceText();
        sendHelper.refreshSendButtons();
        hideOverlays();
        Analytics.getInstance().trackEvent(3936);
        // Picks the recharge label from the stored first-charge flag, defaulting to false.
        boolean isFirstCharge = PrefsUtil.getInstance().getBoolean("is_first_charge", false);
        rechargeView.setText(isFirstCharge ? "首充" : "充值");
    }

    @Override
    public GiftComboView getComboView() {
        return comboView;
    }

    @Override
    public void showRechargeDialog() {
        // The popup is anchored on the window's decor view and receives the room id and the same
        // first-charge flag that show() reads.
        RoomViewModel viewModel = ViewModelProviders.of(getActivity()).get(RoomViewModel.class);

        HorRechargePopup popup = new HorRechargePopup(getActivity(),
                getActivity().getWindow().getDecorView(),
                viewModel.getRoomId(),
                PrefsUtil.getInstance().getBoolean("is_first_charge", false));
        popup.showDeferred();
    }

    @Override
    public TextView getRechargeText() {
        return rechargeView;
    }

    @Override
    public void dismiss() {
        dismissIfShowing();
    }

    /**
     * Shows the panel registered under controllerClass, when it is one.
     */
    @Override
    public void showController(Class<?> controllerClass) {
        // Components that are not Navigators are ignored without error.
        Object component = getComponent(controllerClass);
        if (component instanceof GiftListRouter.Navigator) {
            ((GiftListRouter.Navigator) component).show();
        }
    }

    @Override
    public void dismissIfShowing() {
        if (isPanelShowing()) {
            hidePanel();
            restoreRoomState();
            markFinished();
        }
    }

    @Override
    public void resetCombo() {
        if (comboView != null) {
            comboView.hide();
        }
    }

    @Override
    public void updateTip() {
        TextView view = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.module_live_room_item_prop_empty, null);
        setupEmptyText(view);
        if (propAdapter != null) {
            propAdapter.setEmptyView(view);
        }
    }

    @Override
    public void showPropList() {
        if (giftRecycler == null) return;
        giftRecycler.setAdapter(propAdapter);
        clampSelectedPosition();
        scrollToSelected(TYPE_PROP);
        giftRecycler.post(() -> needsScrollSave = true);
    }

    @Override
    public void onRefresh(Object object) {

    }

    @Override
    public void onRoomChanged() {
        // In RecreationLiveActivity the room info animation flag is reset first. The panel is then
        // hidden without restoring the float controls or calling markFinished().
        if (getActivity() instanceof RecreationLiveActivity) {
            if (roomCallback != null) {
                roomCallback.setAnimatedVisible(false);
            }
        }

        if (isPanelShowing()) {
            hidePanel();
        }
    }

    /**
     * Returns null for type 0 or below, a negative position, the prop type (which has no case), or
     * an index the list rejects, since that exception is swallowed.
     */
    private GiftConfig findGiftConfig(int type, int position) {
        if (type <= 0 || position < 0) return null;
        GiftConfig config = null;
        switch (type) {
            case TYPE_GIFT:
                try {
                    config = dataSource.getGiftList().get(position);
                } catch (Exception ignored) {
                }
                break;

            case TYPE_NOBLE:
                try {
                    config = dataSource.getNobleList().get(position);
                } catch (Exception ignored) {
                }
                break;
        }
        return config;
    }

    @Override
    public void bindRoomCallback(Class<?> cls) {
        // A component of another type leaves any earlier roomCallback in place.
        Object callback = getComponent(cls);
        if (callback instanceof RoomInfoContract.RoomInfoContractPresenter) {
            roomCallback = (RoomInfoContract.RoomInfoContractPresenter) callback;
        }
    }

    private void setupEmptyText(TextView view) {
        // The text comes from sendHelper; LinkMovementMethod lets clickable spans in it respond to
        // taps.
        view.setText(sendHelper.buildEmptyText(getContext(), getActivity().getSupportFragmentManager()));
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void handleTabClick(TabLayout.Tab tab) {
        // Position 2 is handled although initTabs adds only two tabs.
        switch (tab.getPosition()) {
            case 0:
                sendHelper.selectGiftTab();
                break;

            case 1:
                Analytics.getInstance().trackEvent(4317);
                sendHelper.selectPropTab();
                break;

            case 2:
                Analytics.getInstance().trackEvent(4316);
                sendHelper.refreshNobleState(getContext());
                break;
        }
    }

    @Override
    public void onPropUsed(int num, int position) {
        try {
            if (propAdapter == null) return;
            PropBean bean = propAdapter.getItem(position);
            if (bean == null) return;
            if (num <= 0) {
                if (isGiftPanelShown()) {
                    // The name is read before remove() below; reversing the order would name the
                    // next item or go out of range.
                    ToastUtil.show(String.format(Locale.getDefault(), "%s已经用完", propAdapter.getData().get(position).getAttr().getName()));
                }
                propAdapter.getData().remove(position);
                clampSelectedPosition();
                selectionState.setGiftLevel(3);
                comboView.hide();
            } else {
                bean.setNum(num);
            }
            // Redraw happens only while shown; otherwise the changed data is picked up when the
            // prop adapter is next attached.
            if (isGiftPanelShown()) {
                propAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Reads the tab's private view field, then that view's private text view field, by reflection,
     * and sets its typeface to bold or normal. Setting the text again redraws the label in the new
     * face. If either field is not found the exception is printed and the tab keeps its current
     * style.
     */
    private void styleTab(TabLayout.Tab tab, boolean isSelected) {
        if (isSelected) {
            try {
                Field view = tab.getClass().getDeclaredField("mView");
                view.setAccessible(true);
                View tabView = (View) view.get(tab);
                Field textView = tabView.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView realTextView = (TextView) textView.get(tabView);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
                realTextView.setTypeface(typeface);
                realTextView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Field view = tab.getClass().getDeclaredField("mView");
                view.setAccessible(true);
                View tabView = (View) view.get(tab);
                Field textView = tabView.getClass().getDeclaredField("mTextView");
                textView.setAccessible(true);
                TextView realTextView = (TextView) textView.get(tabView);
                Typeface typeface = Typeface.defaultFromStyle(Typeface.NORMAL);
                realTextView.setTypeface(typeface);
                realTextView.setText(tab.getText());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
