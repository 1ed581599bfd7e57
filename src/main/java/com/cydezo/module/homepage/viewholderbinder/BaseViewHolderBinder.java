/*
 * Base for the homepage row binders: subclasses fill a holder from a typed item in bind and may
 * pass child view clicks to the OnChildClickListener stored here.
 */
package com.cydezo.module.homepage.viewholderbinder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public abstract class BaseViewHolderBinder<T extends BaseViewHolder, K extends MultiItemEntity> {

    public abstract void bind(T holder, K baseItem);

    /**
     * May be null; subclasses check getListener() before calling it.
     */
    private OnChildClickListener listener;

    public void setListener(OnChildClickListener listener) {
        this.listener = listener;
    }

    public OnChildClickListener getListener() {
        return listener;
    }

}
