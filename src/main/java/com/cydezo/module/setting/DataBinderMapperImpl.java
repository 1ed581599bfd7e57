/*
 * Maps this module's four bound layouts to their binding classes for the data binding runtime.
 * getLayoutId turns a root view's tag into a layout id, and getDataBinder turns that id plus the
 * inflated view into a binding. convertBrIdToString gives the names of the variable ids in
 * BindingIds. Unknown tags give 0, and unknown layout or variable ids give null.
 */
package com.cydezo.module.setting;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.setting.databinding.ModuleSettingActivityAppDiagnosticBinding;
import com.cydezo.module.setting.databinding.ModuleSettingActivityDebugToolBinding;
import com.cydezo.module.setting.databinding.ModuleSettingIncludePushSettingBinding;
import com.cydezo.module.setting.databinding.ModuleSettingItemListPushSettingBinding;

import java.util.Collections;
import java.util.List;

/**
 * Data binding mapper of this module: makes the binding of each of its bound layouts. A layout's
 * root carries the tag "layout/NAME_0", which names the layout.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Compares layoutId with each known layout in turn; any other id returns null.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.module_setting_activity_app_diagnostic) {
            return new ModuleSettingActivityAppDiagnosticBinding(component, view);
        } else if (layoutId == R.layout.module_setting_activity_debug_tool) {
            return new ModuleSettingActivityDebugToolBinding(component, view);
        } else if (layoutId == R.layout.module_setting_include_push_setting) {
            return new ModuleSettingIncludePushSettingBinding(component, view);
        } else if (layoutId == R.layout.module_setting_item_list_push_setting) {
            return new ModuleSettingItemListPushSettingBinding(component, view);
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Only the first view is bound; a null or empty array gives null.
        if (views == null || views.length == 0) {
            return null;
        }
        return getDataBinder(component, views[0], layoutId);
    }

    @Override
    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        // Example: "layout/module_setting_activity_debug_tool_0" returns
        // R.layout.module_setting_activity_debug_tool, and the same name with another suffix
        // returns 0.
        switch (tag) {
            case "layout/module_setting_activity_app_diagnostic_0":
                return R.layout.module_setting_activity_app_diagnostic;
            case "layout/module_setting_activity_debug_tool_0":
                return R.layout.module_setting_activity_debug_tool;
            case "layout/module_setting_include_push_setting_0":
                return R.layout.module_setting_include_push_setting;
            case "layout/module_setting_item_list_push_setting_0":
                return R.layout.module_setting_item_list_push_setting;
            default:
                return 0;
        }
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Reverse of BindingIds: 2 gives "status", and ids outside 0 to 3 give null.
        switch (localId) {
            case BindingIds._all:
                return "_all";
            case BindingIds.activity:
                return "activity";
            case BindingIds.status:
                return "status";
            case BindingIds.user:
                return "user";
            default:
                return null;
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Empty: this mapper pulls in no other mapper.
        return Collections.emptyList();
    }
}
