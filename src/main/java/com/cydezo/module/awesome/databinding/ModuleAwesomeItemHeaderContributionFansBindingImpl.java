/*
 * Binds a fans-contribution header layout to five variables: three FansRankBean entries (rank1,
 * rank2, rank3), a starlight count and a followed flag. Each setter stores its value, sets one bit
 * in mDirtyFlags and requests a rebind. executeBindings later takes and clears those bits under
 * the instance lock, recomputes text and visibility only for the groups whose bits are set, and
 * writes the results to the views captured at construction. An entry uid of 1 shows that entry's
 * badge and hides one related view, and for rank2 and rank3 a uid of -2 hides views as a
 * placeholder.
 */
package com.cydezo.module.awesome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cydezo.module.awesome.R;
import com.cydezo.module.awesome.AwesomeBindingIds;
import com.cydezo.module.awesome.util.AwesomeTextFormatter;
import com.dravavik.live.mintv.model.bean.FansRankBean;

/**
 * The views written here but not declared here (rank1Score, rank2Score, rank3Score, starlightText
 * and the avatar views) are passed to the superclass constructor.
 */
public class ModuleAwesomeItemHeaderContributionFansBindingImpl extends ModuleAwesomeItemHeaderContributionFansBinding  {

    /**
     * Null because the layout has no included layouts to map.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views located by id rather than by a binding tag go to slots 16–21 of the 22-slot
        // bindings array: each entry's frame and circle image.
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
    private final android.widget.RelativeLayout rootLayout;
    @NonNull
    private final android.widget.TextView fansScoreView;
    @NonNull
    private final android.widget.FrameLayout firstAvatarFrame;
    @NonNull
    private final android.widget.TextView firstNameView;
    @NonNull
    private final android.widget.ImageView firstBadgeView;
    @NonNull
    private final android.widget.TextView firstScoreView;
    @NonNull
    private final android.widget.TextView thirdNameView;
    @NonNull
    private final android.widget.ImageView thirdBadgeView;
    @NonNull
    private final android.widget.TextView thirdScoreView;
    @NonNull
    private final android.widget.FrameLayout secondAvatarFrame;
    @NonNull
    private final android.widget.TextView secondNameView;
    @NonNull
    private final android.widget.ImageView secondBadgeView;

    public ModuleAwesomeItemHeaderContributionFansBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root and fills a 22-element array: slot 0 holds the root, 1–15 the
        // tagged views and 16–21 the id-only views listed above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private ModuleAwesomeItemHeaderContributionFansBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass gets the circle images from slots 17, 19 and 21, the frames from 16, 18
        // and 20, and the text views from 1, 3, 8 and 13; the 0 is the count of observable local
        // fields, which matches onFieldChange always returning false.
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
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Each view's tag is reset to null once the view has been taken from the array.
        this.rootLayout.setTag(null);
        this.fansScoreView = (android.widget.TextView) bindings[10];
        this.fansScoreView.setTag(null);
        this.firstAvatarFrame = (android.widget.FrameLayout) bindings[11];
        this.firstAvatarFrame.setTag(null);
        this.firstNameView = (android.widget.TextView) bindings[12];
        this.firstNameView.setTag(null);
        this.firstBadgeView = (android.widget.ImageView) bindings[14];
        this.firstBadgeView.setTag(null);
        this.firstScoreView = (android.widget.TextView) bindings[15];
        this.firstScoreView.setTag(null);
        this.thirdNameView = (android.widget.TextView) bindings[2];
        this.thirdNameView.setTag(null);
        this.thirdBadgeView = (android.widget.ImageView) bindings[4];
        this.thirdBadgeView.setTag(null);
        this.thirdScoreView = (android.widget.TextView) bindings[5];
        this.thirdScoreView.setTag(null);
        this.secondAvatarFrame = (android.widget.FrameLayout) bindings[6];
        this.secondAvatarFrame.setTag(null);
        this.secondNameView = (android.widget.TextView) bindings[7];
        this.secondNameView.setTag(null);
        this.secondBadgeView = (android.widget.ImageView) bindings[9];
        this.secondBadgeView.setTag(null);
        // The text views held by the superclass get the same tag reset.
        this.rank1Score.setTag(null);
        this.rank2Score.setTag(null);
        this.rank3Score.setTag(null);
        this.starlightText.setTag(null);
        // Links the root view to this binding so the binding can be looked up from that view.
        setRootTag(root);
        // Marks everything dirty so the first executeBindings writes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x20 is part of every group mask that executeBindings tests (0x21, 0x22,
                // 0x24, 0x28, 0x2c, 0x30), so this single bit makes every group recompute; it also
                // replaces the all-ones starting value.
                mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining bit means a setter or invalidateAll ran after the last executeBindings
            // cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // An unknown id returns false and changes nothing; a value of the wrong type makes the
        // cast throw ClassCastException.
        boolean variableSet = true;
        if (AwesomeBindingIds.starlight == variableId) {
            setStarlight((java.lang.Integer) variable);
        }
        else if (AwesomeBindingIds.rank3 == variableId) {
            setRank3((com.dravavik.live.mintv.model.bean.FansRankBean) variable);
        }
        else if (AwesomeBindingIds.followed == variableId) {
            setFollowed((java.lang.Boolean) variable);
        }
        else if (AwesomeBindingIds.rank2 == variableId) {
            setRank2((com.dravavik.live.mintv.model.bean.FansRankBean) variable);
        }
        else if (AwesomeBindingIds.rank1 == variableId) {
            setRank1((com.dravavik.live.mintv.model.bean.FansRankBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setStarlight(@Nullable Integer Starlight) {
        this.mStarlight = Starlight;
        synchronized(this) {
            // Bit 0x1 selects only the starlight group (mask 0x21).
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AwesomeBindingIds.starlight);
        // requestRebind schedules executeBindings rather than running it at once, so several
        // setters called in a row share one pass.
        super.requestRebind();
    }
    @Override
    public void setRank3(@Nullable com.dravavik.live.mintv.model.bean.FansRankBean Rank3) {
        this.mRank3 = Rank3;
        synchronized(this) {
            // Bit 0x2 selects the rank3 group (mask 0x22).
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank3);
        super.requestRebind();
    }
    @Override
    public void setFollowed(@Nullable Boolean Followed) {
        this.mFollowed = Followed;
        synchronized(this) {
            // Bit 0x4 is in both 0x24 and 0x2c, so a followed change also reruns the rank2
            // placeholder logic that feeds scoreVisibility.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(AwesomeBindingIds.followed);
        super.requestRebind();
    }
    @Override
    public void setRank2(@Nullable com.dravavik.live.mintv.model.bean.FansRankBean Rank2) {
        this.mRank2 = Rank2;
        synchronized(this) {
            // Bit 0x8 is in both 0x28 and 0x2c.
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank2);
        super.requestRebind();
    }
    @Override
    public void setRank1(@Nullable com.dravavik.live.mintv.model.bean.FansRankBean Rank1) {
        this.mRank1 = Rank1;
        synchronized(this) {
            // Bit 0x10 selects the rank1 group (mask 0x30).
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(AwesomeBindingIds.rank1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so field changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and clearing the flags under the lock means a setter that runs during this
            // pass sets its bit again and gets a later pass; the higher bits ORed in below live
            // only in this local copy.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Each variable is read once here, outside the lock, and every view in this pass reflects
        // these values.
        java.lang.Integer starlight = mStarlight;
        java.lang.String starlightStarlightParam = null;
        com.dravavik.live.mintv.model.bean.FansRankBean rank3 = mRank3;
        java.lang.Boolean followed = mFollowed;
        com.dravavik.live.mintv.model.bean.FansRankBean rank2 = mRank2;
        com.dravavik.live.mintv.model.bean.FansRankBean rank1 = mRank1;

        if ((dirtyFlags & 0x21L) != 0) {
            // " <starlight> " followed by the localized starlight label
            java.lang.String starlightPrefix = " " + starlight;
            java.lang.String starlightLabel = AwesomeTextFormatter.getString(R.string.starlight);
            // For a starlight of 1200 this gives " 1200 " followed by the label.
            starlightStarlightParam = starlightPrefix + " " + starlightLabel;
        }

        long rank3DirtyFlags = dirtyFlags & 0x22L;
        java.lang.String rank3Nickname = null;
        // Declared outside the rank3 block because the placeholder check further down reads it.
        int rank3Uid = 0;
        boolean rank3IsTop = false;
        int rank3FrameVisibility = 0;
        java.lang.CharSequence rank3ScoreText = null;
        int rank3BadgeVisibility = 0;
        if (rank3DirtyFlags != 0) {
            int rank3ScoreValue = 0;
            // A null entry leaves nickname null, uid 0 and score 0, so the score text is
            // formatScore(0) and the frame is hidden.
            if (rank3 != null) {
                rank3Nickname = rank3.getNickname();
                rank3Uid = rank3.getUid();
                rank3ScoreValue = rank3.getScore();
            }
            boolean rank3NotNull = rank3 != null;
            if (rank3NotNull) {
                dirtyFlags |= 0x200000L;
            } else {
                dirtyFlags |= 0x100000L;
            }
            // Only uid 1 counts as top; a null rank3 has uid 0 and is not top.
            rank3IsTop = rank3Uid == 1;
            rank3ScoreText = AwesomeTextFormatter.formatScore(rank3ScoreValue);
            rank3FrameVisibility = rank3NotNull ? View.VISIBLE : View.GONE;
            if ((dirtyFlags & 0x22L) != 0) {
                if (rank3IsTop) {
                    dirtyFlags |= 0x800L;
                    dirtyFlags |= 0x800000L;
                } else {
                    // 0x400 records that rank3 is not top, which enables the placeholder check
                    // further down.
                    dirtyFlags |= 0x400L;
                    dirtyFlags |= 0x400000L;
                }
            }
            rank3BadgeVisibility = rank3IsTop ? View.VISIBLE : View.GONE;
        }

        int followedVisibility = 0;
        if ((dirtyFlags & 0x24L) != 0) {
            // Visibility depends only on followed being non-null; Boolean.FALSE still gives
            // VISIBLE.
            boolean followedNotNull = followed != null;
            if ((dirtyFlags & 0x64L) != 0) {
                dirtyFlags |= followedNotNull ? 0x80000L : 0x40000L;
            }
            followedVisibility = followedNotNull ? View.VISIBLE : View.GONE;
        }

        boolean rank2IsTop = false;
        boolean rank2IsPlaceholder = false;
        java.lang.CharSequence rank2ScoreText = null;
        int rank2FrameVisibility = 0;
        java.lang.String rank2Nickname = null;
        int rank2BadgeVisibility = 0;
        // Runs when rank2 or followed changed, because scoreVisibility combines rank2's
        // placeholder state with followedVisibility.
        if ((dirtyFlags & 0x2cL) != 0) {
            if ((dirtyFlags & 0x28L) != 0) {
                int rank2ScoreValue = 0;
                if (rank2 != null) {
                    rank2ScoreValue = rank2.getScore();
                    rank2Nickname = rank2.getNickname();
                }
                boolean rank2NotNull = rank2 != null;
                if (rank2NotNull) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
                rank2ScoreText = AwesomeTextFormatter.formatScore(rank2ScoreValue);
                rank2FrameVisibility = rank2NotNull ? View.VISIBLE : View.GONE;
            }
            // The uid is read outside the 0x28 guard so the placeholder state is known even when
            // only followed changed.
            int rank2Uid = 0;
            if (rank2 != null) {
                rank2Uid = rank2.getUid();
            }
            if ((dirtyFlags & 0x28L) != 0) {
                rank2IsTop = rank2Uid == 1;
                if (rank2IsTop) {
                    dirtyFlags |= 0x2000L;
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x1000L;
                    dirtyFlags |= 0x10000L;
                }
                rank2BadgeVisibility = rank2IsTop ? View.VISIBLE : View.GONE;
            }
            // a uid of -2 marks an empty placeholder entry
            rank2IsPlaceholder = rank2Uid == -2;
            if ((dirtyFlags & 0x2cL) != 0) {
                if (rank2IsPlaceholder) {
                    dirtyFlags |= 0x80L;
                } else {
                    // 0x40 marks rank2 as not a placeholder and triggers the followedVisibility
                    // recompute below.
                    dirtyFlags |= 0x40L;
                }
            }
            if ((dirtyFlags & 0x1000L) != 0) {
                // 0x1000 is set only when rank2 was recomputed in this pass and is not top.
                dirtyFlags |= rank2IsPlaceholder ? 0x200L : 0x100L;
            }
        }

        long rank1DirtyFlags = dirtyFlags & 0x30L;
        int rank1BadgeVisibility = 0;
        java.lang.String rank1Nickname = null;
        int rank1NotTopVisibility = 0;
        java.lang.CharSequence rank1ScoreText = null;
        if (rank1DirtyFlags != 0) {
            int rank1ScoreValue = 0;
            int rank1Uid = 0;
            if (rank1 != null) {
                rank1Uid = rank1.getUid();
                rank1ScoreValue = rank1.getScore();
                rank1Nickname = rank1.getNickname();
            }
            // rank1 has no placeholder case; uid 1 shows its badge and hides rank2Score, any other
            // uid does the reverse.
            boolean rank1IsTop = rank1Uid == 1;
            rank1ScoreText = AwesomeTextFormatter.formatScore(rank1ScoreValue);
            if (rank1IsTop) {
                dirtyFlags |= 0x2000000L;
                dirtyFlags |= 0x8000000L;
            } else {
                dirtyFlags |= 0x1000000L;
                dirtyFlags |= 0x4000000L;
            }
            rank1BadgeVisibility = rank1IsTop ? View.VISIBLE : View.GONE;
            rank1NotTopVisibility = rank1IsTop ? View.GONE : View.VISIBLE;
        }

        // GONE only when rank2 was recomputed, is not top and has uid -2; uid 5, for example,
        // gives VISIBLE.
        int rank2NotPlaceholderVisibility = (dirtyFlags & 0x1000L) != 0 && rank2IsPlaceholder ? View.GONE : View.VISIBLE;
        // When rank2 changed but followed did not, the earlier followed block was skipped and
        // followedVisibility is still 0, so it is computed here because scoreVisibility needs it.
        if ((dirtyFlags & 0x40L) != 0) {
            boolean followedNotNull = followed != null;
            if ((dirtyFlags & 0x64L) != 0) {
                dirtyFlags |= followedNotNull ? 0x80000L : 0x40000L;
            }
            followedVisibility = followedNotNull ? View.VISIBLE : View.GONE;
        }

        int rank3NotTopVisibility = 0;
        // Runs only for a non-top rank3: uid -2 gives GONE, any other uid VISIBLE, including a
        // null rank3 with uid 0.
        if ((dirtyFlags & 0x400L) != 0) {
            boolean rank3IsPlaceholder = rank3Uid == -2;
            dirtyFlags |= rank3IsPlaceholder ? 0x20000000L : 0x10000000L;
            rank3NotTopVisibility = rank3IsPlaceholder ? View.GONE : View.VISIBLE;
        }

        long scoreDirtyFlags = dirtyFlags & 0x2cL;
        int scoreVisibility = 0;
        if (scoreDirtyFlags != 0) {
            // A rank2 uid of -2 hides both score views whatever followed is; otherwise a null
            // followed hides them.
            scoreVisibility = rank2IsPlaceholder ? View.GONE : followedVisibility;
        }

        long rank3BindFlags = dirtyFlags & 0x22L;
        if (rank3BindFlags != 0) {
            // A top rank3 overrides the placeholder result and hides starlightText.
            if (rank3IsTop) {
                rank3NotTopVisibility = View.GONE;
            }
        } else {
            // This value is never applied here, because the rank3 views below are set under the
            // same mask.
            rank3NotTopVisibility = 0;
        }

        long rank2BindFlags = dirtyFlags & 0x28L;
        // For rank2, uid 1 gives GONE, uid -2 gives GONE and uid 5 gives VISIBLE.
        int rank2NotTopVisibility = rank2BindFlags != 0 ? (rank2IsTop ? View.GONE : rank2NotPlaceholderVisibility) : 0;

        if (rank2BindFlags != 0) {
            // fansScoreView takes its text from rank2's score but its visibility from
            // scoreVisibility in the next block.
            TextViewBindingAdapter.setText(this.fansScoreView, rank2ScoreText);
            this.secondAvatarFrame.setVisibility(rank2FrameVisibility);
            TextViewBindingAdapter.setText(this.secondNameView, rank2Nickname);
            this.secondBadgeView.setVisibility(rank2BadgeVisibility);
            this.rank3Score.setVisibility(rank2NotTopVisibility);
        }
        if (scoreDirtyFlags != 0) {
            this.fansScoreView.setVisibility(scoreVisibility);
            // firstScoreView shows rank3's score text but shares scoreVisibility, which comes from
            // rank2 and followed.
            this.firstScoreView.setVisibility(scoreVisibility);
        }
        if (rank3BindFlags != 0) {
            this.firstAvatarFrame.setVisibility(rank3FrameVisibility);
            TextViewBindingAdapter.setText(this.firstNameView, rank3Nickname);
            this.firstBadgeView.setVisibility(rank3BadgeVisibility);
            TextViewBindingAdapter.setText(this.firstScoreView, rank3ScoreText);
            // starlightText visibility follows rank3's top and placeholder state.
            this.starlightText.setVisibility(rank3NotTopVisibility);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.thirdNameView, rank1Nickname);
            this.thirdBadgeView.setVisibility(rank1BadgeVisibility);
            TextViewBindingAdapter.setText(this.thirdScoreView, rank1ScoreText);
            // rank2Score visibility follows rank1's top state.
            this.rank2Score.setVisibility(rank1NotTopVisibility);
        }
        if ((dirtyFlags & 0x24L) != 0) {
            // thirdScoreView text comes from rank1, but its visibility comes from followed.
            this.thirdScoreView.setVisibility(followedVisibility);
        }
        if ((dirtyFlags & 0x21L) != 0) {
            // rank1Score shows the starlight string built at the top of this method.
            TextViewBindingAdapter.setText(this.rank1Score, starlightStarlightParam);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
