/*
 * Binds the horizontal home banner from a list of BannerData. Only entries with a thumb become
 * pages; their thumbs go to GlideImageLoader, and the same filtered list backs both the click
 * listener and the page-selection callback, so the two stay aligned by index.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;
import android.text.TextUtils;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BannerData;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.listener.BannerPageListener;
import com.cydezo.module.homepage.recreation.GlideImageLoader;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class HomeHorBannerBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    private Banner banner;
    private BannerPageListener bannerSelectListener;

    /**
     * Package-private because BannerClickListener launches app intents with it.
     */
    Context context;

    public HomeHorBannerBinder(Context context){
        this.context = context;
    }

    /**
     * Returns the banner from the most recent bind, or null before any bind.
     */
    public Banner getBanner() {
        return banner;
    }

    /**
     * Read when a page is selected, so it can be set before or after bind.
     */
    public void setBannerSelectListener(BannerPageListener bannerSelectListener) {
        this.bannerSelectListener = bannerSelectListener;
    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem item) {
        banner = helper.getView(R.id.banner);
        List<BannerData> bannerList = (List<BannerData>) item.data;
        // A null or empty list sets nothing up, leaving the banner as it was.
        if (bannerList != null && bannerList.size() > 0) {

            List<String> thumbList = new ArrayList<>();
            List<BannerData> shownList = new ArrayList<>();
            for (BannerData bannerData : bannerList) {
                // Entries without a thumb are left out of thumbList and shownList, so page
                // positions index shownList.
                if (!TextUtils.isEmpty(bannerData.thumb)) {
                    thumbList.add(bannerData.thumb);
                    shownList.add(bannerData);
                }
            }
            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    if (bannerSelectListener != null) {
                        // With entries A (thumb), B (no thumb) and C (thumb), shownList is [A, C]
                        // and page 1 reports C.
                        bannerSelectListener.onBannerSelected(shownList.get(position));
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            banner.setOnBannerListener(new BannerClickListener(this, shownList));

            banner.setImageLoader(new GlideImageLoader());
            banner.setImages(thumbList);
            // Pages advance every 4000 ms.
            banner.isAutoPlay(true);
            banner.setDelayTime(4000);
            banner.start();
        }
    }
}
