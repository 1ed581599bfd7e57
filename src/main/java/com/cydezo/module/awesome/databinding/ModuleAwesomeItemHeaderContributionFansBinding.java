/*
 * Declares the abstract binding for the fans contribution header layout. It holds the three
 * avatar, container and score views plus starlightText, keeps five bindable variables as protected
 * fields and leaves their setters abstract for a subclass. Callers get an instance through the
 * static inflate or bind methods, which go through ViewDataBinding with the layout
 * R.layout.module_awesome_item_header_contribution_fans. The overloads without a component
 * argument pass DataBindingUtil's default component. Getters read the fields back directly.
 */
package com.cydezo.module.awesome.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.awesome.R;
import com.dravavik.live.mintv.model.bean.FansRankBean;

import de.hdodenhof.circleimageview.CircleImageView;

public abstract class ModuleAwesomeItemHeaderContributionFansBinding extends ViewDataBinding {
  /**
   * Views are final and assigned once in the constructor, so they are valid for the binding's
   * whole life.
   */
  @NonNull
  public final CircleImageView rank1Avatar;

  @NonNull
  public final CircleImageView rank2Avatar;

  @NonNull
  public final CircleImageView rank3Avatar;

  @NonNull
  public final FrameLayout rank1Container;

  @NonNull
  public final FrameLayout rank2Container;

  @NonNull
  public final FrameLayout rank3Container;

  @NonNull
  public final TextView rank1Score;

  @NonNull
  public final TextView rank2Score;

  @NonNull
  public final TextView rank3Score;

  @NonNull
  public final TextView starlightText;

  @Bindable
  protected Integer mStarlight;

  @Bindable
  protected FansRankBean mRank1;

  @Bindable
  protected FansRankBean mRank2;

  @Bindable
  protected FansRankBean mRank3;

  @Bindable
  protected Boolean mFollowed;

  /**
   * Receives views already mapped from the layout; _localFieldCount is the number of observable
   * fields the subclass tracks and goes straight to ViewDataBinding.
   */
  protected ModuleAwesomeItemHeaderContributionFansBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CircleImageView rank1Avatar, CircleImageView rank2Avatar,
      CircleImageView rank3Avatar, FrameLayout rank1Container, FrameLayout rank2Container,
      FrameLayout rank3Container, TextView rank1Score, TextView rank2Score, TextView rank3Score,
      TextView starlightText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rank1Avatar = rank1Avatar;
    this.rank2Avatar = rank2Avatar;
    this.rank3Avatar = rank3Avatar;
    this.rank1Container = rank1Container;
    this.rank2Container = rank2Container;
    this.rank3Container = rank3Container;
    this.rank1Score = rank1Score;
    this.rank2Score = rank2Score;
    this.rank3Score = rank3Score;
    this.starlightText = starlightText;
  }

  /**
   * Accepts null; the stored value is read back through getRank1.
   */
  public abstract void setRank1(@Nullable FansRankBean rank1);

  @Nullable
  public FansRankBean getRank1() {
    return mRank1;
  }

  public abstract void setFollowed(@Nullable Boolean followed);

  @Nullable
  public Boolean getFollowed() {
    return mFollowed;
  }

  public abstract void setStarlight(@Nullable Integer starlight);

  @Nullable
  public Integer getStarlight() {
    return mStarlight;
  }

  public abstract void setRank2(@Nullable FansRankBean rank2);

  @Nullable
  public FansRankBean getRank2() {
    return mRank2;
  }

  public abstract void setRank3(@Nullable FansRankBean rank3);

  @Nullable
  public FansRankBean getRank3() {
    return mRank3;
  }

  @NonNull
  public static ModuleAwesomeItemHeaderContributionFansBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; root supplies layout parameters and, with attachToRoot true,
    // becomes the parent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleAwesomeItemHeaderContributionFansBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // inflateInternal inflates the fans layout and returns the binding created for it, cast to
    // this type.
    return (ModuleAwesomeItemHeaderContributionFansBinding) ViewDataBinding.inflateInternal(inflater, R.layout.module_awesome_item_header_contribution_fans, root, attachToRoot, component);
  }

  @NonNull
  public static ModuleAwesomeItemHeaderContributionFansBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root view is not attached anywhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ModuleAwesomeItemHeaderContributionFansBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false leaves the view unattached and without parent layout
    // parameters.
    return (ModuleAwesomeItemHeaderContributionFansBinding) ViewDataBinding.inflateInternal(inflater, R.layout.module_awesome_item_header_contribution_fans, null, false, component);
  }

  public static ModuleAwesomeItemHeaderContributionFansBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one, using the default
    // component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ModuleAwesomeItemHeaderContributionFansBinding bind(@NonNull View view,
      @Nullable Object component) {
    // ViewDataBinding.bind creates the binding for this layout over the given view, and the result
    // is cast to this type.
    return (ModuleAwesomeItemHeaderContributionFansBinding) ViewDataBinding.bind(component, view, R.layout.module_awesome_item_header_contribution_fans);
  }
}
