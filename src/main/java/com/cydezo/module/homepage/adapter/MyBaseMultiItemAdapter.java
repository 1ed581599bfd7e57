package com.cydezo.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.viewholderbinder.OnChildClickListener;

import java.util.List;

/**
 * Multi-type list adapter of the home lists: the shared "no more data" footer, and one listener
 * for clicks on views inside the rows, handed to the row binders.
 */
public abstract class MyBaseMultiItemAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {
    private OnChildClickListener childClickListener;

    public MyBaseMultiItemAdapter(List<T> data) {
        super(data);
    }

    /** Shows the "no more data" footer below the list. */
    public void addNoMoreFooter(Context context) {
        ViewGroup parent = getRecyclerView() != null ? (ViewGroup) getRecyclerView().getParent() : null;
        setFooterView(LayoutInflater.from(context).inflate(R.layout.module_homepage_footer_index_recommend_no_more_data, parent, false));
    }

    public void setOnChildClickListener(OnChildClickListener childClickListener) {
        this.childClickListener = childClickListener;
    }

    /** The listener the row binders report child clicks to. */
    public OnChildClickListener getBinder() {
        return childClickListener;
    }
}
