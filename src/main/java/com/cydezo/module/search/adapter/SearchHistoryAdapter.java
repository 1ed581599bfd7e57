/*
 * Adapter for a ListView-style list of search history entries. Each row shows the entry's keyword,
 * and the entry object is stored as the tag of the row's search icon. A tap on the row sends that
 * keyword to the activity's onHistoryItemClick. The adapter reads the list it was given directly,
 * so getCount and getView always reflect that list's current contents.
 */
package com.cydezo.module.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.viewholder.ViewHolderFinder;
import com.cydezo.module.search.R;
import com.cydezo.module.search.dao.SearchHistory;
import com.cydezo.module.search.ui.activity.SearchActivity2;

import java.util.List;

/**
 * 搜索历史记录Adapter
 */

public class SearchHistoryAdapter extends BaseAdapter {

    private SearchActivity2 activity;
    private List<SearchHistory> historyList;

    /**
     * Both references are kept as given and the list is not copied. A null list would make
     * getCount throw.
     */
    public SearchHistoryAdapter(List<SearchHistory> historyList, SearchActivity2 activity) {
        this.historyList = historyList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index, so an id does not follow its entry when the list is reordered
        // or shortened.
        return position;
    }

    @Override
    @Nullable
    public View getView(final int position, @Nullable View convertView, ViewGroup parent) {
        // A recycled row is reused as is, and only a fresh one is inflated, so the text, tag and
        // listener below must be reset on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.search_item_pop_search_history, parent, false);
        }
        TextView contentTv = (TextView) ViewHolderFinder.find(convertView, R.id.tv_item_pop_content);
        ImageView searchIcon = (ImageView) ViewHolderFinder.find(convertView, R.id.iv_item_pop_search);
        contentTv.setText(historyList.get(position).getKeyword());
        //每个item的图标标识，便于取出
        searchIcon.setTag(historyList.get(position));
        //承载内容的item的点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyword is looked up when the click happens, at the position captured during
                // binding. The result is whichever entry is at that index then.
                String keyword = historyList.get(position).getKeyword();
                activity.onHistoryItemClick(keyword);
            }
        });
        return convertView;
    }

}
