/*
 * Declares the four views of the guess top bar, fixed at construction by the subclass; the layout
 * has no variables, so there are no setters or getters.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of include_guess_top_bar: the chips balance, the tabs and the info buttons.
 */
public abstract class IncludeGuessTopBarBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView chipsText;

    /**
     * Both buttons are typed as plain Views, so the layout may use any view class for them.
     */
    @NonNull
    public final android.view.View richInfoButton;

    @NonNull
    public final android.view.View helpButton;

    @NonNull
    public final com.google.android.material.tabs.TabLayout tabLayout;

    protected IncludeGuessTopBarBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView chipsText, android.view.View richInfoButton, android.view.View helpButton, com.google.android.material.tabs.TabLayout tabLayout) {
        super(bindingComponent, root, localFieldCount);
        this.chipsText = chipsText;
        this.richInfoButton = richInfoButton;
        this.helpButton = helpButton;
        this.tabLayout = tabLayout;
    }
}
