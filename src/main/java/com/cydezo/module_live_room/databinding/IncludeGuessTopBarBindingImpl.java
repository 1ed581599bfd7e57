/*
 * Finds the four id-tagged views of the top bar and passes them to the parent. With no variables
 * or observed fields, setVariable and onFieldChange return false and executeBindings only clears
 * the dirty flags, so a binding pass has nothing to update.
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
 * Binds include_guess_top_bar. Its views are found by id; it has no variables.
 */
public class IncludeGuessTopBarBindingImpl extends IncludeGuessTopBarBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * View id to bindings slot; slot 0 is the root, and the views take 1 to 4.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    private long dirtyFlags = -1;

    static {
        sViewsWithIds.put(R.id.guess_chips_text, 1);
        sViewsWithIds.put(R.id.guess_rich_info, 2);
        sViewsWithIds.put(R.id.guess_help_btn, 3);
        sViewsWithIds.put(R.id.guess_tab_layout, 4);
    }

    public IncludeGuessTopBarBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root and the four tagged views.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private IncludeGuessTopBarBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.view.View) bindings[2], (android.view.View) bindings[3], (com.google.android.material.tabs.TabLayout) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        // Sets flag 2, so hasPendingBindings reports true until the first executeBindings clears
        // it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * True from construction or invalidateAll until executeBindings resets the flags to 0.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    /**
     * Only reads and clears the flags under the lock; there are no views to update.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
