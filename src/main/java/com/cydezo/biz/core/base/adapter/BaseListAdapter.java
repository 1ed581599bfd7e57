/*
 * List adapter base that holds its own copy of the items and sets the layout direction and an
 * inflater at construction. Subclasses supply getView and read items through getItem.
 */
package com.cydezo.biz.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.cydezo.lib.util.ScreenUtil2;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context context;
    private final List<T> items;
    protected boolean rtlLayout;
    protected LayoutInflater inflater;

    public BaseListAdapter(Context context, List<T> items) {
        this.context = context;
        // The items are copied, so later changes to the caller's list do not reach the adapter.
        this.items = new ArrayList<T>(items);
        rtlLayout = ScreenUtil2.isRtl();
        inflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the contents but does not notify observers. The caller must call
     * notifyDataSetChanged afterwards.
     */
    public synchronized void setData(List<T> data) {
        items.clear();
        items.addAll(data);
    }

    @Override
    public synchronized int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public synchronized T getItem(int position) {
        try {
            // An out-of-range position is printed and null is returned rather than throwing.
            return items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across data changes.
        return position;
    }
}
