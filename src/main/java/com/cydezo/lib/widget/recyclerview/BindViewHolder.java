package com.cydezo.lib.widget.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A view holder that finds its views once (initView, from the constructor) and shows an item
 * with bindData.
 */
public abstract class BindViewHolder<T> extends RecyclerView.ViewHolder {

    public BindViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    public abstract void initView();

    public abstract void bindData(T data);

    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        return (V) itemView.findViewById(id);
    }
}
