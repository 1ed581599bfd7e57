/*
 * A concrete binding for the gift PK layout that declares no variables or expressions. Its main
 * work is to find the layout's views once and hand them to the parent constructor. sViewsWithIds
 * maps each view id to a slot in the array that mapBindings fills while walking the root, and the
 * constructor casts each slot to its view type. Slot 0 is not in the table; the constructor reads
 * it as the root FrameLayout. The dirty-flag methods keep to the data-binding contract, but
 * executeBindings only clears the flag because no view takes a bound value.
 */
package com.cydezo.biz.gift.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.gift.R;

public class BizGiftpkViewGiftPkBindingImpl extends BizGiftpkViewGiftPkBinding  {

    /**
     * The value is null because this layout needs no bindings for included layouts.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each put gives a view id a slot from 1 to 31. For example, R.id.centerGuide goes to slot
        // 5, and the constructor later reads that slot as bindings[5].
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.right_user_name, 1);
        sViewsWithIds.put(R.id.right_user_ic, 2);
        sViewsWithIds.put(R.id.fl_pk_view, 3);
        sViewsWithIds.put(R.id.clPkResult, 4);
        sViewsWithIds.put(R.id.centerGuide, 5);
        sViewsWithIds.put(R.id.left_result, 6);
        sViewsWithIds.put(R.id.right_result, 7);
        sViewsWithIds.put(R.id.gift_pk_victory_frame, 8);
        sViewsWithIds.put(R.id.draw_result, 9);
        sViewsWithIds.put(R.id.draw_vs, 10);
        sViewsWithIds.put(R.id.draw_time, 11);
        sViewsWithIds.put(R.id.flBoxPkProgress, 12);
        sViewsWithIds.put(R.id.pk_title, 13);
        sViewsWithIds.put(R.id.pk_progress, 14);
        sViewsWithIds.put(R.id.pk_time, 15);
        sViewsWithIds.put(R.id.pk_left_user, 16);
        sViewsWithIds.put(R.id.pk_left_user_avatar, 17);
        sViewsWithIds.put(R.id.pk_left_user_name, 18);
        sViewsWithIds.put(R.id.pk_left_ll, 19);
        sViewsWithIds.put(R.id.iv_user_left_three, 20);
        sViewsWithIds.put(R.id.iv_user_left_two, 21);
        sViewsWithIds.put(R.id.iv_user_left_one, 22);
        sViewsWithIds.put(R.id.iv_user_left_mvp, 23);
        sViewsWithIds.put(R.id.pk_right_user, 24);
        sViewsWithIds.put(R.id.pk_right_user_avatar, 25);
        sViewsWithIds.put(R.id.pk_right_user_name, 26);
        sViewsWithIds.put(R.id.pk_right_ll, 27);
        sViewsWithIds.put(R.id.iv_user_right_one, 28);
        sViewsWithIds.put(R.id.iv_user_right_mvp, 29);
        sViewsWithIds.put(R.id.iv_user_right_two, 30);
        sViewsWithIds.put(R.id.iv_user_right_three, 31);
    }
    /**
     * This is the root view taken from slot 0. The parent class has no field for it.
     */
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public BizGiftpkViewGiftPkBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 32 covers slots 0 to 31: the root plus the 31 ids in sViewsWithIds. Adding an
        // id to the table with a new slot means raising this count to match.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 32, sIncludes, sViewsWithIds));
    }
    private BizGiftpkViewGiftPkBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means there are no observable fields to track. The casts assume each id is
        // attached to the view type named here; a different type in the layout would make the cast
        // throw at construction.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[4]
            , (android.widget.ImageView) bindings[9]
            , (com.cydezo.biz.giftpk.CountTimer) bindings[11]
            , (com.facebook.drawee.view.SimpleDraweeView) bindings[10]
            , (android.widget.LinearLayout) bindings[12]
            , (android.widget.FrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[23]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[22]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[20]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[21]
            , (android.widget.ImageView) bindings[29]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[28]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[31]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[30]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.RelativeLayout) bindings[16]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (com.cydezo.biz.giftpk.PkProgressBar) bindings[14]
            , (android.widget.LinearLayout) bindings[27]
            , (android.widget.RelativeLayout) bindings[24]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[25]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // The root's tag is cleared once mapBindings has walked the tree.
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(root);
        // This is the first real dirty mark, which replaces the all-bits value the field starts
        // with and schedules a rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because there are no variables to track separately. Any
                // nonzero value counts as pending.
                mDirtyFlags = 0x1L;
        }
        // The request is made outside the lock, so the scheduled pass can take the same monitor
        // when it runs.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // mDirtyFlags is read under the same lock that invalidateAll and executeBindings use when
        // they write it.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // This returns true for every id and stores nothing, because the binding keeps no
        // variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no field change ever requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flags makes hasPendingBindings return false until invalidateAll runs
            // again. No view is updated here.
            mDirtyFlags = 0;
        }
    }
    // all bits set until the first invalidateAll()
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
