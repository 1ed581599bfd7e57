/*
 * Binds layout module_setting_activity_app_diagnostic. It finds the scroll view, two text views
 * and the upload button once, and holds two variables, activity and status. Setting either
 * variable stores it and requests a rebind, and the rebind writes only status into statusText.
 * inflate and bind both end in the constructor with no binding component.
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
 * Binding of layout module_setting_activity_app_diagnostic: its views by id and its variables.
 */
public class ModuleSettingActivityAppDiagnosticBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ScrollView scrollView;
    @NonNull
    public final android.widget.TextView statusText;
    @NonNull
    public final android.widget.TextView logText;
    @NonNull
    public final android.widget.Button uploadButton;
    @Nullable
    protected com.cydezo.module.setting.activity.AppDiagnosticActivity mActivity;
    @Nullable
    protected String mStatus;

    public ModuleSettingActivityAppDiagnosticBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells ViewDataBinding that no observable fields are tracked. root must contain
        // every id below, or findViewById leaves that field null.
        super(bindingComponent, root, 0);
        this.scrollView = root.findViewById(R.id.scroll_view);
        this.statusText = root.findViewById(R.id.status_text);
        this.logText = root.findViewById(R.id.log_text);
        this.uploadButton = root.findViewById(R.id.upload_button);
    }

    @NonNull
    public static ModuleSettingActivityAppDiagnosticBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflating with attachToRoot false still uses root to build the layout params. The view
        // is added afterwards only when asked to and a root exists.
        View view = inflater.inflate(R.layout.module_setting_activity_app_diagnostic, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ModuleSettingActivityAppDiagnosticBinding bind(@NonNull View view) {
        return new ModuleSettingActivityAppDiagnosticBinding(null, view);
    }

    public void setActivity(@Nullable com.cydezo.module.setting.activity.AppDiagnosticActivity activity) {
        this.mActivity = activity;
        // requestRebind schedules executeBindings rather than running it now.
        requestRebind();
    }

    @Nullable
    public com.cydezo.module.setting.activity.AppDiagnosticActivity getActivity() {
        return mActivity;
    }

    public void setStatus(@Nullable String status) {
        this.mStatus = status;
        requestRebind();
    }

    @Nullable
    public String getStatus() {
        return mStatus;
    }

    /**
     * Dispatches on the BindingIds value. A value of the wrong type throws ClassCastException, and
     * any other id returns false.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        if (BindingIds.activity == variableId) {
            setActivity((com.cydezo.module.setting.activity.AppDiagnosticActivity) variable);
            return true;
        }
        if (BindingIds.status == variableId) {
            setStatus((String) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // mActivity is not read here; a null status leaves the text view empty.
        statusText.setText(mStatus);
    }

    @Override
    public boolean hasPendingBindings() {
        // Example: status "Uploading" while the view shows "" is pending; once executeBindings
        // copies it, the texts match and this returns false.
        return !android.text.TextUtils.equals(statusText.getText(), mStatus);
    }

    @Override
    public void invalidateAll() {
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
