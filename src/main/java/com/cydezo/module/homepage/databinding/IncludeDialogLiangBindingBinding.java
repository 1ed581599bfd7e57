/*
 * Declares the binding for the include_dialog_liang_binding layout: it exposes the card, title and
 * content views, keeps the dialog, its config and its button list as bindable variables, and
 * offers static inflate and bind entry points. The setters are abstract and are filled in by the
 * concrete binding, which stores each value in the protected fields read by the getters and then
 * schedules a rebind.
 */
package com.cydezo.module.homepage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.dialog.BindingDialog;
import com.dravavik.live.mintv.model.DialogButtonModel;
import com.dravavik.live.mintv.model.DialogConfig;

import java.util.List;

public abstract class IncludeDialogLiangBindingBinding extends ViewDataBinding {
    @NonNull
    public final CardView cardView;
    @NonNull
    public final TextView contentText;
    @NonNull
    public final TextView titleText;
    /**
     * These are protected so the concrete binding can write them; the getters return whatever the
     * last setter call stored, and null until then.
     */
    @Bindable
    protected BindingDialog mDialog;
    @Bindable
    protected DialogConfig mDialogConfig;
    @Bindable
    protected List<DialogButtonModel> mButtonModels;

    /**
     * The subclass hands these three views in already cast, having read them out of the mapped
     * layout before calling this.
     */
    protected IncludeDialogLiangBindingBinding(Object _bindingComponent, View _root, int _localFieldCount
                                               , CardView cardView, TextView contentText, TextView titleText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cardView = cardView;
        this.contentText = contentText;
        this.titleText = titleText;
    }

    public abstract void setDialog(@Nullable BindingDialog Dialog);

    @Nullable
    public BindingDialog getDialog() {
        return mDialog;
    }

    public abstract void setDialogConfig(@Nullable DialogConfig DialogConfig);

    @Nullable
    public DialogConfig getDialogConfig() {
        return mDialogConfig;
    }

    public abstract void setButtonModels(@Nullable List<DialogButtonModel> ButtonModels);

    @Nullable
    public List<DialogButtonModel> getButtonModels() {
        return mButtonModels;
    }

    @NonNull
    public static IncludeDialogLiangBindingBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot) {
        // Passes DataBindingUtil's default component, so callers without a custom binding
        // component can use this overload.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncludeDialogLiangBindingBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object bindingComponent) {
        // Inflates the fixed layout id and returns the generated binding for it; with attachToRoot
        // false the root only supplies layout params.
        return ViewDataBinding.<IncludeDialogLiangBindingBinding>inflateInternal(inflater,
                R.layout.include_dialog_liang_binding, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static IncludeDialogLiangBindingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static IncludeDialogLiangBindingBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable Object bindingComponent) {
        // Inflates with no parent and unattached, so the returned root gets no layout params from
        // a container.
        return ViewDataBinding.<IncludeDialogLiangBindingBinding>inflateInternal(inflater,
                R.layout.include_dialog_liang_binding, null, false, bindingComponent);
    }

    public static IncludeDialogLiangBindingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static IncludeDialogLiangBindingBinding bind(@NonNull View view,
                                                        @Nullable Object bindingComponent) {
        // Binds an existing view inflated from this layout, looking the binding up by the same
        // layout id that the inflate methods use.
        return (IncludeDialogLiangBindingBinding)bind(bindingComponent, view, R.layout.include_dialog_liang_binding);
    }
}
