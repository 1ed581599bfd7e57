/*
 * Declares the seven views of the chips exchange layout and its one variable, a GuessView
 * listener, that a subclass sets and binds. The views are handed in by the subclass constructor
 * and fixed from then on; getListener returns whatever setListener last stored, or null before
 * that.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of include_guess_recharge: the exchange of diamonds for guess chips.
 */
public abstract class IncludeGuessRechargeBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView yuanbaoText;

    @NonNull
    public final android.widget.TextView currentChipsText;

    @NonNull
    public final android.widget.TextView remainingDiamondText;

    @NonNull
    public final android.widget.TextView exchangeChipsText;

    @NonNull
    public final android.widget.TextView diamondCostText;

    /**
     * Back and first amount option are plain Views, so any view class in the layout fits; the
     * other two amount options and the redeem button are kept private in
     * IncludeGuessRechargeBindingImpl.
     */
    @NonNull
    public final android.view.View backButton;

    @NonNull
    public final android.view.View firstAmountOption;

    /**
     * Receives the clicks of this layout once a subclass binds it; null until set.
     */
    @Nullable
    protected com.cydezo.module.live_room.controller.guess.widget.GuessView listener;

    protected IncludeGuessRechargeBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView yuanbaoText, android.widget.TextView currentChipsText, android.widget.TextView remainingDiamondText, android.widget.TextView exchangeChipsText, android.widget.TextView diamondCostText, android.view.View backButton, android.view.View firstAmountOption) {
        super(bindingComponent, root, localFieldCount);
        this.yuanbaoText = yuanbaoText;
        this.currentChipsText = currentChipsText;
        this.remainingDiamondText = remainingDiamondText;
        this.exchangeChipsText = exchangeChipsText;
        this.diamondCostText = diamondCostText;
        this.backButton = backButton;
        this.firstAmountOption = firstAmountOption;
    }

    public abstract void setListener(@Nullable com.cydezo.module.live_room.controller.guess.widget.GuessView listener);

    @Nullable
    public com.cydezo.module.live_room.controller.guess.widget.GuessView getListener() {
        return listener;
    }
}
