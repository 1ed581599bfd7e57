/*
 * Lets the user pick a guard duration of 1, 3, 5 or 12 months and buy it. setGuardLevel must come
 * first: it stores the tier, then inflates the gold or silver layout and wires the four option
 * views and the buy button to onClick. updateSelection marks one option, shows its total price and
 * stores its month count. The buy button checks login and that the buyer is not the anchor, then
 * asks for confirmation and hands the tier and months to the presenter of the hosting
 * BuyGuardActivity.
 */
package com.cydezo.module.buy_guard.widget;

import com.alibaba.android.arouter.launcher.ARouter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;


import com.cydezo.biz.core.base.dialog.AwesomeDialog;
import com.cydezo.biz.widget.broad.ReceiveBroadFrameLayout;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.buy_guard.R;
import com.cydezo.module.buy_guard.activity.BuyGuardActivity;

import account.UserInfoCache;

public class GuardView extends ReceiveBroadFrameLayout implements View.OnClickListener {
    /**
     * These stay null until inflateViews runs, so calling updateSelection earlier throws
     * NullPointerException.
     */
    private TextView tx_1, tx_2, tx_3, tx_4, custom_tx;
    boolean Gold;
    /**
     * The three arrays are parallel by index. Each gold price is 9999 times the month count at the
     * same index, and each silver price is 999 times it. For example, index 2 is 5 months: 49995
     * gold or 4995 silver.
     */
    String[] price_gold = {"9999", "29997", "49995", "119988"};
    String[] price_silver = {"999", "2997", "4995", "11988"};
    Integer[] price_m = {1, 3, 5, 12};
    /**
     * Despite its name, this holds the selected month count from price_m, not a price, and it is
     * passed to purchaseGuard as the number of months.
     */
    int price;

    public GuardView(Context context) {
        this(context, null);
    }

    public GuardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The tier is stored before inflating because inflateViews picks the layout from Gold.
     */
    public void setGuardLevel(boolean gold, Context context) {
        Gold = gold;
        inflateViews(context);
    }

    /**
     * The layout is inflated without a parent, then added to this view after option one is
     * selected by default.
     */
    public void inflateViews(Context context) {
        View view = null;
        if (Gold) {
            view = View.inflate(context, R.layout.layout_gold_guard, null);
        } else {
            view = View.inflate(context, R.layout.layout_silver_guard, null);
        }
        tx_1 = view.findViewById(R.id.tx_1);
        tx_1.setOnClickListener(this);
        tx_2 = view.findViewById(R.id.tx_2);
        tx_2.setOnClickListener(this);
        tx_3 = view.findViewById(R.id.tx_3);
        tx_3.setOnClickListener(this);
        tx_4 = view.findViewById(R.id.tx_4);
        tx_4.setOnClickListener(this);
        view.findViewById(R.id.bt_buy).setOnClickListener(this);
        custom_tx = view.findViewById(R.id.custom_tx);
        updateSelection(true, false, false, false);
        addView(view);
    }

    /**
     * The flags are checked in order, and each true one overwrites the text and month count, so if
     * several were true the last would win. onClick always passes exactly one true flag.
     */
    public void updateSelection(boolean tx_1select, boolean tx_2select, boolean tx_3select,
                                boolean tx_4select) {
        tx_1.setSelected(tx_1select);
        tx_2.setSelected(tx_2select);
        tx_3.setSelected(tx_3select);
        tx_4.setSelected(tx_4select);
        if (tx_1select) {
            custom_tx.setText(
                Gold ? price_gold[0] : price_silver[0]
            );
            price = price_m[0];
        }
        if (tx_2select) {
            custom_tx.setText(
                Gold ? price_gold[1] : price_silver[1]
            );
            price = price_m[1];
        }
        if (tx_3select) {
            custom_tx.setText(
                Gold ? price_gold[2] : price_silver[2]
            );
            price = price_m[2];

        }
        if (tx_4select) {
            custom_tx.setText(
                Gold ? price_gold[3] : price_silver[3]
            );
            price = price_m[3];
        }


    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tx_1) {
            updateSelection(true, false, false, false);
        } else if (id == R.id.tx_2) {
            updateSelection(false, true, false, false);
        } else if (id == R.id.tx_3) {
            updateSelection(false, false, true, false);
        } else if (id == R.id.tx_4) {
            updateSelection(false, false, false, true);
        } else if (id == R.id.bt_buy) {
            // Logged-out users are routed to the phone login page and nothing is bought.
            if (!UserInfoCache.isLoggedIn()) {
                ARouter.getInstance().build("/login/phone/on").navigation();
                return;
            }
            // The view must sit directly in a BuyGuardActivity; any other context type throws
            // ClassCastException on this cast.
            BuyGuardActivity activity = (BuyGuardActivity) getContext();
            // The confirmation dialog appears only when the logged-in user's id text differs from
            // the presenter's anchorId, so users cannot buy for themselves.
            if (!UserInfoCache.getUserIdString().equals(activity.presenter.anchorId)) {
                AwesomeDialog.with(getContext())
                    .setMessage("是否确定购买")
                    .setRightButton("确定", (dialog, which) -> {
                        // Gold maps to guard type 34 and silver to 38. The second argument is the
                        // month count, so the third option passes 5.
                        activity.presenter.purchaseGuard(Gold ? 34 : 38, price);
                    })
                    .setLeftButton("取消", ((dialog, which) -> dialog.dismiss()))
                    .create()
                    .show();
            } else {
                ToastUtil.show(activity, "自己不能给自己买守护哦,亲");
            }

        }
    }
}
