/*
 * Declares the main guess layout's two nested bindings, top bar and exchange, and its main view
 * and pager, all fixed when the subclass constructs it; there are no variables.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_guess: the top bar, the subject pages and the chips exchange.
 */
public abstract class ViewGuessBinding extends ViewDataBinding {

    /**
     * A nested binding, so callers reach the top bar's views through topBar rather than finding
     * them again.
     */
    @NonNull
    public final IncludeGuessTopBarBinding topBar;

    @NonNull
    public final IncludeGuessRechargeBinding exchange;

    @NonNull
    public final android.view.View guessMain;

    @NonNull
    public final androidx.viewpager.widget.ViewPager viewPager;

    protected ViewGuessBinding(Object bindingComponent, View root, int localFieldCount, IncludeGuessTopBarBinding topBar, IncludeGuessRechargeBinding exchange, android.view.View guessMain, androidx.viewpager.widget.ViewPager viewPager) {
        super(bindingComponent, root, localFieldCount);
        this.topBar = topBar;
        this.exchange = exchange;
        this.guessMain = guessMain;
        this.viewPager = viewPager;
    }
}
