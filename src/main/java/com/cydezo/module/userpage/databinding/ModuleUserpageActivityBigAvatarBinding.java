/*
 * Data binding class of the big avatar layout: it holds the bodyImage view and the bound
 * BigAvatarActivity. The static inflate and bind helpers go through DataBindingUtil with this
 * layout, which returns the concrete binding; setActivity is implemented there.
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
 * Binding of module_userpage_activity_big_avatar.xml: its views with ids and its variables.
 */
public abstract class ModuleUserpageActivityBigAvatarBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView bodyImage;

  @Bindable
  protected com.cydezo.module.userpage.activity.BigAvatarActivity mActivity;

  protected ModuleUserpageActivityBigAvatarBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView bodyImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bodyImage = bodyImage;
  }

  /**
   * Stores the activity for the layout; BigAvatarActivity calls it right after setContentView.
   */
  public abstract void setActivity(@Nullable com.cydezo.module.userpage.activity.BigAvatarActivity activity);

  @Nullable
  public com.cydezo.module.userpage.activity.BigAvatarActivity getActivity() {
    return mActivity;
  }

  @NonNull
  public static ModuleUserpageActivityBigAvatarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_big_avatar, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityBigAvatarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so layout params from a parent are not
    // applied.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_big_avatar, null, false);
  }

  public static ModuleUserpageActivityBigAvatarBinding bind(@NonNull View view) {
    // Binds a view already inflated from this layout.
    return DataBindingUtil.bind(view);
  }
}
