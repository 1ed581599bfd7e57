/*
 * Declares the binding of biz_giftpk_view_link_button, exposing its avatar and count views.
 * inflate and bind both use the default binding component, and the module's mapper resolves the
 * concrete subclass from the layout id and the root's tag.
 */
package com.cydezo.biz.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.gift.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Holds the views with an id in the biz_giftpk_view_link_button layout: the avatar and the count
 * badge of the link-mic button.
 */
public abstract class BizGiftpkViewLinkButtonBinding extends ViewDataBinding {
  /**
   * Assigned once in the constructor from the views the subclass maps out of the layout.
   */
  @NonNull
  public final CircleImageView ivAvatar;

  @NonNull
  public final TextView tvCount;

  protected BizGiftpkViewLinkButtonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CircleImageView ivAvatar, TextView tvCount) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar = ivAvatar;
    this.tvCount = tvCount;
  }

  @NonNull
  public static BizGiftpkViewLinkButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout params and the inflated view is not added
    // to it.
    return ViewDataBinding.<BizGiftpkViewLinkButtonBinding>inflateInternal(inflater, R.layout.biz_giftpk_view_link_button, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  public static BizGiftpkViewLinkButtonBinding bind(@NonNull View view) {
    // Throws if the view is not the tagged root of this layout, through the mapper's tag check.
    return (BizGiftpkViewLinkButtonBinding)bind(DataBindingUtil.getDefaultComponent(), view, R.layout.biz_giftpk_view_link_button);
  }
}
