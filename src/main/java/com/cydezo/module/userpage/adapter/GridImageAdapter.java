/*
 * Backs a RecyclerView grid of picked media files followed by one add cell, which appears only
 * while fewer than maxCount items are held. Both cell kinds share one layout: binding shows the
 * add drawable and hides the delete control for the add cell, or loads the file and wires delete
 * and item taps otherwise. Deleting removes the item from the list passed to setMedias and then
 * reports the removed index to the item listener; the add cell calls the add listener.
 */
package com.cydezo.module.userpage.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bilibili.boxing.model.entity.BaseMedia;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.module.userpage.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends RecyclerView.Adapter<GridImageAdapter.ViewHolder> {
    public static final int TYPE_ADD = 1;
    public static final int TYPE_ITEM = TYPE_ADD + 1;
    private Context context;
    private LayoutInflater inflater;

    private OnAddClickListener addListener;
    private int maxCount;

    /**
     * The add cell sits right after the last media item, e.g. with 3 items it is position 3.
     */
    private boolean isAddPosition(int position) {
        int ladderChoiceSize = medias.size() == 0 ? 0 : medias.size();
        return position == ladderChoiceSize;
    }

    @Override
    public int getItemCount() {
        // Example with maxCount 9: 3 items give 4 cells, and 9 items give 9 cells with no add
        // cell. maxCount starts at 0, so no add cell is shown until setMaxCount is called.
        return medias.size() < maxCount
                ? medias.size() + 1
                : medias.size();
    }

    private List<BaseMedia> medias = new ArrayList<>();

    @Override
    public int getItemViewType(int position) {
        if (isAddPosition(position)) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public GridImageAdapter(Context context, OnAddClickListener addListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.addListener = addListener;
    }

    /**
     * Keeps the caller's list itself, so deletions also remove from it; nothing is redrawn until
     * the caller notifies.
     */
    public void setMedias(List<BaseMedia> medias) {
        this.medias = medias;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both view types; onBindViewHolder decides what each cell shows.
        View view = inflater.inflate(R.layout.gv_filter_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ADD) {
            holder.imageView.setImageResource(R.drawable.module_userpage_dynamic_bg);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addListener.onAddClick();
                }
            });
            // INVISIBLE rather than GONE keeps the delete control's space in the layout.
            holder.deleteLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.deleteLayout.setVisibility(View.VISIBLE);
            holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because earlier deletions shift items;
                    // NO_POSITION means the holder is no longer tied to an item.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        medias.remove(position);
                        notifyItemRemoved(position);
                        // Asks to rebind items from the removed index on, since their positions
                        // moved down by one.
                        notifyItemRangeChanged(position, medias.size());
                        if (itemListener != null) {
                            // The listener gets the index the item had, and the item has already
                            // left the list.
                            itemListener.onDelete(position, v);
                        }
                    }
                }
            });
            File file = new File(medias.get(position).getPath());
            Uri uri = Uri.fromFile(file);
            TujiImage.load(uri, holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Image taps are forwarded to the itemView, whose listener exists only if
                    // itemListener was set before this bind.
                    holder.itemView.performClick();
                }
            });
            if (itemListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int adapterPosition = holder.getAdapterPosition();
                        itemListener.onItemClick(adapterPosition, v);
                    }
                });
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        LinearLayout deleteLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.fiv);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.ll_del);
        }
    }

    public interface OnAddClickListener {
        void onAddClick();
    }

    public interface OnItemActionListener {
        void onItemClick(int position, View view);
        void onDelete(int position, View view);
    }

    protected OnItemActionListener itemListener;

    public void setItemListener(OnItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

}
