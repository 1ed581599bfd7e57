/*
 * Builds the profile edit binding. mapBindings walks the view tree and puts each view whose id is
 * listed in sViewsWithIds into an eleven-slot array. The private constructor casts slots 1 to 10
 * into the parent's fields and then tags the root. The layout has no variables or observed fields,
 * so the overridden hooks do no binding work.
 */
package com.cydezo.module.userpage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cydezo.module.userpage.R;

/**
 * Finds the views of module_userpage_activity_profile_edit.xml by id (slot 0 is the root); the layout binds no expressions.
 */
public class ModuleUserpageActivityProfileEditBindingImpl extends ModuleUserpageActivityProfileEditBinding {
    /**
     * Id-to-slot table. For example, R.id.tv_nickname goes to slot 9, which the constructor casts
     * to TextView for tvNickname. Each slot number must match the cast at the same position below.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_avatar, 1);
        sViewsWithIds.put(R.id.tv_age, 2);
        sViewsWithIds.put(R.id.tv_desc, 3);
        sViewsWithIds.put(R.id.tv_emotion, 4);
        sViewsWithIds.put(R.id.tv_gender, 5);
        sViewsWithIds.put(R.id.tv_hometown, 6);
        sViewsWithIds.put(R.id.tv_job, 7);
        sViewsWithIds.put(R.id.tv_mobile, 8);
        sViewsWithIds.put(R.id.tv_nickname, 9);
        sViewsWithIds.put(R.id.tv_voice, 10);
    }

    public ModuleUserpageActivityProfileEditBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is ten mapped views plus the root in slot 0. If a listed id is missing from the
        // layout, its slot stays null and so does the matching field.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, null, sViewsWithIds));
    }

    private ModuleUserpageActivityProfileEditBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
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

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
    }
}
