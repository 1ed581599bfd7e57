/*
 * Binds each configured home entry to a shortcut cell, loading its icon with a task-icon fallback
 * and filling its title and description text.
 */
package com.cydezo.module.homepage.index.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.image.ImageHelper;
import com.cydezo.module.homepage.R;
import com.dravavik.live.mintv.model.bean.HomeEntryConfig;

import java.util.List;

public class HomeEntryAdapter extends BaseQuickAdapter<HomeEntryConfig, BaseViewHolder> {

    public HomeEntryAdapter(int layoutResId, @Nullable List<HomeEntryConfig> data) {
        super(layoutResId, data);
    }

    /**
     * A failure while loading the icon is printed and swallowed, so the title and description are
     * still set for that cell.
     */
    @Override
    protected void convert(BaseViewHolder helper, HomeEntryConfig item) {
        try {
            ImageHelper.loadWithContext(mContext, item.pic, R.drawable.home_icon_task, (ImageView) helper.getView(R.id.iv_home_entry));
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView viewById = helper.getView(R.id.tv_home_entry_name);
        viewById.setText(item.title);
        TextView tvDescription = helper.getView(R.id.tv_home_entry_description);
        tvDescription.setText(item.description);
    }
}
