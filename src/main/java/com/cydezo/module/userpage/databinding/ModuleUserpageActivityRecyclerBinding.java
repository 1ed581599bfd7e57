/*
 * Binding type for the recycler layout, which has no id-bearing views and no variables. Code
 * reaches the layout only through getRoot(). Instances come from the two inflate overloads or from
 * bind on an existing view tree.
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
 * Binding of module_userpage_activity_recycler.xml: its views with ids.
 */
public abstract class ModuleUserpageActivityRecyclerBinding extends ViewDataBinding {
  protected ModuleUserpageActivityRecyclerBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ModuleUserpageActivityRecyclerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is false and root is non-null, root only supplies the layout parameters
    // for the new tree.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_recycler, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityRecyclerBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_recycler, null, false);
  }

  public static ModuleUserpageActivityRecyclerBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
