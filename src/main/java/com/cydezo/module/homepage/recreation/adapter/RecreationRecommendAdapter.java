/*
 * Builds the recreation recommend list as a multi-type grid. The constructor maps each item type
 * number to a row layout, and makes banner, vertical banner, gift rank, header, footer and ad rows
 * span the full grid width while live rows take one column. convert picks a binder by view type
 * and creates it fresh on every bind, handing it the listener fields set earlier through the
 * setters. replaceGiftRank and removeAnchor edit the backing list in place and notify only the
 * affected rows.
 */
package com.cydezo.module.homepage.recreation.adapter;

import android.content.Context;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.adapter.MyBaseMultiItemAdapter;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.listener.AdsClickListener;
import com.cydezo.module.homepage.listener.AdsShowListener;
import com.cydezo.module.homepage.listener.AnchorSelectListener;
import com.cydezo.module.homepage.listener.BannerPageListener;
import com.cydezo.module.homepage.listener.HeaderListener;
import com.cydezo.module.homepage.listener.LiveInfoListener;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.cydezo.module.homepage.viewholderbinder.AdsBinder;
import com.cydezo.module.homepage.viewholderbinder.ChangeClickBinder;
import com.cydezo.module.homepage.viewholderbinder.GiftRankBinder;
import com.cydezo.module.homepage.viewholderbinder.HomeHorBannerBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoHeaderBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoShowingBinder;
import com.cydezo.module.homepage.viewholderbinder.LiveInfoSpecialBinder;
import com.cydezo.module.homepage.viewholderbinder.VerticalBannerBinder;

import java.util.HashSet;
import java.util.List;

public class RecreationRecommendAdapter extends MyBaseMultiItemAdapter<RecreationRecommendMultipleItem, BaseViewHolder> {

    /**
     * Holds the binder created by the most recent bind of a type 1 row; null until such a row has
     * been bound.
     */
    private HomeHorBannerBinder bannerBinder; // 顶部广告
    /**
     * Scratch reference reused by removeAnchor; it points at the anchor list of the last type 2
     * row examined.
     */
    private List<RecommendAnchorBean> anchorList;
    private Context context;
    private HashSet<String> visitedKeys;

    // 回调
    private UltraVerPagerAdapter.AnchorClickListener anchorClickListener;   // 推荐栏点击
    /**
     * These listener fields are read in convert at bind time, so a setter call affects only rows
     * bound after it.
     */
    private LiveInfoListener liveInfoListener;
    private BannerPageListener bannerListener;
    private AnchorSelectListener verBannerListener;
    private HeaderListener headerListener;
    private AdsShowListener footerListener;
    private AdsClickListener adsListener;

    public RecreationRecommendAdapter(Context context, @Nullable List<RecreationRecommendMultipleItem> data) {
        super(data);
        this.context = context;
        visitedKeys = new HashSet<>();
        // Type numbers must match the type field of each item; types 10 and 11 share one ad layout
        // and are bound the same way in convert.
        addItemType(1, R.layout.module_homepage_item_banner_hor_adapter);
        addItemType(2, R.layout.module_homepage_item_banner_ver_adapter);
        addItemType(3, R.layout.module_homepage_item_gift_rank_adapter);
        addItemType(5, R.layout.module_homepage_item_live_info);
        addItemType(4, R.layout.module_homepage_item_live_info_header);
        addItemType(6, R.layout.module_homepage_item_recreation_live_footer);
        addItemType(9, R.layout.module_homepage_item_recreation_recommend_footer);
        addItemType(7, R.layout.module_homepage_item_live_info_special);
        addItemType(8, R.layout.module_homepage_item_live_info_showing);
        addItemType(10,R.layout.module_homepage_item_live_ads_adapter); // 广告位
        addItemType(11,R.layout.module_homepage_item_live_ads_adapter); // 广告位

        // The span lookup reads the list given to the constructor. Example: on a three-column grid
        // a type 5 live row takes one column, so three live rows share a line, while a type 4
        // header takes all three.
        setSpanSizeLookup((gridLayoutManager, position) -> {
            if (data != null && position < data.size()) {
                int type = data.get(position).type;
                if (1 == type ||
                        2 == type ||
                    3 == type ||
                        4 == type ||
                        6 == type ||
                        9 == type ||
                        10 == type  ||
                        11 == type ) {
                    return gridLayoutManager.getSpanCount();
                } else {
                    return 1;
                }
            }
            // A null list, or a position outside that list, falls back to full width.
            return gridLayoutManager.getSpanCount();
        });
    }

    /**
     * 更新礼物排行榜数据
     * @param giftList 更新数据源
     */
    public void replaceGiftRank(List<GiftRankBean> giftList) {
        // The gift rank row sits either at index 0 or right after a type 1 banner at index 1, so
        // both layouts are checked.
        if (mData != null && mData.size() > 0) {
            RecreationRecommendMultipleItem item = mData.get(0);
            RecreationRecommendMultipleItem itemGift = mData.size() > 1 ? mData.get(1) : null;
            // Example: the list [banner(1), giftRank(3), live(5)] replaces index 1; the list
            // [giftRank(3), live(5)] skips this branch and matches the next one.
            if (item.type == 1 && itemGift != null && itemGift.type == 3) {
                // A new item is set rather than mutating the old one, and only that row is
                // redrawn.
                mData.set(1, new RecreationRecommendMultipleItem(3, giftList));
                notifyItemChanged(1);
            }
            if (item.type == 3) {
                mData.set(0, new RecreationRecommendMultipleItem(3, giftList));
                notifyItemChanged(0);
            }
        }
    }

    /**
     * Returns null before any type 1 row has been bound, and otherwise the binder from the newest
     * bind.
     */
    public HomeHorBannerBinder getBannerBinder() {
        return bannerBinder;
    }

    public void setAnchorClickListener(UltraVerPagerAdapter.AnchorClickListener anchorClickListener) {
        this.anchorClickListener = anchorClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecreationRecommendMultipleItem item) {
        switch (helper.getItemViewType()) {
            case 1:
                // A new banner binder replaces the stored one on each bind, so getBannerBinder
                // returns the one from the latest bind.
                bannerBinder = new HomeHorBannerBinder(context);
                bannerBinder.setBannerSelectListener(bannerListener);
                bannerBinder.bind(helper, item);
                break;
            case 2:
                // Vertical banner and gift rank rows with null data are left as inflated, without
                // binding.
                if (item.data != null) {
                    VerticalBannerBinder verBinder = new VerticalBannerBinder(context, anchorClickListener);
                    verBinder.setPageListener(verBannerListener);
                    verBinder.bind(helper, item);
                }
                break;
            case 3:
                if (item.data != null) {
                    new GiftRankBinder(context).bind(helper, item);
                }
                break;
            case 4:
                LiveInfoHeaderBinder headerBinder = new LiveInfoHeaderBinder(context);
                // Header rows pass fixed page type and source strings to the header binder.
                headerBinder.setPageType("pastime");
                headerBinder.setSource("FirstLevelFragment");
                headerBinder.setListener(headerListener);
                headerBinder.bind(helper, item);
                break;
            case 5:
                LiveInfoBinder binder = new LiveInfoBinder(context);
                binder.setListener(liveInfoListener);
                binder.bindItem(helper, item, true);
                break;
            case 7:
                new LiveInfoSpecialBinder(mContext).bindItem(helper, item, true);
                break;
            case 8:
                LiveInfoShowingBinder showBinder = new LiveInfoShowingBinder(mContext);
                showBinder.setListener(liveInfoListener);
                showBinder.bindItem(helper, item, true);
                break;
            case 9:
                ChangeClickBinder clickBinder = new ChangeClickBinder();
                clickBinder.bind(helper, item);
                // The listener comes from getBinder, which is inherited from the base adapter, and
                // it is attached after bind.
                clickBinder.setListener(this.getBinder());
                break;
            // Types 10 and 11 are bound identically, and both use the shared ad click and ad show
            // listeners.
            case 10:
                AdsBinder adsBinder = new AdsBinder();
                adsBinder.setAdsClickListener(adsListener);
                adsBinder.setAdsListener(footerListener);
                adsBinder.bind(helper,item);
                break;
            case 11:
                AdsBinder adsBottomBinder = new AdsBinder();
                adsBottomBinder.setAdsClickListener(adsListener);
                adsBottomBinder.setAdsListener(footerListener);
                adsBottomBinder.bind(helper,item);
                break;
        }
    }

    /**
     * Removes the anchor from the list of each type 2 row, matching by equals through contains and
     * remove. A row whose list becomes empty is removed entirely; otherwise the row is refreshed
     * with setData.
     */
    public void removeAnchor(RecommendAnchorBean anchor) {
        for (int i = 0; i < mData.size(); i++) {
            RecreationRecommendMultipleItem entity = mData.get(i);
            if (2 == entity.type) {
                // The item's data is used as the same mutable list, so removing from it changes
                // the item's data directly.
                anchorList = (List<RecommendAnchorBean>) entity.data;
                if (anchorList.contains(anchor)) {
                    anchorList.remove(anchor);
                }

                // 如果推荐位列表没有更多的主播，则删除整个主播推荐栏
                if (anchorList.size() == 0) {
                    this.remove(i);
                    // Stepping back one index keeps the row that shifted into position i from
                    // being skipped. Example: removing row 3 moves row 4 to index 3, and i returns
                    // to 3 on the next pass.
                    i--;
                    continue;
                }
                entity.data = anchorList;
                // Reassigning data leaves its contents unchanged; setData is what redraws the row.
                setData(i, entity);
            }
        }
    }

    public void setLiveInfoListener(LiveInfoListener liveInfoListener) {
        this.liveInfoListener = liveInfoListener;
    }

    public void setBannerListener(BannerPageListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public void setVerBannerListener(AnchorSelectListener verBannerListener) {
        this.verBannerListener = verBannerListener;
    }

    public void setHeaderListener(HeaderListener headerListener) {
        this.headerListener = headerListener;
    }

    public void setFooterListener(AdsShowListener footerListener) {
        this.footerListener = footerListener;
    }

    public void setAdsListener(AdsClickListener adsListener) {
        this.adsListener = adsListener;
    }
}
