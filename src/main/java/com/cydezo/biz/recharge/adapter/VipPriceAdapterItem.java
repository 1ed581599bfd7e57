/*
 * Renders one VIP price row in a kale adapter. bindViews must run before setViews, since the click
 * listener is attached to the root it stores. handleData then fills the row for each bean bound to
 * it.
 */
package com.cydezo.biz.recharge.adapter;

import android.view.View;
import android.widget.TextView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.recharge.event.VipPriceSelectEvent;
import com.cydezo.biz.recharge.model.VipPriceItemBean;

import org.greenrobot.eventbus.EventBus;

import kale.adapter.item.AdapterItem;

/**
 * One VIP price: months, diamonds and yuan. A tap posts its position as a VipPriceSelectEvent.
 */
public class VipPriceAdapterItem implements AdapterItem<VipPriceItemBean> {

    private View root;
    private TextView monthView;
    private TextView priceView;
    /**
     * Rewritten by every handleData; the listener reads it at click time, so a reused row reports
     * the position it shows now.
     */
    private int position;

    @Override
    public int getLayoutResId() {
        return R.layout.biz_recharge_item_vip_price;
    }

    @Override
    public void bindViews(View root) {
        this.root = root;
        monthView = root.findViewById(R.id.tv_month);
        priceView = root.findViewById(R.id.tv_price);
    }

    @Override
    public void setViews() {
        root.setOnClickListener(v -> EventBus.getDefault().post(new VipPriceSelectEvent(position)));
    }

    @Override
    public void handleData(VipPriceItemBean bean, int position) {
        this.position = position;
        monthView.setText(bean.month + "个月");
        // Example: diamond 300 and money "30" show "300钻石 / ¥30".
        priceView.setText(bean.diamond + "钻石 / ¥" + bean.money);
        // The selected flag lets the layout's selected-state drawables mark the picked price.
        root.setSelected(bean.isSelected);
    }
}
