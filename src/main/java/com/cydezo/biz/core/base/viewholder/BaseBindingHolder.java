/*
 * Wraps a data binding as a RecyclerView row, so the binding's root becomes the item view and the
 * binding stays reachable through the field or getter.
 */
package com.cydezo.biz.core.base.viewholder;

import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/** A list row holding its data binding. */
public class BaseBindingHolder<B extends ViewDataBinding> extends RecyclerView.ViewHolder {

    public final B binding;

    public BaseBindingHolder(B binding) {
        super(binding.getRoot());
        this.binding = binding;
    }

    public B getBinding() {
        return binding;
    }
}
