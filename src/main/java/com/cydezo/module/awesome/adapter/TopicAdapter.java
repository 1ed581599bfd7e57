/*
 * Shows a list of Topic objects as plain TextView rows reading "#name#" and reports taps to an
 * optional listener. setData replaces the adapter's own copy of the list and redraws everything.
 * Each row's click looks up its position at tap time, so a tap after the data changes reports the
 * topic now at that row.
 */
package com.cydezo.module.awesome.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.Topic;

/**
 * The topics to pick from, one "#name#" row each; a tap reports the row's position and topic.
 */
public class TopicAdapter extends RecyclerView.Adapter<TopicAdapter.TopicHolder> {

    public interface OnItemClickListener {
        void onItemClick(int position, Topic topic);
    }

    private final Context context;
    /**
     * Owned by the adapter: setData copies into it, so later changes to the caller's list are not
     * seen until setData runs again.
     */
    private final List<Topic> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public TopicAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<Topic> topics) {
        data.clear();
        // A null list leaves the adapter empty.
        if (topics != null) {
            data.addAll(topics);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @NonNull
    @Override
    public TopicHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // 12 dp of padding on every side, truncated to whole pixels: 36 px at density 3.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return new TopicHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TopicHolder holder, int position) {
        Topic topic = data.get(position);
        ((TextView) holder.itemView).setText("#" + topic.name + "#");
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time, not captured in onBindViewHolder, and
            // NO_POSITION (a row being removed or not yet laid out) is ignored so data.get never
            // gets -1.
            int pos = holder.getAdapterPosition();
            if (onItemClickListener != null && pos != RecyclerView.NO_POSITION) {
                onItemClickListener.onItemClick(pos, data.get(pos));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class TopicHolder extends RecyclerView.ViewHolder {
        TopicHolder(@NonNull android.view.View itemView) {
            super(itemView);
        }
    }
}
