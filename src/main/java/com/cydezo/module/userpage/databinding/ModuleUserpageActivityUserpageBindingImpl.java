/*
 * Binds the user page layout to a User and a UserPageActivity. It shows follower and following
 * counts, the follow button's text and background, and wires clicks that open the avatar, follow
 * lists and follow toggle. Dirty bits record what changed: 0x1 a new user, 0x2 a new activity,
 * 0x10 a full rebind. executeBindings checks the combined masks 0x11 and 0x12 so that each view
 * group is recomputed only when its source changes. Avatar and follow-button clicks go through
 * ClickListenerHost ids. The fans and follow areas instead get reusable listener objects that hold
 * the current activity.
 */
package com.cydezo.module.userpage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.module.userpage.BR;
import com.cydezo.module.userpage.R;
import com.cydezo.module.userpage.activity.UserPageActivity;
import com.cydezo.module.userpage.generated.callback.ClickListenerHost;

import java.util.List;

import la.shanggou.live.models.User;

public class ModuleUserpageActivityUserpageBindingImpl extends ModuleUserpageActivityUserpageBinding implements ClickListenerHost.ClickCallback {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that are looked up by id rather than by binding tag are placed in bindings slots 8
        // to 39. These slots are what the super constructor receives, for example the back button
        // in 30 and the view pager in 35.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 8);
        sViewsWithIds.put(R.id.collapsingtoolbar, 9);
        sViewsWithIds.put(R.id.onephoto_userphoto, 10);
        sViewsWithIds.put(R.id.image_background, 11);
        sViewsWithIds.put(R.id.frameLayout4, 12);
        sViewsWithIds.put(R.id.verify, 13);
        sViewsWithIds.put(R.id.user_voice_rl, 14);
        sViewsWithIds.put(R.id.iv_voice, 15);
        sViewsWithIds.put(R.id.tv_voice, 16);
        sViewsWithIds.put(R.id.recycler_bgphoto, 17);
        sViewsWithIds.put(R.id.profile_username, 18);
        sViewsWithIds.put(R.id.ll_rz, 19);
        sViewsWithIds.put(R.id.tv_verify, 20);
        sViewsWithIds.put(R.id.profile_user_level, 21);
        sViewsWithIds.put(R.id.live_status_living, 22);
        sViewsWithIds.put(R.id.live_status_gif, 23);
        sViewsWithIds.put(R.id.live_status_tv, 24);
        sViewsWithIds.put(R.id.live_status_noliving, 25);
        sViewsWithIds.put(R.id.ll_no, 26);
        sViewsWithIds.put(R.id.profile_no, 27);
        sViewsWithIds.put(R.id.btn_copy, 28);
        sViewsWithIds.put(R.id.toolbar, 29);
        sViewsWithIds.put(R.id.action_back, 30);
        sViewsWithIds.put(R.id.tv_title, 31);
        sViewsWithIds.put(R.id.action_edit, 32);
        sViewsWithIds.put(R.id.action_share, 33);
        sViewsWithIds.put(R.id.tb_home, 34);
        sViewsWithIds.put(R.id.vp_userpage, 35);
        sViewsWithIds.put(R.id.publish_lbtn, 36);
        sViewsWithIds.put(R.id.bottom_opeator, 37);
        sViewsWithIds.put(R.id.text_image_su, 38);
        sViewsWithIds.put(R.id.btn_message, 39);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout fansLayout;
    @NonNull
    private final android.widget.TextView fansCountText;
    @NonNull
    private final android.widget.LinearLayout followLayout;
    @NonNull
    private final android.widget.TextView followCountText;
    @NonNull
    private final android.widget.LinearLayout followButton;
    @NonNull
    private final android.widget.TextView followedText;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener userPageClickListener;
    @Nullable
    private final android.view.View.OnClickListener followClickListener;
    private FansClickListener fansClickAndroidViewViewOnClickListener;
    private FollowClickListener followClickAndroidViewViewOnClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ModuleUserpageActivityUserpageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array holds 40 entries: tagged views in slots 0 to 7 and id-mapped views in slots 8
        // to 39.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 40, sIncludes, sViewsWithIds));
    }
    private ModuleUserpageActivityUserpageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable fields are watched, which is why onFieldChange has nothing to
        // handle. bindings[1] becomes avatarView and bindings[0] the coordinatorLayout.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[30]
            , (android.widget.ImageButton) bindings[32]
            , (android.widget.ImageButton) bindings[33]
            , (com.google.android.material.appbar.AppBarLayout) bindings[8]
            , (android.widget.RelativeLayout) bindings[37]
            , (android.widget.TextView) bindings[28]
            , (android.widget.LinearLayout) bindings[39]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[9]
            , (android.widget.FrameLayout) bindings[12]
            , (android.widget.ImageView) bindings[11]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.ImageView) bindings[15]
            , (android.widget.ImageView) bindings[23]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[25]
            , (android.widget.TextView) bindings[24]
            , (android.widget.LinearLayout) bindings[26]
            , (android.widget.LinearLayout) bindings[19]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[21]
            , (android.widget.TextView) bindings[18]
            , (android.widget.ImageButton) bindings[36]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (net.lucode.hackware.magicindicator.MagicIndicator) bindings[34]
            , (android.widget.ImageView) bindings[38]
            , (androidx.appcompat.widget.Toolbar) bindings[29]
            , (android.widget.TextView) bindings[31]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[16]
            , (android.widget.RelativeLayout) bindings[14]
            , (com.cydezo.biz.widget.verify.VerifyImageView) bindings[13]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.viewpager.widget.ViewPager) bindings[35]
            );
        this.avatarView.setTag(null);
        // Slots 2 to 7 are tagged views that only this binding updates: the two count areas and
        // texts, plus the follow button and its label.
        this.fansLayout = (android.widget.LinearLayout) bindings[2];
        this.fansLayout.setTag(null);
        this.fansCountText = (android.widget.TextView) bindings[3];
        this.fansCountText.setTag(null);
        this.followLayout = (android.widget.LinearLayout) bindings[4];
        this.followLayout.setTag(null);
        this.followCountText = (android.widget.TextView) bindings[5];
        this.followCountText.setTag(null);
        this.followButton = (android.widget.LinearLayout) bindings[6];
        this.followButton.setTag(null);
        this.followedText = (android.widget.TextView) bindings[7];
        this.followedText.setTag(null);
        this.coordinatorLayout.setTag(null);
        setRootTag(root);
        // listeners
        followClickListener = new ClickListenerHost(this, 2);
        userPageClickListener = new ClickListenerHost(this, 1);
        // Replaces the all-ones starting flags with 0x10, so the first pass runs every section,
        // because 0x10 lies inside both 0x11 and 0x12.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int id, android.view.View callbackArg_0) {
        // localize variables for thread safety
        User account = mUser;
        UserPageActivity biz = mActivity;

        switch(id) {
            case 1: {
                if (biz != null) {
                    biz.openAvatar();
                }
                break;
            }
            case 2: {
                // Needs both an activity and a user, so a tap before either is set is ignored. The
                // request is the opposite of the current state: isfollow 0 calls setFollow(true),
                // and isfollow 1 calls setFollow(false).
                if (biz != null && account != null) {
                    biz.setFollow(account.isfollow == 0);
                }
                break;
            }
        }
    }
    /**
     * Marks bit 0x1 so the next pass recomputes the counts, the follow label and the background,
     * but not the listeners.
     */
    @Override
    public void setUser(@Nullable User user) {
        this.mUser = user;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.User);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String userFollowsToString = null;
        java.lang.String userFansToString = null;
        java.lang.String userIsFollowedString = null;
        android.graphics.drawable.Drawable followButtonBackground = null;
        int userIsfollow = 0;
        int userFollows = 0;
        int userFans = 0;
        boolean userIsfollowInt0 = false;
        User user = mUser;
        UserPageActivity biz = mActivity;
        FansClickListener fansClickAndroidViewViewOnClickListener1 = null;
        FollowClickListener followClickAndroidViewViewOnClickListener1 = null;

        // Runs for a new user or a full rebind. With a null user the counts show "0", the label
        // gets null and the unfollow background is used, because isfollow stays 0.
        if ((dirtyFlags & 0x11L) != 0) {
                if(user != null) {
                    // read user.isFollowedString()
                    userIsFollowedString = user.isFollowedString();
                    // read user.follows
                    userFollows = user.follows;
                    // read user.fans
                    userFans = user.fans;
                    // read user.isfollow
                    userIsfollow = user.isfollow;
                }

                // read Integer.toString(user.follows)
                userFollowsToString = java.lang.Integer.toString(userFollows);
                // read Integer.toString(user.fans)
                userFansToString = java.lang.Integer.toString(userFans);
                // read (user.isfollow) > (0)
                userIsfollowInt0 = (userIsfollow) > (0);
                if((dirtyFlags & 0x11L) != 0) {
                    if(userIsfollowInt0) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }

                // read (user.isfollow) > (0) ? follow background : unfollow background
                followButtonBackground = userIsfollowInt0 ? androidx.databinding.ViewDataBinding.getDrawableFromResource(followButton, R.drawable.module_userpage_background_follow) : androidx.databinding.ViewDataBinding.getDrawableFromResource(followButton, R.drawable.module_userpage_background_unfollow);
        }
        // Runs for a new activity or a full rebind. A single listener object of each kind is
        // created when first needed and then bound to the current activity on each pass. With a
        // null activity both locals stay null.
        if ((dirtyFlags & 0x12L) != 0) {
                if (biz != null) {
                    fansClickAndroidViewViewOnClickListener1 = ((fansClickAndroidViewViewOnClickListener == null) ? (fansClickAndroidViewViewOnClickListener = new FansClickListener()) : fansClickAndroidViewViewOnClickListener).bindActivity(((biz) == null) ? (null) : (biz));

                    followClickAndroidViewViewOnClickListener1 = ((followClickAndroidViewViewOnClickListener == null) ? (followClickAndroidViewViewOnClickListener = new FollowClickListener()) : followClickAndroidViewViewOnClickListener).bindActivity(((biz) == null) ? (null) : (biz));
                }
        }

        // Only on a full rebind, because these ClickListenerHost listeners are final and read
        // mActivity and mUser when a click happens.
        if ((dirtyFlags & 0x10L) != 0) {
            this.avatarView.setOnClickListener(userPageClickListener);
            this.followButton.setOnClickListener(followClickListener);
        }
        // Setting a null listener here removes the earlier one, so the fans and follow areas stop
        // responding when there is no activity.
        if ((dirtyFlags & 0x12L) != 0) {
            this.fansLayout.setOnClickListener(fansClickAndroidViewViewOnClickListener1);
            this.followLayout.setOnClickListener(followClickAndroidViewViewOnClickListener1);
        }
        if ((dirtyFlags & 0x11L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.fansCountText, userFansToString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followCountText, userFollowsToString);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.followButton, followButtonBackground);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.followedText, userIsFollowedString);
        }
    }
    // Listener Stub Implementations
    public static class FollowClickListener implements android.view.View.OnClickListener{
        /**
         * Set by bindActivity and read on each click. Because of this, the listener acts for
         * whichever activity was bound last.
         */
        private UserPageActivity value;

        @Override
        public void onClick(android.view.View arg0) {
            value.openFollowActivity(arg0);
        }
        public FollowClickListener bindActivity(UserPageActivity value) {
            this.value = value;
            // Returns null for a null activity so the view gets no listener. The object itself is
            // kept for reuse.
            return value == null ? null : this;
        }
    }

    public static class FansClickListener implements android.view.View.OnClickListener{
        private UserPageActivity value;

        @Override
        public void onClick(android.view.View arg0) {
            // Hands the clicked view to the activity so it can open the fans list.
            value.openFansActivity(arg0);
        }
        public FansClickListener bindActivity(UserPageActivity value) {
            this.value = value;
            return value == null ? null : this;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns 0x10 and drops any bits already pending. This is enough because 0x10 already
            // triggers every section.
            mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Four variables are accepted; any other id returns false. userList and description are
        // only stored, and no view here is updated from them.
        if (BR.User == variableId) {
            setUser((User) variable);
        }
        else if (BR.Activity == variableId) {
            setActivity((UserPageActivity) variable);
        }
        else if (BR.userList == variableId) {
            setUserList((List<User>) variable);
        }
        else if (BR.description == variableId) {
            setDescription((java.lang.CharSequence) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields were registered, so no field change ever requires a rebind.
        return false;
    }

    @Override
    public void setActivity(@Nullable UserPageActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            // Bit 0x2 makes the next pass rebind the fans and follow listeners to this activity.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.Activity);
        super.requestRebind();
    }

    @Override
    public void setUserList(@Nullable List<User> userList) {
        // Only stores the list; no dirty bit is set and no rebind is requested.
        this.mUserList = userList;
    }

    @Override
    public void setDescription(@Nullable java.lang.CharSequence description) {
        // Only stores the text; no dirty bit is set and no rebind is requested.
        this.mDescription = description;
    }
}
