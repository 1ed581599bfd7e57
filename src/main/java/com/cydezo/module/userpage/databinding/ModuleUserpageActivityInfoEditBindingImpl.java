/*
 * Builds the info edit binding by walking the inflated tree once. mapBindings fills an eight-slot
 * array, with the root in slot 0 and each id-bearing view at the index that sViewsWithIds gives
 * it. The private constructor then casts slots 1 to 7 into the parent's fields. The layout
 * declares no variables, so each data-binding hook below is empty or returns false.
 */
package com.cydezo.module.userpage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cydezo.module.userpage.R;

/**
 * Finds the views of module_userpage_activity_info_edit.xml by id (slot 0 is the root); the layout binds no expressions.
 */
public class ModuleUserpageActivityInfoEditBindingImpl extends ModuleUserpageActivityInfoEditBinding {
    /**
     * Maps a view id to its slot. For example, R.id.edit_text goes to slot 4, and slot 4 is cast
     * to EditText for editText. An index here and its cast below must change together.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.clear_button, 1);
        sViewsWithIds.put(R.id.cost_hint_text, 2);
        sViewsWithIds.put(R.id.count_text, 3);
        sViewsWithIds.put(R.id.edit_text, 4);
        sViewsWithIds.put(R.id.mall_entry_view, 5);
        sViewsWithIds.put(R.id.remaining_cards_text, 6);
        sViewsWithIds.put(R.id.tips_text, 7);
    }

    public ModuleUserpageActivityInfoEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the slot count: seven mapped views plus the root. A smaller number would leave no
        // room for slot 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }

    private ModuleUserpageActivityInfoEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            );
        // Tags the root with this binding so that a later bind on the same view returns it instead
        // of mapping the tree again.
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
        // False tells the caller that no variable id is accepted, since the layout has none.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
