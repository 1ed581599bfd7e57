/*
 * Holds the item list and hands each position's item to its holder's bindData; subclasses still
 * create the holders. If a click listener is set when an item is bound, it is attached to the item
 * view and reports the holder's position at the moment of the click.
 */
package com.cydezo.lib.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of a list whose holders bind their own item.
 */
public abstract class CleanListAdapter<T, VH extends BindViewHolder<T>> extends RecyclerView.Adapter<VH> {

    /**
     * The caller's list itself, not a copy, so changes to it need the usual notify calls. A null
     * list is replaced by a new empty one.
     */
    private final List<T> dataList;
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public CleanListAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public List<T> getDataList() {
        return dataList;
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        holder.bindData(dataList.get(position));
        if (onItemClickListener != null) {
            // getAdapterPosition is read at click time, so an item moved since binding reports its
            // current position, and a removed one reports NO_POSITION (-1).
            holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(v, holder.getAdapterPosition()));
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
