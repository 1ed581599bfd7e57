/*
 * Binds the guess-win dialog layout to a GuessWinDialog and a dark-mode flag. Setters record what
 * changed as bits in dirtyFlags (0x1 dialog, 0x2 dark mode, 0x4 full rebind) and request a rebind.
 * executeBindings later takes and clears those bits under the lock and touches only the views
 * whose masks match. The dark-mode flag picks the card colour and the cancel button background.
 * The full-rebind bit attaches two click callbacks that route through onClick to dismiss the
 * dialog. The dialog is also observed in registration slot 0, so a change to its state property
 * marks bit 0x1 again.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.cydezo.module.live_room.controller.guess.window.GuessWinDialog;
import com.cydezo.module_live_room.BR;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.generated.callback.ClickHandler;

public class DialogGuessWinBindingImpl extends DialogGuessWinBinding implements ClickHandler.ClickListener {

    /**
     * No layouts are included, so mapBindings gets no include table.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the ids of views without binding expressions to their slots in the bindings array, so
     * mapBindings can find them by id rather than by tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds=new android.util.SparseIntArray();

    /**
     * Starts with all bits set until the constructor's invalidateAll narrows it to 0x4.
     */
    private long dirtyFlags=-1;
    @NonNull
    private final androidx.cardview.widget.CardView cardView;
    @Nullable
    private final android.view.View.OnClickListener callback2;
    @Nullable
    private final android.view.View.OnClickListener callback1;

    static {
        sViewsWithIds.put(R.id.guess_award_title,3);
        sViewsWithIds.put(R.id.guess_award_content,4);
        sViewsWithIds.put(R.id.guess_result_list,5);
    }

    public DialogGuessWinBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Walks the inflated tree once and fills a 6-slot array with tagged views and the
        // id-mapped views from slots 3 to 5.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private DialogGuessWinBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots, matching the single updateRegistration(0, ...)
        // used for the dialog.
        super(bindingComponent, root, 1, (android.widget.LinearLayout) bindings[4], (android.widget.FrameLayout) bindings[3], (android.widget.Button) bindings[1], (android.widget.ImageButton) bindings[2], (androidx.recyclerview.widget.RecyclerView) bindings[5]);
        // Clearing the tags removes the binding markers from the layout once the views have been
        // captured.
        this.cancelButton.setTag(null);
        this.contentLayout.setTag(null);
        this.cardView = (androidx.cardview.widget.CardView) bindings[0];
        this.cardView.setTag(null);
        // Links this binding to the root view so it can be looked up from that view later.
        setRootTag(root);
        this.callback2 = new ClickHandler(this, 2);
        this.callback1 = new ClickHandler(this, 1);
        // Schedules the first pass with bit 0x4, which sets both the colours and the listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR, so any pending bits collapse to 0x4. That value still passes
            // both the 0x6 and 0x4 checks in executeBindings.
            dirtyFlags=4;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // Both sources do the same thing: they dismiss the dialog if one is set, and a tap does
        // nothing while the dialog is null.
        switch(sourceId) {
            case 1: {
                GuessWinDialog dialog = this.dialog;
                // dialog != null
                boolean dialogJavaLangObjectNull = false;

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {

                    dialog.dismiss();
                }
                break;
            }
            case 2: {
                GuessWinDialog dialog = this.dialog;
                // dialog != null
                boolean dialogJavaLangObjectNull = false;

                dialogJavaLangObjectNull = (dialog) != (null);
                if (dialogJavaLangObjectNull) {

                    dialog.dismiss();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.data carries the dialog. Returning false tells the caller that this layout has no
        // variable with that id.
        if (BR.data == variableId) {
            setDialog((GuessWinDialog) variable);
        }
        else if (BR.darkMode == variableId) {
            setDarkMode((Boolean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable GuessWinDialog Dialog) {
        // Drops observation of any previous dialog and observes the new one, so its property
        // changes arrive in onFieldChange as slot 0.
        updateRegistration(0, Dialog);
        this.dialog = Dialog;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setDarkMode(@Nullable Boolean DarkMode) {
        this.darkMode = DarkMode;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.darkMode);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onDialogChanged((GuessWinDialog) object, fieldId);
        }
        return false;
    }
    private boolean onDialogChanged(GuessWinDialog Dialog, int fieldId) {
        // Only a state change marks the binding dirty and returns true to request a rebind; other
        // properties are ignored.
        if (fieldId == BR.state) {
            synchronized(this) {
                dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared inside the lock, so a setter that runs during binding
        // sets fresh bits for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            // dark_mode ? @color/guess_win_bg : @color/white
            int darkModeGuessWinBgWhite = 0;
            // dark_mode ? @drawable/background_guess_round_red : @drawable/background_guess_win_ver_round_red
            android.graphics.drawable.Drawable darkModeBackgroundGuessRoundRedBac = null;
            java.lang.Boolean darkMode = this.darkMode;
            boolean darkModeSafeUnbox = false;

        // 0x6 matches a dark-mode change or a full rebind.
        if ((dirtyFlags & 0x6L) != 0) {
                // A null flag unboxes to false, so null gets the light resources.
                darkModeSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(darkMode);
                if (darkModeSafeUnbox) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            // Dark mode true gives the guess_win_bg colour, and false or null gives white. The
            // cancel button likewise switches between its two red backgrounds.
            darkModeGuessWinBgWhite = darkModeSafeUnbox ? getColorFromResource(cardView, R.color.guess_win_bg) : getColorFromResource(cardView, R.color.white);
            darkModeBackgroundGuessRoundRedBac = darkModeSafeUnbox ? getDrawableFromResource(cancelButton, R.drawable.background_guess_round_red) : getDrawableFromResource(cancelButton, R.drawable.background_guess_win_ver_round_red);
        }

        if ((dirtyFlags & 0x6L) != 0) {
            ViewBindingAdapter.setBackground(this.cancelButton, darkModeBackgroundGuessRoundRedBac);
            this.cardView.setCardBackgroundColor(darkModeGuessWinBgWhite);
        }
        // Listeners do not depend on any variable, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.cancelButton.setOnClickListener(callback1);
            this.contentLayout.setOnClickListener(callback2);
        }
    }
}
