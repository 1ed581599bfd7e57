/*
 * Declares the binding for the include dialog ipopover layout: its two views with ids, an image
 * and an action text, are held as final fields, and its single variable, a NobleIpopover, lives in
 * mIpopover. inflate and bind go through DataBindingUtil, and DataBinderMapperImpl maps this
 * layout to ModuleAwesomeIncludeDialogIpopoverBindingImpl, which supplies the setter.
 */
package com.cydezo.module.awesome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.awesome.R;

/**
 * Binding of module_awesome_include_dialog_ipopover.xml: its views with ids and its variables.
 */
public abstract class ModuleAwesomeIncludeDialogIpopoverBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView imNobleIpopover;

  @NonNull
  public final android.widget.TextView tvAction;

  @Bindable
  protected com.cydezo.module.awesome.dialog.NobleIpopover mIpopover;

  protected ModuleAwesomeIncludeDialogIpopoverBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView imNobleIpopover, android.widget.TextView tvAction) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imNobleIpopover = imNobleIpopover;
    this.tvAction = tvAction;
  }

  /**
   * Abstract: the concrete binding decides how the value is stored and shown, while getIpopover
   * only returns mIpopover.
   */
  public abstract void setNobleIpopover(@Nullable com.cydezo.module.awesome.dialog.NobleIpopover ipopover);

  @Nullable
  public com.cydezo.module.awesome.dialog.NobleIpopover getIpopover() {
    return mIpopover;
  }

  @NonNull
  public static ModuleAwesomeIncludeDialogIpopoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_include_dialog_ipopover, root, attachToRoot);
  }

  @NonNull
  public static ModuleAwesomeIncludeDialogIpopoverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so no container's layout params are applied and the root is left
    // unattached.
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_include_dialog_ipopover, null, false);
  }

  public static ModuleAwesomeIncludeDialogIpopoverBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
