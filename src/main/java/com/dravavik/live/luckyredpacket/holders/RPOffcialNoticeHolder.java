/*
 * Binds an official notice row in a lucky red packet message list, showing send time, sender
 * avatar and notice text from the message content.
 */
package com.dravavik.live.luckyredpacket.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.mintv.model.RPMessageInfo;

//官方公告布局: 时间 + 头像 + 公告内容
public class RPOffcialNoticeHolder extends BaseRPMessageHolder {

    private final TextView timeView;
    private final ImageView avatorView;
    private final TextView officalNoticeTextView;

    public RPOffcialNoticeHolder(View itemView) {
        super(itemView);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView = itemView.findViewById(R.id.tv_time);
        avatorView = itemView.findViewById(R.id.avator);
        officalNoticeTextView = itemView.findViewById(R.id.tv_offical_notice);
    }

    @Override
    public void onBind(LuckyRedPacketMessageInfo info, int position) {
        super.onBind(info,position);
        // A null message or content leaves the row unchanged, so a recycled row keeps its old
        // time, avatar and text.
        if(info != null && info.content != null){
            setFormatTime(timeView,info.content.created_at);
            String avator = null;
            // No sender means a null avatar URL, so the default avatar placeholder is shown.
            if(info.content.from != null){
                 avator = info.content.from.avatar;
            }

            ImageLoader.loadWithContext(itemView.getContext(),avator,R.drawable.img_default_avatar,avatorView);
            // An empty notice text is shown as an empty string.
            officalNoticeTextView.setText(StringUtils.isEmpty((CharSequence) info.content.text) ? "" : info.content.text);
        }
    }
}
