/*
 * RecyclerView adapter for video search results, with an optional footer view appended after the
 * items. Binding fills each row's cover, nick, title, category, tags, view count and duration. It
 * also attaches two click targets, and each one tracks event 619 with its own enricher before
 * calling openVideo. openVideo skips videos whose uid is 0, drops clicks closer than 800 ms apart,
 * and routes to horizontal or vertical VOD playback by the screen value. The two static fill
 * methods supply the log fields for the enricher classes.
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
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.widget.swipeLayout.PullRefreshAdapter;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultLive;
import com.cydezo.module.search.model.SearchResultVideo;

import java.math.BigDecimal;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

/**
 * 搜索视频结果适配器
 */

public class VideoListRecyclerAdapter extends PullRefreshAdapter {

    /**
     * This is the view type of every row while no footer is set.
     */
    private static final int TYPE_ITEM = 1;

    /**
     * Only the last row gets this type, and only once a footer view exists.
     */
    private static final int TYPE_FOOTER = 2;

    /**
     * Null until setFooterView is called, and while it is null, no footer row is counted or
     * created.
     */
    private View footerView;

    /**
     * Time of the last accepted openVideo call in epoch milliseconds. It is shared by all rows of
     * this adapter, so the debounce spans the whole list.
     */
    private long lastClickTime = 0L;

    public VideoListRecyclerAdapter(List<SearchResultVideo> list) {
        super(list);
    }

    @Override
    public int getItemCount() {
        // With a footer, one extra row is counted past the data. For example, 5 videos give a
        // count of 6, and that last index is the footer.
        return footerView == null ? getList().size() : getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return TYPE_ITEM;
        }
        // With a footer, index getItemCount()-1 equals getList().size(), one past the last video.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // On a grid, the footer takes the full row width and every item takes one span. Other
        // layout managers get no span lookup.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Any exception during binding is printed and swallowed, so a bad item leaves that row
        // partly bound instead of crashing the list.
        try {
            if (getItemViewType(position) == TYPE_ITEM && holder instanceof VideoViewHolder) {
                VideoViewHolder videoVH = (VideoViewHolder) holder;
                // The raw list element is cast here, so the list must hold only SearchResultVideo
                // objects.
                SearchResultVideo video = (SearchResultVideo) getList().get(position);
                if (video.getScreen() == 0) {  //横板
                    if (!TextUtils.isEmpty(video.getThumb())) {
                        TujiImage.loadWithPlaceholder(video.getThumb(), R.drawable.img_default_avatar, videoVH.liveCover);
                    } else {
                        // The drawable is cleared so that a recycled view does not keep a previous
                        // video's cover when this one has no thumb.
                        videoVH.liveCover.setImageDrawable(null);
                        videoVH.liveCover.setBackgroundResource(R.drawable.img_default_avatar);
                    }
                } else {  //竖版
                    if (!TextUtils.isEmpty(video.getThumb())) {
                        TujiImage.loadWithPlaceholder(video.getThumb(), R.drawable.img_default_avatar, videoVH.liveCover);
                    } else {
                        videoVH.liveCover.setImageDrawable(null);
                        videoVH.liveCover.setBackgroundResource(R.drawable.img_default_avatar);
                    }
                }
                if (!TextUtils.isEmpty(video.getNick())) {
                    videoVH.nick.setText(video.getNick());
                } else {
                    videoVH.nick.setText("");
                }
                // Type 1 shows the clips tag and type 2 shows the replay tag. Any other value
                // leaves both tags as the reused view last had them.
                if (video.getVideoType() == 1) {
                    videoVH.huiFangTag.setVisibility(View.GONE);
                    videoVH.clipsTag.setVisibility(View.VISIBLE);
                } else if (video.getVideoType() == 2) {
                    videoVH.huiFangTag.setVisibility(View.VISIBLE);
                    videoVH.clipsTag.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(video.getTitle())) {
                    videoVH.liveTitle.setText(video.getTitle());
                } else {
                    videoVH.liveTitle.setText("");
                }
                if (!TextUtils.isEmpty(video.getCategoryName())) {
                    videoVH.category.setText(video.getCategoryName());
                } else {
                    videoVH.category.setText("");
                }
                int popularity = video.getView();
                // Counts above 10000 are shown in units of 10000, rounded half-up to one decimal
                // place. For example, 12345 becomes 1.2345, which rounds to 1.2 and shows "1.2万".
                // 10050 becomes 1.005, which rounds to 1.0 and shows "1.0万". A count of exactly
                // 10000 stays "10000".
                if (popularity > 10000) {
                    BigDecimal bigPopularity = new BigDecimal(popularity);
                    BigDecimal divisor = new BigDecimal(10000);
                    String formatPopularity = String.valueOf(bigPopularity.divide(divisor, 1, BigDecimal.ROUND_HALF_UP).doubleValue() + "万");
                    videoVH.popularity.setText(formatPopularity);
                } else {
                    videoVH.popularity.setText(String.valueOf(popularity));
                }
                videoVH.videoTime.setText(video.getTotalTime());
                // The event is tracked before openVideo, so clicks that openVideo then ignores
                // because of the debounce or a zero uid are still logged. The position is the one
                // captured at bind time.
                videoVH.itemClick.setOnClickListener((View) -> {
                    Analytics.getInstance().trackEvent(619, new VideoClickLogSetter(position, video));
                    openVideo(video);
                });
                // The recommend area logs through VideoDetailLogSetter, while the item area logs
                // through VideoClickLogSetter. Both fill the same two fields.
                videoVH.rlRecommend.setOnClickListener((View) -> {
                    Analytics.getInstance().trackEvent(619, new VideoDetailLogSetter(position, video));;
                    openVideo(video);
                });

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
    * 设置Footer布局view
    * */
    public void setFooterView(View view) {
        this.footerView = view;
        // After the assignment, getItemCount()-1 is the new footer index, which equals the data
        // size.
        notifyItemInserted(getItemCount() - 1);
    }

    @NonNull
    @Override
    public VideoViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The footer holder wraps the single footerView instance rather than an inflated layout.
        if (footerView != null && viewType == TYPE_FOOTER) {
            return new VideoViewHolder(footerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_video_adapter, parent, false);
            return new VideoViewHolder(view);
        }
    }

    /**
     * 推荐区域点击日志：列表位置与主播uid
     */
    static LogEventModel fillVideoDetailLog(int position, SearchResultVideo video, LogEventModel model) {
        // Writes the list index and the uid as strings into the model and returns that same model.
        model.listindex = String.valueOf(position);
        model.evtname = String.valueOf(video.getUid());
        return model;
    }

    /**
     * item点击日志：列表位置与主播uid
     */
    static LogEventModel fillVideoClickLog(int position, SearchResultVideo video, LogEventModel model) {
        // This produces the same fields as fillVideoDetailLog: position goes to listindex and uid
        // goes to evtname.
        model.listindex = String.valueOf(position);
        model.evtname = String.valueOf(video.getUid());
        return model;
    }

    /**
     * It is an inner class rather than static because the constructor compares against the
     * adapter's footerView.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rlRecommend;
        View itemClick;
        ImageView liveCover, huiFangTag, clipsTag;
        TextView nick, liveTitle, category, popularity, videoTime;

        VideoViewHolder(@NonNull View itemView) {
            super(itemView);
            // For the footer, all view fields stay null. This is acceptable only because binding
            // touches them for TYPE_ITEM rows alone.
            if (itemView == footerView) {
                return;
            }
            rlRecommend = itemView.findViewById(R.id.rl_recommend);
            itemClick = itemView.findViewById(R.id.item_click);
            liveCover = itemView.findViewById(R.id.iv_item_live_cover);
            nick = itemView.findViewById(R.id.tv_nick);
            popularity = itemView.findViewById(R.id.tv_item_live_popularity);
            liveTitle = itemView.findViewById(R.id.tv_live_title);
            category = itemView.findViewById(R.id.tv_category);
            videoTime = itemView.findViewById(R.id.tv_video_time);
            huiFangTag = itemView.findViewById(R.id.iv_item_isHuiFang);
            clipsTag = itemView.findViewById(R.id.iv_item_videoClips);
        }

    }

    /**
     * 跳转到视频播放页
     */
    private void openVideo(@NonNull SearchResultVideo video) {
        // A uid of 0 means no navigation, and lastClickTime is left unchanged.
        if (video.getUid() == 0) return;
        long currentTime = System.currentTimeMillis();
        // This is an 800 ms debounce. If a click lands at 1000, a click at 1500 is dropped because
        // 1800 > 1500, while a click at 1800 opens because 1800 > 1800 is false.
        if (lastClickTime + 800 > currentTime) {
            return;
        }
        lastClickTime = currentTime;
        // Screen 0 opens horizontal VOD, and any other value opens vertical VOD, each with the
        // anchor uid and video id.
        if (video.getScreen() == 0) {  //横板
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(video.getUid())
                    .setVideoId(video.getVideoId())
                    .setJumpTypeAnchor(true)
                    .openHorizontalVod();
        } else { //竖版
            new DiamondDialogHelper.LiveRoomRouter()
                    .setAnchorUid(video.getUid())
                    .setVideoId(video.getVideoId())
                    .setJumpTypeAnchor(true)
                    .openVerticalVod();
        }

    }
}
