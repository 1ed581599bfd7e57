/*
 * Concrete binding for the rectify notice. The public constructor maps the view tree once through
 * ViewDataBinding.mapBindings with the id table, then hands the found views to the parent. It has
 * no variables and no observed fields, so a bind cycle only clears the dirty flag.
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
 * Binds view_live_rectify. Its views are found by id; it has no variables.
 */
public class ViewLiveRectifyBindingImpl extends ViewLiveRectifyBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    private long dirtyFlags = -1;

    static {
        // Each id maps to a slot in the bindings array. Slot 0 is the root, so slots 1 to 3 match
        // the casts in the private constructor and the array size of 4 passed to mapBindings.
        sViewsWithIds.put(R.id.rectify_content, 1);
        sViewsWithIds.put(R.id.rectify_hint, 2);
        sViewsWithIds.put(R.id.rectify_image, 3);
    }

    public ViewLiveRectifyBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ViewLiveRectifyBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (android.view.View) bindings[1], (android.widget.TextView) bindings[2], (android.widget.ImageView) bindings[3]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The value 2 marks pending work, so hasPendingBindings reports true until
            // executeBindings resets the flag to 0.
            dirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // No variables exist, so every id is reported as not set.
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
            // The flag is read and cleared under the same lock invalidateAll uses, so a request
            // that arrives meanwhile is not lost. There are no expressions to bind, so clearing
            // the flag is the whole bind.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
