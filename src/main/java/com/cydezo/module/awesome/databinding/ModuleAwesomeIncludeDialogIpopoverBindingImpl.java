/*
 * Data binding for a popover layout: an image click calls dismissDialog and an action-text click
 * calls onActionClick on the bound NobleIpopover. The constructor takes the root, image and action
 * views from a mapped bindings array and makes two ViewClickListener callbacks that route back
 * into onClick by source id. Dirty bit 0x1 is set when the popover variable is replaced or it
 * reports an _all change; bit 0x2 is set by invalidateAll. executeBindings clears both bits but
 * attaches the listeners only when 0x2 was set. Clicks read mIpopover at click time, so swapping
 * the popover needs no rebind, and a null popover makes both clicks do nothing.
 */
package com.cydezo.module.awesome.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.cydezo.module.awesome.AwesomeBindingIds;
import com.cydezo.module.awesome.R;

public class ModuleAwesomeIncludeDialogIpopoverBindingImpl extends ModuleAwesomeIncludeDialogIpopoverBinding implements com.cydezo.module.awesome.binding.callback.ViewClickListener.OnClickHandler {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The view with this id goes into slot 3 of the bindings array, which the constructor
        // hands to the superclass as its ImageView.
        sViewsWithIds.put(R.id.im_noble_ipopover, 3);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    // listeners
    private final android.view.View.OnClickListener mCallback1;
    private final android.view.View.OnClickListener mCallback2;
    private long mDirtyFlags = -1L;
    public ModuleAwesomeIncludeDialogIpopoverBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 4-slot array from the root: slots 0 to 2 are the root, image and
        // action views, and slot 3 comes from sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ModuleAwesomeIncludeDialogIpopoverBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable fields this binding tracks, matching the single local
        // id 0 used by updateRegistration.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.tvAction.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.cydezo.module.awesome.binding.callback.ViewClickListener(this, 1);
        mCallback2 = new com.cydezo.module.awesome.binding.callback.ViewClickListener(this, 2);
        // Setting bit 0x2 here is what makes the first executeBindings attach both click
        // listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment drops any pending 0x1 bit, which loses nothing because
                // executeBindings only acts on 0x2.
                mDirtyFlags = 0x2L;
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

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the ipopover id is accepted; any other id returns false and leaves this binding
        // unchanged.
        if (AwesomeBindingIds.ipopover == variableId) {
            setNobleIpopover((com.cydezo.module.awesome.dialog.NobleIpopover) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNobleIpopover(@Nullable com.cydezo.module.awesome.dialog.NobleIpopover Ipopover) {
        // Registering under local id 0 routes the popover's change notifications to onFieldChange
        // case 0.
        updateRegistration(0, Ipopover);
        this.mIpopover = Ipopover;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(AwesomeBindingIds.ipopover);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onNobleIpopoverFieldChange((com.cydezo.module.awesome.dialog.NobleIpopover) object, fieldId);
        }
        return false;
    }
    private boolean onNobleIpopoverFieldChange(com.cydezo.module.awesome.dialog.NobleIpopover Ipopover, int fieldId) {
        // Only an _all notification marks the binding dirty; any specific property id returns
        // false and causes no rebind.
        if (fieldId == AwesomeBindingIds._all) {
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
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Bit 0x1 alone updates no view; the listeners are attached only after an invalidateAll.
        if ((dirtyFlags & 0x2L) != 0) {
            this.mboundView1.setOnClickListener(mCallback1);
            this.tvAction.setOnClickListener(mCallback2);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onClick(int sourceId , android.view.View callbackArg_0) {
        // The source ids are the second ViewClickListener constructor argument: 1 for the image, 2
        // for the action text.
        switch(sourceId) {
            case 1: {
                // Ipopover
                com.cydezo.module.awesome.dialog.NobleIpopover Ipopover = mIpopover;
                // Ipopover != null
                boolean IpopoverJavaLangObjectNull = false;



                IpopoverJavaLangObjectNull = (Ipopover) != (null);
                if (IpopoverJavaLangObjectNull) {




                    Ipopover.dismissDialog();
                }
                break;
            }
            case 2: {
                // Ipopover
                com.cydezo.module.awesome.dialog.NobleIpopover Ipopover = mIpopover;
                // Ipopover != null
                boolean IpopoverJavaLangObjectNull = false;



                IpopoverJavaLangObjectNull = (Ipopover) != (null);
                if (IpopoverJavaLangObjectNull) {




                    Ipopover.onActionClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): Ipopover
        flag 1 (0x2L): null
    flag mapping end*/
}
