/*
 * Binds layout module_setting_include_push_setting, whose root holds two SwitchView widgets and a
 * hint text view found once by id. The layout has no binding variables. setVariable rejects every
 * id, executeBindings does nothing, and hasPendingBindings and onFieldChange report nothing.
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
 * Binding of layout module_setting_include_push_setting: its views by id and its variables.
 */
public class ModuleSettingIncludePushSettingBinding extends ViewDataBinding {
    @NonNull
    public final com.cydezo.lib.widget.SwitchView switchBroadcast;
    @NonNull
    public final com.cydezo.lib.widget.SwitchView switchMessage;
    @NonNull
    public final android.widget.TextView tvPushHint;

    public ModuleSettingIncludePushSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields. The three ids must be present in root for the fields to be non-null.
        super(bindingComponent, root, 0);
        this.switchBroadcast = root.findViewById(R.id.switch_broadcast);
        this.switchMessage = root.findViewById(R.id.switch_message);
        this.tvPushHint = root.findViewById(R.id.tv_push_hint);
    }

    @NonNull
    public static ModuleSettingIncludePushSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // When root is given it only supplies layout params here. Attaching happens below when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.module_setting_include_push_setting, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ModuleSettingIncludePushSettingBinding bind(@NonNull View view) {
        return new ModuleSettingIncludePushSettingBinding(null, view);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Always false: this layout has no variable id, BindingIds.user included.
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public void invalidateAll() {
        // Schedules executeBindings, which writes nothing here.
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
