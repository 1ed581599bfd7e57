/*
 * Backs a RecyclerView with one caller-supplied list: addData appends a page and clearData empties
 * it, each followed by a full notifyDataSetChanged, and the item count is the list's size.
 * Subclasses build and bind rows through onCreateItemViewHolder and onBindItemViewHolder, which
 * the adapter's own callbacks forward to.
 */
package com.cydezo.lib.widget.swipeLayout;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The adapter of a NewPullLoadMoreRecycleView: a list that pages are added to.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class PullRefreshAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // The caller's list itself, kept without copying, so it must be mutable and changes made
    // through getList show after the next notify.
    private final List list;

    public PullRefreshAdapter(List list) {
        this.list = list;
    }

    public List getList() {
        return list;
    }

    public void addData(List items) {
        if (items != null) {
            list.addAll(items);
            notifyDataSetChanged();
        }
    }

    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    public abstract RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindItemViewHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
