package com.cydezo.module.homepage.listener;

import com.dravavik.live.mintv.model.bean.AdsBean;

/**
 * 功能：Home页广告展示监听器<br/>
 */

public interface AdsShowListener {
    /**
     * 广告展示事件
     *
     * @param ads 广告实体
     */
    void onAdsShown(AdsBean ads);
}
