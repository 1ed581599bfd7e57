/*
 * Shows a list of recommended anchors in a vertically scrolling UltraViewPager and reports the
 * anchor in view to an optional AnchorSelectListener. initView must run before bindData, because
 * bindData uses the pager that initView finds. Each bindData call builds a new adapter for the
 * list it is given.
 */
package com.cydezo.module.homepage.game.viewholder;

import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.cydezo.lib.widget.recyclerview.BindViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.RecommendAnchorBean;
import com.cydezo.module.homepage.listener.AnchorSelectListener;
import com.cydezo.module.homepage.recreation.adapter.UltraVerPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

public class VerBannerViewHolder extends BindViewHolder<List<RecommendAnchorBean>> {
    private UltraVerPagerAdapter.AnchorClickListener clickListener;
    private UltraViewPager pager;
    private AnchorSelectListener listener;
    private PagerAdapter adapter;

    public VerBannerViewHolder(View view, UltraVerPagerAdapter.AnchorClickListener clickListener) {
        super(view);
        this.clickListener = clickListener;
    }

    @Override
    public void initView() {
        pager = (UltraViewPager) findView(R.id.ultra_viewpager_ver);
        pager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
    }

    @Override
    public void bindData(List<RecommendAnchorBean> anchors) {
        adapter = new UltraVerPagerAdapter(itemView.getContext(), false, anchors, clickListener);

        pager.setAdapter(adapter);
        // With more than one anchor the pager loops and auto-scrolls every 5000 ms. With exactly
        // one anchor, that anchor is reported right away. An empty list reports nothing.
        if (anchors.size() > 1) {
            pager.setInfiniteLoop(true);
            pager.setAutoScroll(5000);

        } else if (anchors.size() == 1) {
            // The listener must be set before bindData for this immediate report to reach it.
            if (null != listener) {
                listener.onAnchorSelected(anchors.get(0));
            }
        }
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (null != listener) {
                    // Uses the pager's current item, not the callback's position argument, as the
                    // index into the bound list.
                    listener.onAnchorSelected(anchors.get(pager.getCurrentItem()));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * May be called after bindData: the page-change callback reads this field on each call, so
     * later pages reach the new listener.
     */
    public void setListener(AnchorSelectListener listener) {
        this.listener = listener;
    }
}
