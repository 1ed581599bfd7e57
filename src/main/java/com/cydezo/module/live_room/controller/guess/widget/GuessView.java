/*
 * Hosts the live-room guessing panel. It has two pager pages, one for betting and one for banker
 * play, plus an exchange screen that turns diamonds into guess chips. All balance text is read
 * from UserInfoCache, either directly or after loadUserInfo fetches rich-user data through
 * RoomViewModel and writes it back to the cache. That fetch is started by a guess-win socket
 * message, a recharge-success broadcast, a successful redeem or refresh, and each one reaches the
 * request after a short delay. EventBus and socket handlers are attached in onAttachedToWindow and
 * removed in onDetachedFromWindow. The broadcast receiver is registered at construction and
 * unregistered on detach.
 */
package com.cydezo.module.live_room.controller.guess.widget;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.recharge.popup.RechargePopupDialog;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.MoneyFormatter;
import com.cydezo.lib.util.ThreadUtil;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.LogUtil;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.controller.guess.window.GoldIngotPopup;
import com.cydezo.module.live_room.event.GuessBetEvent;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.databinding.ViewGuessBinding;
import com.dravavik.live.mintv.boradcast.BroadcastListener;
import com.dravavik.live.mintv.boradcast.ListBroadCastReceiver;

import account.UserInfoCache;
import la.shanggou.live.models.User;
import la.shanggou.live.proto.gateway.GuessWin;
import la.shanggou.live.socket.CallHandlerMethod;
import la.shanggou.live.socket.SocketThreadController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * Handles clicks for the top-bar and exchange buttons and receives recharge broadcasts. The
 * hosting Context must be a FragmentActivity, because initViews casts it to obtain the
 * RoomViewModel.
 */
public class GuessView extends FrameLayout implements View.OnClickListener, BroadcastListener {

    private static String logTag = GuessView.class.getSimpleName();

    private ViewGuessBinding binding;
    private View mainView;

    /**
     * 兑换界面
     */
    private View richInfoView;
    /**
     * 兑换的钻石数量
     */
    private int selectedAmount;
    private ListBroadCastReceiver broadcastReceiver;

    /**
     * Created lazily on the first animateSlide call and then reused. The shown flag keeps the last
     * requested direction so the animator listener can decide visibility.
     */
    private ObjectAnimator slideAnimator;
    private boolean shown;
    private RoomViewModel roomViewModel;
    /**
     * Created on the first togglePopup call and anchored to the parent passed then; later calls
     * reuse the same instance.
     */
    private GoldIngotPopup guessPopup;

    public GuessView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public GuessView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GuessView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    @SuppressLint("SetTextI18n")
    protected void initViews(Context context) {
        // Throws ClassCastException when the context is not a FragmentActivity. The ViewModel is
        // scoped to that activity, so it is shared with other users of the same activity.
        roomViewModel = ViewModelProviders.of((FragmentActivity) context).get(RoomViewModel.class);
        // Registered once per instance here rather than on attach, and unregistered in
        // onDetachedFromWindow.
        broadcastReceiver = ListBroadCastReceiver.create(context, this);
        broadcastReceiver.addAction("BROAD_ACTION_RECHARGE_SUC");
        broadcastReceiver.register();

        // Inflates with attachToRoot true, so the layout becomes a child of this FrameLayout. The
        // local binding shadows the field until the assignment below.
        ViewGuessBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.view_guess, this, true);
        binding.topBar.chipsText.setText(formatCoins(UserInfoCache.getChips()));
        binding.exchange.yuanbaoText.setText(formatCoins(UserInfoCache.getYuanbao()));
        binding.exchange.currentChipsText.setText("当前：" + formatCoins(UserInfoCache.getChips()) + "竞猜币");
        binding.topBar.richInfoButton.setOnClickListener(this);
        binding.exchange.setListener(this);
        // The field must be set before selectAmount runs further down, because that method writes
        // through the field.
        this.binding = binding;
        this.mainView = binding.guessMain;
        this.richInfoView = binding.exchange.getRoot();

        this.binding.exchange.backButton.setOnClickListener(this);

        TabLayout tabLayout = binding.topBar.tabLayout;
        ViewPager viewPager = binding.viewPager;
        binding.topBar.richInfoButton.setOnClickListener(this);
        binding.topBar.helpButton.setOnClickListener(this);
        GuessPagerAdapter pagerAdapter = new GuessPagerAdapter();
        // A limit of 2 covers both pages, so neither page is destroyed when tabs switch.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // Preselects the first option so selectedAmount and the cost texts already hold values
        // before the user taps anything.
        selectAmount(binding.exchange.firstAmountOption);
        // Returning true consumes every touch that reaches the panel, so it does not fall through
        // to views underneath. performClick keeps the accessibility click contract.
        setOnTouchListener((v, event) -> {
            performClick();
            return true;
        });
    }

    /**
     * Alternates between showing and dismissing the single popup. The parent argument only matters
     * on the first call.
     */
    public void togglePopup(View parent) {
        if (guessPopup == null) {
            guessPopup = new GoldIngotPopup(getContext(), parent);
        }
        if (!guessPopup.isShowing()) {
            guessPopup.showDeferred();
        } else {
            guessPopup.dismiss();
        }
    }

    @SuppressLint("SetTextI18n")
    private void showRichInfo() {
        mainView.setVisibility(GONE);
        richInfoView.setVisibility(VISIBLE);
        binding.exchange.yuanbaoText.setText(formatCoins(UserInfoCache.getYuanbao()));
        binding.exchange.currentChipsText.setText("当前：" + formatCoins(UserInfoCache.getChips()) + "竞猜币");
    }

    /**
     * Switches back to the betting screen and updates only the top-bar chip count.
     */
    private void showBettingView() {
        if (binding == null) {
            return;
        }
        mainView.setVisibility(VISIBLE);
        richInfoView.setVisibility(GONE);
        binding.topBar.chipsText.setText(formatCoins(UserInfoCache.getChips()));
    }

    @SuppressLint("SetTextI18n")
    private void refreshTexts() {
        if (binding != null) {
            binding.topBar.chipsText.setText(formatCoins(UserInfoCache.getChips()));
            binding.exchange.yuanbaoText.setText(formatCoins(UserInfoCache.getYuanbao()));
            binding.exchange.currentChipsText.setText("当前：" + formatCoins(UserInfoCache.getChips()) + "竞猜币");
            binding.exchange.remainingDiamondText.setText("剩余：" + formatCoins(UserInfoCache.getDiamond()) + getResources().getString(R.string.diamond));
        }
    }

    @SuppressLint("SetTextI18n")
    private void refreshTextsIfBound() {
        if (binding == null) {
            return;
        }
        binding.topBar.chipsText.setText(formatCoins(UserInfoCache.getChips()));
        binding.exchange.yuanbaoText.setText(formatCoins(UserInfoCache.getYuanbao()));
        binding.exchange.currentChipsText.setText("当前：" + formatCoins(UserInfoCache.getChips()) + "竞猜币");
        binding.exchange.remainingDiamondText.setText("剩余：" + formatCoins(UserInfoCache.getDiamond()) + getResources().getString(R.string.diamond));
    }

    @SuppressLint("SetTextI18n")
    public void selectAmount(View view) {
        view.setSelected(true);
        ViewGroup parent = (ViewGroup) view.getParent();
        if (view.getTag() != null) {
            selectedAmount = Integer.valueOf(view.getTag().toString());
            binding.exchange.exchangeChipsText.setText(formatCoins(selectedAmount * 100) + "竞猜币");
            binding.exchange.diamondCostText.setText(formatCoins(selectedAmount) + getResources().getString(R.string.diamond));
            binding.exchange.remainingDiamondText.setText("剩余：" + formatCoins(UserInfoCache.getDiamond()) + getResources().getString(R.string.diamond));
        }
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (view != v) {
                v.setSelected(false);
            }
        }
    }

    /**
     * Shows the betting screen with cached chips right away, then fetches fresh balances.
     */
    public void refresh() {
        showBettingView();
        loadUserInfo();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister calls in onDetachedFromWindow, since EventBus rejects
        // registering the same subscriber twice.
        EventBus.getDefault().register(this);
        SocketThreadController.getInstance().registerHandler(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.guess_rich_info) {
            showRichInfo();
        } else if (id == R.id.exchange_back_btn) {
            showBettingView();
        } else if (id == R.id.redeem_now) {
            redeem();
        } else if (id == R.id.guess_help_btn) {
            openHelp();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
        SocketThreadController.getInstance().removeHandler(this);
        broadcastReceiver.unregister();
        LogUtil.tagObject(logTag, (Object) "onDetachedFromWindow");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GuessBetEvent event) {
        if (binding == null) {
            return;
        }
        LogUtil.tagObject(logTag, (Object) ("GuessChipsChangeEvent=" + UserInfoCache.getChips()));
        if (UserInfoCache.getChips() < 0) {
            loadUserInfo();
        } else {
            binding.topBar.chipsText.setText(formatCoins(UserInfoCache.getChips()));
        }
    }

    @CallHandlerMethod
    public void onMessage(GuessWin guessWin) {
        if (guessWin == null || guessWin.awards == null || guessWin.awards.isEmpty()) return;
        // 中奖后延迟刷新用户信息
        ThreadUtil.postDelayed(() -> loadUserInfo(), 1000L);
    }

    /**
     * Waits 100 ms, then requests rich-user data. On success the cache is updated first so both
     * refresh methods read the new values, and the text updates are posted to the UI thread. A
     * failure only runs the base observer handling and leaves the texts unchanged.
     */
    private void loadUserInfo() {
        ThreadUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                roomViewModel.getRichUser().subscribe(new ResponseObserver<GeneralResponse<User.Rich>>() {
                    @Override
                    public void onFail(Throwable e) {
                        super.onFail(e);
                    }

                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                        UserInfoCache.setRich(response.data);
                        ThreadUtil.runOnUiThread(() -> {
                            refreshTextsIfBound();
                            refreshTexts();
                        });
                    }
                });
            }
        }, 100L);
    }

    public void animateSlide(boolean show) {
        // Stored before starting the animation so the listener, which is created once, reads the
        // current direction.
        this.shown = show;
        if (slideAnimator == null) {
            // The end value uses the width at the first call and is not recomputed for later
            // calls.
            slideAnimator = ObjectAnimator.ofFloat(this, "translationX", 0, -getWidth());
            slideAnimator.setDuration(200);
            slideAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (shown) {
                        setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!shown) {
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }
        // Showing plays from 0 to -width and hiding reverses it. Visibility becomes VISIBLE at the
        // start of a show and GONE at the end of a hide.
        if (shown) {
            slideAnimator.start();
        } else {
            slideAnimator.reverse();
        }
    }

    public boolean isSlideShown() {
        return shown;
    }

    /**
     * Does nothing for a logged-out user.
     */
    public void showRecharge() {
        if (!UserInfoCache.isLoggedIn()) {
            return;
        }
        new RechargePopupDialog(getContext(), this).showDeferred();
    }

    /**
     * Passes the value to MoneyFormatter as a string and appends a space to separate the unit text
     * concatenated after it.
     */
    private String formatCoins(long coins) {
        return MoneyFormatter.format("" + coins) + " ";
    }

    /**
     * Builds a new page view on each instantiateItem and returns that view itself as the page key,
     * which is why isViewFromObject compares by identity. Position 0 is the betting page and any
     * other position is the banker page.
     */
    private class GuessPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup collection, int position) {
            if (position == 0) {
                GuessBettingView guessBettingView = new GuessBettingView(collection.getContext());
                collection.addView(guessBettingView);
                return guessBettingView;
            }
            GuessBankerView guessBankerView = new GuessBankerView(collection.getContext());
            LogUtil.tagObject(logTag, (Object) "instantiateItem GuessBankerView");
            collection.addView(guessBankerView);
            return guessBankerView;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return BaseApplication.getApplication().getString(R.string.guess_betting);
            }
            return BaseApplication.getApplication().getString(R.string.guess_banker);
        }
    }

    /**
     * Opens the guessing rules page through the ARouter webview route, passing the URL under the
     * key web.
     */
    public void openHelp() {
        ARouter.getInstance().build("/h5/common/webview").withString("web", StrategyUrls.ActivityUrls.GUESSING_URL).navigation();
    }

    /**
     * Checks locally before calling the server. A non-positive amount shows the redeem tip, and
     * the diamond balance must cover the amount. For example, 5 diamonds and an amount of 10 give
     * a balance of -5 and the not-enough toast. Only a response that ApiMigrater accepts shows its
     * message and reloads balances.
     */
    public void redeem() {
        LogUtil.tagObject(logTag, (Object) ("redeem:" + selectedAmount));
        if (selectedAmount <= 0) {
            ToastUtil.show(R.string.redeem_tip);
            return;
        }
        long balance = UserInfoCache.getDiamond() - selectedAmount;
        if (balance < 0) {
            ToastUtil.show(R.string.balance_not_enough);
            return;
        }

        roomViewModel.getRoomTask(selectedAmount).subscribe(new ResponseObserver<GeneralResponse>() {
            @Override
            public void onFail(Throwable e) {
                super.onFail(e);
            }

            @Override
            public void onSuccess(@NonNull GeneralResponse response) {
                if (ApiMigrater.isSuccess(response)) {
                    ToastUtil.show(response.message);
                    loadUserInfo();
                }
            }
        });
    }

    @Override
    public void onBroadcast(String filter, Intent intent) {
        LogUtil.tagObject(logTag, (Object) ("filter=" + filter));
        if (filter.equals("BROAD_ACTION_RECHARGE_SUC")) {
            ThreadUtil.postDelayed(() -> loadUserInfo(), 1500L);
        }
    }

    /**
     * Does nothing if the popup was never created.
     */
    public void dismissPopup() {
        if (guessPopup != null) {
            guessPopup.dismiss();
        }
    }
}
