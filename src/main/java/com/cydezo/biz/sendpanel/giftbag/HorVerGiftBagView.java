/*
 * Shows a two-tab panel, gifts and bag, where the user sends a gift or uses a prop, and keeps the
 * shown seed and diamond balance up to date. Construction inflates the layout and registers for
 * broadcasts; initData builds the two fragments into the pager, then fetches the balance and the
 * bag. The send button and the combo button both go through checkAndSendGift, which checks login,
 * room, connection and balance, deducts the cost from the seed and diamond fields that getRich
 * also fills, works out display time and combo counts, and sends a broadcast. The bag tab sends a
 * prop by broadcast instead. After a small or AR gift, a combo button pops up with a 3-second
 * countdown and then hides.
 */
package com.cydezo.biz.sendpanel.giftbag;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.core.event.GiftIconEvent;
import com.cydezo.biz.core.image.ImageUrlHelper;
import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.fragment.QiongRechargeDialogFragment;
import com.cydezo.biz.recharge.fragment.RechargeDialogFragment;
import com.cydezo.biz.sendpanel.SendPanelApi;
import com.cydezo.biz.sendpanel.giftbag.combo.NewComboRunnable;
import com.cydezo.biz.sendpanel.giftbag.combo.OldComboRunnable;
import com.cydezo.biz.sendpanel.giftbag.util.GiftComboHelper;
import com.cydezo.biz.sendpanel.giftbag.util.GiftPageHelper;
import com.cydezo.biz.sendpanel.giftbag.util.GiftUtils;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.biz.strategy.room.RoomInfoHelper;
import com.cydezo.biz.strategy.route.UrlRouter;
import com.cydezo.biz.strategy.stat.RechargeStat;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.NetworkUtils;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.CustomScrollViewPager;
import com.cydezo.lib.widget.PagerSlidingTabStrip;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

import account.UserInfoCache;
import io.reactivex.android.schedulers.AndroidSchedulers;
import la.shanggou.live.models.BagInfo;
import la.shanggou.live.models.GiftConfig;
import la.shanggou.live.models.PropBean;
import la.shanggou.live.models.User;
import la.shanggou.live.socket.SocketManager;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.arch.BaseViewModel;

/**
 * Receives clicks from the send button, combo button, recharge area and guide overlay, and
 * receives app broadcasts through onBroadcast while the view is visible.
 */
public class HorVerGiftBagView extends FrameLayout implements View.OnClickListener, BroadcastListener {
    private PagerSlidingTabStrip tabStrip;
    private CustomScrollViewPager viewPager;
    private HorVerGiftFragment giftFragment;
    private HorVerBagFragment bagFragment;
    private TextView seedText;
    private TextView coinText;
    private TextView sendText;
    private View sendBatterView;
    private TextView sendBatterText;
    private RelativeLayout guideLayout;
    /**
     * Owned list that setGiftData refills in place; the gift fragment receives this same list
     * object.
     */
    private ArrayList<GiftConfig> giftList = new ArrayList<>();
    private BagInfo bagInfo;
    private FragmentManager fragmentManager;
    private List<Fragment> fragments = new ArrayList<>();
    private GiftPagerAdapter adapter;
    /**
     * Local balance used by checkAndSendGift for the affordability check; getRich overwrites it
     * from the server and each send deducts from it.
     */
    private long seed;
    private long diamond;
    ListBroadCastReceiver broadcastReceiver;
    /**
     * Count of the previous send; starting at -1 means the first send never matches, so it never
     * continues a new-style combo.
     */
    private int lastGiftCount = -1;
    private TextView chargeText;
    private TextView firstChargeText;
    /**
     * Passed on to the recharge dialog so it knows whether the first-charge offer is showing.
     */
    private boolean firstChargeVisible = false;
    /**
     * Created lazily on the first countdown and reused afterwards, so a selected-gift broadcast
     * can end a running countdown.
     */
    private ValueAnimator batterAnimator;

    /**
     * Held in a final field so the same instance can be removed before it is posted again, which
     * restarts the hide timer rather than stacking it.
     */
    private final Runnable hideBatterRunnable = () -> hideBatter();
    /**
     * Kept as a field so the delayed refresh posted after a recharge can be cancelled in
     * onDetachedFromWindow.
     */
    private Runnable refreshRichRunnable = () -> getRich();

    public HorVerGiftBagView(Context context) {
        super(context);
        // In the layout editor preview, inflation, casts and broadcast registration are skipped.
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public HorVerGiftBagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    public HorVerGiftBagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (isInEditMode()) {
            return;
        }
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates into this FrameLayout, so every findViewById below looks in the inflated
        // layout.
        LayoutInflater.from(context).inflate(R.layout.biz_sendpanel_view_hor_ver_gift_bag, this);
        seedText = (TextView) findViewById(R.id.tv_seed);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabStrip);
        viewPager = (CustomScrollViewPager) findViewById(R.id.outsideViewPager);
        coinText = (TextView) findViewById(R.id.tv_coin);
        sendText = (TextView) findViewById(R.id.tv_send);
        chargeText = (TextView) findViewById(R.id.tv_charge);
        firstChargeText = (TextView) findViewById(R.id.tv_firstcharge);
        sendBatterView = findViewById(R.id.live_gift_send_batter);
        sendBatterText = (TextView) findViewById(R.id.live_gift_send_batter_text);
        guideLayout = (RelativeLayout) findViewById(R.id.rl_gift_guide);
        sendBatterView.setOnClickListener(this);
        sendText.setOnClickListener(this);
        findViewById(R.id.ll_recharge).setOnClickListener(this);
        // The context must be a FragmentActivity; any other context throws ClassCastException here
        // and in the network calls later on.
        fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // Registers once, at construction, for the five actions handled in onBroadcast;
        // onDetachedFromWindow unregisters.
        broadcastReceiver = BroadcastHelper.registerListener(this, "BROAD_ACTION_LOGIN", "BROAD_ACTION_RECHARGE_SUC",
                "BROAD_SELECTED_GIFT_CHANGE", "BROAD_REMOVE_VIEWPAGER_MOVE_EVENT", "BROAD_ADD_VIEWPAGER_MOVE_EVENT");
    }

    /**
     * Can be called again each time the panel opens: existing fragments and the adapter are
     * reused, the gift list is pushed again, and the view resets to the gift tab and refreshes the
     * balance and bag.
     */
    public void initData() {
        if (giftFragment == null) {
            giftFragment = HorVerGiftFragment.newInstance(giftList);
            // Added first, so it sits at index 0 of the list the adapter reads; sendGift relies on
            // page 0 being the gift tab.
            fragments.add(giftFragment);
        } else {
            giftFragment.setGifts(giftList);
            giftFragment.refreshViews();
        }
        if (bagFragment == null) {
            bagFragment = new HorVerBagFragment();
            // Added second, so it becomes page 1, the bag tab.
            fragments.add(bagFragment);
        }
        if (adapter == null) {
            // The adapter holds the same fragments list, so the order of the two adds above fixes
            // the tab order.
            adapter = new GiftPagerAdapter(fragmentManager, fragments);
            viewPager.setAdapter(adapter);
            tabStrip.setViewPager(viewPager);
            tabStrip.notifyDataSetChanged();
        }
        // The guide shows until the user taps it; the tap in onClick stores false under the same
        // key.
        if (guideLayout != null && PrefsUtil.getInstance().getBoolean("gift_info_tips", true)) {
            guideLayout.setVisibility(View.VISIBLE);
            guideLayout.setOnClickListener(this);
        } else {
            guideLayout.setVisibility(View.GONE);
        }
        // Always opens on the gift tab without animating the page change.
        viewPager.setCurrentItem(0, false);
        getRich();
        getBagInfo();
    }

    public void setBagData(BagInfo bagInfo) {
        this.bagInfo = bagInfo;
    }

    /**
     * The two labels switch together, so exactly one of the plain charge text and the first-charge
     * text is visible.
     */
    public void setFirstChargeVisiable(boolean firstChargeVisible) {
        this.firstChargeVisible = firstChargeVisible;
        chargeText.setVisibility(firstChargeVisible ? View.GONE : View.VISIBLE);
        firstChargeText.setVisibility(firstChargeVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Copies into the field list; the fragment is refreshed now only if it is attached and shown,
     * otherwise the next initData pushes the list.
     */
    public void setGiftData(List<GiftConfig> list) {
        giftList.clear();
        giftList.addAll(list);
        if (giftFragment != null && giftFragment.isAdded() && !giftFragment.isHidden()) {
            giftFragment.setGifts(giftList);
            giftFragment.refreshViews();
        }
    }

    @Override
    public void onBroadcast(String action, Intent intent) {
        // Broadcasts that arrive while the view is hidden or gone are dropped entirely, including
        // login and recharge refreshes.
        if (getVisibility() == View.VISIBLE) {
            if (action.equals("BROAD_ACTION_LOGIN")) {
                getBagInfo();
                getRich();
            } else if (action.equals("BROAD_ACTION_RECHARGE_SUC")) {
                // The balance reload is delayed 1.5 s after a successful recharge;
                // onDetachedFromWindow cancels it if the view goes away first.
                ThreadUtil.postDelayed(refreshRichRunnable, 1500L);
            } else if (action.equals("BROAD_SELECTED_GIFT_CHANGE")) {
                if (sendBatterView.getVisibility() == View.VISIBLE) {
                    // Only a countdown that is running is cut short; ending the animator jumps it
                    // to 0, and hideBatter then shrinks the button away.
                    if (batterAnimator != null && batterAnimator.isStarted()) {
                        batterAnimator.end();
                        hideBatter();
                    }
                }
            } else if (action.equals("BROAD_REMOVE_VIEWPAGER_MOVE_EVENT")) {
                // Stops paging between the tabs and inside the gift fragment while another gesture
                // owns the touch.
                viewPager.setNoScroll(true);
                giftFragment.setNoScroll(true);
            } else if (action.equals("BROAD_ADD_VIEWPAGER_MOVE_EVENT")) {
                viewPager.setNoScroll(false);
                giftFragment.setNoScroll(false);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Both the receiver and the pending balance refresh are released before the view detaches.
        broadcastReceiver.unregister();
        ThreadUtil.removeCallbacks(refreshRichRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The steps run in order: leave if not logged in, track the click, leave if offline, then
        // broadcast and open the recharge dialog.
        if (id == R.id.ll_recharge) {
            FloatWindowHelper.setNeedShowFloatWindow(false);
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            Analytics.getInstance().trackEvent(638);
            RechargeStat.onRechargeClick();
            if (!NetworkUtils.isNetworkAvailable()) {
                ToastUtil.showToast("网络不好，请稍后重试");
                return;
            }
            BroadcastHelper.sendAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
            int roomId = 0;
            try {
                // A room id that does not parse leaves roomId at 0 instead of failing the click.
                roomId = Integer.parseInt(RoomInfoHelper.getRoomId(getContext()));
            } catch (Exception ignored) {
            }
            RechargeDialogFragment.newInstance(roomId, RoomInfoHelper.getRoomNo(getContext()), firstChargeVisible,
                    UserInfoCache.getDiamond())
                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(), "rechargeDialogFragment");
        } else if (id == R.id.tv_send) {
            sendGift();
        } else if (id == R.id.live_gift_send_batter) {
            // The combo button resends the currently selected gift with the current count; only a
            // send that passes every check posts the icon event and restarts the countdown.
            if (checkAndSendGift(giftFragment.getSelectedGift(), giftFragment.getCurrentView(),
                    GiftComboHelper.getCount(false))) {
                postGiftIconEvent(giftFragment.getSelectedGift());
                playBatterClickAnim();
            }
        } else if (id == R.id.rl_gift_guide) {
            guideLayout.setVisibility(View.GONE);
            // Stored as false so initData never shows the guide again.
            PrefsUtil.getInstance().putBoolean("gift_info_tips", false);
        }
    }

    private void sendGift() {
        Analytics.getInstance().trackEvent(637);
        // Page 0 is the gift tab, as set by the order of fragments in initData; any other page
        // uses a bag prop.
        if (viewPager.getCurrentItem() == 0) {
            GiftConfig giftConfig = giftFragment.getSelectedGift();
            if (checkAndSendGift(giftConfig, giftFragment.getCurrentView(), GiftComboHelper.getCount(false))) {
                postGiftIconEvent(giftConfig);
                // Only small or AR gifts bring up the combo button; other gifts leave the send
                // button as it is.
                if (giftConfig.isSmallGift() || giftConfig.isARGift()) {
                    showBatter();
                }
            }
        } else {
            sendProp();
        }
    }

    /**
     * Returns silently when nothing usable is selected; unusable props show the tips text the prop
     * carries.
     */
    private void sendProp() {
        if (bagFragment == null) {
            return;
        }
        if (!UserInfoCache.isLoggedIn()) {
            ARouter.getInstance().build("/login/phone/on").navigation();
            return;
        }
        PropBean prop = bagFragment.getSelectedProp();
        if (prop == null) {
            return;
        }
        if (prop.getAttr() == null) {
            return;
        }
        if (1 != prop.getIsOpen()) {
            GiftUtils.showUnusableToast(prop.getOpenTips());
            return;
        }
        if (prop.getIsAvailable() == 0) {
            GiftUtils.showUnusableToast(prop.getReason());
            return;
        }
        if (SocketManager.getInstance().isConnected()) {
            // 发送数量不超过剩余数量
            int num;
            // Sends at most what the user owns: with 3 props left and a selected count of 10, num
            // is 3 and the bag count drops to 0.
            if (prop.getNum() <= GiftPageHelper.getCount(false)) {
                num = prop.getNum();
            } else {
                num = GiftPageHelper.getCount(false);
            }
            // The bag count is lowered locally before the send broadcast, not after any reply.
            bagFragment.onCountChanged(prop.getNum() - num);
            Intent intent = new Intent("BROAD_ACTION_SEND_BAG");
            intent.putExtra("gift_Model", prop);
            intent.putExtra("intent_data", num);
            BroadcastHelper.sendIntent(intent);
        } else {
            ToastUtil.showToast("网络异常");
        }
    }

    /**
     * The 2 passed as the last argument is sent to the bag API as it stands; a room id that fails
     * to parse is sent as 0.
     */
    private void getBagInfo() {
        int roomId = 0;
        try {
            roomId = Integer.parseInt(RoomInfoHelper.getRoomId(getContext()));
        } catch (Exception ignored) {
        }
        ApiFactory.create(SendPanelApi.class).getBagInfo(roomId, UserInfoCache.getTokenOrStored(), 2)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<BagInfo>>(BaseViewModel.get((FragmentActivity) getContext())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<BagInfo> response) {
                        // The field is always updated; the fragment gets the data only if it
                        // exists yet, otherwise it stays in the field.
                        bagInfo = response.data;
                        if (bagFragment != null) {
                            bagFragment.setBagInfo(bagInfo);
                            bagFragment.refreshPager();
                        }
                    }
                });
    }

    private void getRich() {
        // Shows the cached balance at once, then again after the server reply has been stored in
        // the cache.
        updateRichText();
        ApiFactory.create(SendPanelApi.class).getRich()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User.Rich>>(BaseViewModel.get((FragmentActivity) getContext())) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                        // These fields, not the cache, drive the balance check in
                        // checkAndSendGift.
                        seed = response.data.seed;
                        diamond = response.data.diamond;
                        UserInfoCache.setRich(response.data);
                        updateRichText();
                    }
                });
    }

    private void updateRichText() {
        // Reads UserInfoCache rather than the local fields, so it shows whatever getRich or a send
        // last stored there.
        seedText.setText(MoneyFormatter.format(UserInfoCache.getSeed()));
        coinText.setText(String.valueOf(UserInfoCache.getDiamond()));
    }

    private void postGiftIconEvent(GiftConfig giftConfig) {
        // A null gift posts nothing, so callers need not check the selection first.
        if (giftConfig == null) {
            return;
        }
        EventBus.getDefault().post(new GiftIconEvent(ImageUrlHelper.getFullUrl(giftConfig.icon)));
    }

    // 连击按钮弹出动画
    private void showBatter() {
        // The send button is hidden while the combo button is shown; hideBatter swaps them back.
        sendBatterView.setVisibility(View.VISIBLE);
        sendText.setVisibility(View.GONE);
        sendBatterView.setAlpha(0.1F);
        sendBatterView.setScaleX(0.1F);
        sendBatterView.setScaleY(0.1F);
        ViewCompat.animate(sendBatterView).setInterpolator(new OvershootInterpolator()).setDuration(200L)
                .scaleX(1.0F).scaleY(1.0F).alpha(1.0F)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        // ViewCompat.animate returns the same animator object for this view, so
                        // the listener is cleared to stop later animations on it from restarting
                        // the countdown.
                        ViewCompat.animate(sendBatterView).setListener(null);
                        startBatterCountdown();
                    }
                }).start();
    }

    // 连击按钮点击缩放动画
    private void playBatterClickAnim() {
        // Alpha is forced to full in case a click arrives while the pop-in or hide animation is
        // part way through.
        sendBatterView.setAlpha(1.0F);
        sendText.setVisibility(View.GONE);
        AnimatorSet scaleUpSet = new AnimatorSet();
        AnimatorSet scaleDownSet = new AnimatorSet();
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleUpX = ObjectAnimator.ofFloat(sendBatterView, "scaleX", 1.1F);
        ObjectAnimator scaleUpY = ObjectAnimator.ofFloat(sendBatterView, "scaleY", 1.1F);
        ObjectAnimator scaleDownX = ObjectAnimator.ofFloat(sendBatterView, "scaleX", 1.0F);
        ObjectAnimator scaleDownY = ObjectAnimator.ofFloat(sendBatterView, "scaleY", 1.0F);
        scaleUpSet.play(scaleUpX).with(scaleUpY);
        scaleDownSet.play(scaleDownX).with(scaleDownY);
        // Grows to 1.1 and then shrinks back to 1.0; the 60 ms duration set on the outer set
        // applies to each phase.
        animatorSet.play(scaleUpSet).before(scaleDownSet);
        animatorSet.setDuration(60L);
        animatorSet.start();
        // Every successful combo click restarts the 3-second window.
        startBatterCountdown();
    }

    // 连击倒计时，结束后隐藏连击按钮
    @SuppressLint("SetTextI18n")
    private void startBatterCountdown() {
        // Drops any pending hide so only the timer posted below ends this round.
        sendBatterView.removeCallbacks(hideBatterRunnable);
        if (batterAnimator == null) {
            // Counts 30 down to 0 over 3000 ms with linear steps, so the text falls by about one
            // every 100 ms.
            batterAnimator = ValueAnimator.ofInt(30, 0);
            batterAnimator.setDuration(3000L);
            batterAnimator.setInterpolator(new LinearInterpolator());
            batterAnimator.addUpdateListener(animation -> {
                int value = (Integer) animation.getAnimatedValue();
                // Values below 10 get a leading zero: 7 shows as 07, 12 shows as 12.
                sendBatterText.setText((value <= 9 ? "0" : "") + value);
            });
            batterAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                }
            });
        } else {
            // Resets the range before restarting, so a running countdown starts again from 30.
            batterAnimator.setIntValues(30, 0);
        }
        batterAnimator.start();
        // Matches the animator length, so the button hides about when the count reaches 00.
        sendBatterView.postDelayed(hideBatterRunnable, 3000L);
    }

    private void hideBatter() {
        // Clears any earlier listener, then shrinks and fades the button over 80 ms; only at the
        // end does it become GONE and the send button come back.
        ViewCompat.animate(sendBatterView).setListener(null).setDuration(80L).setInterpolator(new LinearInterpolator())
                .scaleX(0.1F).scaleY(0.1F).alpha(0.1F)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View view) {
                        super.onAnimationEnd(view);
                        sendBatterView.setVisibility(View.GONE);
                        sendText.setVisibility(View.VISIBLE);
                    }
                }).start();
    }

    // 校验余额、权限后扣费并广播送礼
    private boolean checkAndSendGift(GiftConfig giftConfig, View view, int count) {
        // Returns true only when the gift was paid for locally and broadcast; every refusal
        // returns false after showing a login page, toast, dialog or recharge sheet.
        if (giftFragment != null) {
            FloatWindowHelper.setNeedShowFloatWindow(false);
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return false;
            }
            int roomId = 0;
            try {
                roomId = Integer.parseInt(RoomInfoHelper.getRoomId(getContext()));
            } catch (Exception ignored) {
            }
            // The parsed room id is compared with the user's uid; when they are equal, sending is
            // refused with a toast.
            if (roomId == UserInfoCache.getUid()) {
                ToastUtil.showToast("自己不能给自己送礼物");
                return false;
            }
            if (giftConfig != null) {
                if (SocketManager.getInstance().isConnected()) {
                    int giftDiamond = giftConfig.diamond;
                    // Gifts with a positive diamond price are paid in diamonds; any other gift is
                    // paid in seeds.
                    if (giftDiamond > 0) {
                        // The cost takes the number from GiftComboHelper at this moment, not the
                        // count argument.
                        long cost = giftDiamond * GiftComboHelper.getCount(false);
                        // Not enough diamonds opens the recharge sheet with the full cost of this
                        // send and refuses the send.
                        if (diamond < cost) {
                            RechargeStat.onRechargeClick();
                            BroadcastHelper.sendAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
                            int rechargeRoomId = 0;
                            try {
                                rechargeRoomId = Integer.parseInt(RoomInfoHelper.getRoomId(getContext()));
                            } catch (Exception ignored) {
                            }
                            QiongRechargeDialogFragment.newInstance(rechargeRoomId, RoomInfoHelper.getRoomNo(getContext()),
                                    PrefsUtil.getInstance().getBoolean("is_first_charge", false),
                                    giftConfig.diamond * GiftComboHelper.getCount(false), UserInfoCache.getDiamond())
                                    .show(((FragmentActivity) getContext()).getSupportFragmentManager(),
                                            "qiongRechargeDialogFragment");
                            return false;
                        }
                        List<Integer> noTypes = giftConfig.noTypes;
                        if (noTypes != null && !noTypes.isEmpty()) {
                            // Refused if the user's noType is below any required value: with
                            // noTypes [3] and a user noType of 2, the dialog opens and nothing is
                            // deducted.
                            for (Integer noType : giftConfig.noTypes) {
                                if (UserInfoCache.getCurrentUser().noType < noType) {
                                    AwesomeDialog.builder(getContext())
                                            .setMessage(getContext().getString(R.string.valuable_gift_tip_msg))
                                            .setPositiveButton(getContext().getString(R.string.buy),
                                                    (dialog, which) -> UrlRouter.openUrl(getContext(), StrategyUrls.Web.NOBLE_URL))
                                            .build()
                                            .show();
                                    return false;
                                }
                            }
                        }
                        // The deduction happens here, before the gift is sent; the cache and label
                        // are updated to the new local balance.
                        diamond -= cost;
                        UserInfoCache.setSeedAndDiamond(seed, diamond);
                        coinText.setText(String.valueOf(diamond));
                    } else {
                        // The seed branch has no noble check; a shortage only shows a toast.
                        long cost = giftConfig.seed * GiftComboHelper.getCount(false);
                        if (seed < cost) {
                            ToastUtil.showToast("种子数量不足");
                            return false;
                        }
                        seed = seed - cost;
                        UserInfoCache.setSeedAndDiamond(seed, diamond);
                        seedText.setText(MoneyFormatter.format(seed));
                    }
                    int newShowTime = giftConfig.newShowTime;
                    // Missing or non-positive config values fall back to defaults: 4 base, 0.003
                    // per diamond, and a cap of 30.
                    int baseShowTime = newShowTime <= 0 ? 4 : newShowTime;
                    double appSingleShowTime = giftConfig.appSingleShowTime;
                    double singleShowTime = appSingleShowTime <= 0.0 ? 0.003 : appSingleShowTime;
                    int appMaxShowTime = giftConfig.appMaxShowTime;
                    int maxShowTime = appMaxShowTime <= 0 ? 30 : appMaxShowTime;
                    double totalDiamond = giftConfig.diamond * GiftComboHelper.getCount(false);
                    // Example: 100 diamonds times a count of 5 is 500; 500 × 0.003 = 1.5, rounded
                    // up to 2, plus 4 gives 6. With 10000 diamonds times 10, 300 + 4 gives 304,
                    // which is capped to 30.
                    int showTime = Math.min((int) Math.ceil(totalDiamond * singleShowTime) + baseShowTime, maxShowTime);
                    int oldCombo;
                    // A pending old-combo runnable on this gift's view means a send is still in
                    // its combo window: it is cancelled and its total is carried into this send.
                    if (view != null && view.getTag(R.id.old_combo_tag) != null) {
                        OldComboRunnable tag = (OldComboRunnable) view.getTag(R.id.old_combo_tag);
                        view.removeCallbacks(tag);
                        oldCombo = tag.getCombo();
                        view.setTag(R.id.old_combo_tag, null);
                    } else {
                        oldCombo = 0;
                    }
                    int newCombo;
                    // The new-style combo continues only if the count equals the previous send's
                    // count; otherwise it restarts from 0.
                    if (view != null && view.getTag(R.id.new_combo_tag) != null && count == lastGiftCount) {
                        NewComboRunnable tag = (NewComboRunnable) view.getTag(R.id.new_combo_tag);
                        view.removeCallbacks(tag);
                        newCombo = tag.getCombo();
                        view.setTag(R.id.new_combo_tag, null);
                    } else {
                        newCombo = 0;
                    }
                    lastGiftCount = count;
                    int combo;
                    int newCount;
                    if (giftConfig.isLocal()) {
                        // Example: count 3 with a carried old combo of 5 gives combo 8; below 10,
                        // and not a big gift, newCount is also 8 and the new combo resets to 0.
                        combo = GiftComboHelper.getCount(false) + oldCombo;
                        if (GiftComboHelper.getCount(false) < 10 && !giftConfig.isBigGift()) {
                            newCount = combo;
                            newCombo = 0;
                        } else {
                            // With a count of 10 or more, or a big gift, each send counts once
                            // more in the new combo while newCount stays equal to the count.
                            newCount = GiftComboHelper.getCount(false);
                            newCombo++;
                        }
                    } else {
                        // Non-local gifts send zero for both counts.
                        combo = 0;
                        newCount = 0;
                    }
                    OldComboRunnable oldComboRunnable = new OldComboRunnable(view, combo);
                    NewComboRunnable newComboRunnable = new NewComboRunnable(view, newCombo);
                    if (view != null) {
                        // Both runnables are re-posted and stored as view tags, so the next send
                        // on this view within their delay finds and cancels them.
                        view.postDelayed(oldComboRunnable, giftConfig.getComboTime());
                        view.postDelayed(newComboRunnable, giftConfig.getNewComboTime());
                        view.setTag(R.id.old_combo_tag, oldComboRunnable);
                        view.setTag(R.id.new_combo_tag, newComboRunnable);
                    }
                    Intent intent = new Intent("BROAD_ACTION_POP_SEND_GIFT");
                    intent.putExtra("gift_Model", giftConfig);
                    // The receiver gets false in this slot, while the bag path puts the prop count
                    // under the same key.
                    intent.putExtra("intent_data", false);
                    intent.putExtra("gift_combo", combo);
                    intent.putExtra("intent_gift_diamond", giftConfig.diamond);
                    intent.putExtra("intent_gift_newcount", newCount);
                    intent.putExtra("intent_gift_newcombo", newCombo);
                    intent.putExtra("intent_gift_time_all", showTime);
                    BroadcastHelper.sendIntent(intent);
                    return true;
                }
                ToastUtil.showToast("网络异常");
            }
        }
        return false;
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Page 0 is the gift tab; the button label shows the send wording there and the use
            // wording on the bag tab.
            if (position == 0) {
                Analytics.getInstance().trackEvent(631);
                sendText.setText("赠送");
            } else {
                Analytics.getInstance().trackEvent(634);
                sendText.setText("使用");
                // Opening the bag tab while logged out sends the user to the login page, and the
                // tab change itself still goes through.
                if (!UserInfoCache.isLoggedIn()) {
                    ARouter.getInstance().build("/login/phone/on").navigation();
                    BroadcastHelper.sendAction("ACTION_HOR_LIVE_VER_CLICK_TOP");
                }
                // The combo button belongs to the gift tab only, so it is hidden at once on the
                // bag tab.
                sendBatterView.setVisibility(View.GONE);
                sendText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    class GiftPagerAdapter extends FragmentPagerAdapter {
        /**
         * The tab count comes from these two titles, so the fragments list must hold at least two
         * entries before the pager asks for them.
         */
        private String[] titles = {"礼物", "背包"};
        private List<Fragment> fragments;

        public GiftPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
            super(manager);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment objects kept by the outer view; no new instance is made
            // here.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
