/*
 * Builds the ordered item list for the recommend page. buildRecommendItems lays out a banner slot,
 * an optional search item, a category row with an extra entry, a header/rooms/footer block for the
 * hot list, and then the feed blocks from buildFeedItems. insertItems later splices a new batch of
 * room items into such a list. buildHomeAdsItems wraps up to two ads, and attachBannerAds puts one
 * composite ad at the front of the banner item. Several methods change the beans and lists they
 * are given rather than copies.
 */
package com.cydezo.module.homepage.index.items;

import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.CategoryBean;
import com.cydezo.module.homepage.entity.FeedBean;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.Recommend;
import com.cydezo.module.homepage.entity.RecommendBean;
import com.dravavik.live.mintv.model.HomeAdsModel;
import com.dravavik.live.mintv.model.LiveAdsBannerModel;
import com.dravavik.live.mintv.model.bean.AdsBean;

import java.util.ArrayList;
import java.util.List;

public class RecommendItemBuilder {

    public static List<ItemRecommend> buildRecommendItems(Recommend recommend) {
        List<ItemRecommend> items = new ArrayList<>();

        // banner
        List<BannerData> banners = recommend.banner;
        if (banners != null && banners.size() > 0) {
            // A banner item is added even when there is no banner data, so the banner slot stays
            // at index 0, where attachBannerAds expects it.
            ItemRecommend bannerItem = new ItemRecommend(ItemRecommend.TYPE_INDEX_BANNER, banners);
            items.add(bannerItem);
        } else {
            ItemRecommend tmp_bannerItem = new ItemRecommend(ItemRecommend.TYPE_INDEX_BANNER, null);
            items.add(tmp_bannerItem);
        }

        //搜索
        if (recommend.search != null) {
            ItemRecommend searchItem = new ItemRecommend(ItemRecommend.TYPE_INDEX_SEARCH, recommend.search);
            items.add(searchItem);
        }

        // 分类信息，加更多
        List<CategoryBean> categories = recommend.category;
        if (categories != null && categories.size() > 0) {
            CategoryBean categoryBean = new CategoryBean();
            // The extra category with id -1 is appended to recommend.category itself, so building
            // twice from the same Recommend adds it twice.
            categoryBean.name = "更多";
            categoryBean.id = -1;
            categories.add(categoryBean);

            ItemRecommend categotyItem = new ItemRecommend(ItemRecommend.TYPE_CATEGORY, categories);
            items.add(categotyItem);
        }

        // 热门推荐的直播间列表
        RecommendBean recommendBean = recommend.recommend;
        List<LiveRoomInfoBean> liveInfos = recommendBean != null ? recommendBean.list : null;
        boolean needRecommend = liveInfos != null && liveInfos.size() > 0;
        // The header, rooms and footer are added only when the hot list has rooms; otherwise none
        // of the three appears.
        if (needRecommend) {
            // 类型标题
            ItemLiveInfoHeader header = new ItemLiveInfoHeader();
            header.id = recommendBean.id;
            header.name = recommendBean.name;
            header.slug = recommendBean.slug;
            header.category_more = recommendBean.category_more;
            header.icon = recommendBean.icon;
            header.screen = recommendBean.screen;
            header.textLink = recommendBean.textLink;

            ItemRecommend headerItem = new ItemRecommend(ItemRecommend.TYPE_LIVE_INFO_HEADER, header);
            items.add(headerItem);
            // 直播间 item
            items.addAll(buildLiveRoomItems(recommendBean.list));
            // 更多item
            items.add(new ItemRecommend(ItemRecommend.TYPE_RECOMMEND_FOOTER, null));
        }

        // Feed blocks always come last, after the hot-list footer when there is one.
        List<FeedBean> feedList = recommend.feed;
        List<ItemRecommend> feedItems = RecommendItemBuilder.buildFeedItems(feedList);
        items.addAll(feedItems);

        return items;
    }

    public static List<ItemRecommend> buildFeedItems(List<FeedBean> feedList) {
        List<ItemRecommend> feedItems = new ArrayList<>();
        boolean needFeeds = feedList != null && feedList.size() > 0;
        if (needFeeds) {
            // feeds 数据
            for (FeedBean f : feedList) {
                // 类型标题
                ItemLiveInfoHeader feedHeader = new ItemLiveInfoHeader();
                feedHeader.id = f.id;
                feedHeader.name = f.name;
                feedHeader.slug = f.slug;
                feedHeader.category_more = f.category_more;
                feedHeader.icon = f.icon;
                feedHeader.screen = f.screen;
                feedHeader.textLink = f.textLink;
                ItemRecommend feedHeaderItem = new ItemRecommend(ItemRecommend.TYPE_LIVE_INFO_HEADER, feedHeader);
                feedItems.add(feedHeaderItem);
                // Each feed's list must be non-null. Its rooms get an index and a column that
                // restart at 0 for each feed, plus the feed's screen value. A screen of 0 gives a
                // plain room item; any other value gives a showing item.
                for (int i = 0; i < f.list.size(); i++) {
                    LiveRoomInfoBean liveInfo = f.list.get(i);
                    liveInfo.need_category_name = false;
                    liveInfo.index = i;
                    liveInfo.screen = Integer.valueOf(f.screen);
                    ItemRecommend feedItem = new ItemRecommend(liveInfo.screen == 0 ? ItemRecommend.TYPE_LIVE_ROOM : ItemRecommend.TYPE_LIVE_ROOM_SHOWING, liveInfo);
                    feedItem.column = i % 2;
                    feedItems.add(feedItem);
                }
                // 更多item
                feedItems.add(new ItemRecommend(ItemRecommend.TYPE_LIVE_INFO_FOOTER, feedHeader));
            }
        }
        return feedItems;
    }

    public static List<ItemRecommend> buildLiveRoomItems(List<LiveRoomInfoBean> liveInfos) {
        List<ItemRecommend> liveItems = new ArrayList<>();
        for (int i = 0; i < liveInfos.size(); i++) {
            LiveRoomInfoBean liveInfo = liveInfos.get(i);
            // need_category_name is set to true here and to false for feed rooms; insertItems uses
            // this flag to find where this block starts.
            liveInfo.need_category_name = true;
            liveInfo.index = i;
            ItemRecommend onliveItem = new ItemRecommend(liveInfo);
            onliveItem.column = i % 2;
            // isSpecial of 1 gives the special type; both other branches give the plain room type,
            // so screen does not change the result.
            if (1 == liveInfo.isSpecial) {
                onliveItem.type = ItemRecommend.TYPE_LIVE_ROOM_SPECIAL;
            } else if (1 == liveInfo.screen) {
                onliveItem.type = ItemRecommend.TYPE_LIVE_ROOM;
            } else {
                onliveItem.type = ItemRecommend.TYPE_LIVE_ROOM;
            }
            liveItems.add(onliveItem);
        }

        return liveItems;
    }

    public static void insertItems(List<ItemRecommend> srcItems, List<ItemRecommend> destItems) {
        // 找出插入的起止位置
        int sIndex = -1;
        int eIndex = -1;
        // The scan sets sIndex at the first room item whose need_category_name is true, and eIndex
        // at the first non-room item after it; if none follows, eIndex stays -1. Banner, search,
        // header, rooms at 3 to 8 and a footer at 9 give sIndex 3 and eIndex 9.
        for (int i = 0; i < srcItems.size(); i++) {
            ItemRecommend item = srcItems.get(i);
            boolean iIsLiveInfo = item.type == ItemRecommend.TYPE_LIVE_ROOM || item.type == ItemRecommend.TYPE_LIVE_ROOM_SPECIAL || item.type == ItemRecommend.TYPE_LIVE_ROOM_SHOWING;
            boolean start = iIsLiveInfo && sIndex < 0;
            boolean end = !(item.type == ItemRecommend.TYPE_LIVE_ROOM || item.type == ItemRecommend.TYPE_LIVE_ROOM_SPECIAL || item.type == ItemRecommend.TYPE_LIVE_ROOM_SHOWING);
            end = end && sIndex >= 0;
            if (start) {
                boolean newTag = ((LiveRoomInfoBean) item.data).need_category_name;
                if (newTag && sIndex < 0) {
                    // 新一项开始
                    sIndex = i;
                } else if (!newTag && sIndex >= 0) {
                    eIndex = i;
                    break;
                }
            } else if (end) {
                eIndex = i;
                break;
            }
        }

        // With no hot-list room block, srcItems is left untouched.
        if (sIndex < 0) {
            return;
        }

        for (int i = 0; i < destItems.size(); i++) {
            ItemRecommend item = destItems.get(i);
            item.column = i % 2;

            // New items overwrite the slots from sIndex up to eIndex - 1 and are inserted beyond
            // that, pushing the footer and later items down. With sIndex 3, eIndex 9 and eight new
            // items, six replace old rooms and two are inserted at 9 and 10. When eIndex is -1,
            // every item is inserted. Each new item's column is reset to i % 2, and the showing
            // type becomes the plain room type.
            int index = i + sIndex;
            if (index < eIndex) {
                if (item.type == ItemRecommend.TYPE_LIVE_ROOM_SHOWING) {
                    item.type = ItemRecommend.TYPE_LIVE_ROOM;
                }
                srcItems.set(index, item);
            } else {
                if (item.type == ItemRecommend.TYPE_LIVE_ROOM_SHOWING) {
                    item.type = ItemRecommend.TYPE_LIVE_ROOM;
                }
                srcItems.add(index, item);
            }
        }
    }

    public static List<ItemRecommend> buildHomeAdsItems(HomeAdsModel model) {
        List<ItemRecommend> items = new ArrayList<>();
        // Each ad list contributes at most its first ad, and only when that ad's first material
        // has a non-empty src. Before wrapping, the ad's position index is copied onto that
        // material.
        if (model.getAdsListOne() != null && model.getAdsListOne().size() > 0 && model.getAdsListOne().get(0).getMaterial() != null && model.getAdsListOne().get(0).getMaterial().size() > 0 && !model.getAdsListOne().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            model.getAdsListOne().get(0).getMaterial().get(0).setAdsIndex(model.getAdsListOne().get(0).getPosIndex());
            ItemRecommend itemRecommend = new ItemRecommend(ItemRecommend.TYPE_HOME_RECOMMEND_ADS, model.getAdsListOne().get(0));
            items.add(itemRecommend);
        }
        if (model.getAdsListTwo() != null && model.getAdsListTwo().size() > 0 && model.getAdsListTwo().get(0).getMaterial() != null && model.getAdsListTwo().get(0).getMaterial().size() > 0 && !model.getAdsListTwo().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            model.getAdsListTwo().get(0).getMaterial().get(0).setAdsIndex(model.getAdsListTwo().get(0).getPosIndex());
            ItemRecommend itemRecommend = new ItemRecommend(ItemRecommend.TYPE_HOME_FEED_ADS, model.getAdsListTwo().get(0));
            items.add(itemRecommend);
        }
        return items;
    }

    public static List<ItemRecommend> attachBannerAds(List<ItemRecommend> items, LiveAdsBannerModel liveAdsModel) {
        // items must not be empty. The banner is rebuilt only when index 0 holds the banner item,
        // which buildRecommendItems always puts there.
        ItemRecommend itemBanner = items.get(0);
        if (ItemRecommend.TYPE_INDEX_BANNER == itemBanner.type) {
            List<BannerData> bannerDatas = new ArrayList<>();
            List<BannerData> banner = (List<BannerData>) itemBanner.data;

            BannerData bannerData = new BannerData();
            List<AdsBean> adsBeans = liveAdsModel.getAdsList();
            if (adsBeans != null && adsBeans.size() > 0) {
                AdsBean adsBean = adsBeans.get(0);
                if (adsBean != null) {
                    List<AdsBean.MaterialBean> materials = adsBean.getMaterial();
                    // Exactly two materials are required. The one with height 671 gives the back
                    // image, and the one with 383 gives the front image, link and monitors. Any
                    // other height pair adds no ad, but the banner item is still rebuilt.
                    if (materials != null && materials.size() == 2) {
                        AdsBean.MaterialBean material1 = materials.get(0);
                        AdsBean.MaterialBean material2 = materials.get(1);
                        int height1 = material1.getH();
                        int height2 = material2.getH();
                        if (height1 > height2) {
                            if (height1 == 671 && height2 == 383) {
                                // Links starting with fennevel are typed app, and all others ad.
                                if (material2.getLn().startsWith("fennevel")) {
                                    bannerData.type = "app";
                                } else {
                                    bannerData.type = "ad";
                                }
                                bannerData.link = material2.getLn();
                                bannerData.thumb_backnew = material1.getSrc();
                                bannerData.thumb_frontnew = material2.getSrc();
                                bannerData.monitors = material2.getMonitors();
                                bannerDatas.add(bannerData);
                            }
                        } else {
                            if (height2 == 671 && height1 == 383) {
                                if (material1.getLn().startsWith("fennevel")) {
                                    bannerData.type = "app";
                                } else {
                                    bannerData.type = "ad";
                                }
                                bannerData.link = material1.getLn();
                                bannerData.thumb_backnew = material2.getSrc();
                                bannerData.thumb_frontnew = material1.getSrc();
                                bannerData.monitors = material1.getMonitors();
                                bannerDatas.add(bannerData);
                            }
                        }

                        // 无 banner 时 item 数据为 null
                        if (banner != null) {
                            bannerDatas.addAll(banner);
                        }
                        // The ad goes first, followed by the existing banners, and index 0 is
                        // replaced with a new item holding this fresh list.
                        items.set(0, new ItemRecommend(ItemRecommend.TYPE_INDEX_BANNER, bannerDatas));
                    }
                }
            }
        }

        return items;
    }

}
