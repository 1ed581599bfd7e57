/*
 * Creates the my fans binding from an inflated root. The id map is empty, so mapBindings records
 * only the root, and each binding hook does nothing.
 */
package com.cydezo.module.userpage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cydezo.module.userpage.R;

/**
 * Finds the views of module_userpage_activity_my_fans.xml by id (slot 0 is the root); the layout binds no expressions.
 */
public class ModuleUserpageActivityMyFansBindingImpl extends ModuleUserpageActivityMyFansBinding {
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
    }

    public ModuleUserpageActivityMyFansBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot is enough: slot 0 holds the root, and the private constructor makes no use of
        // the array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
    }

    private ModuleUserpageActivityMyFansBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        // Marks the root as bound so that DataBindingUtil.bind on it finds this instance.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
    }

    @Override
    public boolean hasPendingBindings() {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    /**
     * There are zero observed fields and nothing to react to, so each change report is declined.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
