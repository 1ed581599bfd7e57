package com.cydezo.lib.widget.recyclerview;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter of a list whose holders bind their own item.
 */
public abstract class CleanListAdapter<T, VH extends BindViewHolder<T>> extends RecyclerView.Adapter<VH> {

    private final List<T> dataList;

    public CleanListAdapter(List<T> dataList) {
        this.dataList = dataList == null ? new ArrayList<T>() : dataList;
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
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
