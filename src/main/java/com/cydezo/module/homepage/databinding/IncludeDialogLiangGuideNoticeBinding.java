/*
 * Data-binding class for the guide-notice layout. It exposes the close button, button row and
 * guide image as fields, and the root view as contentLayout, along with a bindable
 * ValuableGuideDialog variable. Instances come from inflate or bind, both through the default
 * binding component, and the concrete subclass implements setDialog.
 */
package com.cydezo.module.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.dialog.ValuableGuideDialog;

/**
 * Binding for layout include_dialog_liang_guide_notice: the close button, the button row, the
 * guide image and the content (the root).
 */
public abstract class IncludeDialogLiangGuideNoticeBinding extends ViewDataBinding {
    @NonNull
    public final ImageView closeView;
    @NonNull
    public final LinearLayout buttonLayout;
    @NonNull
    public final ImageView guideImage;
    @NonNull
    public final View contentLayout;

    @Bindable
    protected ValuableGuideDialog mDialog;

    protected IncludeDialogLiangGuideNoticeBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                   ImageView closeView, LinearLayout buttonLayout, ImageView guideImage) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeView = closeView;
        this.buttonLayout = buttonLayout;
        this.guideImage = guideImage;
        // contentLayout is the root view passed to the constructor, not a separate child view.
        this.contentLayout = _root;
    }

    public abstract void setDialog(@Nullable ValuableGuideDialog Dialog);

    @Nullable
    public ValuableGuideDialog getDialog() {
        return mDialog;
    }

    @NonNull
    public static IncludeDialogLiangGuideNoticeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // With attachToRoot false, the returned binding's root is not yet added to root.
        return ViewDataBinding.<IncludeDialogLiangGuideNoticeBinding>inflateInternal(inflater,
                R.layout.include_dialog_liang_guide_notice, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    public static IncludeDialogLiangGuideNoticeBinding bind(@NonNull View view) {
        // Binds a view already inflated from this layout through the default component.
        return (IncludeDialogLiangGuideNoticeBinding) bind(DataBindingUtil.getDefaultComponent(), view, R.layout.include_dialog_liang_guide_notice);
    }
}
