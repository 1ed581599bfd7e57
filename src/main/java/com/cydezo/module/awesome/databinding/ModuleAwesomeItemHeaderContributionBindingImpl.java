/*
 * Binds the three-place contribution header: a starlight total, a followed flag and three ranked
 * User entries, each shown as a nickname, a formatted score, an icon and a label. Each setter
 * except setFollowedState stores its value, sets its own bit in mDirtyFlags under a lock and calls
 * requestRebind. The framework later runs executeBindings, which snapshots and clears those bits,
 * derives strings and visibilities only for the dirty groups and writes them to the views. Bit
 * 0x40 from invalidateAll marks every group dirty, so the constructor's call produces the first
 * full bind.
 */
package com.cydezo.module.awesome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.module.awesome.AwesomeBindingIds;
import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.util.AwesomeTextFormatter;

import la.shanggou.live.models.User;

public class ModuleAwesomeItemHeaderContributionBindingImpl extends ModuleAwesomeItemHeaderContributionBinding {

    /**
     * No included layouts, so mapBindings has no nested bindings to build.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have an id but no binding expression get fixed slots 16 to 24 in the bindings
        // array; the lower slots hold the views that expressions write to.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.r1, 16);
        sViewsWithIds.put(R.id.iv_avatar_1, 17);
        sViewsWithIds.put(R.id.crown1, 18);
        sViewsWithIds.put(R.id.r2, 19);
        sViewsWithIds.put(R.id.iv_avatar_2, 20);
        sViewsWithIds.put(R.id.crown2, 21);
        sViewsWithIds.put(R.id.r3, 22);
        sViewsWithIds.put(R.id.iv_avatar_3, 23);
        sViewsWithIds.put(R.id.crown3, 24);
    }
    // one bit per variable; 0x40 requests a full rebind
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    /**
     * Frame for the first place; set to GONE when rank1User is null.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView11;
    /**
     * Nickname text of rank1User.
     */
    @NonNull
    private final android.widget.TextView mboundView12;
    /**
     * Icon shown only when rank1User.uid equals 1.
     */
    @NonNull
    private final android.widget.ImageView mboundView14;
    /**
     * Nickname text of rank2User.
     */
    @NonNull
    private final android.widget.TextView mboundView2;
    /**
     * Icon shown only when rank2User.uid equals 1.
     */
    @NonNull
    private final android.widget.ImageView mboundView4;
    /**
     * Frame for the third place; set to GONE when rank3User is null.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView6;
    /**
     * Nickname text of rank3User.
     */
    @NonNull
    private final android.widget.TextView mboundView7;
    /**
     * Icon shown only when rank3User.uid equals 1.
     */
    @NonNull
    private final android.widget.ImageView mboundView9;

    public ModuleAwesomeItemHeaderContributionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills a 25-slot array, indexes 0 to 24, which the private
        // constructor then unpacks.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ModuleAwesomeItemHeaderContributionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable local fields are registered, which is why onFieldChange has nothing to
        // handle; each cast must match the view type at that slot, or construction fails with
        // ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.ImageView) bindings[24]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[17]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[20]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[23]
            , (android.widget.FrameLayout) bindings[16]
            , (android.widget.FrameLayout) bindings[19]
            , (android.widget.FrameLayout) bindings[22]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[13]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Each bound view's tag is cleared once mapBindings has read it; the base-class views
        // below get the same treatment.
        this.mboundView0.setTag(null);
        this.mboundView11 = (android.widget.FrameLayout) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView12 = (android.widget.TextView) bindings[12];
        this.mboundView12.setTag(null);
        this.mboundView14 = (android.widget.ImageView) bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView4 = (android.widget.ImageView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView6 = (android.widget.FrameLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.TextView) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.ImageView) bindings[9];
        this.mboundView9.setTag(null);
        this.rank2Score.setTag(null);
        this.rank3Score.setTag(null);
        this.rank1Score.setTag(null);
        this.starlightText.setTag(null);
        this.rank2Label.setTag(null);
        this.rank3Label.setTag(null);
        this.rank1Label.setTag(null);
        // Tags root with this binding so the framework can find the binding from its root view.
        setRootTag(root);
        // Marks everything dirty and schedules the first executeBindings, so the views get values
        // even if no setter is ever called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs, dropping any pending bits; nothing is lost because
                // every group in executeBindings also tests 0x40.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // A new binding always reports pending work: the field starts at -1 and the
            // constructor sets 0x40, and only executeBindings clears it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (AwesomeBindingIds.starlight == variableId) {
            setStarlight((Integer) variable);
        }
        else if (AwesomeBindingIds.rank1User == variableId) {
            setRank1User((User) variable);
        }
        else if (AwesomeBindingIds.followed == variableId) {
            setFollowed((Boolean) variable);
        }
        else if (AwesomeBindingIds.followedState == variableId) {
            setFollowedState((Boolean) variable);
        }
        else if (AwesomeBindingIds.rank3User == variableId) {
            setRank3User((User) variable);
        }
        else if (AwesomeBindingIds.rank2User == variableId) {
            setRank2User((User) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStarlight(@Nullable Integer Starlight) {
        // The field is written before the bit is set, so an executeBindings that sees 0x1 reads
        // the new value; the starlight text group uses mask 0x41.
        this.mStarlight = Starlight;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that the property changed; requestRebind then schedules
        // the view update.
        notifyPropertyChanged(AwesomeBindingIds.starlight);
        super.requestRebind();
    }
    @Override
    public void setRank1User(@Nullable User Rank1User) {
        // Bit 0x2 drives the first-place group, which tests mask 0x42.
        this.mRank1User = Rank1User;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank1User);
        super.requestRebind();
    }
    @Override
    public void setFollowed(@Nullable Boolean Followed) {
        // Bit 0x4 drives only the visibility of starlightText (mask 0x44), not its text.
        this.mFollowed = Followed;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AwesomeBindingIds.followed);
        super.requestRebind();
    }
    @Override
    public void setFollowedState(@Nullable Boolean FollowedState) {
        this.mFollowedState = FollowedState;
    }
    @Override
    public void setRank3User(@Nullable User Rank3User) {
        // Bit 0x10 drives the third-place group, which tests mask 0x50.
        this.mRank3User = Rank3User;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank3User);
        super.requestRebind();
    }
    @Override
    public void setRank2User(@Nullable User Rank2User) {
        // Bit 0x20 drives the second-place group, which tests mask 0x60.
        this.mRank2User = Rank2User;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank2User);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear happen under the lock the setters use, so a setter called while
            // views update sets a fresh bit and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each field is read once into a local, so the rest of this pass works from those
        // references.
        java.lang.Integer starlight = mStarlight;
        la.shanggou.live.models.User rank1User = mRank1User;
        java.lang.Boolean followed = mFollowed;
        la.shanggou.live.models.User rank3User = mRank3User;
        la.shanggou.live.models.User rank2User = mRank2User;
        // These defaults are what a null user leaves in place: uid 0, score 0 and a null nickname.
        java.lang.String starlightStr = null;
        java.lang.String rank1NicknameStr = null;
        int rank1UserUid = 0;
        long rank1UserScore = 0;
        java.lang.CharSequence rank1ScoreStr = null;
        boolean rank1Special = false;
        int rank1ContainerVisibility = 0;
        int rank1IconVisibility = 0;
        int rank1LabelVisibility = 0;
        boolean followedNotNull = false;
        int followedValueVisibility = 0;
        int starlightVisibility = 0;
        java.lang.String rank3UserNickname = null;
        int rank3UserUid = 0;
        long rank3UserScore = 0;
        java.lang.CharSequence rank3ScoreStr = null;
        boolean rank3Special = false;
        int rank3ContainerVisibility = 0;
        int rank3IconVisibility = 0;
        int rank3UidLabelVisibility = 0;
        int rank3LabelVisibility = 0;
        java.lang.String rank2NicknameStr = null;
        int rank2UserUid = 0;
        long rank2UserScore = 0;
        java.lang.CharSequence rank2ScoreStr = null;
        int rank2IconVisibility = 0;
        int rank2LabelVisibility = 0;

        if ((dirtyFlags & 0x41L) != 0) {
                // " <starlight> " followed by the localized starlight label
                starlightStr = ((" " + starlight) + " ") + AwesomeTextFormatter.getString(R.string.starlight);
        }

        if ((dirtyFlags & 0x42L) != 0) {
                if (rank1User != null) {
                    rank1NicknameStr = rank1User.nickname;
                    rank1UserUid = rank1User.uid;
                    rank1UserScore = rank1User.score;
                }
                // The bits OR-ed into dirtyFlags from here on only mark the branch taken; they
                // change the local copy, never mDirtyFlags, and only 0x100, 0x800 and 0x2000 are
                // read later.
                boolean rank1UserNotNull = rank1User != null;
            if((dirtyFlags & 0x42L) != 0) {
                if(rank1UserNotNull) {
                        dirtyFlags |= 0x100000L;
                }
                else {
                        dirtyFlags |= 0x80000L;
                }
            }
                // A uid of 1 makes a place special: icon VISIBLE and label GONE. A null user keeps
                // uid 0, so it is never special.
                rank1Special = rank1UserUid == 1;
                rank1ScoreStr = AwesomeTextFormatter.formatScore(rank1UserScore);
            // Example: rank1User null gives GONE for the whole first-place frame, although its
            // nickname and score text are still written.
            rank1ContainerVisibility = rank1UserNotNull ? android.view.View.VISIBLE : android.view.View.GONE;
            if((dirtyFlags & 0x42L) != 0) {
                if(rank1Special) {
                        dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x400000L;
                }
                else {
                        // 0x800 is set only for a non-special first place, and it gates the -2
                        // label check further down.
                        dirtyFlags |= 0x800L;
                            dirtyFlags |= 0x200000L;
                }
            }
            rank1IconVisibility = rank1Special ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x44L) != 0) {
                followedNotNull = followed != null;
            if((dirtyFlags & 0x44L) != 0) {
                if(followedNotNull) {
                        // 0x100 is set only when followed is non-null, so the unboxing step below
                        // never sees null.
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x80L;
                }
            }
        }

        if ((dirtyFlags & 0x50L) != 0) {
                // Same derivation as the first place, using rank3User and mask 0x50.
                if (rank3User != null) {
                    rank3UserScore = rank3User.score;
                    rank3UserNickname = rank3User.nickname;
                    rank3UserUid = rank3User.uid;
                }
                boolean rank3UserNotNull = rank3User != null;
            if((dirtyFlags & 0x50L) != 0) {
                if(rank3UserNotNull) {
                        dirtyFlags |= 0x10000L;
                }
                else {
                        dirtyFlags |= 0x8000L;
                }
            }
                rank3ScoreStr = AwesomeTextFormatter.formatScore(rank3UserScore);
                // 0x2000 set in the else branch below gates the -2 label check for the third
                // place.
                rank3Special = rank3UserUid == 1;
            rank3ContainerVisibility = rank3UserNotNull ? android.view.View.VISIBLE : android.view.View.GONE;
            if((dirtyFlags & 0x50L) != 0) {
                if(rank3Special) {
                        dirtyFlags |= 0x4000L;
                            dirtyFlags |= 0x40000L;
                }
                else {
                        dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                }
            }
            rank3IconVisibility = rank3Special ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        if ((dirtyFlags & 0x60L) != 0) {
                // The second place has no container visibility and no -2 check: its label is
                // VISIBLE unless uid is 1.
                if (rank2User != null) {
                    rank2UserUid = rank2User.uid;
                    rank2UserScore = rank2User.score;
                    rank2NicknameStr = rank2User.nickname;
                }
                boolean rank2Special = rank2UserUid == 1;
                rank2ScoreStr = AwesomeTextFormatter.formatScore(rank2UserScore);
            if((dirtyFlags & 0x60L) != 0) {
                if(rank2Special) {
                        dirtyFlags |= 0x4000000L;
                            dirtyFlags |= 0x10000000L;
                }
                else {
                        dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x8000000L;
                }
            }
            rank2LabelVisibility = rank2Special ? android.view.View.GONE : android.view.View.VISIBLE;
            rank2IconVisibility = rank2Special ? android.view.View.VISIBLE : android.view.View.GONE;
        }

        // set above only when followed is not null
        if ((dirtyFlags & 0x100L) != 0) {
                // safeUnbox would give false for null, but followed is non-null whenever this
                // block runs.
                boolean followedValue = safeUnbox(followed);
            if((dirtyFlags & 0x100L) != 0) {
                if(followedValue) {
                        dirtyFlags |= 0x1000000L;
                }
                else {
                        dirtyFlags |= 0x800000L;
                }
            }
            // INVISIBLE rather than GONE, so starlightText keeps its space in the layout when
            // followed is false.
            followedValueVisibility = followedValue ? android.view.View.VISIBLE : android.view.View.INVISIBLE;
        }

        // set above only when rank3User.uid != 1
        if ((dirtyFlags & 0x2000L) != 0) {
                // uid -2 hides the third-place label; any other non-special uid, including 0 from
                // a null user, shows it.
                boolean rank3Hidden = rank3UserUid == -2;
            if((dirtyFlags & 0x2000L) != 0) {
                if(rank3Hidden) {
                        dirtyFlags |= 0x400L;
                }
                else {
                        dirtyFlags |= 0x200L;
                }
            }
            rank3UidLabelVisibility = rank3Hidden ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        // set above only when rank1User.uid != 1
        if ((dirtyFlags & 0x800L) != 0) {
                // uid -2 hides the first-place label; other non-special uids show it.
                boolean rank1Hidden = rank1UserUid == -2;
            if((dirtyFlags & 0x800L) != 0) {
                if(rank1Hidden) {
                        dirtyFlags |= 0x40000000L;
                }
                else {
                        dirtyFlags |= 0x20000000L;
                }
            }
            rank1LabelVisibility = rank1Hidden ? android.view.View.GONE : android.view.View.VISIBLE;
        }

        if ((dirtyFlags & 0x44L) != 0) {
            // Outcomes: followed null gives INVISIBLE, false gives INVISIBLE, true gives VISIBLE.
            starlightVisibility = !followedNotNull ? android.view.View.INVISIBLE : followedValueVisibility;
        }
        if ((dirtyFlags & 0x42L) != 0) {
            // A special first place overrides the -2 result with GONE; otherwise the value from
            // the 0x800 step stands, and if that step did not run it is still 0, which equals
            // View.VISIBLE.
            if (rank1Special) {
                rank1LabelVisibility = android.view.View.GONE;
            }
        }
        else {
            rank1LabelVisibility = 0;
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Same precedence for the third place: special gives GONE, otherwise the -2 result is
            // used.
            rank3LabelVisibility = rank3Special ? android.view.View.GONE : rank3UidLabelVisibility;
        }

        if ((dirtyFlags & 0x42L) != 0) {
            // Each view group is written only when its own bit or 0x40 is set, so changing one
            // user leaves the other places untouched.
            this.mboundView11.setVisibility(rank1ContainerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView12, rank1NicknameStr);
            this.mboundView14.setVisibility(rank1IconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rank1Score, rank1ScoreStr);
            this.rank1Label.setVisibility(rank1LabelVisibility);
        }
        if ((dirtyFlags & 0x60L) != 0) {
            // Second-place views; its score text and label are written from the same snapshot.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, rank2NicknameStr);
            this.mboundView4.setVisibility(rank2IconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rank2Score, rank2ScoreStr);
            this.rank2Label.setVisibility(rank2LabelVisibility);
        }
        if ((dirtyFlags & 0x50L) != 0) {
            // Third-place views, including its frame visibility.
            this.mboundView6.setVisibility(rank3ContainerVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, rank3UserNickname);
            this.mboundView9.setVisibility(rank3IconVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.rank3Score, rank3ScoreStr);
            this.rank3Label.setVisibility(rank3LabelVisibility);
        }
        if ((dirtyFlags & 0x41L) != 0) {
            // The text follows starlight (mask 0x41) while its visibility follows followed (mask
            // 0x44), so either variable can change without the other being rewritten.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.starlightText, starlightStr);
        }
        if ((dirtyFlags & 0x44L) != 0) {
            this.starlightText.setVisibility(starlightVisibility);
        }
    }
}
