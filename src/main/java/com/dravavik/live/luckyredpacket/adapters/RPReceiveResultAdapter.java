/*
 * A RecyclerView adapter that only grows. Each page of receivers is appended to the end, and the
 * list is never cleared or replaced.
 */
package com.dravavik.live.luckyredpacket.adapters;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.beans.RPReceiveResult;
import com.dravavik.live.luckyredpacket.holders.RedPacketResultHolder;

import java.util.ArrayList;
import java.util.List;

/** The receivers of a lucky red packet, page after page. */
public class RPReceiveResultAdapter extends RecyclerView.Adapter<RedPacketResultHolder> {

    private final List<RPReceiveResult> dataList = new ArrayList<>();

    public void addData(List<RPReceiveResult> list) {
        // Null or empty pages change nothing and send no notification.
        if (list == null || list.isEmpty()) {
            return;
        }
        // For example, with 10 rows and a page of 5, row 9 is rebound and rows 10 to 14 are
        // inserted.
        int start = dataList.size();
        dataList.addAll(list);
        if (start > 0) {
            // the divider of the former last row shows again
            notifyItemChanged(start - 1);
        }
        notifyItemRangeInserted(start, list.size());
    }

    @NonNull
    @Override
    public RedPacketResultHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RedPacketResultHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rp_receive_result, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RedPacketResultHolder holder, int position) {
        // The holder also gets the list size, so it can tell whether it is binding the last row.
        holder.onBindData(dataList.get(position), position, dataList.size());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
