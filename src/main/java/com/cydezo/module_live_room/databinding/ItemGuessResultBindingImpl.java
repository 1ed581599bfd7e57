/*
 * Binds one row of the guess result list to a GuessAward and a dark-mode flag. setAward and
 * setDarkMode store their value, set bit 0x1 or 0x2 in dirtyFlags and request a rebind.
 * invalidateAll sets 0x4, which is included in both masks used by executeBindings. executeBindings
 * snapshots and clears the bits, writes the title, amount and description when the award bit
 * matches, and writes the three text colours when the dark-mode bit matches. No object is observed
 * here, so a field changed inside an award that is already set appears only after setAward or
 * invalidateAll.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.cydezo.module_live_room.BR;
import com.cydezo.module_live_room.R;

import la.shanggou.live.proto.gateway.GuessAward;

public class ItemGuessResultBindingImpl extends ItemGuessResultBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * No view needs an id lookup; all four slots are filled from binding tags.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds=null;

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long dirtyFlags=-1;
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public ItemGuessResultBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots: the root layout in slot 0 and the three text views in slots 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private ItemGuessResultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observable slots, which is why onFieldChange has nothing to handle.
        super(bindingComponent, root, 0, (android.widget.TextView) bindings[2], (android.widget.TextView) bindings[3], (android.widget.TextView) bindings[1]);
        this.descView.setTag(null);
        this.awardView.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone makes the next pass refresh both the text and the colours.
            dirtyFlags=4;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.award selects the award and BR.darkMode selects the flag; any other id returns false.
        if (BR.award == variableId) {
            setAward((GuessAward) variable);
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
    public void setAward(@Nullable GuessAward Award) {
        // The award is stored without updateRegistration, so later changes inside it do not
        // trigger a rebind.
        this.award = Award;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.award);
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
        // With no registrations, no field-change events are expected, and returning false requests
        // no rebind.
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
        // The bits are snapshotted and cleared under the lock, so setters racing with this pass
        // queue another pass.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            // award.desc
            java.lang.String awardDesc = null;
            GuessAward award = this.award;
            // dark_mode ? @color/white : @color/guess_win_ver_item_text, for the title
            int darkModeWhiteGuessWinVerItemText = 0;
            // dark_mode ? @color/white : @color/guess_win_ver_item_text, for the description
            int darkModeWhiteGuessWinVerItemText1 = 0;
            // dark_mode ? @color/guess_win_award : @color/guess_win_ver_award
            int darkModeGuessWinAwardGuessWinVerAward = 0;
            java.lang.Boolean darkMode = this.darkMode;
            // String.valueOf(award.award)
            java.lang.String awardAwardJavaLangString = null;
            // award.title
            java.lang.String title = null;
            boolean darkModeSafeUnbox = false;
            // award.award
            java.lang.Integer awardAward = null;

        // 0x5 matches an award change or a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
                // With a null award, title, description and amount all stay null.
                if (award != null) {
                    title = award.title;
                    awardAward = award.award;
                    awardDesc = award.desc;
                }

                // safeUnbox turns a null amount into 0. For example, a null award shows "0", and
                // an award of 150 shows "150".
                awardAwardJavaLangString = java.lang.String.valueOf(androidx.databinding.ViewDataBinding.safeUnbox(awardAward));
        }
        // 0x6 matches a dark-mode change or a full rebind. A null flag unboxes to false and picks
        // the light colours.
        if ((dirtyFlags & 0x6L) != 0) {
                darkModeSafeUnbox = androidx.databinding.ViewDataBinding.safeUnbox(darkMode);
                if (darkModeSafeUnbox) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                        dirtyFlags |= 0x100L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                        dirtyFlags |= 0x80L;
                }
            darkModeGuessWinAwardGuessWinVerAward = darkModeSafeUnbox ? getColorFromResource(awardView, R.color.guess_win_award) : getColorFromResource(awardView, R.color.guess_win_ver_award);
            // Title and description use the same pair of colours, but each is resolved against its
            // own view.
            darkModeWhiteGuessWinVerItemText = darkModeSafeUnbox ? getColorFromResource(titleView, R.color.white) : getColorFromResource(titleView, R.color.guess_win_ver_item_text);
            darkModeWhiteGuessWinVerItemText1 = darkModeSafeUnbox ? getColorFromResource(descView, R.color.white) : getColorFromResource(descView, R.color.guess_win_ver_item_text);
        }
        // The text is written in the same passes that computed it, after all colour values are
        // ready.
        if ((dirtyFlags & 0x5L) != 0) {
            TextViewBindingAdapter.setText(this.descView, awardDesc);
            TextViewBindingAdapter.setText(this.awardView, awardAwardJavaLangString);
            TextViewBindingAdapter.setText(this.titleView, title);
        }
        // Colours are applied only when the dark-mode bit or the full bit is set, leaving the text
        // colours untouched on award-only updates.
        if ((dirtyFlags & 0x6L) != 0) {
            this.descView.setTextColor(darkModeWhiteGuessWinVerItemText1);
            this.awardView.setTextColor(darkModeGuessWinAwardGuessWinVerAward);
            this.titleView.setTextColor(darkModeWhiteGuessWinVerItemText);
        }
    }
}
