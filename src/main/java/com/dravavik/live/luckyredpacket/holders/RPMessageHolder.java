/*
 * Binds a chat row for a lucky red packet: send time, sender avatar, title, category and an opened
 * or unopened look chosen from the packet status. The constructor wires the packet block's click
 * to a listener held through a weak reference. onBind stores the bound content so that a later
 * click can pass it, with its room id, to that listener.
 */
package com.dravavik.live.luckyredpacket.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.luckyredpacket.listers.OnRedPacketClickLister;
import com.dravavik.live.mintv.model.RPMessageInfo;

import java.lang.ref.WeakReference;

public class RPMessageHolder  extends BaseRPMessageHolder {
    private final TextView timeView;
    private final ImageView avatorView;
    private final RelativeLayout rpBlockView;
    private final ImageView ivRpStatusView;
    private final TextView rpTilteView;
    private final TextView rpReceiveStatusView;
    private final TextView rpTypeVie;
    /**
     * Held weakly so the row does not keep the listener alive; the click checks it each time and
     * does nothing once it is cleared.
     */
    private final WeakReference<OnRedPacketClickLister> mListenerRef;
    /**
     * Null until the first valid bind, so taps before that are ignored; each valid bind replaces
     * it.
     */
    private RPMessageInfo messageInfo;
    public RPMessageHolder(View itemView, WeakReference<OnRedPacketClickLister>  listerWeakReference) {
        super(itemView);
        this.mListenerRef = listerWeakReference;
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        timeView = itemView.findViewById(R.id.tv_time);
        avatorView = itemView.findViewById(R.id.avator);
        rpBlockView = itemView.findViewById(R.id.rl_rp_bock);
        ivRpStatusView = itemView.findViewById(R.id.iv_rp_status);
        rpTilteView = itemView.findViewById(R.id.tv_rp_title);
        rpReceiveStatusView = itemView.findViewById(R.id.tv_rp_status);
        rpTypeVie = itemView.findViewById(R.id.tv_rp_type);
        rpBlockView.setOnClickListener(view->{
            if(mListenerRef != null && mListenerRef.get() != null && messageInfo != null){
                mListenerRef.get().onRPClick(messageInfo);
            }
        });
    }

    @Override
    public void onBind(LuckyRedPacketMessageInfo messageInfo, int position) {
        super.onBind(messageInfo,position);
        // If the message or its content is null, nothing is updated and a recycled row keeps the
        // previous message's views and click target.
        if(messageInfo != null && messageInfo.content != null){
            this.messageInfo = messageInfo.content;
            // Writes the outer room id into the shared content object so the click listener
            // receives it with the packet.
            this.messageInfo.roomId = messageInfo.roomId;
            setFormatTime(timeView,this.messageInfo.created_at);
            String avator = null;
            if(this.messageInfo.from != null){
                avator = this.messageInfo.from.avatar;
            }
            ImageLoader.loadWithContext(itemView.getContext(),avator,R.drawable.img_default_avatar,avatorView);
            // An empty name falls back to a default greeting title.
            rpTilteView.setText(StringUtils.isEmpty((CharSequence) this.messageInfo.name) ? "恭喜发财，大吉大利" : this.messageInfo.name);
            // Status 0 shows the unopened look with no status text; any other status shows the
            // opened look. Among those, -3, -1 and 1 get a label, and any other value, e.g. 2,
            // hides it.
            if(this.messageInfo.status == 0){
                rpBlockView.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.mipmap.bg_rp_wait_open));
                ivRpStatusView.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.mipmap.ic_rp_wait_flag));
                rpReceiveStatusView.setVisibility(View.GONE);
            }else {
                rpBlockView.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.mipmap.bg_rp_has_open));
                ivRpStatusView.setBackground(ContextCompat.getDrawable(itemView.getContext(),R.mipmap.ic_rp_open_flag));
                rpReceiveStatusView.setVisibility(View.VISIBLE);
                if(this.messageInfo.status == -3){
                    rpReceiveStatusView.setText("已过期");
                }else if(this.messageInfo.status == -1){
                    rpReceiveStatusView.setText("已被领完");
                }else if(this.messageInfo.status == 1){
                    rpReceiveStatusView.setText("已领取");
                }else {
                    rpReceiveStatusView.setVisibility(View.GONE);
                }
            }

            // An empty category falls back to a default type label.
            rpTypeVie.setText(StringUtils.isEmpty((CharSequence) this.messageInfo.category) ? "神秘奖励红包" :this.messageInfo.category);
        }
    }
}
