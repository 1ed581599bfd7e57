/*
 * This mapper maps no layout. Both getDataBinder overloads return null, getLayoutId returns 0 for
 * every tag, and only BR id 0 gets a name.
 */
package com.cydezo.module.h5;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/**
 * The h5 module has no data-binding layouts: every lookup is left to the other mappers.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Id 0 is the _all id, matching BR._all in other modules; every other id has no name here.
        return localId == 0 ? "_all" : null;
    }
}
