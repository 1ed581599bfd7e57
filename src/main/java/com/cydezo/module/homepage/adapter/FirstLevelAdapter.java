/*
 * Renders a first-level tab's feed as a multi-type list. Each ItemRecommend view type maps to a
 * row layout and, in convert, to a freshly created binder. The span lookup gives room rows 1 span
 * and all other rows 2. The tag and listeners come in through setters and are read at bind time,
 * so rows bound before a setter is called keep the old value until they rebind. addBannerHeader
 * swaps a banner carousel in or out as the list header and reports each page shown to the banner
 * listener.
 */
package com.cydezo.module.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.CateBanner;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.listener.HeaderListener;
import com.cydezo.module.homepage.listener.LiveInfoListener;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoHeaderBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoSpecialBinder;
import com.cydezo.module.homepage.viewholderbinder.SecondLevelLiveInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.SecondLevelLiveInfoShowingBinder;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * The feed list of a first-level tab: headers (3), rooms (0, 1, 2) and "more" rows (6), with the
 * tab's banners as list header.
 */
public class FirstLevelAdapter extends MyBaseMultiItemAdapter<ItemRecommend, BaseViewHolder> {

    /** Told when a banner page of the header is shown. */
    public interface CateBannerListener {
        void onBannerSelected(CateBanner banner);
    }

    /**
     * Used to inflate the banner header and to construct every row binder.
     */
    private final Context context;
    /**
     * Passed to the showing and header binders; it stays null until setTag is called.
     */
    private String tag;
    private CateBannerListener bannerPageListener;
    private HeaderListener headerListener;
    private LiveInfoListener liveClickListener;

    public FirstLevelAdapter(Context context, List<ItemRecommend> data) {
        super(data);
        this.context = context;
        addItemType(ItemRecommend.TYPE_LIVE_ROOM, R.layout.module_homepage_item_live_info);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM_SPECIAL, R.layout.module_homepage_item_live_info_special);
        addItemType(ItemRecommend.TYPE_LIVE_ROOM_SHOWING, R.layout.module_homepage_item_live_info_showing);
        addItemType(ItemRecommend.TYPE_LIVE_INFO_HEADER, R.layout.module_homepage_item_live_info_header);
        addItemType(ItemRecommend.TYPE_LIVE_INFO_FOOTER, R.layout.module_homepage_item_live_info_footer);
        // The three room types get 1 span and every other row gets 2, including a position with no
        // item. For example, header, room, room gives spans 2, 1, 1, so the two rooms share one
        // grid line.
        setSpanSizeLookup((gridLayoutManager, position) -> {
            ItemRecommend item = getItem(position);
            if (item != null && (item.type == ItemRecommend.TYPE_LIVE_ROOM || item.type == ItemRecommend.TYPE_LIVE_ROOM_SPECIAL || item.type == ItemRecommend.TYPE_LIVE_ROOM_SHOWING)) {
                return 1;
            }
            return 2;
        });
    }

    /** The page type ("index", "game", "pastime") the list belongs to. */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setBannerPageListener(CateBannerListener bannerPageListener) {
        this.bannerPageListener = bannerPageListener;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setLiveClickListener(LiveInfoListener liveClickListener) {
        this.liveClickListener = liveClickListener;
    }

    /** Shows the banners above the list; no banners removes the header. */
    public void addBannerHeader(List<CateBanner> banners) {
        // The old header is removed first so repeated calls do not stack carousels, and a null or
        // empty list leaves no header at all.
        removeAllHeaderView();
        if (banners == null || banners.isEmpty()) {
            return;
        }
        View header = LayoutInflater.from(context).inflate(R.layout.module_homepage_item_banner_hor_adapter, getRecyclerView(), false);
        Banner banner = header.findViewById(R.id.banner);
        // Only each banner's thumb is shown. thumbs is built in the same order as banners, so page
        // i of the carousel is banners.get(i).
        List<String> thumbs = new ArrayList<>();
        for (CateBanner cateBanner : banners) {
            thumbs.add(cateBanner.thumb);
        }
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only positions inside the banners list passed to this call are reported. The
                // listener field is read when the page changes, so setting it later still takes
                // effect.
                if (bannerPageListener != null && position < banners.size()) {
                    bannerPageListener.onBannerSelected(banners.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(thumbs);
        banner.isAutoPlay(true);
        // Pages advance automatically every 4000 ms.
        banner.setDelayTime(4000);
        banner.start();
        setHeaderView(header);
    }

    @Override
    protected void convert(BaseViewHolder helper, ItemRecommend item) {
        // Footer rows and any unregistered type fall to the default branch and show their layout
        // with no data bound.
        switch (helper.getItemViewType()) {
            case ItemRecommend.TYPE_LIVE_ROOM:
                SecondLevelLiveInfoBinder liveBinder = new SecondLevelLiveInfoBinder(context);
                liveBinder.bindWithPadding(helper, item, true);
                // The room listener is told of each plain room bind, with the room's
                // need_category_name, the room and the adapter position, but only when the row's
                // data is a LiveRoomInfoBean.
                if (liveClickListener != null && item.data instanceof com.cydezo.module.homepage.entity.LiveRoomInfoBean) {
                    com.cydezo.module.homepage.entity.LiveRoomInfoBean room = (com.cydezo.module.homepage.entity.LiveRoomInfoBean) item.data;
                    liveClickListener.onItemBind(room.need_category_name, room, helper.getAdapterPosition());
                }
                break;
            case ItemRecommend.TYPE_LIVE_ROOM_SPECIAL:
                LiveInfoSpecialBinder specialBinder = new LiveInfoSpecialBinder(context);
                // The special binder receives the listener even when it is null.
                specialBinder.setListener(liveClickListener);
                specialBinder.bindItem(helper, item, true);
                break;
            case ItemRecommend.TYPE_LIVE_ROOM_SHOWING:
                // tag is null here if setTag was never called.
                new SecondLevelLiveInfoShowingBinder(context).bindWithType(helper, item, tag, true);
                break;
            case ItemRecommend.TYPE_LIVE_INFO_HEADER:
                LiveInfoHeaderBinder headerBinder = new LiveInfoHeaderBinder(context);
                headerBinder.setPageType(tag);
                headerBinder.setListener(headerListener);
                headerBinder.bind(helper, item);
                break;
            default:
                break;
        }
    }
}
