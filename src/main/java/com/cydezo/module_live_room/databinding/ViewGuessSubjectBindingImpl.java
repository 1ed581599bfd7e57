/*
 * Binds the betting panel for one guess subject to a GuessSubjectView and a GuessSubject. Setters
 * store the value, mark bit 0x1 (view) or 0x2 (subject) in dirtyFlags and request a rebind.
 * invalidateAll marks 0x4, which every mask in executeBindings includes. On a rebind, the view's
 * isBetting() picks the background of both guess items and the subject supplies the title text. On
 * a full rebind, the decrease, increase and confirm buttons get listeners that call back into the
 * subject view through onClick. Nothing is observed, so isBetting() is read again only when the
 * view bit or the full bit is set.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module_live_room.BR;
import com.cydezo.module_live_room.R;
import com.cydezo.module_live_room.generated.callback.ClickHandler;

import la.shanggou.live.proto.gateway.GuessSubject;

public class ViewGuessSubjectBindingImpl extends ViewGuessSubjectBinding implements ClickHandler.ClickListener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 7 to 10 are found by id; per this map, slot 9 is the bank odd field and slot 10 is the
     * bank amount field.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds=new android.util.SparseIntArray();

    /**
     * All bits are set until the constructor's invalidateAll replaces them with 0x4.
     */
    private long dirtyFlags=-1;
    @NonNull
    private final android.widget.LinearLayout rootLayout;
    /**
     * Slot 6 is kept here because the base class does not expose it, yet it still needs a
     * listener.
     */
    @NonNull
    private final android.widget.Button confirmButton;
    /**
     * Click ids: 1 decreases the odd, 2 increases it, 3 submits the bet. The listeners are created
     * once and reused on every full rebind.
     */
    @Nullable
    private final android.view.View.OnClickListener callback3;
    @Nullable
    private final android.view.View.OnClickListener callback1;
    @Nullable
    private final android.view.View.OnClickListener callback2;

    static {
        sViewsWithIds.put(R.id.guess_item_layout,7);
        sViewsWithIds.put(R.id.guess_item_extend,8);
        sViewsWithIds.put(R.id.guess_bank_odd,9);
        sViewsWithIds.put(R.id.guess_bank_amount,10);
    }

    public ViewGuessSubjectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Eleven slots: root in 0, the tagged views in 1 to 6, and the id-mapped views in 7 to 10.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }

    private ViewGuessSubjectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 means no observable slots are registered. The cast order must match the slot
        // numbers, for example the EditTexts in slots 10 and 9 and the two GuessItemViews in slots
        // 2 and 3.
        super(bindingComponent, root, 0, (android.widget.EditText) bindings[10], (android.widget.EditText) bindings[9], (com.cydezo.module.live_room.controller.guess.widget.GuessItemView) bindings[2], (com.cydezo.module.live_room.controller.guess.widget.GuessItemView) bindings[3], (android.widget.LinearLayout) bindings[8], (android.widget.LinearLayout) bindings[7], (android.widget.ImageButton) bindings[5], (android.widget.ImageButton) bindings[4], (android.widget.TextView) bindings[1]);
        this.guessItem1.setTag(null);
        this.guessItem2.setTag(null);
        this.increaseButton.setTag(null);
        this.decreaseButton.setTag(null);
        this.titleView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.confirmButton = (android.widget.Button) bindings[6];
        this.confirmButton.setTag(null);
        setRootTag(root);
        this.callback3 = new ClickHandler(this, 3);
        this.callback1 = new ClickHandler(this, 1);
        this.callback2 = new ClickHandler(this, 2);
        // Bit 0x4 makes the first pass set the backgrounds, the title and all three listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment, not OR: pending bits collapse to 0x4, which still passes the 0x5, 0x6
            // and 0x4 checks.
            dirtyFlags=4;
        }
        requestRebind();
    }

    @Override
    public final void onClick(int sourceId, View view) {
        // The sourceId selects the action: 1 calls decreaseOdd, 2 calls increaseOdd and 3 calls
        // submitBet. While no subject view is set, a tap does nothing.
        switch(sourceId) {
            case 1: {
                com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView = this.subjectView;
                // subjectView != null
                boolean subjectViewJavaLangObjectNull = false;

                subjectViewJavaLangObjectNull = (subjectView) != (null);
                if (subjectViewJavaLangObjectNull) {

                    subjectView.decreaseOdd();
                }
                break;
            }
            case 2: {
                // subjectView != null
                boolean subjectViewJavaLangObjectNull = false;
                com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView = this.subjectView;

                subjectViewJavaLangObjectNull = (subjectView) != (null);
                if (subjectViewJavaLangObjectNull) {

                    subjectView.increaseOdd();
                }
                break;
            }
            case 3: {
                // subjectView != null
                boolean subjectViewJavaLangObjectNull = false;
                com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView = this.subjectView;

                subjectViewJavaLangObjectNull = (subjectView) != (null);
                if (subjectViewJavaLangObjectNull) {

                    subjectView.submitBet();
                }
                break;
            }
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // BR.data carries the subject view, not the subject; BR.subject carries the subject
        // itself.
        if (BR.data == variableId) {
            setSubjectView((com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView) variable);
        }
        else if (BR.subject == variableId) {
            setSubject((GuessSubject) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSubjectView(@Nullable com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView SubjectView) {
        // The view is stored without observation, so its betting state is read again only on the
        // next pass that has bit 0x1 or 0x4.
        this.subjectView = SubjectView;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.data);
        super.requestRebind();
    }
    @Override
    public void setSubject(@Nullable GuessSubject Subject) {
        // Bit 0x2 makes the next pass refresh the title.
        this.subject = Subject;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.subject);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No registrations exist, so no field change triggers a rebind.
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
        // The bits are taken and cleared inside the lock, so a setter called during this pass
        // schedules another one.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
            com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView = this.subjectView;
            // subjectView != null ? subjectView.isBetting() : false
            boolean subjectViewIsBettingFalse = false;
            // subject.title
            java.lang.String subjectTitle = null;
            GuessSubject subject = this.subject;
            // isBetting ? @drawable/background_guess_betting_item : @drawable/background_guess_banker_item, for the second item
            android.graphics.drawable.Drawable subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem = null;
            // isBetting ? @drawable/background_guess_betting_item : @drawable/background_guess_banker_item, for the first item
            android.graphics.drawable.Drawable subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem2 = null;

        // 0x5 matches a subject-view change or a full rebind.
        if ((dirtyFlags & 0x5L) != 0) {
                // A null view leaves isBetting false, which selects the banker background.
                if (subjectView != null) {
                    subjectViewIsBettingFalse = subjectView.isBetting();
                }
            if((dirtyFlags & 0x5L) != 0) {
                if(subjectViewIsBettingFalse) {
                        dirtyFlags |= 0x10L;
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x20L;
                }
            }

                // For example, isBetting true gives both items the betting_item drawable, and
                // false gives both the banker_item drawable; the drawable is loaded once for each
                // item.
                subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem = ((subjectViewIsBettingFalse) ? (getDrawableFromResource(this.guessItem2, R.drawable.background_guess_betting_item)) : (getDrawableFromResource(this.guessItem2, R.drawable.background_guess_banker_item)));
                subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem2 = ((subjectViewIsBettingFalse) ? (getDrawableFromResource(this.guessItem1, R.drawable.background_guess_betting_item)) : (getDrawableFromResource(this.guessItem1, R.drawable.background_guess_banker_item)));
        }
        // 0x6 matches a subject change or a full rebind. A null subject leaves the title null.
        if ((dirtyFlags & 0x6L) != 0 && subject != null) {
                subjectTitle = subject.title;
        }
        // Both items are updated together so they never show different backgrounds after a pass.
        if ((dirtyFlags & 0x5L) != 0) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.guessItem1, subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem2);
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.guessItem2, subviewIsBettingBackgroundGuessBettingItemBackgroundGuessBankerItem);
        }
        // Listeners depend on no variable, so they are attached only on a full rebind.
        if ((dirtyFlags & 0x4L) != 0) {
            this.increaseButton.setOnClickListener(callback2);
            this.decreaseButton.setOnClickListener(callback1);
            this.confirmButton.setOnClickListener(callback3);
        }
        // The title is written whenever the subject bit or the full bit is set, including as null
        // when no subject is set.
        if ((dirtyFlags & 0x6L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, subjectTitle);
        }
    }
}
