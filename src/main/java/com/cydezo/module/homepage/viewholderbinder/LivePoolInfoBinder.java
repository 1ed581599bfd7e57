/*
 * Binds a grouped live-room card with a title, an anchor count, up to three stacked avatars, a
 * two-color gradient background and an auto-scrolling banner that has one image per anchor. All
 * content comes from the LiveRoomInfoBean in the item's data field, whose listLiveRoomModel holds
 * the name, the anchor list and the colors. bind delegates to bindWithPadding with padding off;
 * callers that want the two-column gutter call bindWithPadding directly. Tapping a banner page
 * logs an analytics event and opens that anchor's room through the router, using the banner
 * position as the index into the anchor list.
 */
package com.cydezo.module.homepage.viewholderbinder;

import tv.fennevel.analytics.LogEventModel;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.lib.image.TujiImage;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.entity.LiveRoomModel;
import com.cydezo.module.homepage.helper.ResetAnchorIconHelper;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.youth.banner.Banner;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import tv.fennevel.analytics.Analytics;

public class LivePoolInfoBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    private Context context;
    /**
     * These view fields are reassigned on every bind, so they always point at the views of the
     * holder bound most recently, not at any one item.
     */
    private Banner banner;
    private View poolBgView;
    private TextView titleView;
    private TextView peopleCountView;
    private CircleImageView avatarOne;
    private CircleImageView avatarTwo;
    private CircleImageView avatarThree;
    /**
     * Rebuilt on each bind with one icon path per anchor, in anchor order, so a banner page
     * position equals an anchor index.
     */
    private List<String> bannerImages;
    private LiveRoomClickListener clickListener;


    public LivePoolInfoBinder(Context context) {
        super();
        this.context = context;
    }

    @SuppressLint("SetTextI18n")
    public void bindWithPadding(BaseViewHolder helper, BaseTypeItem data, boolean applyPadding) {
        // The cast requires data.data to be a LiveRoomInfoBean; any other payload throws
        // ClassCastException.
        LiveRoomInfoBean liveRoomInfoBean = ((LiveRoomInfoBean) data.data);
        banner = helper.getView(R.id.banner);
        poolBgView = helper.getView(R.id.live_pool_bg);
        titleView = helper.getView(R.id.live_pool_info_title);
        peopleCountView = helper.getView(R.id.live_pool_info_people);
        avatarOne = helper.getView(R.id.live_pool_info_one);
        avatarTwo = helper.getView(R.id.live_pool_info_two);
        avatarThree = helper.getView(R.id.live_pool_info_three);
        titleView.setText(liveRoomInfoBean.listLiveRoomModel.name);
        // The count is the full anchor list size, while at most three avatars are drawn below it.
        peopleCountView.setText("" + liveRoomInfoBean.listLiveRoomModel.anchor.size());
        // All avatars are hidden first so a recycled holder does not keep avatars from an earlier
        // item that had more anchors.
        avatarOne.setVisibility(View.GONE);
        avatarTwo.setVisibility(View.GONE);
        avatarThree.setVisibility(View.GONE);

        // Avatars are filled in reverse order: with two anchors, avatarOne shows anchor 1 and
        // avatarTwo shows anchor 0; with three or more, avatarOne, avatarTwo and avatarThree show
        // anchors 2, 1 and 0, and anchors past index 2 appear only in the banner. Zero anchors
        // leaves all three hidden.
        switch (liveRoomInfoBean.listLiveRoomModel.anchor.size()) {
            case 0:
                break;
            case 1:
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(0).portrait_cover, R.drawable.img_default_avatar, avatarOne);
                avatarOne.setVisibility(View.VISIBLE);
                break;
            case 2:
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(1).portrait_cover, R.drawable.img_default_avatar, avatarOne);
                avatarOne.setVisibility(View.VISIBLE);
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(0).portrait_cover, R.drawable.img_default_avatar, avatarTwo);
                avatarTwo.setVisibility(View.VISIBLE);
                break;
            default:
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(2).portrait_cover, R.drawable.img_default_avatar, avatarOne);
                avatarOne.setVisibility(View.VISIBLE);
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(1).portrait_cover, R.drawable.img_default_avatar, avatarTwo);
                avatarTwo.setVisibility(View.VISIBLE);
                TujiImage.loadWithPlaceholder(liveRoomInfoBean.listLiveRoomModel.anchor.get(0).portrait_cover, R.drawable.img_default_avatar, avatarThree);
                avatarThree.setVisibility(View.VISIBLE);
                break;
        }
        // Needs at least two color strings that Color.parseColor accepts; a missing list, fewer
        // than two entries or an unrecognised format throws, and the exception is swallowed,
        // leaving poolBgView's current background in place.
        try {
            // The gradient runs left to right, from color 0 to color 1.
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[]{Color.parseColor(liveRoomInfoBean.listLiveRoomModel.color.get(0)), Color.parseColor(liveRoomInfoBean.listLiveRoomModel.color.get(1))});
            poolBgView.setBackground(gradientDrawable);
        } catch (Exception e) {
        }

        bannerImages = new ArrayList<>();
        // Variant 1 of getAnchorIcon gives each anchor's image path; the list keeps the anchor
        // count and order that the click listener relies on.
        for (LiveRoomModel liveRoomModel : liveRoomInfoBean.listLiveRoomModel.anchor) {
            bannerImages.add(ResetAnchorIconHelper.getAnchorIcon(liveRoomModel, 1));
        }
        // position is a page index into bannerImages, so it maps straight to the anchor at that
        // index; the size check stops a click on an empty anchor list from indexing.
        banner.setOnBannerListener(position -> {
            if (liveRoomInfoBean.listLiveRoomModel.anchor.size() > 0) {
                LiveRoomModel liveRoomModel = liveRoomInfoBean.listLiveRoomModel.anchor.get(position);
                if (liveRoomModel != null) {
                    // Event 2632 is recorded with evtname set to the anchor uid before the room is
                    // opened.
                    Analytics.getInstance().trackEvent(2632, logEventModel -> {
                        logEventModel.evtname = String.valueOf(liveRoomModel.uid);
                        return logEventModel;
                    });
                    DiamondDialogHelper.LiveRoomRouter router = new DiamondDialogHelper.LiveRoomRouter();
                    // uid and category_id must be integer strings, or Integer.parseInt throws
                    // NumberFormatException; getLineEncryptSrc must return at least two entries,
                    // with index 0 used as the play URL and index 1 as the encrypted URL.
                    router.setAnchorUid(Integer.parseInt(liveRoomModel.uid))
                            .setSerialNo(liveRoomModel.no)
                            .setLiveRoomCategoryId(Integer.parseInt(liveRoomModel.category_id))
                            .setPortrait(liveRoomModel.beauty_cover)
                            .setPlayUrl(liveRoomModel.getLineEncryptSrc()[0])
                            .setEncryptUrl(liveRoomModel.getLineEncryptSrc()[1])
                            .setPortrait(liveRoomModel.beauty_cover)
                            .setFromHome(true)
                            .launchDirect();
                }
            }
        });

        // Each banner page shows the live placeholder image until its own image loads.
        banner.setImageLoader(new GlideImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                TujiImage.loadWithPlaceholder(path.toString(), R.drawable.module_homepage_img_live, imageView);
            }
        });

        // Images are set before start so the banner has pages to play; pages then advance
        // automatically every 3000 ms.
        banner.setImages(bannerImages);
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.start();
        banner.setIndicatorVisibility(View.GONE);

        // With padding on, the item gets an 8dp outer gap and a 2dp inner gap by column: column 0
        // gets 8dp left and 2dp right, and any other column gets the mirror. Top padding becomes 0
        // and bottom padding is kept.
        if (applyPadding) {
            int bottom = helper.itemView.getPaddingBottom();
            if (data.column == 0) {
                helper.itemView.setPadding(DensityUtil.dpToPx(8.0F), 0, DensityUtil.dpToPx(2.0F), bottom);
            } else {
                helper.itemView.setPadding(DensityUtil.dpToPx(2.0F), 0, DensityUtil.dpToPx(8.0F), bottom);
            }
        }
    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem data) {
        // Plain binding never changes the item's padding.
        bindWithPadding(helper, data, false);
    }

    /**
     * Single-method callback that receives the chosen room's model.
     */
    public interface LiveRoomClickListener {
        void onAnchorClick(LiveRoomModel liveRoomModel);
    }

    /**
     * Replaces any earlier listener; passing null clears the field.
     */
    public void setClickListener(LiveRoomClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Copies the room uid into evtname as a string and returns the same model, filling the same
     * field that the banner click's analytics lambda fills.
     */
    static LogEventModel fillRoomLog(LiveRoomModel room, LogEventModel model) {
        model.evtname = String.valueOf(room.uid);
        return model;
    }
}
