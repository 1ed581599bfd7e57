/*
 * Binds the gift-rank row: each bind gives its UltraViewPager a new UltraGiftRankPagerAdapter over
 * the raw list in item.data, scrolling vertically, looping without end and auto-advancing every
 * 5000 ms.
 */
package com.cydezo.module.homepage.viewholderbinder;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.BaseTypeItem;
import com.cydezo.module.homepage.recreation.adapter.UltraGiftRankPagerAdapter;
import com.tmall.ultraviewpager.UltraViewPager;

import java.util.List;

public class GiftRankBinder extends BaseViewHolderBinder<BaseViewHolder, BaseTypeItem> {

    private Context context;
    private UltraViewPager viewPager;

    public GiftRankBinder(Context context){
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder helper, BaseTypeItem item) {
        // item.data must be a List; its element type is left to the adapter.
        List rankData = (List) item.data;

        viewPager = helper.getView(R.id.ultra_viewpager_gift_rank);

        viewPager.setScrollMode(UltraViewPager.ScrollMode.VERTICAL);
        final UltraGiftRankPagerAdapter adapter = new UltraGiftRankPagerAdapter(context, false, rankData);

        viewPager.setAdapter(adapter);
        viewPager.setInfiniteLoop(true);
        viewPager.setAutoScroll(5000);
    }
}
