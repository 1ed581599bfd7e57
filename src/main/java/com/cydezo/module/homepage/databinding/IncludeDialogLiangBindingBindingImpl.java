/*
 * Drives a dialog card from three variables: a dialog config supplies the title and content text,
 * a list of button models supplies up to two button captions and their visibility, and a dialog
 * object receives the button clicks. Each setter stores its value, marks a bit in mDirtyFlags and
 * requests a rebind. executeBindings later takes and clears those bits and updates only the views
 * whose inputs changed. The two click listeners are built once in the constructor and attached on
 * the first full pass, and they read the current list and dialog at click time rather than at bind
 * time.
 */
package com.cydezo.module.homepage.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.homepage.BR;
import com.dravavik.live.mintv.model.DialogButtonModel;

import java.util.List;

public class IncludeDialogLiangBindingBindingImpl extends IncludeDialogLiangBindingBinding implements com.cydezo.module.homepage.generated.callback.ClickHandler.ClickCallback {

    /**
     * Both stay null because the layout has no included layouts and no id-only views, so every
     * mapped view is a bound one.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView3;
    /**
     * View 3 is hidden as a whole when the list is empty, and view 4 carries the first button's
     * caption. Views 5 and 6 are shown only when a second button exists, with view 6 carrying its
     * caption.
     */
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    private final android.view.View mboundView5;
    @NonNull
    private final android.widget.TextView mboundView6;
    /**
     * These click listeners are tagged with source ids 2 and 1; _internalCallbackOnClick switches
     * on that id to pick the button.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    public IncludeDialogLiangBindingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots are mapped, one per tagged view, at indices 0 to 6.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IncludeDialogLiangBindingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields tracked, used for the dialog at slot 0; the
        // array order puts the title at index 1 and the content at index 2.
        super(bindingComponent, root, 1
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        // Clearing the tags the mapping relied on leaves these views untagged once they are
        // captured in fields.
        this.cardView.setTag(null);
        this.mboundView3 = (android.widget.LinearLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (android.view.View) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.TextView) bindings[6];
        this.mboundView6.setTag(null);
        this.contentText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // listeners
        mCallback2 = new com.cydezo.module.homepage.generated.callback.ClickHandler(this, 2);
        mCallback1 = new com.cydezo.module.homepage.generated.callback.ClickHandler(this, 1);
        // Runs last so that every field and listener already exists when the first full binding is
        // scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x8 alone is enough for a full pass because each update block tests a mask
                // that includes it: 0xa for the buttons, 0xc for the texts and 0x8 for the
                // listeners.
                mDirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Routes a variable id to its typed setter and returns false for ids this layout does not
     * declare; a value of the wrong type fails the cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.buttonModels == variableId) {
            setButtonModels((java.util.List<com.dravavik.live.mintv.model.DialogButtonModel>) variable);
        }
        else if (BR.dialog == variableId) {
            setDialog((com.cydezo.module.homepage.dialog.BindingDialog) variable);
        }
        else if (BR.dialogConfig == variableId) {
            setDialogConfig((com.dravavik.live.mintv.model.DialogConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDialog(@Nullable com.cydezo.module.homepage.dialog.BindingDialog Dialog) {
        // Registers the dialog as an observable at local slot 0, so its change notifications come
        // back through onFieldChange.
        updateRegistration(0, Dialog);
        this.mDialog = Dialog;
        synchronized(this) {
            // Bit 0x1 is not in any mask that executeBindings tests, so setting a new dialog
            // changes no view; the dialog is only read when a button is clicked.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.dialog);
        super.requestRebind();
    }
    @Override
    public void setDialogConfig(@Nullable com.dravavik.live.mintv.model.DialogConfig DialogConfig) {
        // The config is not observed, so later changes to its title or content show only after
        // this setter runs again or invalidateAll forces a full pass.
        this.mDialogConfig = DialogConfig;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(BR.dialogConfig);
        super.requestRebind();
    }
    @Override
    public void setButtonModels(@Nullable List<DialogButtonModel> ButtonModels) {
        // The list is not observed either, so adding items to it triggers no rebind until a setter
        // or invalidateAll marks bit 0x2 or 0x8.
        this.mButtonModels = ButtonModels;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.buttonModels);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeDialog((com.cydezo.module.homepage.dialog.BindingDialog) object, fieldId);
        }
        return false;
    }
    private boolean onChangeDialog(com.cydezo.module.homepage.dialog.BindingDialog Dialog, int fieldId) {
        // Only a whole-object change notification marks the dialog dirty; a notification for a
        // single property returns false and leaves the flags as they were.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags under the lock means a setter running during this pass sets
        // its bit again for the next pass instead of losing it.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String buttonModelsAt1Button = null;
        java.lang.String buttonModelsAt0Button = null;
        java.util.List<com.dravavik.live.mintv.model.DialogButtonModel> buttonModels = mButtonModels;
        int groupVisible = 0;
        java.lang.String dialogConfigContent = null;
        java.lang.String dialogConfigTitle = null;
        com.dravavik.live.mintv.model.DialogButtonModel buttonModelsAt0 = null;
        int positiveVisible = 0;
        int negativeVisible = 0;
        com.dravavik.live.mintv.model.DialogConfig dialogConfig = mDialogConfig;
        boolean buttonModelsSize0 = false;
        boolean buttonModelsSizeParseInt1 = false;
        boolean buttonModelsSizeParseInt0 = false;
        com.dravavik.live.mintv.model.DialogButtonModel buttonModelsAt1 = null;
        int buttonModelsSize = 0;

        // Mask 0xa covers a new button list or a full pass; reading both indices through
        // getFromList yields null for an index the list lacks rather than throwing.
        if ((dirtyFlags & 0xaL) != 0) {



                if (buttonModels != null) {
                    // read buttonModels[1]
                    buttonModelsAt1 = androidx.databinding.ViewDataBinding.getFromList(buttonModels, 1);
                    // read buttonModels.size()
                    buttonModelsSize = buttonModels.size();
                    // read buttonModels[0]
                    buttonModelsAt0 = androidx.databinding.ViewDataBinding.getFromList(buttonModels, 0);
                }


                // read buttonModels[1].button
                buttonModelsAt1Button = buttonModelsAt1 != null ? buttonModelsAt1.button : null;
                // read buttonModels.size() > 0
                buttonModelsSize0 = (buttonModelsSize) > (0);
                // read buttonModels.size() > 1
                buttonModelsSizeParseInt1 = (buttonModelsSize) > (1);
                // read buttonModels.size() == 0
                buttonModelsSizeParseInt0 = (buttonModelsSize) == (0);
            if((dirtyFlags & 0xaL) != 0) {
                if(buttonModelsSize0) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
                if(buttonModelsSizeParseInt1) {
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x100L;
                }
                if(buttonModelsSizeParseInt0) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
                // read buttonModels[0].button
                buttonModelsAt0Button = buttonModelsAt0 != null ? buttonModelsAt0.button : null;
            // read buttonModels.size() > 0 ? View.VISIBLE : View.GONE
            positiveVisible = ((buttonModelsSize0) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read buttonModels.size() > 1 ? View.VISIBLE : View.GONE
            negativeVisible = ((buttonModelsSizeParseInt1) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            // read buttonModels.size() == 0 ? View.GONE : View.VISIBLE
            groupVisible = ((buttonModelsSizeParseInt0) ? (android.view.View.GONE) : (android.view.View.VISIBLE));
        }
        // A null config leaves both strings null, which clears the title and content text.
        if ((dirtyFlags & 0xcL) != 0) {



                if (dialogConfig != null) {
                    // read dialogConfig.content
                    dialogConfigContent = dialogConfig.content;
                    // read dialogConfig.title
                    dialogConfigTitle = dialogConfig.title;
                }
        }

        // batch finished
        if ((dirtyFlags & 0xaL) != 0) {
            // api target 1

            this.mboundView3.setVisibility(groupVisible);
            // With one item, a size of 1 makes the row VISIBLE and view 4 VISIBLE with item 0's
            // caption, while views 5 and 6 are GONE with a null caption. With an empty or null
            // list the size stays 0 and the whole row is GONE.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, buttonModelsAt0Button);
            this.mboundView4.setVisibility(positiveVisible);
            this.mboundView5.setVisibility(negativeVisible);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, buttonModelsAt1Button);
            this.mboundView6.setVisibility(negativeVisible);
        }
        // Listeners are attached only on a full pass; they need no later rebinding because they
        // read the list and dialog themselves on each click.
        if ((dirtyFlags & 0x8L) != 0) {
            // api target 1

            this.mboundView4.setOnClickListener(mCallback1);
            this.mboundView6.setOnClickListener(mCallback2);
        }
        if ((dirtyFlags & 0xcL) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, dialogConfigContent);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, dialogConfigTitle);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        switch(sourceId) {
            // Source id 1 comes from view 4 and hands item 0 to handleButtonAction; nothing
            // happens while either the list or the dialog is null.
            case 1: {
                // localize variables for thread safety
                // buttonModels != null
                boolean buttonModelsJavaLangObjectNull = false;
                // dialog != null
                boolean dialogJavaLangObjectNull = false;
                // buttonModels
                java.util.List<com.dravavik.live.mintv.model.DialogButtonModel> buttonModels = mButtonModels;
                // dialog
                com.cydezo.module.homepage.dialog.BindingDialog dialog = mDialog;



                buttonModelsJavaLangObjectNull = (buttonModels) != (null);
                dialogJavaLangObjectNull = (dialog) != (null);
                if ((buttonModelsJavaLangObjectNull) && (dialogJavaLangObjectNull)) {




                    dialog.handleButtonAction(androidx.databinding.ViewDataBinding.getFromList(buttonModels, 0));
                }
                break;
            }
            // Source id 2 comes from view 6 and hands item 1 to handleButtonClick; with fewer than
            // two items getFromList passes null, though after binding view 6 is hidden in that
            // case.
            case 2: {
                // localize variables for thread safety
                // dialog != null
                boolean dialogJavaLangObjectNull = false;
                // buttonModels != null
                boolean buttonModelsJavaLangObjectNull = false;
                // buttonModels
                java.util.List<com.dravavik.live.mintv.model.DialogButtonModel> buttonModels = mButtonModels;
                // dialog
                com.cydezo.module.homepage.dialog.BindingDialog dialog = mDialog;



                dialogJavaLangObjectNull = (dialog) != (null);
                buttonModelsJavaLangObjectNull = (buttonModels) != (null);
                if ((dialogJavaLangObjectNull) && (buttonModelsJavaLangObjectNull)) {




                    dialog.handleButtonClick(androidx.databinding.ViewDataBinding.getFromList(buttonModels, 1));
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): dialog
        flag 1 (0x2L): buttonModels
        flag 2 (0x4L): dialogConfig
        flag 3 (0x8L): null
        flag 4 (0x10L): buttonModels.size() > 0 ? View.VISIBLE : View.GONE
        flag 5 (0x20L): buttonModels.size() > 0 ? View.VISIBLE : View.GONE
        flag 6 (0x40L): buttonModels.size() == 0 ? View.GONE : View.VISIBLE
        flag 7 (0x80L): buttonModels.size() == 0 ? View.GONE : View.VISIBLE
        flag 8 (0x100L): buttonModels.size() > 1 ? View.VISIBLE : View.GONE
        flag 9 (0x200L): buttonModels.size() > 1 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
