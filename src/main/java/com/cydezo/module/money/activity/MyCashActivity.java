/*
 * Shows the user's cash balance and routes taps to exchange, withdrawal, record and help pages. It
 * gets the browser service from the router once in initView and registers on the default EventBus
 * there, unregistering in onDestroy. Balance arrives two ways: Integer EventBus events, shown
 * divided by 100, and BalanceView.showBalance, shown through MoneyFormatter2. Clicks go to the
 * overridden view methods, whose names do not match what they do. The presenter's checkBindStatus
 * leads either to the WeChat binding flow or to a help web page, through showUnbound and
 * showBindingSuccess.
 */
package com.cydezo.module.money.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseCommActivity;
import com.cydezo.biz.core.base.router.BrowserService;
import com.cydezo.biz.strategy.StrategyUrls;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.lib.util.StatusBarUtil;
import com.cydezo.module.money.R;
import com.cydezo.module.money.presenter.CashBalancePresenter;
import com.cydezo.module.money.view.BalanceView;

import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/money/my/cash")
public class MyCashActivity extends BaseCommActivity<CashBalancePresenter> implements BalanceView {
    private BrowserService browserService;
    private Button withdrawButton;
    private Button exchangeButton;
    private TextView cashBalance;
    private TextView descriptionText;
    private TextView rightText;
    private ImageView backIcon;
    /**
     * Last known balance, last set by an EventBus event or a showBalance call. It is passed to the
     * exchange screen and is 0 until one of them arrives.
     */
    private int balance;

    @Override
    protected int getLayoutId() {
        return R.layout.module_money_activity_my_cash;
    }

    @Override
    protected void initView() {
        StatusBarUtil.setStatusBarColor(this, R.color.my_cash_bg);
        // Resolved once here and reused by the record and tip clicks.
        browserService = (BrowserService) ARouter.getInstance().build("/app/browser/activity/service").navigation();
        backIcon = (ImageView) this.findViewById(R.id.iv_back);
        rightText = (TextView) this.findViewById(R.id.tv_right);
        cashBalance = (TextView) this.findViewById(R.id.tv_cash_balance);
        exchangeButton = (Button) this.findViewById(R.id.btnExchange);
        withdrawButton = (Button) this.findViewById(R.id.btnWithdrawals);
        descriptionText = (TextView) this.findViewById(R.id.tvDescription);

        backIcon.setOnClickListener(this);
        rightText.setOnClickListener(this);
        withdrawButton.setOnClickListener(this);
        exchangeButton.setOnClickListener(this);
        descriptionText.setOnClickListener(this);
        // Registered here and unregistered in onDestroy, so events are delivered only while this
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Receives every Integer posted on the default bus, on the main thread. The value is shown in
     * hundredths: 1234 becomes 12.34, and 100 becomes 1.0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Integer cash) {
        balance = cash;
        cashBalance.setText(String.valueOf(cash / 100.0f));

    }

    @Override
    protected void onViewClick(View v) {
        // Each id maps to one view method: back finishes, tv_right opens the money record page,
        // exchange opens the exchange screen, withdraw asks the presenter for the bind status, and
        // the description opens the withdrawal tip page.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_right) {
            showEmpty();
        } else if (id == R.id.btnExchange) {
            showLoading();
        } else if (id == R.id.btnWithdrawals) {
            hideLoading();
        } else if (id == R.id.tvDescription) {
            hideEmpty();
        }
    }

    @Override
    public void showLoading() {
        // Opens the exchange screen with the stored balance.
        ARouter.getInstance().build("/money/cash/exchange").withInt("MyCashExchangeActivity:balance", balance).navigation();
    }

    @Override
    public void hideLoading() {
        // Asks the presenter for the bind status, which answers through showUnbound or
        // showBindingSuccess.
        presenter.checkBindStatus();
    }

    @Override
    public void hideEmpty() {
        browserService.openUrl(this, StrategyUrls.ActivityUrls.WITHDRAW_TIP_URL);
    }

    @Override
    public void showEmpty() {
        browserService.openUrl(this, StrategyUrls.ActivityUrls.MONEY_RECORD_URL);
    }

    @Override
    public void showUnbound() {
        // Starts WeChat binding with Mode 1, so the step banners show, and targetFor 2. Where the
        // mobile-binding step forwards that value, the finish screen opens its alternative page
        // instead of the guide.
        ARouter.getInstance().build("/money/binding/wechat").withInt("BindingWechatActivity:Mode", 1).withInt("BindingWechatActivity:targetFor", 2).navigation();
    }

    @Override
    public void showBindingSuccess() {
        // Opens the common webview on the withdrawal guide with the help title and sharing turned
        // off.
        ARouter.getInstance().build("/h5/common/webview").withString("title", getString(R.string.encashment_help)).withString("web", StrategyUrls.ActivityUrls.MONEY_WITHDRAW_GUIDE_URL).withBoolean("shareable", false).navigation();
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showBalance(int balance) {
        this.balance = balance;
        // The text update is posted to the UI thread, and the int is boxed to Long for the
        // formatter.
        runOnUiThread(() -> cashBalance.setText(MoneyFormatter2.format(Long.valueOf(this.balance))));
    }

}
