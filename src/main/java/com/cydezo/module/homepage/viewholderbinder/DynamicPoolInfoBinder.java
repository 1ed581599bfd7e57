/*
 * Binds one pool card: a title, up to two icons, a two-color gradient background and an
 * auto-playing banner of dynamic items. Banner pages are item ids; BannerTagImageLoader turns each
 * id back into its item through itemsById and fills a RelayoutView with the picture and skill
 * name. A tap on a page opens that item's user page. The view fields and id list are replaced on
 * every bind, so they describe the last bound holder only.
 */
package com.cydezo.module.homepage.viewholderbinder;

import com.alibaba.android.arouter.launcher.ARouter;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;


import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.lib.image.ImageLoadHelper;
import com.cydezo.lib.util.DensityUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.ListDynamicData;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.youth.banner.Banner;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DynamicPoolInfoBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    private Banner banner;
    private RelativeLayout poolBackground;
    private TextView titleView;
    private AppCompatImageView icon1View;
    private AppCompatImageView icon2View;
    /**
     * Rebuilt on each bind in list order, so page positions match listDynamicData.list positions.
     */
    private List<Integer> bannerIds = new ArrayList<>();
    /**
     * Never cleared, so it keeps items from every earlier bind; an id seen again maps to the
     * latest item.
     */
    private HashMap<Integer, ListDynamicData.DynamicItem> itemsById = new HashMap<>();

    private Context context;

    public DynamicPoolInfoBinder(Context context){
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem item) {
        bindPool(helper, item, false);
    }

    @SuppressLint("SetTextI18n")
    public void bindPool(BaseViewHolder helper, BaseTypeItem item, boolean shouldAdjustMargins){
        // item.data must be a LiveRoomInfoBean with non-null listDynamicData, whose list must also
        // be non-null for the loop below.
        LiveRoomInfoBean dynamicBanner = (LiveRoomInfoBean) item.data;

        banner = helper.getView(R.id.dynamic_banner);
        poolBackground = helper.getView(R.id.dynamic_pool_bg);
        titleView = helper.getView(R.id.dynamic_title);
        icon1View = helper.getView(R.id.dynamic_ic_1);
        icon2View = helper.getView(R.id.dynamic_ic_2);

        // An empty name sets "" so a reused view does not keep the previous title.
        if(!TextUtils.isEmpty(dynamicBanner.listDynamicData.name)){
            titleView.setText(dynamicBanner.listDynamicData.name);
        }else{
            titleView.setText("");
        }

        // Both icons are hidden first; one icon entry then shows icon 1, and two or more show
        // icons 1 and 2, with entries past the second ignored.
        icon1View.setVisibility(View.GONE);
        icon2View.setVisibility(View.GONE);
        if(dynamicBanner.listDynamicData.icon != null && dynamicBanner.listDynamicData.icon.size() > 0){
            if(dynamicBanner.listDynamicData.icon.size() == 1){
                ImageLoadHelper.loadWithPlaceholder(dynamicBanner.listDynamicData.icon.get(0),
                        R.drawable.img_default_avatar, icon1View);
                icon1View.setVisibility(View.VISIBLE);
            }else{
                ImageLoadHelper.loadWithPlaceholder(dynamicBanner.listDynamicData.icon.get(0),
                        R.drawable.img_default_avatar, icon1View);
                icon1View.setVisibility(View.VISIBLE);
                ImageLoadHelper.loadWithPlaceholder(dynamicBanner.listDynamicData.icon.get(1),
                        R.drawable.img_default_avatar, icon2View);
                icon2View.setVisibility(View.VISIBLE);
            }
        }

        // Color text that Color.parseColor rejects, fewer than two colors or a null color list
        // throws and is caught, leaving the background it had before.
        try{
            GradientDrawable gradientDrawable = new GradientDrawable( GradientDrawable.Orientation.LEFT_RIGHT,
                    new int[] { Color.parseColor(dynamicBanner.listDynamicData.color.get(0)), Color.parseColor(dynamicBanner.listDynamicData.color.get(1))});

            poolBackground.setBackground(gradientDrawable);
        } catch(Exception e){

        }

        bannerIds = new ArrayList<>();
        for (ListDynamicData.DynamicItem dynamicItem : dynamicBanner.listDynamicData.list) {
            bannerIds.add(dynamicItem.getId());
            itemsById.put(dynamicItem.getId(), dynamicItem);
        }

        // position is an index into listDynamicData.list; the size check skips empty lists.
        banner.setOnBannerListener(position -> {
            if(dynamicBanner.listDynamicData.list.size() > 0){
                ListDynamicData.DynamicItem clickedItem = dynamicBanner.listDynamicData.list.get(position);

                ARouter.getInstance().build("/userpage/user/page").withInt("UserPageActivity:uid", clickedItem.getUid()).navigation();
            }
        });

        banner.setImageLoader(new BannerTagImageLoader());
        banner.setImages(bannerIds);

        // Pages advance every 3000 ms; the indicator is hidden after start().
        banner.isAutoPlay(true);
        banner.setDelayTime(3000);
        banner.start();

        banner.setIndicatorVisibility(View.GONE);

        // Column 0 gets 8dp left and 2dp right, other columns 2dp left and 8dp right; top is 0 and
        // bottom is kept, so two side-by-side cards leave a 4dp gap between them.
        if (shouldAdjustMargins) {
            int bottomPadding = helper.itemView.getPaddingBottom();

            if (item.column == 0) {
                helper.itemView.setPadding(DensityUtil.dp2px(8f), 0, DensityUtil.dp2px(2f), bottomPadding);
            } else {
                helper.itemView.setPadding(DensityUtil.dp2px(2f), 0, DensityUtil.dp2px(8f), bottomPadding);
            }
        }
    }

    /**
     * An inner class so it can read the outer binder's itemsById; one RelayoutView is created per
     * page.
     */
    public class BannerTagImageLoader implements ImageLoaderInterface<RelayoutView> {
        @Override
        public RelayoutView createImageView(Context context) {
            return new RelayoutView(context);
        }
        @Override
        public void displayImage(Context context, Object id, RelayoutView relayoutView) {
            // id is an Integer from bannerIds; the lookup expects its item to have been stored in
            // itemsById during a bind.
            ListDynamicData.DynamicItem dynamicItem = itemsById.get(((Integer) id).intValue());

            ImageView imageView = relayoutView.findViewById(R.id.banner_img);
            TextView textView = relayoutView.findViewById(R.id.banner_title);

            ImageLoadHelper.loadWithPlaceholder(dynamicItem.getDynamic_pic(),
                    R.drawable.module_homepage_img_live, imageView);

            textView.setText(dynamicItem.getSkill_name());
        }
    }

    /**
     * A RelativeLayout that inflates the dynamic banner item layout into itself; the loader finds
     * banner_img and banner_title on it.
     */
    public class RelayoutView extends RelativeLayout {

        private ImageView imageView;
        private TextView titleText;

        public RelayoutView(Context context) {
            super(context);
            initViews(context, null);
        }

        public RelayoutView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initViews(context, attrs);
        }

        public RelayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initViews(context, attrs);
        }

        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        public RelayoutView(Context context, AttributeSet attrs, int defStyleAttr,
                     int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
            initViews(context, attrs);
        }

        private void initViews(Context context, AttributeSet attrs) {
            // Passing this as root attaches the inflated views as children of this view.
            RelativeLayout.inflate(context, R.layout.module_homepage_item_live_dynamic_banner, this);

            titleText = findViewById(R.id.banner_title);
            imageView = findViewById(R.id.banner_img);
        }
    }
}
