/*
 * Binds each cash packet to a list row showing the sender nickname, the formatted amount and, when
 * retention data exists, the seconds left before it starts.
 */
package com.cydezo.module.live_room.controller.red_packet;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.util.MoneyFormatter2;
import com.cydezo.module_live_room.R;

import java.util.List;
import java.util.Locale;

import la.shanggou.live.proto.gateway.CashPacketSend;

public class RedPacketInfoAdapter extends BaseQuickAdapter<CashPacketSend, BaseViewHolder> {

    public RedPacketInfoAdapter(int layoutResId, @Nullable List<CashPacketSend> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, CashPacketSend item) {
        helper.setText(R.id.tv_user_nickname, item.nickname);
        // The amount is narrowed to int, then widened to long before formatting.
        helper.setText(R.id.tv_money, String.format(Locale.getDefault(), "%s元",
                MoneyFormatter2.format((long) item.money.intValue())));
        if (item.retetionAttr != null) {
            // Remaining time is starttime minus server time, floored at zero: starttime 1000 at
            // server time 990 shows "10秒", and at 1005 shows "0秒".
            int seconds = item.starttime - RedPacketViewController.getServerTimeSec();
            seconds = seconds < 0 ? 0 : seconds;
            helper.setText(R.id.tv_time, String.format(Locale.getDefault(), "%d秒", seconds));
        }
    }
}
