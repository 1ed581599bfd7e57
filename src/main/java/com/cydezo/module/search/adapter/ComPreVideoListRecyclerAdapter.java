/*
 * Binds search-result videos into a grid of uniform cells and opens the chosen video in a
 * horizontal or vertical player. onBindViewHolder fills the cover, badges, text and a shortened
 * view count. Both click areas record an analytics event and then call navigateToVideo. That
 * method drops items with uid 0, and drops clicks within 800 ms of the last accepted one, using
 * the shared lastClickTime field. onAttachedToRecyclerView makes every cell one column wide when a
 * GridLayoutManager is used.
 */
package com.cydezo.module.search.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultVideo;

import java.math.BigDecimal;
import java.util.List;

import tv.fennevel.analytics.Analytics;

public class ComPreVideoListRecyclerAdapter extends RecyclerView.Adapter<ComPreVideoListRecyclerAdapter.VideoViewHolder> {

    /**
     * Rows to show. getItemCount treats null or empty as zero.
     */
    private List<SearchResultVideo> videos;
    /**
     * Time of the last accepted video click. It is shared by all rows, so the 800 ms gate covers
     * the whole list.
     */
    private long lastClickTime = 0;

    public ComPreVideoListRecyclerAdapter(List<SearchResultVideo> videos) {
        this.videos = videos;
    }

    @Override
    public void onBindViewHolder(@NonNull final VideoViewHolder holder, final int position) {

        // An exception while binding is printed, and the rest of this row's binding is skipped,
        // leaving whatever the recycled holder last showed.
        try {

            final SearchResultVideo item = videos.get(position);

            // Both screen branches load the cover the same way; screen only changes which player
            // navigateToVideo opens.
            if (item.getScreen() == 0) {
                if (!TextUtils.isEmpty(item.getThumb())) {
                    ImageLoader.loadWithPlaceholder(item.getThumb(), R.drawable.img_default_avatar, holder.ivCover);
                } else {
                    // Without a thumb, the image is cleared and the default avatar is set as
                    // background, so a recycled cover does not linger.
                    holder.ivCover.setImageDrawable(null);
                    holder.ivCover.setBackgroundResource(R.drawable.img_default_avatar);
                }

            } else {
                if (!TextUtils.isEmpty(item.getThumb())) {
                    ImageLoader.loadWithPlaceholder(item.getThumb(), R.drawable.img_default_avatar, holder.ivCover);
                } else {
                    holder.ivCover.setImageDrawable(null);
                    holder.ivCover.setBackgroundResource(R.drawable.img_default_avatar);
                }

            }

            // Type 1 shows the clips icon and type 2 the replay icon. Other types leave both icons
            // as the holder last had them.
            if (item.getVideoType() == 1) {
                holder.ivHuiFang.setVisibility(View.GONE);
                holder.ivVideoClips.setVisibility(View.VISIBLE);

            } else if (item.getVideoType() == 2) {
                holder.ivHuiFang.setVisibility(View.VISIBLE);
                holder.ivVideoClips.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(item.getNick())) {
                holder.tvNick.setText(item.getNick());

            } else {
                holder.tvNick.setText("");
            }

            if (!TextUtils.isEmpty(item.getTitle())) {
                holder.tvTitle.setText(item.getTitle());

            } else {
                holder.tvTitle.setText("");

            }

            if (!TextUtils.isEmpty(item.getCategoryName())) {
                holder.tvCategory.setText(item.getCategoryName());

            } else {
                holder.tvCategory.setText("");

            }

            // Counts above 10000 are shown in units of 万 (ten thousand), rounded half up to one
            // decimal. For example, 12345 gives 1.2万 and 100000 gives 10.0万, while exactly 10000
            // stays 10000.
            int view = item.getView();
            if (view > 10000) {
                BigDecimal data0 = new BigDecimal(view);   //设定 data0 的值;
                BigDecimal data1 = new BigDecimal(10000);

                double value = data0.divide(data1, 1, BigDecimal.ROUND_HALF_UP) //返回 BigDecimal 对象的 double 值
                        .doubleValue();
                holder.tvPopularity.setText(String.valueOf(value + "万"));
            } else {
                holder.tvPopularity.setText(String.valueOf(view));

            }

            // The total time string is shown as it arrives.
            holder.tvVideoTime.setText(item.getTotalTime());

            // Both clickable areas record the same event with the bound position and uid, then
            // navigate.
            holder.itemClick.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(619, model -> {
                    model.listindex = String.valueOf(position);
                    model.evtname = String.valueOf(item.getUid());
                    return model;
                });
                navigateToVideo(item);

            });

            holder.rlRecommend.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(619, model -> {
                    model.listindex = String.valueOf(position);
                    model.evtname = String.valueOf(item.getUid());
                    return model;
                });
                navigateToVideo(item);
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int getItemCount() {

        if (videos != null && videos.size() > 0) {
            return videos.size();
        }
        return 0;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Only grid layouts are changed. Each position takes a single span, so no cell stretches
        // across the row.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return 1;
                }
            });
        }
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.search_item_video_adapter, viewGroup, false);
        return new VideoViewHolder(view);
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlRecommend;
        View itemClick;
        ImageView ivCover;
        TextView tvNick;
        TextView tvPopularity;
        TextView tvTitle;
        TextView tvCategory;
        TextView tvVideoTime;
        ImageView ivHuiFang;
        ImageView ivVideoClips;


        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            rlRecommend = itemView.findViewById(R.id.rl_recommend);
            itemClick = itemView.findViewById(R.id.item_click);
            ivCover = itemView.findViewById(R.id.iv_item_live_cover);
            tvNick = itemView.findViewById(R.id.tv_nick);
            tvPopularity = itemView.findViewById(R.id.tv_item_live_popularity);
            tvTitle = itemView.findViewById(R.id.tv_live_title);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvVideoTime = itemView.findViewById(R.id.tv_video_time);
            ivHuiFang = itemView.findViewById(R.id.iv_item_isHuiFang);
            ivVideoClips = itemView.findViewById(R.id.iv_item_videoClips);
        }
    }

    private void navigateToVideo(@NonNull SearchResultVideo item) {

        // Items without an anchor uid do nothing.
        if (item.getUid() == 0) return;

        // ignore repeated clicks within 800 ms
        long nowTime = System.currentTimeMillis();
        if (lastClickTime + 800 > nowTime) {
            return;
        }

        lastClickTime = nowTime;

        // Screen 0 opens the horizontal player, and any other value opens the vertical one.
        if (item.getScreen() == 0) {
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(item.getUid())
                    .setVideoId(item.getVideoId())
                    .openHorizontalVod();
        } else {
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(item.getUid())
                    .setVideoId(item.getVideoId())
                    .openVerticalVod();

        }
    }


}
