package com.cydezo.module.homepage.entity;

import java.util.List;

/** A category page together with the anchors recommended on it. */
public class CateSubAndRecommendAnchor {
    public CategorySubBean categorySubBean;
    public List<RecommendAnchorBean> recommendAnchors;
}
