/*
 * Shows search-result categories as items with an icon and a name, and turns a tap on an icon into
 * an ARouter navigation to a category page. onCreateViewHolder inflates the item layout and fills
 * the holder's two view fields. onBindViewHolder then reads the category at that position, fills
 * those views and attaches the click handler, so a holder must come from onCreateViewHolder before
 * it is bound.
 */
package com.cydezo.module.search.adapter;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultCate;

import java.util.List;

public class HorSearchSoftAdapter extends RecyclerView.Adapter<HorSearchSoftAdapter.HorSearchSoftViewHolder> {

    private Context context;
    private List<SearchResultCate> categories;

    public HorSearchSoftAdapter(Context context,  List<SearchResultCate> cateList) {
        this.context = context;
        this.categories = cateList;
    }

    /**
     * icon and name stay null until onCreateViewHolder assigns them after construction.
     */
    class HorSearchSoftViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;
        public HorSearchSoftViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onBindViewHolder(HorSearchSoftViewHolder holder, int position) {
        // Any exception while binding is printed, and the row is left partly bound rather than
        // crashing the list.
        try {
            final SearchResultCate category = categories.get(position);

            // With an empty icon URL no load is made, so the ImageView keeps whatever drawable it
            // already has.
            if (!TextUtils.isEmpty(category.getIcon_image())) {
                ImageLoader.loadWithPlaceholder(category.getIcon_image(), R.drawable.img_default_avatar, holder.icon);
            }
            if (!TextUtils.isEmpty(category.getName())) {
                holder.name.setText(category.getName());
            } else {
                holder.name.setText("");
            }
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // category is captured at bind time, so the tap sends that category's name,
                    // slug and id, with the id turned into a string by concatenation and type
                    // fixed to "1".
                    ARouter.getInstance().build("/homepage/recreation/concrete")
                            .withString("title", category.getName())//分类名称
                            .withString("slug", category.getSlug())
                            .withString("type", "1")
                            .withString("cateId", category.getId() + "")// 分类id
                            .navigation();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @NonNull
    @Override
    public HorSearchSoftViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing the parent
        // still applies the layout params from the XML.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_search_cate, parent, false);
        HorSearchSoftViewHolder holder = new HorSearchSoftViewHolder(view);
        holder.icon = view.findViewById(R.id.iv_search_cate);
        holder.name = view.findViewById(R.id.tv_search_cate_name);
        return holder;
    }

}
