package com.cydezo.module.homepage.listener;

import com.dravavik.live.mintv.model.bean.AdsBean;

/**
 * 功能：Home页广告点击监听器<br/>
 */

public interface AdsClickListener {
    /**
     * 广告点击事件
     *
     * @param ads 广告实体
     */
    void onAdsClicked(AdsBean ads);
}
