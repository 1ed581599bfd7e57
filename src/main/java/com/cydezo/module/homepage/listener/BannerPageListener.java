package com.cydezo.module.homepage.listener;

import com.cydezo.module.homepage.entity.BannerData;

/** Told when a banner page becomes the shown one. */
public interface BannerPageListener {
    void onBannerSelected(BannerData banner);
}
