/*
 * Binds one row of a red packet's claim results: claimer avatar and nickname, claim time, coin
 * amount, a best-luck badge and a divider. The caller passes the row index and the list length to
 * onBindData, so the divider can be hidden under the last row.
 */
package com.dravavik.live.luckyredpacket.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.scwang.smartrefresh.layout.util.DensityUtil;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.RPReceiveResult;

public class RedPacketResultHolder extends RecyclerView.ViewHolder {
    private final ImageView avatorView;
    private final TextView nameView;
    private final TextView timeView;
    private final TextView coinCountView;
    private final TextView bestLuckView;
    private final TextView divideLineView;

    public RedPacketResultHolder(View itemView) {
        super(itemView);
        // Height is the value of DensityUtil.dp2px(70.0F), so every row has the same height.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(70.0F)));
        avatorView = itemView.findViewById(R.id.avator);
        nameView = itemView.findViewById(R.id.name);
        timeView = itemView.findViewById(R.id.time);
        coinCountView = itemView.findViewById(R.id.coin_count);
        bestLuckView = itemView.findViewById(R.id.luck_best);
        divideLineView = itemView.findViewById(R.id.divide_line);

    }

    /**
     * index and length come from the caller's list; the divider depends on both being consistent.
     */
    public void onBindData(RPReceiveResult receiveResult, int index, int length){
        if(receiveResult == null){
            // A null result returns before any view changes, so a recycled row keeps the previous
            // claimer's data.
            return;
        }

        // Without a user the avatar and name are not set, so they keep any earlier row's values.
        if(receiveResult.user != null){
            ImageLoader.loadWithContext(itemView.getContext(),receiveResult.user.getPortrait(),R.drawable.img_default_avatar,avatorView);
            nameView.setText(StringUtils.isEmpty((CharSequence) receiveResult.user.nickname )? "" :receiveResult.user.nickname);
        }

        // An empty claim time is shown as an empty string.
        timeView.setText(StringUtils.isEmpty((CharSequence) receiveResult.sent_at) ? "" : receiveResult.sent_at);
        coinCountView.setText(String.format("%d金币",receiveResult.coin));
        // Only type 1 shows the best-luck badge; any other type hides it.
        bestLuckView.setVisibility(receiveResult.type == 1 ? View.VISIBLE : View.GONE);
        // The divider is hidden only on the last row; for length 5, index 4 hides it and indexes 0
        // to 3 show it.
        divideLineView.setVisibility(index == length -1 ? View.GONE : View.VISIBLE);

    }
}
