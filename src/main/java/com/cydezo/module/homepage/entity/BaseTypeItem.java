package com.cydezo.module.homepage.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/** A list row: type picks the view kind, data holds the row's payload, column its grid column. */
public class BaseTypeItem implements MultiItemEntity {
    public int type;
    public Object data;
    public int column;

    @Override
    public int getItemType() {
        return type;
    }
}
