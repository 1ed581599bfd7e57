/*
 * Binds layout module_setting_activity_debug_tool. The constructor finds its ten views once: one
 * EditText, seven Buttons and two TextViews. The class holds a single variable, activity. Setting
 * it stores the activity and requests a rebind, but executeBindings writes nothing, so no view
 * changes through this binding.
 */
package com.cydezo.module.setting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.setting.BindingIds;
import com.cydezo.module.setting.R;

/**
 * Binding of layout module_setting_activity_debug_tool: its views by id and its variables.
 */
public class ModuleSettingActivityDebugToolBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.EditText urlInput;
    @NonNull
    public final android.widget.Button jsBridgeTestButton;
    @NonNull
    public final android.widget.Button googleAdTestButton;
    @NonNull
    public final android.widget.Button h5TestButton;
    @NonNull
    public final android.widget.Button placeholderButton;
    @NonNull
    public final android.widget.Button deviceTokenButton;
    @NonNull
    public final android.widget.TextView deviceTokenText;
    @NonNull
    public final android.widget.Button danmuTestSwitch;
    @NonNull
    public final android.widget.Button webViewDebugSwitch;
    @NonNull
    public final android.widget.TextView deviceInfoText;
    /**
     * Stored by setActivity and returned by getActivity; executeBindings does not read it.
     */
    @Nullable
    protected com.cydezo.module.setting.activity.DebugToolActivity mActivity;

    public ModuleSettingActivityDebugToolBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // No observable fields, hence 0. Each id below must exist under root, or its field is left
        // null despite @NonNull.
        super(bindingComponent, root, 0);
        this.urlInput = root.findViewById(R.id.url_input);
        this.jsBridgeTestButton = root.findViewById(R.id.js_bridge_test_button);
        this.googleAdTestButton = root.findViewById(R.id.google_ad_test_button);
        this.h5TestButton = root.findViewById(R.id.h5_test_button);
        this.placeholderButton = root.findViewById(R.id.placeholder_button);
        this.deviceTokenButton = root.findViewById(R.id.device_token_button);
        this.deviceTokenText = root.findViewById(R.id.device_token_text);
        this.danmuTestSwitch = root.findViewById(R.id.danmu_test_switch);
        this.webViewDebugSwitch = root.findViewById(R.id.web_view_debug_switch);
        this.deviceInfoText = root.findViewById(R.id.device_info_text);
    }

    @NonNull
    public static ModuleSettingActivityDebugToolBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflated unattached, so root only supplies layout params. The view is added afterwards
        // when attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.module_setting_activity_debug_tool, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ModuleSettingActivityDebugToolBinding bind(@NonNull View view) {
        // No binding component is passed, the same as through inflate.
        return new ModuleSettingActivityDebugToolBinding(null, view);
    }

    public void setActivity(@Nullable com.cydezo.module.setting.activity.DebugToolActivity activity) {
        this.mActivity = activity;
        // Only schedules a rebind, which has nothing to write for this layout.
        requestRebind();
    }

    @Nullable
    public com.cydezo.module.setting.activity.DebugToolActivity getActivity() {
        return mActivity;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts BindingIds.activity alone, cast to DebugToolActivity. A wrong type throws
        // ClassCastException, and other ids return false.
        if (BindingIds.activity == variableId) {
            setActivity((com.cydezo.module.setting.activity.DebugToolActivity) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // Nothing is ever bound to views, so nothing can be pending.
        return false;
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change is ever reported.
        return false;
    }
}
