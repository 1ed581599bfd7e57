/*
 * Base activity that inflates its layout itself and binds it with data binding, giving subclasses
 * a typed binding with the activity set as a binding variable.
 */
package com.cydezo.module.setting.activity;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.core.base.activity.ToolbarActivity;
import com.cydezo.module.setting.BindingIds;

/**
 * @param <Binding> Auto-generated binding class of activity layout file
 * @see DataBindingUtil
 * @see ToolbarActivity
 */
public abstract class BindableToolbarActivity<Binding extends ViewDataBinding> extends ToolbarActivity {
    /**
     * Null until setContentView(int) has run.
     */
    protected Binding binding;

    @Override
    public final void setContentView(@LayoutRes int layoutResID) {
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        setContentView(contentView);
        binding = DataBindingUtil.bind(contentView);
        binding.setVariable(BindingIds.activity, this);
    }
}
