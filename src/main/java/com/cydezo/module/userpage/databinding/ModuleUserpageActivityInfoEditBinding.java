/*
 * Holds the seven id-bearing views of the info edit layout as final public fields and offers three
 * ways to get the binding. The two inflate overloads build the views from the layout resource, and
 * bind wraps a view tree that already exists. The fields are filled only through the protected
 * constructor, which the implementing subclass calls once it has found each view. The binding
 * exposes no variables or setters.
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
 * Binding of module_userpage_activity_info_edit.xml: its views with ids.
 */
public abstract class ModuleUserpageActivityInfoEditBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView clearButton;

  @NonNull
  public final android.widget.TextView costHintText;

  @NonNull
  public final android.widget.TextView countText;

  @NonNull
  public final android.widget.EditText editText;

  @NonNull
  public final android.widget.TextView mallEntryView;

  @NonNull
  public final android.widget.TextView remainingCardsText;

  @NonNull
  public final android.widget.TextView tipsText;

  /**
   * _localFieldCount goes straight to ViewDataBinding. The views must arrive in this order,
   * because the subclass casts its slots 1 to 7 into these parameters one by one.
   */
  protected ModuleUserpageActivityInfoEditBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView clearButton, android.widget.TextView costHintText, android.widget.TextView countText, android.widget.EditText editText, android.widget.TextView mallEntryView, android.widget.TextView remainingCardsText, android.widget.TextView tipsText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.costHintText = costHintText;
    this.countText = countText;
    this.editText = editText;
    this.mallEntryView = mallEntryView;
    this.remainingCardsText = remainingCardsText;
    this.tipsText = tipsText;
  }

  @NonNull
  public static ModuleUserpageActivityInfoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the inflated tree is added to root. With it false, a non-null root
    // only supplies layout parameters, as with LayoutInflater.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_info_edit, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityInfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    // There is no parent here, so the root gets no container layout parameters and the caller
    // attaches it later, for example through setContentView(getRoot()).
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_info_edit, null, false);
  }

  public static ModuleUserpageActivityInfoEditBinding bind(@NonNull View view) {
    // Returns the binding already tagged on the view if there is one; otherwise one is built from
    // the layout tag on the view.
    return DataBindingUtil.bind(view);
  }
}
