/*
 * Gives typed access to the ten id-bearing views of the profile edit layout: one avatar ImageView
 * and nine TextViews for the profile fields. The views are handed in once through the protected
 * constructor and kept in final public fields. The inflate overloads and bind are the entry points
 * that produce an instance, and the binding carries no variables.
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
 * Binding of module_userpage_activity_profile_edit.xml: its views with ids.
 */
public abstract class ModuleUserpageActivityProfileEditBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView ivAvatar;

  @NonNull
  public final android.widget.TextView tvAge;

  @NonNull
  public final android.widget.TextView tvDesc;

  @NonNull
  public final android.widget.TextView tvEmotion;

  @NonNull
  public final android.widget.TextView tvGender;

  @NonNull
  public final android.widget.TextView tvHometown;

  @NonNull
  public final android.widget.TextView tvJob;

  @NonNull
  public final android.widget.TextView tvMobile;

  @NonNull
  public final android.widget.TextView tvNickname;

  @NonNull
  public final android.widget.TextView tvVoice;

  /**
   * Parameter order matters. The subclass passes its slots 1 to 10 in this order, so ivAvatar must
   * come first and tvVoice last, or the casts and fields will not line up.
   */
  protected ModuleUserpageActivityProfileEditBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView ivAvatar, android.widget.TextView tvAge, android.widget.TextView tvDesc, android.widget.TextView tvEmotion, android.widget.TextView tvGender, android.widget.TextView tvHometown, android.widget.TextView tvJob, android.widget.TextView tvMobile, android.widget.TextView tvNickname, android.widget.TextView tvVoice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvAge = tvAge;
    this.tvDesc = tvDesc;
    this.tvEmotion = tvEmotion;
    this.tvGender = tvGender;
    this.tvHometown = tvHometown;
    this.tvJob = tvJob;
    this.tvMobile = tvMobile;
    this.tvNickname = tvNickname;
    this.tvVoice = tvVoice;
  }

  @NonNull
  public static ModuleUserpageActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the layout resource and returns its binding. attachToRoot decides whether the new
    // tree is added to root right away.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_profile_edit, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the same resource with no parent and no attaching, as for activities that pass
    // getRoot() to setContentView.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_profile_edit, null, false);
  }

  public static ModuleUserpageActivityProfileEditBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
