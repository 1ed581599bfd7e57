/*
 * Declares the data-binding class of one contribution and guard header layout. It holds that
 * layout's views that have ids as final fields and four bindable variables: a rank and three
 * users. The constructor only stores the views it is handed and passes the rest to
 * ViewDataBinding. Setters are abstract, so a concrete subclass supplies them, while getters just
 * read the protected fields. The static inflate and bind methods go through DataBindingUtil, which
 * finds the binding for this layout id.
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
 * Binding of module_awesome_item_header_contribution_guard.xml: its views with ids and its variables.
 */
public abstract class ModuleAwesomeItemHeaderContributionGuardBinding extends ViewDataBinding {
  /**
   * The three medal images come first: the top one, the plain one and the owner's. Each id'd view
   * is a final non-null reference, fixed at construction.
   */
  @NonNull
  public final android.widget.ImageView topMedalView;

  @NonNull
  public final android.widget.ImageView medalView;

  @NonNull
  public final android.widget.ImageView ownerMedalView;

  /**
   * The three avatar slots are circular image views from the hdodenhof library.
   */
  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar1;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar2;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar3;

  /**
   * r1 to r3 are the frame containers of the three ranked slots. Use the odd names as they stand,
   * since the layout ids decide them.
   */
  @NonNull
  public final android.widget.FrameLayout r1;

  @NonNull
  public final android.widget.FrameLayout r2;

  @NonNull
  public final android.widget.FrameLayout r3;

  /**
   * These four text views hold the rank title, the top level, the user level and the user distance
   * texts.
   */
  @NonNull
  public final android.widget.TextView rankTitleView;

  @NonNull
  public final android.widget.TextView topLevelView;

  @NonNull
  public final android.widget.TextView userLevelView;

  @NonNull
  public final android.widget.TextView userDistanceView;

  /**
   * Each bindable variable is boxed and starts as null, so a getter returns null until the
   * matching setter has run.
   */
  @Bindable
  protected Integer mRank;

  @Bindable
  protected la.shanggou.live.models.User mUser;

  @Bindable
  protected la.shanggou.live.models.User mUser1;

  @Bindable
  protected la.shanggou.live.models.User mUser2;

  /**
   * _localFieldCount is passed on to ViewDataBinding, which uses it to size its tracking of
   * observable fields. The views arrive already looked up, in the order of the field declarations.
   */
  protected ModuleAwesomeItemHeaderContributionGuardBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView topMedalView, android.widget.ImageView medalView, android.widget.ImageView ownerMedalView, de.hdodenhof.circleimageview.CircleImageView ivAvatar1, de.hdodenhof.circleimageview.CircleImageView ivAvatar2, de.hdodenhof.circleimageview.CircleImageView ivAvatar3, android.widget.FrameLayout r1, android.widget.FrameLayout r2, android.widget.FrameLayout r3, android.widget.TextView rankTitleView, android.widget.TextView topLevelView, android.widget.TextView userLevelView, android.widget.TextView userDistanceView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.topMedalView = topMedalView;
    this.medalView = medalView;
    this.ownerMedalView = ownerMedalView;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.r1 = r1;
    this.r2 = r2;
    this.r3 = r3;
    this.rankTitleView = rankTitleView;
    this.topLevelView = topLevelView;
    this.userLevelView = userLevelView;
    this.userDistanceView = userDistanceView;
  }

  /**
   * Abstract: the concrete binding decides how a new rank is stored and applied to the views.
   */
  public abstract void setRank(@Nullable Integer rank);

  @Nullable
  public Integer getRank() {
    return mRank;
  }

  public abstract void setUser(@Nullable la.shanggou.live.models.User user);

  @Nullable
  public la.shanggou.live.models.User getUser() {
    return mUser;
  }

  public abstract void setUser1(@Nullable la.shanggou.live.models.User user1);

  @Nullable
  public la.shanggou.live.models.User getUser1() {
    return mUser1;
  }

  public abstract void setUser2(@Nullable la.shanggou.live.models.User user2);

  @Nullable
  public la.shanggou.live.models.User getUser2() {
    return mUser2;
  }

  /**
   * root lends its layout params to the inflated view, and attachToRoot true also adds the view to
   * root. The result type is inferred from DataBindingUtil's generic return.
   */
  @NonNull
  public static ModuleAwesomeItemHeaderContributionGuardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_contribution_guard, root, attachToRoot);
  }

  /**
   * With no parent and no attaching, the root view gets no layout params from a container. The
   * caller adds it later, as a list item does.
   */
  @NonNull
  public static ModuleAwesomeItemHeaderContributionGuardBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_contribution_guard, null, false);
  }

  /**
   * view must be the root of this layout. DataBindingUtil returns the binding already tied to it
   * if one exists.
   */
  public static ModuleAwesomeItemHeaderContributionGuardBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
