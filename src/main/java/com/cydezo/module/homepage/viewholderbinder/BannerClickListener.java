/*
 * Handles a tap on a home banner page: it reports an analytics event when the banner has a title,
 * then acts on its type string. "ad" opens the web page route with user params appended, "play"
 * opens the live room named by link_object, "app" fires a VIEW intent for the link, and "img" or
 * any other type does nothing.
 */
package com.cydezo.module.homepage.viewholderbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;


import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.util.ToastUtil;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.LinkObjectBean;
import com.cydezo.module.homepage.util.UrlUtils;
import com.youth.banner.listener.OnBannerListener;

import java.util.List;

import tv.fennevel.analytics.Analytics;

class BannerClickListener implements OnBannerListener {
    final HomeHorBannerBinder binder;
    /**
     * Expected to hold BannerData in page order; HomeHorBannerBinder passes its list of banners
     * that have thumbs.
     */
    final List bannerList;

    BannerClickListener(HomeHorBannerBinder homeHorBannerBinder, List list) {
        this.binder = homeHorBannerBinder;
        this.bannerList = list;
    }

    @Override
    public void OnBannerClick(int position) {
        BannerData bannerData = (BannerData) this.bannerList.get(position);
        if (bannerData != null) {
            if (!TextUtils.isEmpty(bannerData.title)) {
                // The event records the banner's title and unique_id.
                Analytics.getInstance().trackEvent(2528, model -> {
                    model.evtname = bannerData.title;
                    model.imgid = bannerData.unique_id;
                    return model;
                });
            }

            String type = bannerData.type;
            // Used as the category when link_object has no category_id.
            int category_id = -1;

            int action;
            switch (type) {
                case "img":
                    // 图片类型不做跳转
                    action = 0;
                    break;
                case "ad":
                    action = 1;
                    break;
                case "play":
                    action = 2;
                    break;
                case "app":
                    action = 3;
                    break;
                default:
                    action = -1;
                    break;
            }

            if (action == 1) {
                if (!TextUtils.isEmpty(bannerData.link)) {
                    // appendUserParams is given a null room uid; the page opens as shareable under
                    // the banner title.
                    ARouter.getInstance().build("/h5/common/webview").withString("title", bannerData.title).withString("web", UrlUtils.appendUserParams(bannerData.link, null)).withBoolean("shareable", true).navigation();
                }
            } else if (action == 2) {
                LinkObjectBean linkObjectBean = bannerData.link_object;
                if (linkObjectBean == null) {
                    return;
                }
                // A play banner with a missing link_object or an empty uid does nothing; a uid
                // that is not an integer shows a toast instead of opening the room.
                if (!TextUtils.isEmpty(linkObjectBean.uid)) {
                    try {
                        LinkObjectBean linkObject = bannerData.link_object;
                        int parseInt = Integer.parseInt(linkObject.uid);
                        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(parseInt).setSerialNo(linkObject.no).setLiveRoomCategoryId(linkObject.category_id == null ? category_id : Integer.valueOf(linkObject.category_id).intValue()).setPortrait(linkObject.thumb).setFromHome(true).launchDirect();
                    } catch (NumberFormatException e) {
                        ToastUtil.show("房间信息有误");
                    }
                }
            } else if (action == 3) {
                try {
                    Uri uri = Uri.parse(bannerData.link);
                    Intent intent = new Intent("android.intent.action.VIEW", uri);
                    // Runs on the binder's context; any failure, such as a null link or no
                    // activity to handle the intent, is swallowed.
                    binder.context.startActivity(intent);
                } catch (Exception e) {
                }
            }
        }
    }
}
