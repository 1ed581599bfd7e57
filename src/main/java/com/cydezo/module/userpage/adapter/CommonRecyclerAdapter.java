/*
 * Generic RecyclerView adapter over one item layout and an internal list. Subclasses only
 * implement convert; onBindViewHolder passes it the row's item from getItem. Click listeners are
 * attached once per created holder and look up the listener and position at click time, so they
 * can be set or changed after rows exist.
 */
package com.cydezo.module.userpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter with one item layout; subclasses fill each row in convert. Clicks and long clicks
 * are reported with the row's adapter position.
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context context;
    private final int layoutId;
    /**
     * The adapter's own copy; setData copies into it, and every change method ends with
     * notifyDataSetChanged.
     */
    private final List<T> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick(RecyclerView.ViewHolder vh, View v, int pos);
    }

    public CommonRecyclerAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, int position, T item);

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        final RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // The listener field is read on each click, so a listener set after the rows were created
        // is still used.
        view.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) while a change is pending; the
                // listener receives it as is.
                onItemClickListener.onItemClick(v, holder.getAdapterPosition());
            }
        });
        // Returns true only when a listener handled the long click, so without one the event is
        // not consumed.
        view.setOnLongClickListener(v -> {
            if (onItemLongClickListener != null) {
                onItemLongClickListener.onItemLongClick(holder, v, holder.getAdapterPosition());
                return true;
            }
            return false;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        convert(holder, position, getItem(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /** A row's position is its id, for users that set stable ids. */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public T getItem(int position) {
        // Out-of-range positions, including -1 from getAdapterPosition, give null instead of an
        // exception.
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    /**
     * Returns the live list; changing it directly needs a notify call afterwards to refresh the
     * rows.
     */
    public List<T> getData() {
        return data;
    }

    public void setData(List<T> list) {
        // The caller's list is copied, so later changes to it do not reach the adapter; null
        // simply empties it.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void add(int position, T item) {
        // The position is clamped into 0..size: with 4 items, -3 inserts at 0 and 10 appends at 4.
        data.add(Math.min(Math.max(position, 0), data.size()), item);
        notifyDataSetChanged();
    }

    /**
     * Positions outside the list are ignored without a refresh.
     */
    public void remove(int position) {
        if (position >= 0 && position < data.size()) {
            data.remove(position);
            notifyDataSetChanged();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }
}
