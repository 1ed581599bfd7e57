/*
 * Holds the four id-bearing views of the signature info edit layout: a clear ImageView, a count
 * TextView, the EditText and a LinearLayout of tips. They are set once through the protected
 * constructor and exposed as final public fields. There are no variables, and the inflate
 * overloads and bind are the ways to get an instance.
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
 * Binding of module_userpage_activity_signatureinfo_edit.xml: its views with ids.
 */
public abstract class ModuleUserpageActivitySignatureinfoEditBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView clearButton;

  @NonNull
  public final android.widget.TextView countText;

  @NonNull
  public final android.widget.EditText editText;

  @NonNull
  public final android.widget.LinearLayout tipsLayout;

  /**
   * The subclass supplies its slots 1 to 4 in this parameter order. Reordering here would assign
   * the wrong views or make the casts fail.
   */
  protected ModuleUserpageActivitySignatureinfoEditBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView clearButton, android.widget.TextView countText, android.widget.EditText editText, android.widget.LinearLayout tipsLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clearButton = clearButton;
    this.countText = countText;
    this.editText = editText;
    this.tipsLayout = tipsLayout;
  }

  @NonNull
  public static ModuleUserpageActivitySignatureinfoEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_signatureinfo_edit, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivitySignatureinfoEditBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_signatureinfo_edit, null, false);
  }

  public static ModuleUserpageActivitySignatureinfoEditBinding bind(@NonNull View view) {
    // Returns the binding already attached to the view if there is one; otherwise one is built
    // from the layout tag on the view.
    return DataBindingUtil.bind(view);
  }
}
