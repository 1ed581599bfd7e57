/*
 * Describes the user page layout as a binding. Its 34 id-bearing views, from the app bar and
 * toolbar to the view pager and bottom bar, sit in final public fields that the protected
 * constructor sets once. Four bindable variables carry the data the layout reads: a user, the page
 * activity, a list of users and a description. Their setters are abstract, so the implementing
 * subclass decides how a new value reaches the views, while each getter simply returns the stored
 * field. A fifth value, the diamond text, is only stored. Instances come from the inflate
 * overloads or from bind.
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
 * Binding of module_userpage_activity_userpage.xml: its views with ids and its variables.
 */
public abstract class ModuleUserpageActivityUserpageBinding extends ViewDataBinding {
  @NonNull
  public final android.widget.ImageButton actionBack;

  @NonNull
  public final android.widget.ImageButton actionEdit;

  @NonNull
  public final android.widget.ImageButton actionShare;

  @NonNull
  public final com.google.android.material.appbar.AppBarLayout appBar;

  @NonNull
  public final android.widget.RelativeLayout bottomBar;

  @NonNull
  public final android.widget.TextView copyNo;

  @NonNull
  public final android.widget.LinearLayout privateChat;

  @NonNull
  public final com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final android.widget.FrameLayout headerLayout;

  @NonNull
  public final android.widget.ImageView ivUserBg;

  @NonNull
  public final de.hdodenhof.circleimageview.CircleImageView avatarView;

  @NonNull
  public final android.widget.ImageView ivVoice;

  @NonNull
  public final android.widget.ImageView ivLiving;

  @NonNull
  public final android.widget.LinearLayout llLiving;

  @NonNull
  public final android.widget.LinearLayout llRoom;

  @NonNull
  public final android.widget.TextView tvLiving;

  @NonNull
  public final android.widget.LinearLayout llNo;

  @NonNull
  public final android.widget.LinearLayout llVerified;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout photoLayout;

  @NonNull
  public final android.widget.TextView tvUserNo;

  @NonNull
  public final android.widget.TextView tvUserInfo;

  @NonNull
  public final android.widget.TextView tvNickname;

  @NonNull
  public final android.widget.ImageButton publishLbtn;

  @NonNull
  public final androidx.recyclerview.widget.RecyclerView rvSmallBg;

  @NonNull
  public final net.lucode.hackware.magicindicator.MagicIndicator magicIndicator;

  @NonNull
  public final android.widget.ImageView ivFollow;

  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;

  @NonNull
  public final android.widget.TextView tvTitle;

  @NonNull
  public final android.widget.TextView tvVerified;

  @NonNull
  public final android.widget.TextView tvVoiceTime;

  @NonNull
  public final android.widget.RelativeLayout llVoice;

  @NonNull
  public final com.cydezo.biz.widget.verify.VerifyImageView ivBadge;

  @NonNull
  public final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;

  @NonNull
  public final androidx.viewpager.widget.ViewPager viewPager;

  @Bindable
  protected la.shanggou.live.models.User mUser;

  /**
   * Keeps a reference to the page activity for as long as the binding holds this field, which
   * makes the activity available to the layout as a variable.
   */
  @Bindable
  protected com.cydezo.module.userpage.activity.UserPageActivity mActivity;

  /**
   * The list reference itself is stored and handed back by getUserList. Later edits to that list
   * are not reported to the binding by this class.
   */
  @Bindable
  protected java.util.List<la.shanggou.live.models.User> mUserList;

  /**
   * Typed as CharSequence rather than String, so styled text can be passed in.
   */
  @Bindable
  protected java.lang.CharSequence mDescription;

  /** Text of the diamonds the user has sent; kept here, no view of the layout shows it. */
  protected String mDiamondText;

  protected ModuleUserpageActivityUserpageBinding(Object _bindingComponent, View _root, int _localFieldCount, android.widget.ImageButton actionBack, android.widget.ImageButton actionEdit, android.widget.ImageButton actionShare, com.google.android.material.appbar.AppBarLayout appBar, android.widget.RelativeLayout bottomBar, android.widget.TextView copyNo, android.widget.LinearLayout privateChat, com.google.android.material.appbar.CollapsingToolbarLayout collapsingToolbar, android.widget.FrameLayout headerLayout, android.widget.ImageView ivUserBg, de.hdodenhof.circleimageview.CircleImageView avatarView, android.widget.ImageView ivVoice, android.widget.ImageView ivLiving, android.widget.LinearLayout llLiving, android.widget.LinearLayout llRoom, android.widget.TextView tvLiving, android.widget.LinearLayout llNo, android.widget.LinearLayout llVerified, androidx.constraintlayout.widget.ConstraintLayout photoLayout, android.widget.TextView tvUserNo, android.widget.TextView tvUserInfo, android.widget.TextView tvNickname, android.widget.ImageButton publishLbtn, androidx.recyclerview.widget.RecyclerView rvSmallBg, net.lucode.hackware.magicindicator.MagicIndicator magicIndicator, android.widget.ImageView ivFollow, androidx.appcompat.widget.Toolbar toolbar, android.widget.TextView tvTitle, android.widget.TextView tvVerified, android.widget.TextView tvVoiceTime, android.widget.RelativeLayout llVoice, com.cydezo.biz.widget.verify.VerifyImageView ivBadge, androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout, androidx.viewpager.widget.ViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBack = actionBack;
    this.actionEdit = actionEdit;
    this.actionShare = actionShare;
    this.appBar = appBar;
    this.bottomBar = bottomBar;
    this.copyNo = copyNo;
    this.privateChat = privateChat;
    this.collapsingToolbar = collapsingToolbar;
    this.headerLayout = headerLayout;
    this.ivUserBg = ivUserBg;
    this.avatarView = avatarView;
    this.ivVoice = ivVoice;
    this.ivLiving = ivLiving;
    this.llLiving = llLiving;
    this.llRoom = llRoom;
    this.tvLiving = tvLiving;
    this.llNo = llNo;
    this.llVerified = llVerified;
    this.photoLayout = photoLayout;
    this.tvUserNo = tvUserNo;
    this.tvUserInfo = tvUserInfo;
    this.tvNickname = tvNickname;
    this.publishLbtn = publishLbtn;
    this.rvSmallBg = rvSmallBg;
    this.magicIndicator = magicIndicator;
    this.ivFollow = ivFollow;
    this.toolbar = toolbar;
    this.tvTitle = tvTitle;
    this.tvVerified = tvVerified;
    this.tvVoiceTime = tvVoiceTime;
    this.llVoice = llVoice;
    this.ivBadge = ivBadge;
    this.coordinatorLayout = coordinatorLayout;
    this.viewPager = viewPager;
  }

  /**
   * Abstract, so only the subclass knows which views depend on the user and how a change is
   * applied to them.
   */
  public abstract void setUser(@Nullable la.shanggou.live.models.User user);

  @Nullable
  public la.shanggou.live.models.User getUser() {
    // Returns whatever is in the field, or null while it is unset.
    return mUser;
  }

  public abstract void setActivity(@Nullable com.cydezo.module.userpage.activity.UserPageActivity activity);

  @Nullable
  public com.cydezo.module.userpage.activity.UserPageActivity getActivity() {
    return mActivity;
  }

  public abstract void setUserList(@Nullable java.util.List<la.shanggou.live.models.User> userList);

  @Nullable
  public java.util.List<la.shanggou.live.models.User> getUserList() {
    // Returns the same list instance that is stored, not a copy.
    return mUserList;
  }

  public abstract void setDescription(@Nullable java.lang.CharSequence description);

  @Nullable
  public java.lang.CharSequence getDescription() {
    return mDescription;
  }

  public void setDiamondText(@Nullable String diamondText) {
    mDiamondText = diamondText;
  }

  @NonNull
  public static ModuleUserpageActivityUserpageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
    // Inflates the resource and returns its binding. With attachToRoot true the tree is added to
    // root at once.
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_userpage, root, attachToRoot);
  }

  @NonNull
  public static ModuleUserpageActivityUserpageBinding inflate(@NonNull LayoutInflater inflater) {
    return DataBindingUtil.inflate(inflater, R.layout.module_userpage_activity_userpage, null, false);
  }

  public static ModuleUserpageActivityUserpageBinding bind(@NonNull View view) {
    // Works on a view tree that is already inflated. A tree already tagged with its binding gives
    // that binding back.
    return DataBindingUtil.bind(view);
  }
}
