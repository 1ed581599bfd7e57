/*
 * Binds each Tag to a text view, showing its name and marking it selected from isSelected.
 */
package com.cydezo.module.homepage.recreation.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.Tag;

import java.util.List;

/** A horizontal row of tag filters; the selected one is shown selected. */
public class HorTagAdapter extends BaseQuickAdapter<Tag, BaseViewHolder> {

    public HorTagAdapter(int layoutResId, List<Tag> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Tag item) {
        TextView tagView = helper.getView(R.id.tv_tag);
        tagView.setText(item.name);
        // Selection comes only from the flag; to move it, callers change isSelected on the tags
        // and notify the adapter.
        tagView.setSelected(item.isSelected);
    }
}
