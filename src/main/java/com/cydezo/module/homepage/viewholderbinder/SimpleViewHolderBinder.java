/*
 * Base binder that fills a holder from an item of any type and has no child click listener.
 */
package com.cydezo.module.homepage.viewholderbinder;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleViewHolderBinder<T extends BaseViewHolder, O> {

    public abstract void bind(T holder, O baseItem);

}
