/*
 * Turns live-room data into list items for the home page. mergeAnchorsAndDynamics weaves
 * server-positioned anchor pools and dynamic pools into a plain live-room list. The toItems
 * variants then convert each LiveRoomModel into a BaseTypeItem with a type and a two-column index,
 * skipping pools that have no content. buildAdsRecommend wraps the first ad of a LiveAdsModel as a
 * recommend item when its material has an image source, and otherwise returns null.
 */
package com.cydezo.module.homepage.index.items;

import android.util.SparseArray;

import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.ItemRecommend;
import com.cydezo.module.homepage.entity.ListDynamicData;
import com.cydezo.module.homepage.entity.ListLiveRoomModel;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.LiveRoomModel;
import com.dravavik.live.mintv.model.LiveAdsModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LiveRoomItemBuilder {

    public static List<LiveRoomModel> mergeAnchorsAndDynamics(List<LiveRoomModel> liveInfos, List<ListLiveRoomModel> bbAnchors, List<ListDynamicData> dynamicInfo) {
        // The result starts as a new list holding the liveInfos entries, so the inserts below
        // leave the caller's list unchanged.
        List<LiveRoomModel> items = new ArrayList<>();
        items.addAll(liveInfos);

        // Entries are keyed by server position. SparseArray iterates keys in ascending order, and
        // a later put on the same key replaces the earlier one, so an anchor pool at the same
        // position as a dynamic pool wins.
        SparseArray<LiveRoomModel> array = new SparseArray<>();
        if (dynamicInfo != null) {
            Collections.sort(dynamicInfo);
            for (ListDynamicData dynamicData : dynamicInfo) {
                LiveRoomModel dynamicModel = new LiveRoomModel();
                dynamicModel.listDynamicData = dynamicData;
                array.put(dynamicData.position, dynamicModel);
            }
        }
        if (bbAnchors != null) {
            Collections.sort(bbAnchors);
            for (ListLiveRoomModel listModel : bbAnchors) {
                LiveRoomModel anchorModel = new LiveRoomModel();
                anchorModel.listLiveRoomModel = listModel;
                array.put(listModel.position, anchorModel);
            }
        }

        if (array.size() > 0) {
            for (int i = 0; i < array.size(); i++) {
                // 1/2/3...
                int position = array.keyAt(i);
                LiveRoomModel model = array.get(position);
                // Server positions start at 1, so position p is inserted at index p - 1. Positions
                // of 0, or at least the current size (which grows with each insert), are appended
                // instead: with 10 rooms, a pool at 3 lands at index 2 and one at 15 goes to the
                // end. Each model holds only one of the two pools, so at most one add runs.
                // Appended models are not checked for content; toItems skips empty ones.
                if (position < items.size() && position > 0) {
                    // 数组索引从 0 开始， 服务端从 1 开始
                    if (model.listLiveRoomModel != null && model.listLiveRoomModel.anchor != null && model.listLiveRoomModel.anchor.size() > 0) {
                        items.add(position - 1, model);
                    }
                    if (model.listDynamicData != null && model.listDynamicData.list != null && model.listDynamicData.list.size() > 0) {
                        items.add(position - 1, model);
                    }
                } else {
                    items.add(model);
                }
            }
        }

        return items;
    }

    /**
     * 转成前四个固定 item
     */
    public static List<BaseTypeItem> toFirstItems(List<LiveRoomModel> liveInfos) {
        // Converts indices 0 to 3 with columns starting at 0; the list must hold at least four
        // models, or get throws.
        return toItems(liveInfos, 0, 4, 0);
    }

    /**
     * 转成全部 item，column 从 offset 开始计算
     */
    public static List<BaseTypeItem> toItemsWithOffset(List<LiveRoomModel> liveInfos, int offset) {
        return toItems(liveInfos, 0, liveInfos.size(), offset);
    }

    public static List<BaseTypeItem> toItemsSkipFirst(List<LiveRoomModel> liveInfos) {
        // Converts from index 4 to the end, the counterpart of toFirstItems, with columns
        // restarting at 0.
        return toItems(liveInfos, 4, liveInfos.size(), 0);
    }

    private static List<BaseTypeItem> toItems(List<LiveRoomModel> liveAndSpecialInfos, int from, int to, int offset) {
        List<BaseTypeItem> items = new ArrayList<>();

        for (int i = from; i < to; i++) {
            LiveRoomModel model = liveAndSpecialInfos.get(i);
            LiveRoomInfoBean infoBean = new LiveRoomInfoBean();
            if (model.listLiveRoomModel != null) {
                if (model.listLiveRoomModel.anchor != null && model.listLiveRoomModel.anchor.size() > 0) {
                    infoBean.listLiveRoomModel = model.listLiveRoomModel;
                } else {
                    continue;
                }
            } else if (model.listDynamicData != null) {
                if (model.listDynamicData.list != null && model.listDynamicData.list.size() > 0) {
                    infoBean.listDynamicData = model.listDynamicData;
                } else {
                    continue;
                }
            } else {
                // Plain live rooms parse category_id and uid with Integer.parseInt, so a null or
                // non-numeric string throws NumberFormatException.
                infoBean.category_id = Integer.parseInt(model.category_id);
                infoBean.category_name = model.category_name;
                infoBean.category_slug = model.category_slug;
                infoBean.no = model.no;
                infoBean.uid = Integer.parseInt(model.uid);
                infoBean.title = model.title;
                infoBean.nick = model.nick;
                infoBean.screen = model.screen;
                infoBean.playerType = model.playerType;
                infoBean.view = model.view;
                infoBean.thumb = model.thumb;
                infoBean.title = model.title;
                infoBean.need_category_name = true;
                infoBean.leftSub = model.leftSub;
                infoBean.rightSub = model.rightSub;
                infoBean.love_cover = model.love_cover;
                infoBean.beauty_cover = model.beauty_cover;
                infoBean.stream = model.stream;
                infoBean.lineInfo = model.lineInfo;
                infoBean.nickname = model.nickname;
                infoBean.duration = model.duration;
                infoBean.playerType = model.playerType;
                infoBean.thumb_webp = model.thumb_webp;
                infoBean.videoId = model.videoId;
                infoBean.contactId = model.contactId;
                infoBean.videoType = model.videoType;
                infoBean.liveType = model.liveType;
                infoBean.totalTime = model.totalTime;
                infoBean.isPk = model.isPk;
                infoBean.pk_cover = model.pk_cover;
            }

            BaseTypeItem homeItem = new BaseTypeItem();
            // The type follows which field was copied: anchor pool, dynamic pool, replay when
            // liveType is 1, otherwise live room. The content checks repeat the ones above, which
            // already continued on empty pools, so they never skip here.
            if (infoBean.listLiveRoomModel != null) {
                if (model.listLiveRoomModel.anchor != null && model.listLiveRoomModel.anchor.size() > 0) {
                    homeItem.type = ItemRecommend.TYPE_LIVE_ROOM_POOL;
                } else {
                    continue;
                }
            } else if (infoBean.listDynamicData != null) {
                if (model.listDynamicData.list != null && model.listDynamicData.list.size() > 0) {
                    homeItem.type = ItemRecommend.TYPE_FRIEND_DYNAMIC_POOL;
                } else {
                    continue;
                }
            } else if (model.liveType == 1){
                homeItem.type = ItemRecommend.TYPE_VIDEO_HUIFANG;
            } else {
                homeItem.type = ItemRecommend.TYPE_LIVE_ROOM;
            }

            homeItem.data = infoBean;
            // column alternates across the items actually added, since skipped models do not
            // advance offset; an offset of 3 gives columns 1, 0, 1.
            homeItem.column = offset % 2;
            ++offset;

            items.add(homeItem);
        }

        return items;
    }

    public static ItemRecommend buildAdsRecommend(LiveAdsModel liveAdsModel) {
        // Only the first ad is used, and only when its first material has a non-empty src;
        // otherwise the method returns null, which callers must handle.
        if (liveAdsModel.getAdsList() != null
                && liveAdsModel.getAdsList().size() > 0
                && liveAdsModel.getAdsList().get(0).getMaterial() != null
                && !liveAdsModel.getAdsList().get(0).getMaterial().get(0).getSrc().isEmpty()) {
            return new ItemRecommend(ItemRecommend.TYPE_ALLLIVE_ADS, liveAdsModel.getAdsList().get(0));
        }
        return null;
    }

}
