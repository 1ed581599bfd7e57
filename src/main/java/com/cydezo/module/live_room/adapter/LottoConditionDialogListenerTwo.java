/*
 * Connects a lotto condition row to the medal honor dialog's two buttons. Cancel closes the
 * adapter's medal dialog, and confirm passes the row's button, name text and finish icon to the
 * adapter's rewardGift.
 */
package com.cydezo.module.live_room.adapter;

import com.cydezo.module.live_room.adapter.LottoConditionAdapter.ConditionViewHolder;
import com.cydezo.module.live_room.widget.dialog.MedalHonorDialog;

class LottoConditionDialogListenerTwo implements MedalHonorDialog.ClickListener {
    final ConditionViewHolder item;

    final LottoConditionAdapter adapter;

    LottoConditionDialogListenerTwo(LottoConditionAdapter adapter, ConditionViewHolder item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onCancel() {
        adapter.medalDialog.dismiss();
    }

    @Override
    public void onConfirm() {
        adapter.rewardGift(item.conditionButton, item.nameText, item.finishIcon);
    }
}
