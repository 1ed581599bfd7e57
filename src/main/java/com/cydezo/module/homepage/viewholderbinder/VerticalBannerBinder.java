/*
 * Binds a row that holds a vertically scrolling pager of recommended anchors. Each bind builds a
 * new adapter over item.data, using the click listener given at construction, and attaches a page
 * listener that reports the anchor now shown. With more than one anchor the pager loops and
 * scrolls by itself; with exactly one, that anchor is reported at once because no page change will
 * follow.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;

import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.listener.AnchorSelectListener;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.cydezo.module.homepage.widget.VerInfoBanner;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

public class VerticalBannerBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {
    private Context context;
    /**
     * Holds the pager from the most recent bind; page callbacks use their own captured copy
     * instead.
     */
    private VerInfoBanner banner;
    /**
     * Read when a page is selected, so a listener set after bind still gets later page changes,
     * but a single anchor is reported only if the listener was set before bind.
     */
    private AnchorSelectListener pageListener;
    private UltraVerPagerAdapter.AnchorClickListener itemListener;

    public VerticalBannerBinder(Context context, UltraVerPagerAdapter.AnchorClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    @Override
    public void bind(BaseViewHolder holder, BaseTypeItem baseItem) {
        // item.data must be a list of RecommendAnchorBean; the cast is unchecked, so a wrong
        // element type fails only when an anchor is read.
        final List<RecommendAnchorBean> anchorsData = (List<RecommendAnchorBean>) baseItem.data;
        banner = holder.getView(R.id.ultra_viewpager_ver);
        final VerInfoBanner boundBanner = banner;
        banner.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        UltraVerPagerAdapter adapter = new UltraVerPagerAdapter(context, false, anchorsData, this.itemListener);
        banner.setAdapter(adapter);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // This callback reads the pager captured at this bind, so it uses the pager that
            // fired the page change.
            @Override
            public void onPageSelected(int position) {
                // report the anchor now shown
                if (pageListener != null)
                    pageListener.onAnchorSelected(anchorsData.get(boundBanner.getCurrentItem()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (anchorsData.size() > 1) {
            banner.setInfiniteLoop(true);
            // Auto scroll moves to the next anchor every 5000 ms.
            banner.setAutoScroll(5000);
        } else if (anchorsData.size() == 1 && pageListener != null) {
            pageListener.onAnchorSelected(anchorsData.get(0));
        }
    }

    public void setPageListener(AnchorSelectListener listener) {
        this.pageListener = listener;
    }

}
