/*
 * An abstract data-binding class for the gift PK layout. It holds a final, typed reference to each
 * view a caller needs: the result images, the countdown and progress widgets, and the avatar and
 * name views for each side. Callers use these fields instead of looking views up by id. The static
 * inflate overloads create R.layout.biz_giftpk_view_gift_pk through
 * ViewDataBinding.inflateInternal, and bind wraps a view that is already inflated. Each overload
 * without a component argument passes DataBindingUtil.getDefaultComponent() to its sibling. The
 * constructor only stores views it is given; BizGiftpkViewGiftPkBindingImpl finds them in the
 * inflated tree and passes them in.
 */
package com.cydezo.biz.gift.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cydezo.biz.gift.R;
import com.cydezo.biz.giftpk.CountTimer;
import com.cydezo.biz.giftpk.PkProgressBar;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class BizGiftpkViewGiftPkBinding extends ViewDataBinding {
  @NonNull
  public final Guideline centerGuide;

  @NonNull
  public final ConstraintLayout clPkResult;

  @NonNull
  public final ImageView drawResult;

  @NonNull
  public final CountTimer drawTime;

  @NonNull
  public final SimpleDraweeView drawVs;

  @NonNull
  public final LinearLayout flBoxPkProgress;

  @NonNull
  public final FrameLayout flPkView;

  @NonNull
  public final ImageView giftPkVictoryFrame;

  @NonNull
  public final ImageView ivUserLeftMvp;

  @NonNull
  public final CircleImageView ivUserLeftOne;

  @NonNull
  public final CircleImageView ivUserLeftThree;

  @NonNull
  public final CircleImageView ivUserLeftTwo;

  @NonNull
  public final ImageView ivUserRightMvp;

  @NonNull
  public final CircleImageView ivUserRightOne;

  @NonNull
  public final CircleImageView ivUserRightThree;

  @NonNull
  public final CircleImageView ivUserRightTwo;

  @NonNull
  public final ImageView leftResult;

  @NonNull
  public final LinearLayout pkLeftLl;

  @NonNull
  public final RelativeLayout pkLeftUser;

  @NonNull
  public final CircleImageView pkLeftUserAvatar;

  @NonNull
  public final TextView pkLeftUserName;

  @NonNull
  public final PkProgressBar pkProgress;

  @NonNull
  public final LinearLayout pkRightLl;

  @NonNull
  public final RelativeLayout pkRightUser;

  @NonNull
  public final CircleImageView pkRightUserAvatar;

  @NonNull
  public final TextView pkRightUserName;

  @NonNull
  public final TextView pkTime;

  @NonNull
  public final TextView pkTitle;

  @NonNull
  public final ImageView rightResult;

  @NonNull
  public final ImageView rightUserIc;

  @NonNull
  public final TextView rightUserName;

  /**
   * The view parameters follow the field order, not the order of the layout's id slots, so the
   * subclass must pass each cast view in exactly this position. _localFieldCount is handed to
   * ViewDataBinding as the number of observable fields the binding tracks.
   */
  protected BizGiftpkViewGiftPkBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline centerGuide, ConstraintLayout clPkResult, ImageView drawResult,
      CountTimer drawTime, SimpleDraweeView drawVs, LinearLayout flBoxPkProgress,
      FrameLayout flPkView, ImageView giftPkVictoryFrame, ImageView ivUserLeftMvp,
      CircleImageView ivUserLeftOne, CircleImageView ivUserLeftThree, CircleImageView ivUserLeftTwo,
      ImageView ivUserRightMvp, CircleImageView ivUserRightOne, CircleImageView ivUserRightThree,
      CircleImageView ivUserRightTwo, ImageView leftResult, LinearLayout pkLeftLl,
      RelativeLayout pkLeftUser, CircleImageView pkLeftUserAvatar, TextView pkLeftUserName,
      PkProgressBar pkProgress, LinearLayout pkRightLl, RelativeLayout pkRightUser,
      CircleImageView pkRightUserAvatar, TextView pkRightUserName, TextView pkTime,
      TextView pkTitle, ImageView rightResult, ImageView rightUserIc, TextView rightUserName) {
    // The super call must come first in Java, so the base binding is set up with its root before
    // any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.centerGuide = centerGuide;
    this.clPkResult = clPkResult;
    this.drawResult = drawResult;
    this.drawTime = drawTime;
    this.drawVs = drawVs;
    this.flBoxPkProgress = flBoxPkProgress;
    this.flPkView = flPkView;
    this.giftPkVictoryFrame = giftPkVictoryFrame;
    this.ivUserLeftMvp = ivUserLeftMvp;
    this.ivUserLeftOne = ivUserLeftOne;
    this.ivUserLeftThree = ivUserLeftThree;
    this.ivUserLeftTwo = ivUserLeftTwo;
    this.ivUserRightMvp = ivUserRightMvp;
    this.ivUserRightOne = ivUserRightOne;
    this.ivUserRightThree = ivUserRightThree;
    this.ivUserRightTwo = ivUserRightTwo;
    this.leftResult = leftResult;
    this.pkLeftLl = pkLeftLl;
    this.pkLeftUser = pkLeftUser;
    this.pkLeftUserAvatar = pkLeftUserAvatar;
    this.pkLeftUserName = pkLeftUserName;
    this.pkProgress = pkProgress;
    this.pkRightLl = pkRightLl;
    this.pkRightUser = pkRightUser;
    this.pkRightUserAvatar = pkRightUserAvatar;
    this.pkRightUserName = pkRightUserName;
    this.pkTime = pkTime;
    this.pkTitle = pkTitle;
    this.rightResult = rightResult;
    this.rightUserIc = rightUserIc;
    this.rightUserName = rightUserName;
  }

  /**
   * The result has no parent and is not attached, so the caller must add getRoot() to a view
   * hierarchy itself.
   */
  @NonNull
  public static BizGiftpkViewGiftPkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This is kept for callers that supply their own binding component; the component is forwarded
   * unchanged to inflateInternal.
   */
  @Deprecated
  @NonNull
  public static BizGiftpkViewGiftPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToRoot is false. With a null parent, LayoutInflater cannot
    // resolve the root's layout_* attributes against a container.
    return ViewDataBinding.<BizGiftpkViewGiftPkBinding>inflateInternal(inflater, R.layout.biz_giftpk_view_gift_pk, null, false, component);
  }

  /**
   * Pass a parent here so the root's layout params are built for that container. When attachToRoot
   * is true, the root is also added to it.
   */
  @NonNull
  public static BizGiftpkViewGiftPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static BizGiftpkViewGiftPkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path ends here or at the call above, and both pass the same layout id, so
    // every path yields a binding of this layout.
    return ViewDataBinding.<BizGiftpkViewGiftPkBinding>inflateInternal(inflater, R.layout.biz_giftpk_view_gift_pk, root, attachToRoot, component);
  }

  /**
   * The view must be the root of a view already inflated from this layout; nothing new is
   * inflated.
   */
  public static BizGiftpkViewGiftPkBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static BizGiftpkViewGiftPkBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind picks the binding class from the layout id and returns the base type,
    // so the cast narrows it back to this class.
    return (BizGiftpkViewGiftPkBinding)bind(component, view, R.layout.biz_giftpk_view_gift_pk);
  }
}
