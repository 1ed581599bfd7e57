package com.cydezo.module.homepage.game.viewholder;

import com.cydezo.module.homepage.entity.BannerData;

/** Banner rows of the home lists. */
public class BannerViewHolder {

    /** Told when a banner page is clicked. */
    public interface BannerClickListener {
        void onBannerClick(BannerData data);
    }
}
