/*
 * Builds the recharge options and keeps the picked one in payment and diamonds. A tap on the
 * recharge button turns that pick into a server order, whose credential goes to PayManager for
 * WeChat or Alipay. PayManager answers through the PayCallback methods. On success the order is
 * reported with reportPayResult, a recharge broadcast is sent, and the page either closes or
 * reloads its balance. Every network reply is observed on the main thread because the observers
 * update views.
 */
package com.cydezo.module.money.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cydezo.biz.core.base.activity.BaseActivity;
import com.cydezo.biz.recharge.model.Order;
import com.cydezo.biz.recharge.model.Payment;
import com.cydezo.biz.recharge.model.RichPaymentData;
import com.cydezo.biz.recharge.pay.PayManager;
import com.cydezo.biz.strategy.route.ExtraKeys;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.topbar.TopBar;
import com.cydezo.module.money.ApiServiceSY;
import com.cydezo.module.money.R;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;
import com.dravavik.live.mintv.model.PayGiftModel;

import java.math.BigDecimal;

import io.reactivex.android.schedulers.AndroidSchedulers;

import la.shanggou.live.models.User;

import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.impl.model.GeneralResponse;
import tv.fennevel.api.impl.observer.ResponseObserver;
import tv.fennevel.api.migration.ApiMigrater;

/**
 * The diamond wallet: the balance, the recharge tiers of user/rich/payment (or, from an H5 page,
 * the amount it asks for) and a recharge through WeChat or Alipay. A paid order is reported to the
 * server, which credits it; the page then shows the new balance and answers RESULT_OK.
 */
@Route(path = "/money/my/money")
public class MyMoneyActivity extends BaseActivity implements PayManager.PayCallback {

    /**
     * Shared by every ResponseObserver on this page.
     */
    private final ApiMigrater migrater = new ApiMigrater(this);

    /** Yuan an H5 page asks to recharge (custom_money); 0 when the tiers are offered. */
    private int customMoney;
    /** Opened by an H5 page to recharge for it: a paid order closes the page. */
    private boolean extraCharge;

    private TextView balanceText;
    private TextView rewardTips;
    private RadioGroup paymentGroup;
    private RadioGroup payGroup;

    /** The picked tier (null for the H5 amount) and the diamonds it buys. */
    private Payment payment;
    /**
     * Stays zero until an option is picked, and createOrder refuses zero. It also lets select tell
     * a late reward reply apart from the current pick.
     */
    private int diamonds;
    /**
     * Both are kept from the order that started the payment, so onPaySuccess reports that same
     * order.
     */
    private String payType;
    private String orderId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_money_activity_my_money);
        // A CUSTOM_MONEY above zero replaces the tier list with one option for that amount.
        customMoney = getIntent().getIntExtra(ExtraKeys.BindingMoneyKeys.CUSTOM_MONEY, 0);
        extraCharge = getIntent().getBooleanExtra(ExtraKeys.BindingMoneyKeys.EXTRA_CHARGE, false);

        TopBar topBar = findViewById(R.id.money_topbar);
        topBar.setLeftImg(R.drawable.module_money_btn_hp_back);
        topBar.setLeftClickListener(v -> finish());
        topBar.setTitle("我的钻石");
        balanceText = findViewById(R.id.tv_diamond_balance);
        rewardTips = findViewById(R.id.tv_reward_tips);
        paymentGroup = findViewById(R.id.rg_payment);
        payGroup = findViewById(R.id.rg_pay);
        findViewById(R.id.btn_recharge).setOnClickListener(v -> createOrder());

        // The balance and the options load independently, and neither waits for the other.
        loadBalance();
        if (customMoney > 0) {
            // An H5 page's amount is in yuan, 10 diamonds each.
            addOption(null, customMoney * 10, String.valueOf(customMoney));
        } else {
            loadPayments();
        }
    }

    private void loadBalance() {
        ApiFactory.create(ApiServiceSY.class).getRich()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<User.Rich>>(migrater) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<User.Rich> response) {
                        if (response.data != null) {
                            // Shows the raw diamond count. A reply without data leaves the old
                            // text in place.
                            balanceText.setText(String.valueOf(response.data.diamond));
                        }
                    }
                });
    }

    private void loadPayments() {
        ApiFactory.create(ApiServiceSY.class).getPayment()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<RichPaymentData>>(migrater) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<RichPaymentData> response) {
                        if (response.data == null || response.data.payment == null) {
                            return;
                        }
                        for (Payment p : response.data.payment) {
                            // payMoney is printed without trailing zeros, so 6.00 shows as 6 and
                            // 6.50 shows as 6.5.
                            addOption(p, p.diamond, BigDecimal.valueOf(p.payMoney).stripTrailingZeros().toPlainString());
                        }
                    }
                });
    }

    /** One recharge option; the first one added starts picked. */
    private void addOption(Payment tier, int diamond, String money) {
        RadioButton option = new RadioButton(this);
        // Each button needs its own id so that RadioGroup.check can pick it.
        option.setId(View.generateViewId());
        option.setText(diamond + "钻石  ¥" + money);
        option.setOnClickListener(v -> select(tier, diamond));
        paymentGroup.addView(option);
        // check only marks the button and does not run its click listener. select is therefore
        // called here too, which also fetches the first option's reward tips.
        if (paymentGroup.getChildCount() == 1) {
            paymentGroup.check(option.getId());
            select(tier, diamond);
        }
    }

    /** Picks the option and shows what the server rewards for its diamonds. */
    private void select(Payment tier, int diamond) {
        payment = tier;
        diamonds = diamond;
        // The reward request goes out on every pick, even when the same option is picked again.
        ApiFactory.create(ApiServiceSY.class).getPaymentRewardInfo(diamond)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<PayGiftModel.PayGiftInfo>>(migrater) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<PayGiftModel.PayGiftInfo> response) {
                        // An answer for an option picked since is dropped.
                        if (diamond != diamonds) {
                            return;
                        }
                        // A missing reply or an empty tip hides the tip line instead of leaving
                        // the previous option's text.
                        String tips = response.data == null ? null : response.data.rewardpTips;
                        rewardTips.setText(tips);
                        rewardTips.setVisibility(TextUtils.isEmpty(tips) ? View.GONE : View.VISIBLE);
                    }
                });
    }

    private void createOrder() {
        // Zero means no option has been picked yet, for example when the tier list came back
        // empty.
        if (diamonds <= 0) {
            ToastUtil.show("钻石数量必须大于零");
            return;
        }
        // Any state other than the Alipay button being checked, including nothing checked, pays
        // with WeChat.
        String type = payGroup.getCheckedRadioButtonId() == R.id.rb_alipay ? PayManager.TYPE_ALIPAY : PayManager.TYPE_WECHAT;
        // A tier is ordered by its id. The H5 amount has no tier, so it is ordered by its diamond
        // count instead.
        ApiServiceSY api = ApiFactory.create(ApiServiceSY.class);
        (payment != null ? api.createOrder(payment.id, type, 0) : api.createOrderCustom(diamonds, type, 0))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Order>>(migrater) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Order> response) {
                        if (response.data == null) {
                            return;
                        }
                        // These are stored only once the server has created the order. A later tap
                        // on recharge overwrites them.
                        orderId = response.data.orderId;
                        payType = type;
                        // The pay result comes to the page that started this payment.
                        PayManager.getInstance().setPayCallback(MyMoneyActivity.this);
                        // Alipay is handed this activity along with the credential, while WeChat
                        // gets only the credential.
                        if (PayManager.TYPE_ALIPAY.equals(type)) {
                            PayManager.getInstance().payAlipay(response.data.credential, MyMoneyActivity.this);
                        } else {
                            PayManager.getInstance().payWechat(response.data.credential);
                        }
                    }
                });
    }

    @Override
    public void onPaySuccess() {
        // Uses the type and order id stored by the last successful createOrder. The balance
        // reloads only after the server accepts this report.
        ApiFactory.create(ApiServiceSY.class).reportPayResult(payType, orderId, 0, "")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseObserver<GeneralResponse<Object>>(migrater) {
                    @Override
                    public void onSuccess(@NonNull GeneralResponse<Object> response) {
                        ToastUtil.show("充值成功");
                        BroadcastHelper.sendAction("BROAD_ACTION_RECHARGE_SUC");
                        // RESULT_OK is set on both paths, so a caller that opened this page for a
                        // result learns of the recharge.
                        setResult(RESULT_OK);
                        if (extraCharge) {
                            finish();
                        } else {
                            loadBalance();
                        }
                    }
                });
    }

    @Override
    public void onPayFail() {
        // Failure and cancel only show a toast. The picked option stays, so the user can pay
        // again, which creates a new order.
        ToastUtil.show(PayManager.MSG_TEXT_3);
    }

    @Override
    public void onPayCancel() {
        ToastUtil.show(PayManager.MSG_TEXT_4);
    }

    /**
     * Nothing happens when the payment flow ends, because success and failure are handled above.
     */
    @Override
    public void onPayFinished() {
    }
}
