/*
 * Binds a plain text row in a lucky red packet message list, showing only the send time and the
 * message text.
 */
package com.dravavik.live.luckyredpacket.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;

public class RPReceiveMsgTextHolder extends BaseRPMessageHolder {
    private TextView timeView;
    private TextView msgTextView;

    public RPReceiveMsgTextHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView = itemView.findViewById(R.id.tv_time);
        msgTextView= itemView.findViewById(R.id.tv_message);
    }


    @Override
    public void onBind(LuckyRedPacketMessageInfo info, int position) {
        super.onBind(info,position);
        // A null message or content skips binding, so a recycled row keeps its previous time and
        // text.
        if(info != null && info.content != null){
            setFormatTime(timeView,info.content.created_at);
            msgTextView.setText(StringUtils.isEmpty((CharSequence) info.content.text) ? "" : info.content.text);
        }
    }

}
