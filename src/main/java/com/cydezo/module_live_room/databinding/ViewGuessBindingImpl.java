/*
 * Builds the main guess binding by binding both included layouts to their own binding classes and
 * taking guess_main and the pager from the tagged-view slots. With no variables or observed
 * fields, a binding pass only clears the flags.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module_live_room.BR;
import com.cydezo.module_live_room.R;

/**
 * Binds view_guess. The included top bar and exchange layouts are bound from their own roots
 * (ids guess_top_bar and guess_exchange); the other views are found by id.
 */
public class ViewGuessBindingImpl extends ViewGuessBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the two plain views are tagged here, in slots 1 and 2 after the root at 0; the includes
     * are not in this table.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.guess_main, 1);
        sViewsWithIds.put(R.id.guess_view_pager, 2);
    }

    public ViewGuessBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: the root, guess_main and the pager.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private ViewGuessBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each include is found by id under the root and bound with its own layout id, giving the
        // typed nested bindings the parent exposes.
        super(bindingComponent, root, 0, (IncludeGuessTopBarBinding) ViewDataBinding.bind(bindingComponent, root.findViewById(R.id.guess_top_bar), R.layout.include_guess_top_bar), (IncludeGuessRechargeBinding) ViewDataBinding.bind(bindingComponent, root.findViewById(R.id.guess_exchange), R.layout.include_guess_recharge), (android.view.View) bindings[1], (androidx.viewpager.widget.ViewPager) bindings[2]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Marks a full rebind; hasPendingBindings stays true until the next executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    /**
     * Refuses every variable id.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
