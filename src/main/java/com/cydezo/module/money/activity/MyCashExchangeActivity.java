/*
 * Shows the user's cash balance and a fixed list of six cash-to-diamond exchange options, and
 * carries out an exchange when one is confirmed. onCreate injects the starting balance, displays
 * it and builds one row per option; a row's button leads to confirmExchange, which checks the
 * balance and asks for confirmation, then exchange sends the request and loadBalance refreshes the
 * balance field and its text. The balance is kept in hundredths of the unit shown in cashLabels,
 * so every comparison and request multiplies an option's value by 100.
 */
package com.cydezo.module.money.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.money.ApiServiceSY;
import com.cydezo.module.money.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.ErrorHandler;
import tv.fennevel.api.migration.ApiMigrater;

import com.cydezo.lib.util.LogUtil.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;

@Route(path = "/money/cash/exchange")
public class MyCashExchangeActivity extends BaseActivity {

    /**
     * Set from the intent extra during onCreate; it is compared with value * 100, so 1250 covers
     * options up to 10 and displays as "12.5".
     */
    @Autowired(name = "MyCashExchangeActivity:balance")
    int balance = 0;

    /**
     * The three arrays are read in parallel by index, so index 2 gives the "100钻石" title, the
     * "10元" price and the value 10; they must keep the same length because the loop runs over
     * cashValues.length.
     */
    private final String[] diamondLabels = {"10钻石", "50钻石", "100钻石", "200钻石", "500钻石", "1000钻石"};
    private final String[] cashLabels = {"1元", "5元", "10元", "20元", "50元", "100元"};
    private final int[] cashValues = {1, 5, 10, 20, 50, 100};

    private TopBar topBar;
    private TextView balanceText;

    private LinearLayout exchangeLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to run before balance is read a few lines below, or the display would show
        // the default 0.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.module_money_activity_mycash_exchange);

        topBar = findViewById(R.id.lottery_ver_topbar); //初始化顶部导航栏
        topBar.setLeftImg(R.drawable.module_money_btn_hp_back);

        balanceText = findViewById(R.id.tv_cash_balance);
        // Divides by 100F for display, e.g. 1250 becomes "12.5"; after a refresh the text comes
        // from MoneyFormatter2 instead.
        balanceText.setText(String.valueOf(balance / 100F));

        exchangeLayout = $(R.id.exchange_layout);

        ArrayList<ExchangeItem> diamons = new ArrayList<>();
        for (int i = 0; i < cashValues.length; i++) {
            ExchangeItem exchangeItem = new ExchangeItem();
            exchangeItem.value = cashValues[i];
            exchangeItem.title = diamondLabels[i];
            exchangeItem.price = cashLabels[i];
            diamons.add(exchangeItem);
        }
        renderExchangeItems(this, diamons);
    }

    /**
     * Rejects the option locally when the balance is short, e.g. value 5 needs 500 and a balance
     * of 499 only shows a toast; otherwise the request is sent only from the dialog's positive
     * button.
     */
    private void confirmExchange(ExchangeItem exchangeItem) {
        if (balance < (exchangeItem.value * 100)) {
            ToastUtil.show(this, "余额不足");
            return;
        }

        AwesomeDialog.create(this)
                .setMessage("兑换将消耗 " + exchangeItem.price + ", 是否继续?")
                .setPositiveButton((dialog, which) -> {
                    exchange(exchangeItem);
                })
                .build()
                .show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Fetches the balance from the server; on code 0 it posts cashCnt on EventBus, stores it in
     * balance and reformats the text, on another code it shows the server message, and a null
     * response is ignored.
     */
    private void loadBalance() {
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .getCashBalance()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(e -> {
                            if (e != null) {
                                if (e.code == 0) {
                                    runOnUiThread(() -> {
                                        EventBus.getDefault().post(e.data.cashCnt);
                                        balance = Long.valueOf(e.data.cashCnt).intValue();
                                        balanceText.setText(MoneyFormatter2.format(Long.valueOf(e.data.cashCnt)));
                                    });
                                } else {
                                    showToast(e.message);
                                }
                            }
                        }, throwable -> {
                            // Network or parsing failures are logged under the activity tag and
                            // passed to ErrorHandler with the exchange-failed string.
                            Logger.tagException(TAG, throwable);
                            ErrorHandler.handle(throwable, R.string.exchange_fail);
                        }));
    }

    /**
     * Inflates one row per item and appends it to exchangeLayout; rows are never cleared, so
     * calling this again adds a second set.
     */
    public void renderExchangeItems(Context context, ArrayList<ExchangeItem> diamonds) {
        LayoutInflater li = LayoutInflater.from(context);
        for (int i = 0; i < diamonds.size(); i++) {
            final ExchangeItem exchangeItem = diamonds.get(i);
            View itemView = li.inflate(R.layout.module_money_item_exchange_item, null, false);
            //标题
            TextView title = itemView.findViewById(R.id.title);
            title.setText(exchangeItem.title);
            title.setCompoundDrawables(null, null, null, null);
            //兑换按钮
            TextView btn = itemView.findViewById(R.id.btn);
            btn.setText(exchangeItem.price);
            // Each listener captures its own final item, so every button confirms the option shown
            // on its own row.
            btn.setOnClickListener(view -> confirmExchange(exchangeItem));
            exchangeLayout.addView(itemView);
        }
    }

    /**
     * Sends the amount in hundredths, e.g. value 10 is sent as 1000; an exception thrown inside
     * the success lambda, such as from checkResponse, is routed by RxJava to the error consumer,
     * which toasts its message.
     */
    public void exchange(final ExchangeItem exchangeItem){
        new ApiMigrater(this).addDisposable(
                ApiFactory.create(ApiServiceSY.class)
                        .exchangeCash(exchangeItem.value * 100)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(e -> {
                            ApiMigrater.checkResponse(e);
                            showToast("兑换成功");
                            // Reloading after success updates balance, so the next sufficiency
                            // check in confirmExchange uses the server's new figure.
                            loadBalance();
                        }, throwable -> showToast(throwable.getMessage())));
    }

    /**
     * value is in whole units of the price label, price is the text shown on the button and in the
     * confirmation dialog, and title is the diamond label of the row.
     */
    class ExchangeItem {
        public int value;
        public String price;
        public String title;
    }

}
