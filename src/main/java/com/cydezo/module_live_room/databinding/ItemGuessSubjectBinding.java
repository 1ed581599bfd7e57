/*
 * Gives the subject row layout a binding type that exposes no views or variables and only passes
 * its construction arguments to ViewDataBinding.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_guess_subject.
 */
public abstract class ItemGuessSubjectBinding extends ViewDataBinding {

    protected ItemGuessSubjectBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
