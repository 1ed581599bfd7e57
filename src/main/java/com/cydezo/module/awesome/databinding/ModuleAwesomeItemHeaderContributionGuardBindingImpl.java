/*
 * Binds a header row of three guard-user slots and a rank line to its views. Four setters store
 * the rank and three User objects, set one bit each in a shared dirty mask and request a rebind.
 * executeBindings later takes and clears that mask under the same lock. It then derives texts,
 * visibilities and medal drawables only for the slots whose bits are set, and writes them to the
 * views. Changes made inside a User after it is set are not seen until its setter is called again.
 */
package com.cydezo.module.awesome.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.Converters;
import androidx.databinding.adapters.ImageViewBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.AwesomeBindingIds;
import com.cydezo.module.awesome.util.AwesomeTextFormatter;

public class ModuleAwesomeItemHeaderContributionGuardBindingImpl extends ModuleAwesomeItemHeaderContributionGuardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the ids of views that have no bound expression to their slots 18 to 23 in the
        // bindings array, so mapBindings can place them by id.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.r1, 18);
        sViewsWithIds.put(R.id.iv_avatar1, 19);
        sViewsWithIds.put(R.id.r2, 20);
        sViewsWithIds.put(R.id.iv_avatar2, 21);
        sViewsWithIds.put(R.id.r3, 22);
        sViewsWithIds.put(R.id.iv_avatar3, 23);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView11;
    @NonNull
    private final android.widget.FrameLayout mboundView12;
    @NonNull
    private final TextView mboundView13;
    @NonNull
    private final RelativeLayout mboundView14;
    @NonNull
    private final TextView mboundView17;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView5;
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    @NonNull
    private final TextView mboundView7;
    @NonNull
    private final android.widget.RelativeLayout mboundView8;

    /**
     * Bit map: 0x1 rank, 0x2 user2, 0x4 user1, 0x8 user, 0x10 everything; higher bits are set only
     * inside executeBindings to pick medals. It starts at -1 until the constructor's invalidateAll
     * replaces it.
     */
    private long mDirtyFlags = -1L;

    public ModuleAwesomeItemHeaderContributionGuardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 24 is the length of the bindings array, covering indices 0 to 23 that the private
        // constructor reads.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 24, sIncludes, sViewsWithIds));
    }
    private ModuleAwesomeItemHeaderContributionGuardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[16]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[19]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[21]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[23]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[15]
            );
        // Clears the tags that mapBindings used to find bound views, once each view is held in a
        // field.
        this.ownerMedalView.setTag(null);
        this.topMedalView.setTag(null);
        this.medalView.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.FrameLayout) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView13 = (android.widget.TextView) bindings[13];
        this.mboundView13.setTag(null);
        this.mboundView14 = (android.widget.RelativeLayout) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView17 = (android.widget.TextView) bindings[17];
        this.mboundView17.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.RelativeLayout) bindings[8];
        this.mboundView8.setTag(null);
        this.rankTitleView.setTag(null);
        this.topLevelView.setTag(null);
        this.userDistanceView.setTag(null);
        this.userLevelView.setTag(null);
        setRootTag(root);
        // Forces a first full pass so every slot and the rank line are written even if no setter
        // is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 is part of every mask tested in executeBindings (0x11, 0x12, 0x14, 0x18),
                // so this single bit rebinds all four groups; it overwrites older bits because it
                // already covers them.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only this binding's own mask is checked; a set bit means executeBindings has work
            // left.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns false for an unknown id so the caller can tell the variable does not belong
        // here; a value of the wrong type throws ClassCastException on the cast.
        boolean variableSet = true;
        if (AwesomeBindingIds.rank == variableId) {
            setRank((java.lang.Integer) variable);
        }
        else if (AwesomeBindingIds.user2 == variableId) {
            setUser2((la.shanggou.live.models.User) variable);
        }
        else if (AwesomeBindingIds.user1 == variableId) {
            setUser1((la.shanggou.live.models.User) variable);
        }
        else if (AwesomeBindingIds.user == variableId) {
            setUser((la.shanggou.live.models.User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRank(@Nullable java.lang.Integer Rank) {
        // The field is stored before its bit is set, so a pass that sees the bit also reads the
        // new value.
        this.mRank = Rank;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank);
        super.requestRebind();
    }
    @Override
    public void setUser2(@Nullable la.shanggou.live.models.User User2) {
        this.mUser2 = User2;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AwesomeBindingIds.user2);
        super.requestRebind();
    }
    @Override
    public void setUser1(@Nullable la.shanggou.live.models.User User1) {
        this.mUser1 = User1;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AwesomeBindingIds.user1);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable la.shanggou.live.models.User User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AwesomeBindingIds.user);
        super.requestRebind();
    }

    /**
     * No observable fields are registered (the constructor passes 0), so there is never a field
     * change to react to.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing the mask in one locked step means a setter that runs during
            // this pass sets its bit again for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer rank = mRank;
        la.shanggou.live.models.User user2 = mUser2;
        la.shanggou.live.models.User user1 = mUser1;
        la.shanggou.live.models.User user = mUser;

        java.lang.String rankStarlightText = null;
        // For rank 5 this gives " 5 " followed by the starlight string; a null rank is
        // concatenated as the text null.
        if ((dirtyFlags & 0x11L) != 0) {
            String rankPrefix = " " + rank;
            String starlightText = AwesomeTextFormatter.getString(R.string.starlight);
            rankStarlightText = rankPrefix + " " + starlightText;
        }

        boolean user2GoldGuard = false;
        java.lang.String user2Nickname = null;
        java.lang.CharSequence user2ExpiredDaysText = null;
        int user2ContainerVisibility = 0;
        int user2ExpiredVisibility = 0;
        java.lang.String user2GuardLevelText = null;
        if ((dirtyFlags & 0x12L) != 0) {
            int user2GuardExpiredDays = 0;
            int user2GuardLevel = 0;
            int user2Uid = 0;
            // A null user leaves every value at its default: nickname null, level text "0", expiry
            // formatted from 0 days, and uid 0, so the expiry views stay visible while the
            // container is hidden.
            if (user2 != null) {
                user2GoldGuard = user2.isGoldGuard();
                user2GuardExpiredDays = user2.guardExpiredDays;
                user2Nickname = user2.nickname;
                user2GuardLevel = user2.guardLevel;
                user2Uid = user2.uid;
            }
            if ((dirtyFlags & 0x12L) != 0) {
                // These branch bits record which medal this slot needs, so that the drawable
                // lookups below run only when some dirty slot uses them.
                dirtyFlags |= user2GoldGuard ? 0x40000L : 0x20000L;
            }
            boolean user2NotNull = user2 != null;
            if ((dirtyFlags & 0x12L) != 0) {
                dirtyFlags |= user2NotNull ? 0x1000L : 0x800L;
            }
            user2ExpiredDaysText = AwesomeTextFormatter.formatExpiredDays(user2GuardExpiredDays);
            user2GuardLevelText = "" + user2GuardLevel;
            // a uid of -2 hides the expiry views of the slot
            boolean user2Placeholder = user2Uid == -2;
            // A null user2 hides its whole frame; a non-null one shows it.
            user2ContainerVisibility = user2NotNull ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0x12L) != 0) {
                dirtyFlags |= user2Placeholder ? 0x10000L : 0x8000L;
            }
            user2ExpiredVisibility = user2Placeholder ? View.GONE : View.VISIBLE;
        }

        boolean user1GoldGuard = false;
        java.lang.CharSequence user1ExpiredDaysText = null;
        int user1ContainerVisibility = 0;
        java.lang.String user1Nickname = null;
        java.lang.String user1GuardLevelText = null;
        int user1ExpiredVisibility = 0;
        if ((dirtyFlags & 0x14L) != 0) {
            int user1GuardExpiredDays = 0;
            int user1GuardLevel = 0;
            int user1Uid = 0;
            if (user1 != null) {
                user1GuardExpiredDays = user1.guardExpiredDays;
                user1GuardLevel = user1.guardLevel;
                user1GoldGuard = user1.isGoldGuard();
                user1Nickname = user1.nickname;
                user1Uid = user1.uid;
            }
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= user1GoldGuard ? 0x100L : 0x80L;
            }
            boolean user1NotNull = user1 != null;
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= user1NotNull ? 0x400L : 0x200L;
            }
            user1ExpiredDaysText = AwesomeTextFormatter.formatExpiredDays(user1GuardExpiredDays);
            user1GuardLevelText = "" + user1GuardLevel;
            boolean user1Placeholder = user1Uid == -2;
            user1ContainerVisibility = user1NotNull ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0x14L) != 0) {
                dirtyFlags |= user1Placeholder ? 0x40L : 0x20L;
            }
            user1ExpiredVisibility = user1Placeholder ? View.GONE : View.VISIBLE;
        }

        boolean userGoldGuard = false;
        java.lang.String userGuardLevelText = null;
        java.lang.String userNickname = null;
        java.lang.CharSequence userExpiredDaysText = null;
        // The owner slot has no container or expiry visibility; only its medal and texts change.
        if ((dirtyFlags & 0x18L) != 0) {
            int userGuardExpiredDays = 0;
            int userGuardLevel = 0;
            if (user != null) {
                userGuardExpiredDays = user.guardExpiredDays;
                userNickname = user.nickname;
                userGoldGuard = user.isGoldGuard();
                userGuardLevel = user.guardLevel;
            }
            if ((dirtyFlags & 0x18L) != 0) {
                dirtyFlags |= userGoldGuard ? 0x4000L : 0x2000L;
            }
            userExpiredDaysText = AwesomeTextFormatter.formatExpiredDays(userGuardExpiredDays);
            userGuardLevelText = "" + userGuardLevel;
        }

        int goldMedal = 0;
        // 0x44100 joins the gold bits of user2 (0x40000), user (0x4000) and user1 (0x100). For
        // example, if only user1 is dirty and is a gold guard, 0x100 is set, so goldMedal is
        // loaded and silverMedal stays 0.
        if ((dirtyFlags & 0x44100L) != 0) {
            goldMedal = R.drawable.br_guard_rank_medal_gold;
        }
        int silverMedal = 0;
        if ((dirtyFlags & 0x22080L) != 0) {
            silverMedal = R.drawable.br_guard_rank_medal_silver;
        }
        long user1Dirty = dirtyFlags & 0x14L;
        // A slot's medal is picked only when its own mask is dirty; otherwise it stays 0 and its
        // views are not touched below.
        int user1Medal = user1Dirty != 0 ? (user1GoldGuard ? goldMedal : silverMedal) : 0;
        long userDirty = dirtyFlags & 0x18L;
        int userMedal = userDirty != 0 ? (userGoldGuard ? goldMedal : silverMedal) : 0;
        long user2Dirty = dirtyFlags & 0x12L;
        int user2Medal = 0;
        if (user2Dirty != 0) {
            user2Medal = user2GoldGuard ? goldMedal : silverMedal;
        }

        // Owner slot: medal, nickname, expiry text and level, written only when user or the
        // full-rebind bit is dirty.
        if (userDirty != 0) {
            this.ownerMedalView.setImageResource(userMedal);
            TextViewBindingAdapter.setText(this.mboundView2, userNickname);
            TextViewBindingAdapter.setText(this.mboundView5, userExpiredDaysText);
            TextViewBindingAdapter.setText(this.topLevelView, userGuardLevelText);
        }
        // user1 slot: the uid-based expiry visibility drives both the expiry text and the
        // mboundView8 row, while the null check drives the mboundView6 frame; the level goes to
        // userDistanceView.
        if (user1Dirty != 0) {
            this.topMedalView.setImageResource(user1Medal);
            TextViewBindingAdapter.setText(this.mboundView11, user1ExpiredDaysText);
            this.mboundView11.setVisibility(user1ExpiredVisibility);
            this.mboundView6.setVisibility(user1ContainerVisibility);
            TextViewBindingAdapter.setText(this.mboundView7, user1Nickname);
            this.mboundView8.setVisibility(user1ExpiredVisibility);
            TextViewBindingAdapter.setText(this.userDistanceView, user1GuardLevelText);
        }
        // user2 slot: the same pattern, with mboundView12 as the frame, mboundView14 and
        // mboundView17 following the expiry visibility, and the level in userLevelView.
        if (user2Dirty != 0) {
            this.medalView.setImageResource(user2Medal);
            this.mboundView12.setVisibility(user2ContainerVisibility);
            TextViewBindingAdapter.setText(this.mboundView13, user2Nickname);
            this.mboundView14.setVisibility(user2ExpiredVisibility);
            TextViewBindingAdapter.setText(this.mboundView17, user2ExpiredDaysText);
            this.mboundView17.setVisibility(user2ExpiredVisibility);
            TextViewBindingAdapter.setText(this.userLevelView, user2GuardLevelText);
        }
        // The rank line is rewritten only when the rank or the full-rebind bit is dirty.
        if ((dirtyFlags & 0x11L) != 0) {
            TextViewBindingAdapter.setText(this.rankTitleView, rankStarlightText);
        }
    }
}
