/*
 * Maps the root once into a three-slot array holding the root and the two views with ids, then
 * hands slots 1 and 2 to the parent constructor. It then clears the root's layout tag and stores
 * this binding on the root. The layout has no variables, so setVariable refuses every id and a
 * binding pass only resets the dirty flags.
 */
package com.cydezo.biz.gift.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.gift.R;

/**
 * Resolves the views of biz_giftpk_view_link_button in one tree walk. The layout declares no
 * variables or expressions, so a binding pass only clears the dirty flags.
 */
public class BizGiftpkViewLinkButtonBindingImpl extends BizGiftpkViewLinkButtonBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root FrameLayout.
        sViewsWithIds = new android.util.SparseIntArray();
        // The slot numbers are the array indices cast in the private constructor, and the size 3
        // passed to mapBindings covers slots 0 to 2.
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_count, 2);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    public BizGiftpkViewLinkButtonBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private BizGiftpkViewLinkButtonBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        // After mapping, the root's "layout/..._0" tag is cleared.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so hasPendingBindings stays true until
        // executeBindings runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit covers the whole layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // With no variables declared, every id is refused with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    /**
     * All bits start set, and invalidateAll in the constructor narrows them to 0x1.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
