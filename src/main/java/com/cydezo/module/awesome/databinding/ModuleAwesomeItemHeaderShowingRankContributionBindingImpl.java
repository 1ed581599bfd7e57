/*
 * Copies five variables (rank, currentUser, following, topUser, user) onto the views of a
 * rank-contribution header layout. The layout has a rank text and three user rows, each with a
 * nickname, a score, an image and a container. Each setter stores its value, ORs one dirty bit
 * into mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under
 * the object's lock and recomputes only the view groups whose bits are set. Bit 0x20 stands for a
 * full refresh and is part of every group mask, so invalidateAll refreshes every group at once.
 */
package com.cydezo.module.awesome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.AwesomeBindingIds;
import com.cydezo.module.awesome.util.AwesomeTextFormatter;

import la.shanggou.live.models.User;

/**
 * Concrete binding for the header layout; the superclass holds the public view fields and the
 * variable fields this class assigns.
 */
public class ModuleAwesomeItemHeaderShowingRankContributionBindingImpl extends ModuleAwesomeItemHeaderShowingRankContributionBinding {

    /**
     * No included layouts, so mapBindings receives null here.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to fixed slots 16 to 21 in the bindings array; mapBindings fills these
        // slots by id and the remaining slots 0 to 15 from the layout's binding tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.r1, 16);
        sViewsWithIds.put(R.id.iv_avatar1, 17);
        sViewsWithIds.put(R.id.r2, 18);
        sViewsWithIds.put(R.id.iv_avatar2, 19);
        sViewsWithIds.put(R.id.r3, 20);
        sViewsWithIds.put(R.id.iv_avatar3, 21);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView10;
    @NonNull
    private final android.widget.FrameLayout mboundView11;
    @NonNull
    private final android.widget.TextView mboundView12;
    @NonNull
    private final android.widget.ImageView mboundView14;
    @NonNull
    private final android.widget.TextView mboundView15;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.ImageView mboundView4;
    @NonNull
    private final android.widget.TextView mboundView5;
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    @NonNull
    private final android.widget.TextView mboundView7;
    @NonNull
    private final android.widget.ImageView mboundView9;

    /**
     * Walks the root view into a 22-slot array (slots 0 to 21) before delegating; the slot numbers
     * used below must match that array size.
     */
    public ModuleAwesomeItemHeaderShowingRankContributionBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }

    /**
     * Hands slots 1, 3, 8, 13 and 16 to 21 to the superclass as named views, three of them
     * CircleImageView avatars, and keeps the other bound views in local fields; the 0 passed first
     * is the count of observed local fields.
     */
    private ModuleAwesomeItemHeaderShowingRankContributionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[17]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[19]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[21]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[18]
            , (android.widget.FrameLayout) bindings[20]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the binding tags mapBindings read, leaving view tags free for other uses.
        this.mboundView0.setTag(null);
        this.mboundView10 = (android.widget.TextView) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (android.widget.TextView) bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.widget.TextView) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.rankText.setTag(null);
        this.userContainer.setTag(null);
        this.topContainer.setTag(null);
        this.currentContainer.setTag(null);
        setRootTag(root);
        // Marks every group dirty so the first executeBindings pass writes all views.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: any pending single bits are replaced by 0x20, which
                // every group mask includes, so nothing is lost.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Only local dirty bits count; this binding holds no child bindings to ask.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (AwesomeBindingIds.rank == variableId) {
            setRank((Integer) variable);
        }
        else if (AwesomeBindingIds.currentUser == variableId) {
            setCurrentUser((User) variable);
        }
        else if (AwesomeBindingIds.following == variableId) {
            setFollowing((Boolean) variable);
        }
        else if (AwesomeBindingIds.topUser == variableId) {
            setTopUser((User) variable);
        }
        else if (AwesomeBindingIds.user == variableId) {
            setUser((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRank(@Nullable Integer Rank) {
        // Each setter follows the same pattern with its own bit: rank 0x1, currentUser 0x2,
        // following 0x4, topUser 0x8, user 0x10.
        this.mRank = Rank;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank);
        // Schedules executeBindings; several setters in a row accumulate bits and can be handled
        // in one pass.
        super.requestRebind();
    }
    @Override
    public void setCurrentUser(@Nullable User CurrentUser) {
        this.mCurrentUser = CurrentUser;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AwesomeBindingIds.currentUser);
        super.requestRebind();
    }
    @Override
    public void setFollowing(@Nullable Boolean Following) {
        this.mFollowing = Following;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AwesomeBindingIds.following);
        super.requestRebind();
    }
    @Override
    public void setTopUser(@Nullable User TopUser) {
        this.mTopUser = TopUser;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AwesomeBindingIds.topUser);
        super.requestRebind();
    }
    @Override
    public void setUser(@Nullable User User) {
        this.mUser = User;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(AwesomeBindingIds.user);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so a field change never triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the bits under the lock means a setter that runs during this pass
        // sets fresh bits for the next pass instead of being cleared.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Reads each variable once so the whole pass works from one consistent snapshot.
        java.lang.Integer rank = mRank;
        la.shanggou.live.models.User currentUser = mCurrentUser;
        java.lang.Boolean following = mFollowing;
        la.shanggou.live.models.User topUser = mTopUser;
        la.shanggou.live.models.User user = mUser;

        java.lang.String rankString = null;
        // 0x21 is the rank bit plus the refresh bit; for rank 3 the text is a space, 3, a space,
        // then the string resource.
        if ((dirtyFlags & 0x21L) != 0) {
            // read " " + rank + " " + string starlight
            rankString = " " + rank + " " + AwesomeTextFormatter.getString(R.string.starlight);
        }

        int currentUserUid = 0;
        java.lang.String currentUserNickname = null;
        java.lang.CharSequence currentUserScoreText = null;
        boolean currentUserUid1 = false;
        int currentUserVISIBLE = 0;
        int currentUserUid1VISIBLE = 0;
        // 0x22 covers a currentUser change or a full refresh.
        long currentUserDirty = dirtyFlags & 0x22L;
        if (currentUserDirty != 0) {
            long currentUserScore = 0;
            // With a null currentUser the uid and score stay 0 and the nickname stays null, so the
            // row shows formatScore(0) and counts as uid not 1.
            if (currentUser != null) {
                // read currentUser.nickname
                currentUserNickname = currentUser.nickname;
                // read currentUser.uid
                currentUserUid = currentUser.uid;
                // read currentUser.score
                currentUserScore = currentUser.score;
            }

            // read (currentUser) != (null)
            boolean currentUserNotNull = (currentUser) != (null);
            if (currentUserDirty != 0) {
                if (currentUserNotNull) {
                        dirtyFlags |= 0x200000L;
                }
                else {
                        dirtyFlags |= 0x100000L;
                }
            }

            // read (currentUser.uid) == (1)
            currentUserUid1 = (currentUserUid) == (1);
            // read AwesomeTextFormatter.a(currentUser.score)
            currentUserScoreText = AwesomeTextFormatter.formatScore(currentUserScore);
            // read (currentUser) != (null) ? View.VISIBLE : View.GONE
            currentUserVISIBLE = ((currentUserNotNull) ? (View.VISIBLE) : (View.GONE));
            // Bit 0x400 records that uid is not 1; the uid == -2 test further down runs only when
            // this bit is set.
            if ((dirtyFlags & 0x22L) != 0) {
                if (currentUserUid1) {
                        dirtyFlags |= 0x800L;
                        dirtyFlags |= 0x800000L;
                }
                else {
                        dirtyFlags |= 0x400L;
                        dirtyFlags |= 0x400000L;
                }
            }

            // read (currentUser.uid) == (1) ? View.VISIBLE : View.GONE
            currentUserUid1VISIBLE = ((currentUserUid1) ? (View.VISIBLE) : (View.GONE));
        }

        boolean followingNotNull = false;
        int followingNotNullVISIBLE = 0;
        // 0x24 covers a following change or a full refresh.
        long followingDirty = dirtyFlags & 0x24L;
        if (followingDirty != 0) {
            // read (following) != (null)
            followingNotNull = (following) != (null);
            if (followingDirty != 0) {
                // Bit 0x80 marks a non-null following and gates the unboxing step below.
                if (followingNotNull) {
                        dirtyFlags |= 0x80L;
                        dirtyFlags |= 0x80000L;
                }
                else {
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x40000L;
                }
            }

            // read (following) != (null) ? View.VISIBLE : View.GONE
            followingNotNullVISIBLE = ((followingNotNull) ? (View.VISIBLE) : (View.GONE));
        }

        int topUserUid = 0;
        java.lang.String topUserNickname = null;
        java.lang.CharSequence topUserScoreText = null;
        boolean topUserUid1 = false;
        int topUserVISIBLE = 0;
        int topUserUid1VISIBLE = 0;
        long topUserDirty = dirtyFlags & 0x28L;
        if (topUserDirty != 0) {
            long topUserScore = 0;
            // A null topUser leaves uid and score at 0 and the nickname null, as for currentUser.
            if (topUser != null) {
                // read topUser.score
                topUserScore = topUser.score;
                // read topUser.nickname
                topUserNickname = topUser.nickname;
                // read topUser.uid
                topUserUid = topUser.uid;
            }

            // read (topUser) != (null)
            boolean topUserNotNull = (topUser) != (null);
            if (topUserDirty != 0) {
                if (topUserNotNull) {
                        dirtyFlags |= 0x8000L;
                }
                else {
                        dirtyFlags |= 0x4000L;
                }
            }

            // read AwesomeTextFormatter.a(topUser.score)
            topUserScoreText = AwesomeTextFormatter.formatScore(topUserScore);
            // read (topUser.uid) == (1)
            topUserUid1 = (topUserUid) == (1);
            // read (topUser) != (null) ? View.VISIBLE : View.GONE
            topUserVISIBLE = ((topUserNotNull) ? (View.VISIBLE) : (View.GONE));
            // Bit 0x1000 records topUser uid not 1 and gates the topUser uid == -2 test below.
            if ((dirtyFlags & 0x28L) != 0) {
                if (topUserUid1) {
                        dirtyFlags |= 0x2000L;
                        dirtyFlags |= 0x20000L;
                }
                else {
                        dirtyFlags |= 0x1000L;
                        dirtyFlags |= 0x10000L;
                }
            }

            // read (topUser.uid) == (1) ? View.VISIBLE : View.GONE
            topUserUid1VISIBLE = ((topUserUid1) ? (View.VISIBLE) : (View.GONE));
        }

        java.lang.String userNickname = null;
        java.lang.CharSequence userScoreText = null;
        int userUid1GONE = 0;
        int userUid1VISIBLE = 0;
        // 0x30 covers a user change or a full refresh; unlike the other two user rows, a null user
        // does not hide anything by itself.
        long userDirty = dirtyFlags & 0x30L;
        if (userDirty != 0) {
            long userScore = 0;
            int userUid = 0;
            if (user != null) {
                // read user.uid
                userUid = user.uid;
                // read user.score
                userScore = user.score;
                // read user.nickname
                userNickname = user.nickname;
            }

            // read (user.uid) == (1)
            boolean userUid1 = (userUid) == (1);
            // read AwesomeTextFormatter.a(user.score)
            userScoreText = AwesomeTextFormatter.formatScore(userScore);
            if (userDirty != 0) {
                if (userUid1) {
                        dirtyFlags |= 0x8000000L;
                        dirtyFlags |= 0x20000000L;
                }
                else {
                        dirtyFlags |= 0x4000000L;
                        dirtyFlags |= 0x10000000L;
                }
            }

            // read (user.uid) == (1) ? View.GONE : View.VISIBLE
            userUid1GONE = ((userUid1) ? (View.GONE) : (View.VISIBLE));
            // read (user.uid) == (1) ? View.VISIBLE : View.GONE
            userUid1VISIBLE = ((userUid1) ? (View.VISIBLE) : (View.GONE));
        }

        int followingVISIBLEINVISIBLE = 0;
        long followingNotNullDirty = dirtyFlags & 0x80L;
        if (followingNotNullDirty != 0) {
            // safeUnbox turns a null Boolean into false; following is already known non-null when
            // bit 0x80 is set.
            boolean followingSafeUnbox = ViewDataBinding.safeUnbox(following);
            if (followingNotNullDirty != 0) {
                if (followingSafeUnbox) {
                        dirtyFlags |= 0x2000000L;
                }
                else {
                        dirtyFlags |= 0x1000000L;
                }
            }

            // read (following) ? View.VISIBLE : View.INVISIBLE
            followingVISIBLEINVISIBLE = ((followingSafeUnbox) ? (View.VISIBLE) : (View.INVISIBLE));
        }

        int topUserUidMinus2GONE = 0;
        long topUserUidNot1Dirty = dirtyFlags & 0x1000L;
        // Runs only when topUser uid is not 1 in this pass; when uid is 1 the value stays 0 and is
        // not used.
        if (topUserUidNot1Dirty != 0) {
            // read (topUser.uid) == (-2)
            boolean topUserUidMinus2 = (topUserUid) == (-2);
            if (topUserUidNot1Dirty != 0) {
                if (topUserUidMinus2) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
            }

            // read (topUser.uid) == (-2) ? View.GONE : View.VISIBLE
            topUserUidMinus2GONE = ((topUserUidMinus2) ? (View.GONE) : (View.VISIBLE));
        }

        int currentUserUidMinus2GONE = 0;
        long currentUserUidNot1Dirty = dirtyFlags & 0x400L;
        // Same gating for currentUser through bit 0x400.
        if (currentUserUidNot1Dirty != 0) {
            // read (currentUser.uid) == (-2)
            boolean currentUserUidMinus2 = (currentUserUid) == (-2);
            if (currentUserUidNot1Dirty != 0) {
                if (currentUserUidMinus2) {
                        dirtyFlags |= 0x80000000L;
                }
                else {
                        dirtyFlags |= 0x40000000L;
                }
            }

            // read (currentUser.uid) == (-2) ? View.GONE : View.VISIBLE
            currentUserUidMinus2GONE = ((currentUserUidMinus2) ? (View.GONE) : (View.VISIBLE));
        }

        // read (following) != (null) ? ((following) ? View.VISIBLE : View.INVISIBLE) : View.INVISIBLE
        int rankTextVisibility = ((dirtyFlags & 0x24L) != 0) ? ((followingNotNull) ? (followingVISIBLEINVISIBLE) : (View.INVISIBLE)) : (0);
        // read (currentUser.uid) == (1) ? View.GONE : ((currentUser.uid) == (-2) ? View.GONE : View.VISIBLE)
        int currentContainerVisibility = ((dirtyFlags & 0x22L) != 0) ? ((currentUserUid1) ? (View.GONE) : (currentUserUidMinus2GONE)) : (0);
        // read (topUser.uid) == (1) ? View.GONE : ((topUser.uid) == (-2) ? View.GONE : View.VISIBLE)
        int topContainerVisibility = ((dirtyFlags & 0x28L) != 0) ? ((topUserUid1) ? (View.GONE) : (topUserUidMinus2GONE)) : (0);

        // Writes are grouped by mask, and one view can take parts from different groups:
        // mboundView10 gets its text from topUser but its visibility from following.
        if ((dirtyFlags & 0x28L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView10, topUserScoreText);
            this.mboundView6.setVisibility(topUserVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView7, topUserNickname);
            this.mboundView9.setVisibility(topUserUid1VISIBLE);
            this.topContainer.setVisibility(topContainerVisibility);
        }
        // following only shows or hides the three score texts and sets the rank text's visibility;
        // it never changes their contents.
        if ((dirtyFlags & 0x24L) != 0) {
            this.mboundView10.setVisibility(followingNotNullVISIBLE);
            this.mboundView15.setVisibility(followingNotNullVISIBLE);
            this.mboundView5.setVisibility(followingNotNullVISIBLE);
            this.rankText.setVisibility(rankTextVisibility);
        }
        // mboundView15 gets its text here and its visibility from the following group above.
        if ((dirtyFlags & 0x22L) != 0) {
            this.mboundView11.setVisibility(currentUserVISIBLE);
            TextViewBindingAdapter.setText(this.mboundView12, currentUserNickname);
            this.mboundView14.setVisibility(currentUserUid1VISIBLE);
            TextViewBindingAdapter.setText(this.mboundView15, currentUserScoreText);
            this.currentContainer.setVisibility(currentContainerVisibility);
        }
        // mboundView5 gets its score text here and its visibility from the following group.
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.mboundView2, userNickname);
            this.mboundView4.setVisibility(userUid1VISIBLE);
            TextViewBindingAdapter.setText(this.mboundView5, userScoreText);
            this.userContainer.setVisibility(userUid1GONE);
        }
        // Rank text is rewritten only when rank changes or on a full refresh; its visibility comes
        // from following.
        if ((dirtyFlags & 0x21L) != 0) {
            TextViewBindingAdapter.setText(this.rankText, rankString);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
