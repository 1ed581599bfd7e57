/*
 * Binds search-result live rooms into a list or grid, with an optional footer view after the last
 * room. footerView drives getItemCount, getItemViewType and onCreateItemViewHolder together: when
 * it is set, the extra last position is the footer, which gets a holder with no looked-up views
 * and is skipped on bind. Each room row picks a cover, formats its popularity and shows a live
 * marker. Taps log analytics event 619 and go through reportLiveClick, which drops repeated taps
 * and opens the room through DiamondDialogHelper.LiveRoomRouter.
 */
package com.cydezo.module.search.adapter;

import android.graphics.drawable.AnimationDrawable;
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

import com.cydezo.biz.core.base.BaseApplication;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.ImageLoader;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.lib.widget.swipeLayout.PullRefreshAdapter;
import com.cydezo.module.search.R;
import com.cydezo.module.search.model.SearchResultLive;

import java.math.BigDecimal;
import java.util.List;

import tv.fennevel.analytics.Analytics;
import tv.fennevel.analytics.LogEventModel;

public class LiveListRecyclerAdapter extends PullRefreshAdapter {

    //最近点击按钮的时间
    private long lastClickTime = 0L;
    /**
     * Null means no footer; once set, the item count is one more than the list size and the last
     * position is reserved for it.
     */
    private View footerView;
    /**
     * items type
     */
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_FOOTER = 2;


    public LiveListRecyclerAdapter(List<SearchResultLive> liveList) {
        super(liveList);
    }

    @Override
    public int getItemCount() {
        return footerView == null ? getList().size() : getList().size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (footerView == null) {
            return TYPE_ITEM;
        }
        // With a footer and three rooms, getItemCount is 4, so position 3 is the footer and
        // positions 0 to 2 are rooms.
        if (position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager is adjusted: the footer spans the whole row and each room takes
        // one span, so with 2 columns the footer uses 2.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) layoutManager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            // Footer positions return before any list access, because the footer position has no
            // matching element in getList().
            if(getItemViewType(position) != TYPE_ITEM || !(holder instanceof LiveListViewHolder)) {
                return;
            }
            final SearchResultLive live = (SearchResultLive) getList().get(position);
            LiveListViewHolder viewHolder = (LiveListViewHolder) holder;

            //封面
            if (live.getScreen() == 0) {
                // With screen 0 the cover falls back from thumb to avatar to the default drawable.
                // Any other screen value tries love_cover, then thumb, then the default.
                if (!TextUtils.isEmpty(live.getThumb())) {
                    ImageLoader.loadWithPlaceholder(live.getThumb(), R.drawable.img_default_avatar, viewHolder.coverView);
                } else if (!TextUtils.isEmpty(live.getAvatar())) {
                    ImageLoader.loadWithPlaceholder(live.getAvatar(), R.drawable.img_default_avatar, viewHolder.coverView);
                } else {
                    viewHolder.coverView.setImageResource(R.drawable.img_default_avatar);
                }
            } else {
                if (!TextUtils.isEmpty(live.getLove_cover())) {
                    ImageLoader.loadWithPlaceholder(live.getLove_cover(), R.drawable.img_default_avatar, viewHolder.coverView);
                } else if (!TextUtils.isEmpty(live.getThumb())) {
                    ImageLoader.loadWithPlaceholder(live.getThumb(), R.drawable.img_default_avatar, viewHolder.coverView);
                } else {
                    viewHolder.coverView.setImageResource(R.drawable.img_default_avatar);
                }
            }

            //昵称
            if (!TextUtils.isEmpty(live.getNick())) {
                // Nick, title and category are each set to empty text when missing, so recycled
                // rows drop old values.
                viewHolder.nickView.setText(live.getNick());
            } else {
                viewHolder.nickView.setText("");
            }

            //直播标题
            if (!TextUtils.isEmpty(live.getTitle())) {
                viewHolder.titleView.setText(live.getTitle());
            } else {
                viewHolder.titleView.setText("");
            }

            //直播分类
            if (!TextUtils.isEmpty(live.getCategory_name())) {
                viewHolder.categoryView.setText(live.getCategory_name());
            } else {
                viewHolder.categoryView.setText("");
            }

            //设置动画 人气
            final AnimationDrawable popularityAnimation = (AnimationDrawable) viewHolder.popularityIcon.getDrawable();
            // The cast above needs the popularity icon's drawable to be an AnimationDrawable;
            // otherwise the exception is caught below and the rest of the row, click handlers
            // included, is not bound.
            popularityAnimation.start(); //加载并开始动画
            // An empty view count counts as 0. A non-numeric value throws NumberFormatException,
            // which the outer catch absorbs, skipping everything after this point.
            int num = !TextUtils.isEmpty(live.getView()) ? Integer.parseInt(live.getView()) : 0;
            // Counts above 10000 are shown in units of 万, rounded half-up to one decimal: 123456
            // gives 12.3456, then 12.3, shown as "12.3万"; 15000 shows "1.5万"; exactly 10000 stays
            // "10000".
            if (num > 10000) {
                BigDecimal bn = new BigDecimal(num);
                BigDecimal bn1 = new BigDecimal(10000);
                double d = bn.divide(bn1, 1, BigDecimal.ROUND_HALF_UP).doubleValue();
                viewHolder.popularityView.setText(String.valueOf(d + "万"));
            } else {
                viewHolder.popularityView.setText(String.valueOf(num));
            }
            //设置是否在播 中间的动画隐藏出现
            if (live.isPlay_status()) {
                viewHolder.liveStatusIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.liveStatusIcon.setVisibility(View.GONE);
            }

            //click cover
            viewHolder.clickView.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(619, model -> {
                    model.listindex = String.valueOf(position);
                    model.evtname = String.valueOf(live.getUid());
                    return model;
                });
                reportLiveClick(live);
            });
            viewHolder.recommendLayout.setOnClickListener(v -> {
                Analytics.getInstance().trackEvent(619, model -> {
                    model.listindex = String.valueOf(position);
                    model.evtname = String.valueOf(live.getUid());
                    return model;
                });
                reportLiveClick(live);
            });

            // Outside release builds, a long press on the cover opens the room directly, bypassing
            // reportLiveClick's uid and repeat-tap checks. It returns true so the press is
            // consumed and no click follows.
            if (!BaseApplication.isRelease()) {
                viewHolder.coverView.setOnLongClickListener(v -> {
                    ToastUtil.show("debug only");
                    Analytics.getInstance().trackEvent(619, model -> {
                        model.listindex = String.valueOf(position);
                        model.evtname = String.valueOf(live.getUid());
                        return model;
                    });
                    new DiamondDialogHelper.LiveRoomRouter()
                            // 主播id
                            .setAnchorUid(live.getUid())
                            // 房间号
                            .setSerialNo(live.getNo() + "")
                            // 分类id
                            .setLiveRoomCategoryId(live.getCategory_id())
                            // 封面
                            .setPortrait(live.getThumb())
                            .launchDirect();
                    return true;
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFooterView(View footerView) {
        this.footerView = footerView;
        // The notified index is computed after the field is set, so getItemCount() - 1 is already
        // the footer's position.
        notifyItemInserted(getItemCount() - 1);
    }

    @NonNull
    @Override
    public LiveListViewHolder onCreateItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The shared footerView becomes the holder's item view. The holder constructor recognises
        // it by identity and skips the lookups, leaving every view field null.
        if (footerView != null && viewType == TYPE_FOOTER) {
            return new LiveListViewHolder(footerView);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item_live_adapter, parent, false);
        return new LiveListViewHolder(view);
    }


    /**
     * 点击日志：列表位置与主播uid
     */
    static LogEventModel fillLiveLog(int position, SearchResultLive live, LogEventModel model) {
        // Sets the same two fields as the click lambdas, the list position and the anchor uid,
        // both as strings, and returns the model it was given.
        model.listindex = String.valueOf(position);
        model.evtname = String.valueOf(live.getUid());
        return model;
    }
    /**
     * An inner class, so its constructor can compare against the adapter's footerView.
     */
    class LiveListViewHolder extends RecyclerView.ViewHolder {
        //主播布局容器
        RelativeLayout recommendLayout;
        View clickView;
        //直播封面
        ImageView coverView;
        //主播昵称
        TextView nickView;
        //人气值
        TextView popularityView;
        //人气图标
        ImageView popularityIcon;
        //直播标题
        TextView titleView;
        //是否直播状态
        ImageView liveStatusIcon;
        //分类
        TextView categoryView;


        LiveListViewHolder(@NonNull View itemView) {
            super(itemView);
            // Footer holders stop here with null fields, which is why binding must skip
            // TYPE_FOOTER positions.
            if (itemView == footerView) {
                return;
            }
            recommendLayout = itemView.findViewById(R.id.rl_recommend);
            clickView = itemView.findViewById(R.id.item_click);
            coverView = itemView.findViewById(R.id.iv_item_live_cover);
            nickView = itemView.findViewById(R.id.tv_nick);
            popularityIcon = itemView.findViewById(R.id.iv_popularity);
            popularityView = itemView.findViewById(R.id.tv_item_live_popularity);

            titleView = itemView.findViewById(R.id.tv_live_title);
            liveStatusIcon = itemView.findViewById(R.id.iv_item_isLive);

            categoryView = itemView.findViewById(R.id.tv_category);

        }
    }

    /**
     * 进入直播间，800ms 内的重复点击被忽略
     */

    private void reportLiveClick(@NonNull SearchResultLive item) {
        // A uid of 0 opens nothing and leaves the click time unchanged.
        if (item.getUid() == 0) {
            return;
        }
        long time = System.currentTimeMillis();
        // lastClickTime is one adapter-wide field, so the 800 ms window covers taps on any row.
        // After an accepted tap at t=1000, a tap at 1700 is dropped (1800 > 1700) and one at 1800
        // is accepted. Only accepted taps move the window.
        if (lastClickTime + 800 > time) { //阈值为 800ms
            return;
        }
        lastClickTime = time;
        // The room number is turned into a string by concatenation before it reaches the router.
        new DiamondDialogHelper.LiveRoomRouter()
                // 主播id
                .setAnchorUid(item.getUid())
                // 房间号
                .setSerialNo(item.getNo() + "")
                // 分类id
                .setLiveRoomCategoryId(item.getCategory_id())
                // 封面
                .setPortrait(item.getThumb())
                .launchDirect();
    }
}
