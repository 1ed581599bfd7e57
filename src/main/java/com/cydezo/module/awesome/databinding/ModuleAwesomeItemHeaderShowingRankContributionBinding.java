/*
 * Declares the data-binding class of a header layout that shows a contribution ranking. The class
 * keeps three avatars, three containers for the top user, the user and the current user, and four
 * rank texts. It declares five bindable variables: rank, currentUser, following, topUser and user.
 * The concrete subclass implements the abstract setters, and the getters return the protected
 * fields as they stand. The static helpers inflate or bind through DataBindingUtil with this
 * layout's id.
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
 * Binding of module_awesome_item_header_showing_rank_contribution.xml: its views with ids and its variables.
 */
public abstract class ModuleAwesomeItemHeaderShowingRankContributionBinding extends ViewDataBinding {
  /**
   * The avatars are circular image views from the hdodenhof library, one per shown place.
   */
  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar1;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar2;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar3;

  /**
   * These containers wrap the top user's slot, the user's slot and the current user's slot.
   */
  @NonNull
  public final android.widget.FrameLayout topContainer;

  @NonNull
  public final android.widget.FrameLayout userContainer;

  @NonNull
  public final android.widget.FrameLayout currentContainer;

  /**
   * rankText to rank4Text are the rank labels, named by the layout ids as they stand.
   */
  @NonNull
  public final android.widget.TextView rankText;

  @NonNull
  public final android.widget.TextView rank2Text;

  @NonNull
  public final android.widget.TextView rank3Text;

  @NonNull
  public final android.widget.TextView rank4Text;

  /**
   * Each bindable variable is a reference that stays null until its setter runs.
   */
  @Bindable
  protected Integer mRank;

  @Bindable
  protected la.shanggou.live.models.User mCurrentUser;

  /**
   * following is a boxed Boolean, so getFollowing may return null; unboxing it unchecked would
   * throw.
   */
  @Bindable
  protected Boolean mFollowing;

  @Bindable
  protected la.shanggou.live.models.User mTopUser;

  @Bindable
  protected la.shanggou.live.models.User mUser;

  /**
   * The constructor stores the looked-up views in declaration order and passes the binding
   * component, root and local field count to ViewDataBinding.
   */
  protected ModuleAwesomeItemHeaderShowingRankContributionBinding(Object _bindingComponent, View _root, int _localFieldCount, de.hdodenhof.circleimageview.CircleImageView ivAvatar1, de.hdodenhof.circleimageview.CircleImageView ivAvatar2, de.hdodenhof.circleimageview.CircleImageView ivAvatar3, android.widget.FrameLayout topContainer, android.widget.FrameLayout userContainer, android.widget.FrameLayout currentContainer, android.widget.TextView rankText, android.widget.TextView rank2Text, android.widget.TextView rank3Text, android.widget.TextView rank4Text) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.topContainer = topContainer;
    this.userContainer = userContainer;
    this.currentContainer = currentContainer;
    this.rankText = rankText;
    this.rank2Text = rank2Text;
    this.rank3Text = rank3Text;
    this.rank4Text = rank4Text;
  }

  /**
   * A concrete subclass supplies this and the other setters; nothing here writes mRank.
   */
  public abstract void setRank(@Nullable Integer rank);

  @Nullable
  public Integer getRank() {
    return mRank;
  }

  public abstract void setCurrentUser(@Nullable la.shanggou.live.models.User currentUser);

  @Nullable
  public la.shanggou.live.models.User getCurrentUser() {
    return mCurrentUser;
  }

  public abstract void setFollowing(@Nullable Boolean following);

  @Nullable
  public Boolean getFollowing() {
    return mFollowing;
  }

  public abstract void setTopUser(@Nullable la.shanggou.live.models.User topUser);

  @Nullable
  public la.shanggou.live.models.User getTopUser() {
    return mTopUser;
  }

  public abstract void setUser(@Nullable la.shanggou.live.models.User user);

  @Nullable
  public la.shanggou.live.models.User getUser() {
    return mUser;
  }

  /**
   * attachToRoot true also adds the inflated root to root; otherwise root only provides layout
   * params.
   */
  @NonNull
  public static ModuleAwesomeItemHeaderShowingRankContributionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_showing_rank_contribution, root, attachToRoot);
  }

  /**
   * This overload has neither a parent nor attaching, so the view's layout params come from no
   * container.
   */
  @NonNull
  public static ModuleAwesomeItemHeaderShowingRankContributionBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_showing_rank_contribution, null, false);
  }

  /**
   * view must be this layout's root view; an existing binding on it is returned rather than a new
   * one.
   */
  public static ModuleAwesomeItemHeaderShowingRankContributionBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
