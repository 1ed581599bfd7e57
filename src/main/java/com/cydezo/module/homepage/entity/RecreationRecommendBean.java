package com.cydezo.module.homepage.entity;

import java.util.List;

/** The recreation tab's first screen: recommend page, recommended anchors and gift ranks. */
public class RecreationRecommendBean {
    public Recommend recommend;
    public List<RecommendAnchorBean> recommemdAnchors;
    public List<GiftRankBean> giftRankBeans;
}
