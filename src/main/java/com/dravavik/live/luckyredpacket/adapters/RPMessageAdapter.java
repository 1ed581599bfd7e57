/*
 * Shows lucky red-packet messages in a RecyclerView, with each row's holder chosen by the
 * message's type field. addAllMessage prepends a batch at the top and addMessage appends one
 * message at the bottom. updateRedPacketStatus finds a message by its content id, changes its
 * status in place and redraws only that row. The click listener is held weakly and handed only to
 * holders built for type 2.
 */
package com.dravavik.live.luckyredpacket.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.util.StringUtils;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.LuckyRedPacketMessageInfo;
import com.dravavik.live.luckyredpacket.holders.BaseRPMessageHolder;
import com.dravavik.live.luckyredpacket.holders.RPMessageHolder;
import com.dravavik.live.luckyredpacket.holders.RPOffcialNoticeHolder;
import com.dravavik.live.luckyredpacket.holders.RPReceiveMsgTextHolder;
import com.dravavik.live.luckyredpacket.listers.OnRedPacketClickLister;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RPMessageAdapter extends RecyclerView.Adapter<BaseRPMessageHolder> {

    /**
     * Stays null until the first add, so getItemCount reports 0 until then.
     */
    private List<LuckyRedPacketMessageInfo> dataList;
    /**
     * A weak reference, so the adapter does not keep the listener alive; RPMessageHolder receives
     * the reference itself, not the listener.
     */
    private WeakReference<OnRedPacketClickLister> mListerRef;

    public RPMessageAdapter(OnRedPacketClickLister lister) {
        mListerRef = new WeakReference<>(lister);
    }

    public void addAllMessage(List<LuckyRedPacketMessageInfo> list) {
        if (list == null || list.size() == 0) return;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // Inserts the batch at the top in its given order; for example, with 5 rows and a batch of
        // 3, the old rows move to positions 3 to 7.
        dataList.addAll(0, list);
        notifyItemRangeInserted(0, list.size());
    }

    public void addMessage(LuckyRedPacketMessageInfo message) {
        if (message == null) return;
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        dataList.add(message);
        // The appended message sits at size - 1, so a list of 4 reports position 3.
        notifyItemInserted(dataList.size() - 1);
    }

    public LuckyRedPacketMessageInfo getFirstMessageInfo() {
        if (dataList == null || dataList.size() == 0) return null;
        return dataList.get(0);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns type as is; onCreateViewHolder maps 1, 2 and 3 to layouts and gives any other
        // value a bare TextView holder.
        return dataList.get(position).type;
    }

    public void updateRedPacketStatus(String mgId, int status) {
        if (dataList == null) return;
        int index = -1;
        // A linear scan that stops at the first message whose content id matches, so only that one
        // is changed.
        for (int i = 0; i < dataList.size(); i++) {
            LuckyRedPacketMessageInfo messageInfo = dataList.get(i);
            if (messageInfo == null) continue;
            if (messageInfo.content != null
                    && StringUtils.equals((CharSequence) messageInfo.content.id, (CharSequence) mgId)) {
                index = i;
                if (messageInfo.content != null)
                    messageInfo.content.status = status;
                break;
            }
        }

        // If nothing matched, index stays -1 and no row is refreshed.
        if (index != -1) {
            notifyItemChanged(index);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull BaseRPMessageHolder holder, int position) {
        if (holder == null) return;
        holder.onBind(dataList.get(position), position);
    }

    @NonNull
    @Override
    public BaseRPMessageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 3) {//text
            return new RPReceiveMsgTextHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_message, null));
        } else if (viewType == 2) {
            return new RPMessageHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_message, null), mListerRef);
        } else if (viewType == 1) {
            return new RPOffcialNoticeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offical_notice_message, null));
        }
        return new BaseRPMessageHolder(new TextView(parent.getContext()));
    }
}
