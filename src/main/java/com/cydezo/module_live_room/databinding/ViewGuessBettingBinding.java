/*
 * Gives view_guess_betting a binding type with no fields; the constructor only forwards the
 * component, root and field count to ViewDataBinding.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_guess_betting.
 */
public abstract class ViewGuessBettingBinding extends ViewDataBinding {

    protected ViewGuessBettingBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
