/*
 * Maps the ten id-tagged views of the exchange layout, keeps the three the parent does not expose,
 * and wires their clicks to the listener. setListener and invalidateAll mark dirty bits and
 * request a rebind; executeBindings then takes and clears the bits under the lock and, if either
 * bit is set, sets all five click handlers at once. With a null listener every handler is cleared.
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
 * Binds include_guess_recharge. The listener (BR.listener) gets the redeem click and the amount options
 * through selectAmount. Flags are 0x1 for the listener and 0x2 for a full rebind.
 */
public class IncludeGuessRechargeBindingImpl extends IncludeGuessRechargeBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is the root, so the views take
     * slots 1 to 10.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    /**
     * Starts at -1, with all bits set, but the constructor's invalidateAll replaces it with 2
     * before any binding pass runs.
     */
    private long dirtyFlags = -1;
    @NonNull
    private final android.view.View amountOption2;
    @NonNull
    private final android.view.View amountOption3;
    @NonNull
    private final android.view.View redeemButton;

    static {
        sViewsWithIds.put(R.id.guess_yuanbao_text, 1);
        sViewsWithIds.put(R.id.guess_current_chips, 2);
        sViewsWithIds.put(R.id.guess_remaining_diamond, 3);
        sViewsWithIds.put(R.id.guess_exchange_chips, 4);
        sViewsWithIds.put(R.id.guess_diamond_cost, 5);
        sViewsWithIds.put(R.id.exchange_back_btn, 6);
        sViewsWithIds.put(R.id.guess_amount_1, 7);
        sViewsWithIds.put(R.id.guess_amount_2, 8);
        sViewsWithIds.put(R.id.guess_amount_3, 9);
        sViewsWithIds.put(R.id.redeem_now, 10);
    }

    public IncludeGuessRechargeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 slots: the root plus the ten views listed in sViewsWithIds.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private IncludeGuessRechargeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // localFieldCount 0 means no observable fields are watched, which is why onFieldChange
        // returns false.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[1], (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[4], (android.widget.TextView) bindings[5], (android.view.View) bindings[6], (android.view.View) bindings[7]);
        ((View) bindings[0]).setTag(null);
        this.amountOption2 = (android.view.View) bindings[8];
        this.amountOption3 = (android.view.View) bindings[9];
        this.redeemButton = (android.view.View) bindings[10];
        setRootTag(root);
        // Marks everything dirty so the first pass sets the click handlers even if no listener has
        // been set, in which case they are set to null.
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
        if (BR.listener == variableId) {
            setListener((com.cydezo.module.live_room.controller.guess.widget.GuessView) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setListener(@Nullable com.cydezo.module.live_room.controller.guess.widget.GuessView listener) {
        this.listener = listener;
        synchronized (this) {
            // OR keeps a pending full-rebind bit 0x2 if one is already set.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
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
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        com.cydezo.module.live_room.controller.guess.widget.GuessView listener = this.listener;
        // Mask 0x3 covers both bits: a new listener (0x1) or invalidateAll (0x2) each rebinds all
        // five handlers.
        if ((dirtyFlags & 0x3L) != 0) {
            // The three amount options share one method reference to selectAmount; redeem and back
            // go to the listener itself as their OnClickListener.
            android.view.View.OnClickListener amountClick = listener == null ? null : listener::selectAmount;
            this.firstAmountOption.setOnClickListener(amountClick);
            this.amountOption2.setOnClickListener(amountClick);
            this.amountOption3.setOnClickListener(amountClick);
            this.redeemButton.setOnClickListener(listener);
            this.backButton.setOnClickListener(listener);
        }
    }
}
