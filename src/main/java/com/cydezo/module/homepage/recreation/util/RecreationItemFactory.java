/*
 * Turns homepage and recreation-page response beans into one flat, ordered list of
 * RecreationRecommendMultipleItem rows, each tagged with an integer view type. The two page
 * builders lay out section rows, delegate room rows to buildLiveRoomItems and trailing feed
 * sections to buildFeedItems. mergeItems later splices a new batch of room rows into a built list,
 * and finds its place through need_category_name, which the room builders write onto the passed
 * beans. The two ads builders each yield up to two rows, typed 10 and 11.
 */
package com.cydezo.module.homepage.recreation.util;

import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.GiftRankBean;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.cydezo.module.homepage.entity.RecreationRecommendBean;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.dravavik.live.mintv.model.HomeAdsModel;
import com.dravavik.live.mintv.model.RecreationAdsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据转换工具
 *
 */

public class RecreationItemFactory {

    /**
     * 推荐 数据转换
     */
    public static List<RecreationRecommendMultipleItem> buildRecommendItems(Recommend recommend) {
        // Row order is fixed: banner (type 1), recommend header (4), its rooms, a type 9 row with
        // null data, then feed sections; recommend must be non-null because its fields are read
        // directly.
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();
        List<BannerData> bannerData = recommend.banner;
        List<FeedBean> feadData = recommend.feed;
        RecommendBean recommendBean = recommend.recommend;

        if (bannerData != null && bannerData.size() > 0) {
            items.add(new RecreationRecommendMultipleItem(1, bannerData));
        }
        boolean hasRecommend = recommendBean != null && recommendBean.list != null && recommendBean.list.size() > 0;
        if (hasRecommend) {
            // 内容头部包裹
            ItemLiveInfoHeader topStatic = new ItemLiveInfoHeader();
            topStatic.id = recommendBean.id;
            topStatic.name = recommendBean.name;
            topStatic.slug = recommendBean.slug;
            topStatic.category_more = recommendBean.category_more;
            topStatic.icon = recommendBean.icon;
            topStatic.screen = recommendBean.screen;
            topStatic.textLink = recommendBean.textLink;
            items.add(new RecreationRecommendMultipleItem(4, topStatic));

            items.addAll(buildLiveRoomItems(recommendBean.list));

            items.add(new RecreationRecommendMultipleItem(9, null));
        }
        items.addAll(buildFeedItems(feadData));
        return items;
    }

    /**
     * 底部瀑布流 数据转换
     */
    public static List<RecreationRecommendMultipleItem> buildFeedItems(List<FeedBean> recommendData) {
        // A null or empty feed list yields an empty list; each feed adds a header (4), its rooms,
        // and a footer (6) sharing that header object.
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();
        boolean hasFeed = recommendData != null && recommendData.size() > 0;
        if (hasFeed) {
            for (FeedBean feedBean : recommendData) { // 根据多个feed, 循环生成item
                // 生成topStatic
                ItemLiveInfoHeader topStatic = new ItemLiveInfoHeader();
                topStatic.id = feedBean.id;
                topStatic.name = feedBean.name;
                topStatic.slug = feedBean.slug;
                topStatic.category_more = feedBean.category_more;
                topStatic.icon = feedBean.icon;
                topStatic.screen = feedBean.screen;
                topStatic.textLink = feedBean.textLink;
                items.add(new RecreationRecommendMultipleItem(4, topStatic));

                // 生成内容ListData
                for (int i = 0; i < feedBean.list.size(); i++) {
                    LiveRoomInfoBean liveRoomInfo = feedBean.list.get(i);
                    // false marks feed rooms, so mergeItems never picks one as the start of its
                    // splice range.
                    liveRoomInfo.need_category_name = false;
                    RecreationRecommendMultipleItem melti = new RecreationRecommendMultipleItem(liveRoomInfo);
                    // column alternates by position within this feed: 0, 1, 0, 1 and so on.
                    melti.column = i % 2;
                    int screen = 0;
                    try {
                        // screen is a string on the header; a value that fails to parse stays 0.
                        // Example: "1" gives type 8, "0" or "abc" give 5, and "2" leaves the type
                        // the constructor set.
                        screen = Integer.parseInt(topStatic.screen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (1 == screen) {
                        melti.type = 8;
                    } else if (screen == 0) {
                        melti.type = 5;
                    }
                    items.add(melti);
                }

                // 生成footer
                RecreationRecommendMultipleItem footer = new RecreationRecommendMultipleItem(6, topStatic);
                items.add(footer);
            }
        }
        return items;
    }

    /**
     * 休闲 数据转换
     */
    public static List<RecreationRecommendMultipleItem> buildRecreationItems(RecreationRecommendBean recreationRecommendBean) {
        // Same layout as buildRecommendItems plus gift ranks (3) right after the banner and
        // recommended anchors (2) between the type 9 row and the feed;
        // recreationRecommendBean.recommend must be non-null.
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();
        List<RecommendAnchorBean> recommendAnchorBeans = recreationRecommendBean.recommemdAnchors;
        List<GiftRankBean> giftRankBeans = recreationRecommendBean.giftRankBeans;
        Recommend recommend = recreationRecommendBean.recommend;
        List<BannerData> bannerData = recommend.banner;
        List<FeedBean> feadData = recommend.feed;
        RecommendBean recommendBean = recommend.recommend;

        boolean hasData = bannerData != null && bannerData.size() > 0;
        if (hasData) {
            items.add(new RecreationRecommendMultipleItem(1, bannerData));
        }
        if (giftRankBeans != null && giftRankBeans.size() > 0) {
            items.add(new RecreationRecommendMultipleItem(3, giftRankBeans));
        }
        //推荐
        boolean hasRecommend = recommendBean != null && recommendBean.list != null && recommendBean.list.size() > 0;
        if (hasRecommend) {
            // 内容头部包裹
            ItemLiveInfoHeader topStatic = new ItemLiveInfoHeader();
            topStatic.id = recommendBean.id;
            topStatic.name = recommendBean.name;
            topStatic.slug = recommendBean.slug;
            topStatic.category_more = recommendBean.category_more;
            topStatic.icon = recommendBean.icon;
            topStatic.screen = recommendBean.screen;
            topStatic.textLink = recommendBean.textLink;
            items.add(new RecreationRecommendMultipleItem(4, topStatic));

            items.addAll(buildLiveRoomItems(recommendBean.list));

            RecreationRecommendMultipleItem footer = new RecreationRecommendMultipleItem(9, null);
            items.add(footer);
        }

        if(recommendAnchorBeans!=null&&recommendAnchorBeans.size()>0){
            items.add(new RecreationRecommendMultipleItem(2, recommendAnchorBeans));
        }
        items.addAll(buildFeedItems(feadData));
        return items;
    }

    /**
     * 转换LiveRoomInfoBean对象
     */
    public static List<RecreationRecommendMultipleItem> buildLiveRoomItems(List<LiveRoomInfoBean> data) {
        // data must be non-null; each row is type 5 unless isSpecial is 1, which gives 7, and the
        // screen check does not change the result.
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            LiveRoomInfoBean liveRoomInfo = data.get(i);
            // true marks recommend-section rooms, the rows mergeItems searches for.
            liveRoomInfo.need_category_name = true;
            RecreationRecommendMultipleItem melti = new RecreationRecommendMultipleItem(liveRoomInfo);
            melti.column = i % 2;
            if (1 == liveRoomInfo.isSpecial) {
                melti.type = 7;
            } else if (1 == liveRoomInfo.screen) {
                melti.type = 5;
            } else {
                melti.type = 5;
            }
            items.add(melti);
        }
        return items;
    }

    /**
     * 将columnData拼接进result
     *
     * @param result     原始总数据
     * @param columnData 要拼接的数据列表
     */
    public static void mergeItems(List<RecreationRecommendMultipleItem> result, List<RecreationRecommendMultipleItem> columnData) {

        // start ends at the first room row (type 5, 7 or 8) with need_category_name true; end at
        // the first non-room row after start, or -1 when none follows.
        int end = -1;
        int start = -1;

        /**
         * 遍历直播间,找出有分类名和没有分类名的index,在两个index之间找到插入的index
         */
        for (int i = 0; i < result.size(); i++) {
            RecreationRecommendMultipleItem melti = result.get(i);
            // Before start, every row except that first flagged room is skipped; after start,
            // rooms of either flag are skipped and the first non-room row stops the scan.
            boolean flag = (melti.type == 5 || melti.type == 7 || melti.type == 8) && start < 0;
            boolean otherAfterStart = !(melti.type == 5 || melti.type == 7 || melti.type == 8) && start >= 0;
            if (flag) {
                LiveRoomInfoBean liveRoomInfo = (LiveRoomInfoBean) melti.data;
                if (liveRoomInfo.need_category_name && start < 0) {
                    start = i;
                    continue;
                }
                if (liveRoomInfo.need_category_name || start < 0) {
                    continue;
                }
            } else if (!otherAfterStart) {
                continue;
            }
            end = i;
            break;
        }

        // With no flagged room, columnData is dropped and result is left unchanged.
        if (start < 0) {
            return;
        }

        // 从start开始依次放入, end之前替换原有项, 之后插入
        for (int i = 0; i < columnData.size(); i++) {
            RecreationRecommendMultipleItem melti = columnData.get(i);
            // column follows the position inside columnData, and type 8 becomes 5 in both
            // branches, so merged rows never keep type 8.
            melti.column = i % 2;
            int index = i + start;
            if (index < end) {
                if (melti.type == 8) {
                    melti.type = 5;
                }
                result.set(index, melti);
            } else {
                if (melti.type == 8) {
                    melti.type = 5;
                }
                result.add(index, melti);
            }
        }
    }

    //生成首页ads数据
    public static List<RecreationRecommendMultipleItem> buildHomeAdsItems(HomeAdsModel adsModel) {
        // getAdsListOne must be non-null with a first entry; only each list's first entry and
        // first material are examined, and a non-empty src gives a type 10 row, or 11 for the
        // optional second list.
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();

        if (adsModel.getAdsListOne().get(0).getMaterial() != null && !adsModel.getAdsListOne().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            items.add(new RecreationRecommendMultipleItem(10,
                    adsModel.getAdsListOne().get(0).getMaterial().get(0)));
        }

        if (adsModel.getAdsListTwo()!=null && adsModel.getAdsListTwo().get(0).getMaterial() != null && !adsModel.getAdsListTwo().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            items.add(new RecreationRecommendMultipleItem(11,
                    adsModel.getAdsListTwo().get(0).getMaterial().get(0)));
        }
        return items;
    }

    //生成休闲页ads数据
    public static List<RecreationRecommendMultipleItem> buildRecreationAdsItems(RecreationAdsModel adsModel) {
        List<RecreationRecommendMultipleItem> items = new ArrayList<>();
        // Unlike buildHomeAdsItems, the material list size is checked, and each row wraps the
        // whole first ads entry rather than its material.
        if (adsModel.getAdsListOne().get(0).getMaterial() != null && adsModel.getAdsListOne().get(0).getMaterial().size() > 0 && !adsModel.getAdsListOne().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            // The entry's posIndex is copied onto its first material as adsIndex before the row is
            // built.
            adsModel.getAdsListOne().get(0).getMaterial().get(0).setAdsIndex(adsModel.getAdsListOne().get(0).getPosIndex());
            items.add(new RecreationRecommendMultipleItem(10,
                    adsModel.getAdsListOne().get(0)));
        }

        if (adsModel.getAdsListTwo()!=null && adsModel.getAdsListTwo().get(0).getMaterial() != null && adsModel.getAdsListTwo().get(0).getMaterial().size() > 0 && !adsModel.getAdsListTwo().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            adsModel.getAdsListTwo().get(0).getMaterial().get(0).setAdsIndex(adsModel.getAdsListTwo().get(0).getPosIndex());
            items.add(new RecreationRecommendMultipleItem(11,
                    adsModel.getAdsListTwo().get(0)));
        }
        return items;
    }
}
