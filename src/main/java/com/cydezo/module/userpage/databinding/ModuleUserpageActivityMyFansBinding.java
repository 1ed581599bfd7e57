/*
 * Exposes the my fans layout as a binding with no id-bearing views and no variables, so callers
 * reach its content only through getRoot(). The inflate overloads build the tree from the layout
 * resource, and bind wraps an existing one.
 */
package com.cydezo.module.userpage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.userpage.R;

/**
 * Binding of module_userpage_activity_my_fans.xml: its views with ids.
 */
public abstract class ModuleUserpageActivityMyFansBinding extends ViewDataBinding {
  /**
   * Takes only the component, the root and the observed-field count, as there are no view fields
   * to fill.
   */
  protected ModuleUserpageActivityMyFansBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ModuleUserpageActivityMyFansBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_my_fans, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityMyFansBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_my_fans, null, false);
  }

  public static ModuleUserpageActivityMyFansBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
