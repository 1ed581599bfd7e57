/*
 * Binds layout module_setting_item_list_push_setting, a row with an avatar image, a nickname text
 * and a push SwitchView found once by id. It holds one variable, user. setUser and setVariable
 * store the user and request a rebind. executeBindings writes nothing, however, so the avatar,
 * name and switch are not filled through this binding.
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
 * Binding of layout module_setting_item_list_push_setting: its views by id and its variables.
 */
public class ModuleSettingItemListPushSettingBinding extends ViewDataBinding {
    @NonNull
    public final android.widget.ImageView ivAvatar;
    @NonNull
    public final android.widget.TextView tvNickname;
    @NonNull
    public final com.cydezo.lib.widget.SwitchView switchPush;
    /**
     * Returned by getUser; no view reads it here.
     */
    @Nullable
    protected la.shanggou.live.models.User mUser;

    public ModuleSettingItemListPushSettingBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed fields. root must contain the three ids, or those fields stay null.
        super(bindingComponent, root, 0);
        this.ivAvatar = root.findViewById(R.id.iv_avatar);
        this.tvNickname = root.findViewById(R.id.tv_nickname);
        this.switchPush = root.findViewById(R.id.switch_push);
    }

    @NonNull
    public static ModuleSettingItemListPushSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Inflates detached, so root lends only layout params. The view is added below when
        // attachToRoot is true and root is non-null.
        View view = inflater.inflate(R.layout.module_setting_item_list_push_setting, root, false);
        if (attachToRoot && root != null) {
            root.addView(view);
        }
        return bind(view);
    }

    @NonNull
    public static ModuleSettingItemListPushSettingBinding bind(@NonNull View view) {
        return new ModuleSettingItemListPushSettingBinding(null, view);
    }

    public void setUser(@Nullable la.shanggou.live.models.User user) {
        this.mUser = user;
        requestRebind();
    }

    @Nullable
    public la.shanggou.live.models.User getUser() {
        return mUser;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Only BindingIds.user (3) is accepted. A non-User value throws ClassCastException, and
        // other ids, such as activity, return false.
        if (BindingIds.user == variableId) {
            setUser((la.shanggou.live.models.User) variable);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
    }

    @Override
    public boolean hasPendingBindings() {
        // False because executeBindings has nothing to apply.
        return false;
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
