/*
 * Declares the binding for the contribution header layout as a set of final view fields: three
 * frames, circular avatars, crown images, labels and score texts, plus a starlight text. Six
 * bindable variables feed it: starlight as an Integer, three Users and two Boolean follow flags.
 * Each has an abstract setter for the concrete class and a getter that returns its protected
 * field. inflate and bind go through DataBindingUtil with this layout's id.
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
 * Binding of module_awesome_item_header_contribution.xml: its views with ids and its variables.
 */
public abstract class ModuleAwesomeItemHeaderContributionBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageView crown1;

  @NonNull
  public final android.widget.ImageView crown2;

  @NonNull
  public final android.widget.ImageView crown3;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar1;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar2;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView ivAvatar3;

  @NonNull
  public final android.widget.FrameLayout r1;

  @NonNull
  public final android.widget.FrameLayout r2;

  @NonNull
  public final android.widget.FrameLayout r3;

  @NonNull
  public final android.widget.TextView rank1Label;

  @NonNull
  public final android.widget.TextView rank2Label;

  @NonNull
  public final android.widget.TextView rank3Label;

  @NonNull
  public final android.widget.TextView starlightText;

  @NonNull
  public final android.widget.TextView rank1Score;

  @NonNull
  public final android.widget.TextView rank2Score;

  @NonNull
  public final android.widget.TextView rank3Score;

  /**
   * Boxed types throughout, so each variable can be null before its setter runs or when set to
   * null; code reading mStarlight or the Boolean flags must handle null rather than unbox it.
   */
  @Bindable
  protected Integer mStarlight;

  @Bindable
  protected la.shanggou.live.models.User mRank1User;

  @Bindable
  protected la.shanggou.live.models.User mRank2User;

  @Bindable
  protected la.shanggou.live.models.User mRank3User;

  @Bindable
  protected Boolean mFollowed;

  @Bindable
  protected Boolean mFollowedState;

  /**
   * Views arrive in the same order as the fields: the three crowns, avatars, frames and labels,
   * then the starlight text, then the three scores. Swapping two arguments of one type would still
   * compile and bind the wrong view.
   */
  protected ModuleAwesomeItemHeaderContributionBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageView crown1, android.widget.ImageView crown2, android.widget.ImageView crown3, de.hdodenhof.circleimageview.CircleImageView ivAvatar1, de.hdodenhof.circleimageview.CircleImageView ivAvatar2, de.hdodenhof.circleimageview.CircleImageView ivAvatar3, android.widget.FrameLayout r1, android.widget.FrameLayout r2, android.widget.FrameLayout r3, android.widget.TextView rank1Label, android.widget.TextView rank2Label, android.widget.TextView rank3Label, android.widget.TextView starlightText, android.widget.TextView rank1Score, android.widget.TextView rank2Score, android.widget.TextView rank3Score) {
    super(_bindingComponent, _root, _localFieldCount);
    this.crown1 = crown1;
    this.crown2 = crown2;
    this.crown3 = crown3;
    this.ivAvatar1 = ivAvatar1;
    this.ivAvatar2 = ivAvatar2;
    this.ivAvatar3 = ivAvatar3;
    this.r1 = r1;
    this.r2 = r2;
    this.r3 = r3;
    this.rank1Label = rank1Label;
    this.rank2Label = rank2Label;
    this.rank3Label = rank3Label;
    this.starlightText = starlightText;
    this.rank1Score = rank1Score;
    this.rank2Score = rank2Score;
    this.rank3Score = rank3Score;
  }

  /**
   * The abstract setters leave storing the value and updating the views to the concrete binding
   * class; the getters below only read the fields.
   */
  public abstract void setStarlight(@Nullable Integer starlight);

  @Nullable
  public Integer getStarlight() {
    return mStarlight;
  }

  public abstract void setRank1User(@Nullable la.shanggou.live.models.User rank1User);

  @Nullable
  public la.shanggou.live.models.User getRank1User() {
    return mRank1User;
  }

  public abstract void setRank2User(@Nullable la.shanggou.live.models.User rank2User);

  @Nullable
  public la.shanggou.live.models.User getRank2User() {
    return mRank2User;
  }

  public abstract void setRank3User(@Nullable la.shanggou.live.models.User rank3User);

  @Nullable
  public la.shanggou.live.models.User getRank3User() {
    return mRank3User;
  }

  public abstract void setFollowed(@Nullable Boolean followed);

  @Nullable
  public Boolean getFollowed() {
    return mFollowed;
  }

  public abstract void setFollowedState(@Nullable Boolean followedState);

  @Nullable
  public Boolean getFollowedState() {
    return mFollowedState;
  }

  @NonNull
  public static ModuleAwesomeItemHeaderContributionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_contribution, root, attachToRoot);
  }

  @NonNull
  public static ModuleAwesomeItemHeaderContributionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so no container's layout params apply and the caller attaches the root
    // itself.
    return DataBindingUtil.inflate(inflater, R.layout.module_awesome_item_header_contribution, null, false);
  }

  /**
   * Binds a view inflated elsewhere; its root must carry the tag
   * layout/module_awesome_item_header_contribution_0, or DataBinderMapperImpl throws.
   */
  public static ModuleAwesomeItemHeaderContributionBinding bind(@NonNull View view) {
    return DataBindingUtil.bind(view);
  }
}
