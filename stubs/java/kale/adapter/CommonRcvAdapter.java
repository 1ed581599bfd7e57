// Stand-in for kale CommonAdapter (CommonRcvAdapter).
package kale.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kale.adapter.item.AdapterItem;

/**
 * A RecyclerView adapter whose rows are AdapterItems made by createItem for each item type.
 */
public abstract class CommonRcvAdapter<T> extends RecyclerView.Adapter<CommonRcvAdapter.RcvAdapterItem> {

    private List<T> data;
    private final Map<Object, Integer> typeIds = new HashMap<>();
    private final List<Object> types = new ArrayList<>();

    protected CommonRcvAdapter(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /** The type of the item; items of one type share an AdapterItem kind. */
    public Object getItemType(T t) {
        return -1;
    }

    public abstract AdapterItem createItem(Object type);

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object type = getItemType(data.get(position));
        Integer id = typeIds.get(type);
        if (id == null) {
            id = types.size();
            types.add(type);
            typeIds.put(type, id);
        }
        return id;
    }

    @Override
    public RcvAdapterItem onCreateViewHolder(ViewGroup parent, int viewType) {
        AdapterItem item = createItem(types.get(viewType));
        View root = LayoutInflater.from(parent.getContext()).inflate(item.getLayoutResId(), parent, false);
        return new RcvAdapterItem(root, item);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RcvAdapterItem holder, int position) {
        holder.item.handleData(data.get(position), position);
    }

    public static class RcvAdapterItem extends RecyclerView.ViewHolder {
        protected final AdapterItem item;

        RcvAdapterItem(View itemView, AdapterItem item) {
            super(itemView);
            this.item = item;
            item.bindViews(itemView);
            item.setViews();
        }

        public AdapterItem getItem() {
            return item;
        }
    }
}
