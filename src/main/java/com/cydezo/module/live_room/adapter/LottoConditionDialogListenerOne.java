/*
 * Wires the medal honor dialog's buttons to a lotto condition row. Cancel dismisses the adapter's
 * medal dialog, and confirm asks the adapter to reward a gift using the row's condition button,
 * name text and finish icon.
 */
package com.cydezo.module.live_room.adapter;

import com.cydezo.module.live_room.adapter.LottoConditionAdapter.ConditionViewHolder;
import com.cydezo.module.live_room.widget.dialog.MedalHonorDialog;

class LottoConditionDialogListenerOne implements MedalHonorDialog.ClickListener {
    final ConditionViewHolder item;

    final LottoConditionAdapter adapter;

    LottoConditionDialogListenerOne(LottoConditionAdapter adapter, ConditionViewHolder item) {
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
