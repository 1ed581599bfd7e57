package com.cydezo.biz.core.base.dialog;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.BaseObservable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.cydezo.biz.core.BR;
import com.cydezo.biz.core.R;

/**
 * The base class of dialog
 *
 * @param <Binding> Data binding class of xml
 */
@Deprecated
public abstract class BaseDialog<Binding extends ViewDataBinding> extends BaseObservable {
    protected Context context;
    /**
     * Binding of the layout from {@link #getLayoutId()}, with this dialog set as its variable
     */
    protected Binding binding;

    protected AlertDialog dialog;

    public BaseDialog(Context context) {
        this(context, R.style.TranslucentDialog);
    }

    /**
     * Runs in a fixed order. First the binding is inflated and bound, then onPreCreate, then
     * setView, then onViewReady, then create with its listeners, and last onPostCreate.
     * getLayoutId is called here, before subclass fields are initialised.
     */
    public BaseDialog(Context context, int styleId) {
        this.context = context;

        AlertDialog.Builder builder = new AlertDialog.Builder(context, styleId);
        binding = DataBindingUtil.inflate(LayoutInflater.from(context), getLayoutId(), null, false);
        // The dialog object itself is the layout's viewModel variable, so bindings read its
        // observable properties.
        binding.setVariable(BR.viewModel, this);
        onPreCreate();
        builder.setView(binding.getRoot());
        onViewReady();

        dialog = builder.create();
        // The lambda parameter shadows the dialog field. Both listeners just forward to the
        // overridable hooks.
        dialog.setOnShowListener(dialog -> onShown());
        dialog.setOnDismissListener(dialog -> onDismissed());
        onPostCreate();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Set layout resId in your derived class
     */
    protected abstract int getLayoutId();

    /**
     * Called after the layout is inflated, before it is set as the dialog's view
     */
    protected void onPreCreate() {
    }

    /**
     * Called after the dialog is created
     */
    protected void onPostCreate() {
    }

    /**
     * Called after the view is set, before the dialog is created
     */
    protected void onViewReady() {
    }

    /**
     * Called when the dialog is shown
     */
    protected void onShown() {
    }

    /**
     * Called after a dialog be dismissed
     */
    protected void onDismissed() {
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Show the dialog
     */
    public void show() {
        dialog.show();
    }

    /**
     * Hide the dialog
     */
    public void dismiss() {
        // Dismisses only when showing, so calling it twice is harmless.
        if (dialog.isShowing())
            dialog.dismiss();
    }

    /**
     * Cancel the dialog
     */
    public void cancel() {
        dialog.cancel();
    }
}
