/*
 * Turns a layout id, or a root tag such as "layout/include_dialog_liang_binding_0", into this
 * module's binding for one of two dialog layouts. Ids or tags it doesn't know give null or 0. It
 * also names the BR variable ids, and it declares no dependent mappers.
 */
package com.cydezo.module.homepage;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.homepage.databinding.IncludeDialogLiangBindingBindingImpl;
import com.cydezo.module.homepage.databinding.IncludeDialogLiangGuideNoticeBindingImpl;

import java.util.Collections;
import java.util.List;

/**
 * Data binding mapper of this module: makes the binding of each of its bound layouts. A layout's
 * root carries the tag "layout/NAME_0", which names the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Each known id builds a new Impl around the given root view; an unknown id falls through
        // to null.
        if (layoutId == R.layout.include_dialog_liang_binding) {
            return new IncludeDialogLiangBindingBindingImpl(component, view);
        } else if (layoutId == R.layout.include_dialog_liang_guide_notice) {
            return new IncludeDialogLiangGuideNoticeBindingImpl(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // With several roots only the first view is used. A null or empty array yields null
        // instead of throwing.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        // A null tag is treated like an unknown tag: 0, meaning no layout.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            // For example, the tag "layout/include_dialog_liang_guide_notice_0" falls to the
            // second case and yields R.layout.include_dialog_liang_guide_notice.
            case "layout/include_dialog_liang_binding_0":
                return R.layout.include_dialog_liang_binding;
            case "layout/include_dialog_liang_guide_notice_0":
                return R.layout.include_dialog_liang_guide_notice;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // This maps each BR constant to its own name, e.g. 3 to "dialogConfig"; an id outside 0..3
        // gives null.
        switch (localId) {
            case BR._all:
                return "_all";
            case BR.buttonModels:
                return "buttonModels";
            case BR.dialog:
                return "dialog";
            case BR.dialogConfig:
                return "dialogConfig";
            default:
                return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // An empty list means this mapper pulls in no other module's mappers.
        return Collections.emptyList();
    }
}
