/*
 * Shows a horizontal, single-choice row of tags. The adapter gets a copy of the tag list; a click
 * marks only the tapped Tag as selected on the shared Tag objects, refreshes the row and posts a
 * TagSelectedEvent with that tag's id on the default EventBus.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.Tag;
import com.cydezo.module.homepage.event.TagSelectedEvent;
import com.cydezo.module.homepage.recreation.adapter.HorTagAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class HorTagBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    private RecyclerView recyclerView;
    private HorTagAdapter tagAdapter;
    private List<Tag> tags;

    private Context context;

    public HorTagBinder(Context context){
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem item) {
        List<Tag> tags = (List<Tag>) item.data;
        List<Tag> addTag = new ArrayList<>();
        // addTag holds the same Tag objects as item.data, so selection flags set below are also
        // seen through item.data.
        addTag.addAll(tags);
        recyclerView = helper.getView(R.id.hor_tag);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);

        tagAdapter = new HorTagAdapter(R.layout.module_homepage_item_hor_tag, addTag);
        recyclerView.setAdapter(tagAdapter);

        tagAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Cleared and refilled in place, so the list object given to HorTagAdapter stays the
            // same one; position indexes tags because both lists share order.
            addTag.clear();
            Tag currentTag = tags.get(position);
            // For tags A, B, C and position 1, only B ends up selected and B's tagId is posted.
            for (int i = 0; i < tags.size(); i ++) {
                Tag innerTag = tags.get(i);
                if (i == position) {
                    innerTag.isSelected = true;
                } else {
                    innerTag.isSelected = false;
                }
                addTag.add(innerTag);
            }

            tagAdapter.notifyDataSetChanged();
            EventBus.getDefault().post(new TagSelectedEvent(currentTag.tagId));
        });
    }
}
