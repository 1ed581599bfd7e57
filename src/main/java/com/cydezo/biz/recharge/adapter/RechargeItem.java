package com.cydezo.biz.recharge.adapter;

import android.view.View;
import android.widget.TextView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.event.PaymentSelectEvent;
import com.cydezo.biz.recharge.model.RechargeBean;

import org.greenrobot.eventbus.EventBus;

import kale.adapter.item.AdapterItem;

/**
 * One cell of the recharge grid: diamonds and price (ten diamonds a yuan), or the custom-amount
 * cell when nb is 0. A tap posts its position as a PaymentSelectEvent.
 */
public class RechargeItem implements AdapterItem<RechargeBean> {

    private View root;
    private TextView diamondView;
    private TextView moneyView;
    private int position;

    @Override
    public int getLayoutResId() {
        return R.layout.biz_recharge_item_recharge;
    }

    @Override
    public void bindViews(View root) {
        this.root = root;
        diamondView = root.findViewById(R.id.tv_niubi);
        moneyView = root.findViewById(R.id.tv_money);
    }

    @Override
    public void setViews() {
        root.setOnClickListener(v -> EventBus.getDefault().post(new PaymentSelectEvent(position)));
    }

    @Override
    public void handleData(RechargeBean bean, int position) {
        this.position = position;
        if (bean.nb > 0) {
            diamondView.setText(bean.nb + "钻石");
            moneyView.setText("¥" + bean.nb / 10);
        } else {
            diamondView.setText("其他金额");
            moneyView.setText("");
        }
        root.setSelected(bean.isSelected);
    }
}
