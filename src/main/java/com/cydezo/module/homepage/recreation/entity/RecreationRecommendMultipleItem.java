package com.cydezo.module.homepage.recreation.entity;

import com.cydezo.module.homepage.entity.BaseTypeItem;

/** A row of the recreation recommend list; type picks the layout, data the payload. */
public class RecreationRecommendMultipleItem extends BaseTypeItem {

    public RecreationRecommendMultipleItem(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    /** Leaves type for the caller to set. */
    public RecreationRecommendMultipleItem(Object data) {
        this.data = data;
    }
}
