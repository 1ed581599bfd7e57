/*
 * Connects the full-screen avatar layout's views to a BigAvatarActivity, routing five clicks back
 * to it and driving button state from its canUpload observable and its edit mode. Pending work is
 * tracked as bits in mDirtyFlags: 0x1 when canUpload changes, 0x2 when a new activity is set, and
 * 0x4 for a full rebind. executeBindings takes those bits and clears them under the lock, then
 * updates only the views that depend on them. Each click goes through a ClickListenerHost carrying
 * an id, which _internalCallbackOnClick turns into an activity call.
 */
package com.cydezo.module.userpage.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ObservableBoolean;

import com.cydezo.module.userpage.BR;
import com.cydezo.module.userpage.activity.BigAvatarActivity;
import com.cydezo.module.userpage.generated.callback.ClickListenerHost;

public class ModuleUserpageActivityBigAvatarBindingImpl extends ModuleUserpageActivityBigAvatarBinding implements ClickListenerHost.ClickCallback {

    /**
     * Both tables are null because the layout has no included layouts and no views found only by
     * id, so mapBindings finds all six views through their binding tags.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final android.widget.Button firstButton;
    @NonNull
    private final android.widget.Button secondButton;
    @NonNull
    private final android.widget.Button thirdButton;
    @NonNull
    private final android.widget.ImageView avatarView;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener avatarClickListener;
    @Nullable
    private final android.view.View.OnClickListener secondClickListener;
    @Nullable
    private final android.view.View.OnClickListener thirdClickListener;
    @Nullable
    private final android.view.View.OnClickListener backClickListener;
    @Nullable
    private final android.view.View.OnClickListener firstClickListener;
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ModuleUserpageActivityBigAvatarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the size of the bindings array: slot 0 is the CoordinatorLayout root and slots
        // 1 to 5 are the tagged image and button views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ModuleUserpageActivityBigAvatarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 reserves one observable field slot, which updateRegistration(0, ...) later uses
        // for activity.canUpload; bindings[1] becomes the inherited bodyImage view.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[1]
            );
        // Each tagged view's tag is cleared once mapBindings has found it, so the tag is not left
        // on the view after binding.
        this.bodyImage.setTag(null);
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.firstButton = (android.widget.Button) bindings[2];
        this.firstButton.setTag(null);
        this.secondButton = (android.widget.Button) bindings[3];
        this.secondButton.setTag(null);
        this.thirdButton = (android.widget.Button) bindings[4];
        this.thirdButton.setTag(null);
        this.avatarView = (android.widget.ImageView) bindings[5];
        this.avatarView.setTag(null);
        setRootTag(root);
        // listeners
        avatarClickListener = new ClickListenerHost(this, 5);
        secondClickListener = new ClickListenerHost(this, 3);
        thirdClickListener = new ClickListenerHost(this, 4);
        backClickListener = new ClickListenerHost(this, 1);
        firstClickListener = new ClickListenerHost(this, 2);
        // Leaves only the 0x4 bit set, so the first executeBindings attaches listeners and also
        // reads canUpload and edit mode, because 0x4 falls inside both the 0x7 and 0x6 masks.
        invalidateAll();
    }

    @Override
    public final void _internalCallbackOnClick(int id, android.view.View callbackArg_0) {
        // localize variables for thread safety
        BigAvatarActivity biz = mActivity;

        // Ids 1 and 5 both close the activity, so tapping either the body image or the avatar
        // dismisses the screen; an unknown id does nothing. For example, tapping secondButton
        // reaches id 3 and calls pickImageFromGallery.
        switch(id) {
            case 1: {
                if (biz != null) {
                    biz.finish();
                }
                break;
            }
            case 2: {
                if (biz != null) {
                    biz.takePhotoFromCamera();
                }
                break;
            }
            case 3: {
                if (biz != null) {
                    biz.pickImageFromGallery();
                }
                break;
            }
            case 4: {
                if (biz != null) {
                    biz.previewAvatar();
                }
                break;
            }
            case 5: {
                if (biz != null) {
                    biz.finish();
                }
                break;
            }
        }
    }
    /**
     * Sets bit 0x2 under the lock before asking for a rebind, so the next pass re-reads canUpload
     * and getEdit() from the new activity but does not set the click listeners again.
     */
    @Override
    public void setActivity(@Nullable BigAvatarActivity activity) {
        this.mActivity = activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.Activity);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ObservableBoolean activityCanUpload = null;
        BigAvatarActivity biz = mActivity;
        boolean activityCanUploadGet = false;
        boolean activityEdit = false;
        int activityEditViewVISIBLEViewGONE = 0;
        int activityEditViewGONEViewVISIBLE = 0;

        // Mask 0x7 means canUpload is read again for any change: its own change (0x1), a new
        // activity (0x2) or a full rebind (0x4). A null activity or a null field leaves both
        // buttons disabled.
        if ((dirtyFlags & 0x7L) != 0) {
            // read activity.canUpload
            if (biz != null) {
                activityCanUpload = biz.canUpload;
            }
            // Slot 0 is registered on every pass, so the observer follows whichever
            // ObservableBoolean the current activity holds.
            updateRegistration(0, activityCanUpload);
            if (activityCanUpload != null) {
                activityCanUploadGet = activityCanUpload.get();
            }

            // Edit mode is read only for a new activity or a full rebind. A change to canUpload
            // alone (0x1) leaves visibility as it was.
            if ((dirtyFlags & 0x6L) != 0) {
                // read activity.getEdit()
                if (biz != null) {
                    activityEdit = biz.getEdit();
                }
                if((dirtyFlags & 0x6L) != 0) {
                    if(activityEdit) {
                            dirtyFlags |= 0x10L;
                                                    dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                                                    dirtyFlags |= 0x20L;
                    }
                }

                // read activity.getEdit() ? View.VISIBLE : View.GONE
                activityEditViewVISIBLEViewGONE = activityEdit ? View.VISIBLE : View.GONE;
                // read activity.getEdit() ? View.GONE : View.VISIBLE
                activityEditViewGONEViewVISIBLE = activityEdit ? View.GONE : View.VISIBLE;
            }
        }

        // Listeners change only on a full rebind, because the ClickListenerHost objects are final
        // and resolve the activity when a click happens.
        if ((dirtyFlags & 0x4L) != 0) {
            this.bodyImage.setOnClickListener(backClickListener);
            this.firstButton.setOnClickListener(firstClickListener);
            this.secondButton.setOnClickListener(secondClickListener);
            this.thirdButton.setOnClickListener(thirdClickListener);
            this.avatarView.setOnClickListener(avatarClickListener);
        }
        // Both buttons share one enabled state. For example, canUpload set to false disables them
        // but does not hide them.
        if ((dirtyFlags & 0x7L) != 0) {
            this.firstButton.setEnabled(activityCanUploadGet);
            this.secondButton.setEnabled(activityCanUploadGet);
        }
        // First and second buttons show only in edit mode, and thirdButton shows only outside it.
        // With getEdit() true they are VISIBLE and thirdButton is GONE.
        if ((dirtyFlags & 0x6L) != 0) {
            this.firstButton.setVisibility(activityEditViewVISIBLEViewGONE);
            this.secondButton.setVisibility(activityEditViewVISIBLEViewGONE);
            this.thirdButton.setVisibility(activityEditViewGONEViewVISIBLE);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any bit left set means a change is waiting that executeBindings has not yet applied.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, so any bits already pending are replaced by 0x4. That is
            // enough because 0x4 already makes every section of executeBindings run.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the activity variable is known here. Any other id returns false, so the caller can
        // tell the variable was not taken.
        if (BR.Activity == variableId) {
            setActivity((BigAvatarActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only slot 0, canUpload, is observed. A change from any other slot reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeCanUpload((ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeCanUpload(ObservableBoolean CanUpload, int fieldId) {
        // Only a whole-object notification (BR._all) marks bit 0x1 and returns true. Other field
        // ids leave the flags untouched.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
}
