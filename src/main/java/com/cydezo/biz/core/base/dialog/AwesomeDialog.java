/*
 * Holds its whole configuration in a Builder that build() stores in a field, not in fragment
 * arguments, so a dialog the system recreates has no builder and closes itself. onCreateDialog
 * makes the custom form when a layout id or view is given and the alert form otherwise. onStart
 * then applies the window's background, gravity and width. Cancel and dismiss reach the builder's
 * listeners through the fragment's own onCancel and onDismiss, not through the Dialog.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * The app's dialog. Either an alert (title, message, items, left/negative and right/positive
 * buttons) or a custom layout whose texts are styled and whose views get click listeners by id.
 * Made through a Builder (with, builder, create, init, customBuilder, build) and shown as a
 * DialogFragment.
 */
public class AwesomeDialog extends DialogFragment {

    /** Text, colour ("#RRGGBB"), size in sp and gravity for one TextView of a custom layout. */
    public static class DialogTextStyle {
        public final String text;
        public final String color;
        /**
         * A size of 0 or less keeps the TextView's own size, and a null or empty colour keeps its
         * own colour.
         */
        public final int size;
        /**
         * -1 keeps the TextView's gravity; 0 (Gravity.NO_GRAVITY) is applied.
         */
        public final int gravity;

        public DialogTextStyle(String text, String color, int size, int gravity) {
            this.text = text;
            this.color = color;
            this.size = size;
            this.gravity = gravity;
        }

        public DialogTextStyle(String text, String color, int size) {
            this(text, color, size, -1);
        }

        public DialogTextStyle(String text, String color) {
            this(text, color, 0, -1);
        }

        public DialogTextStyle(String text) {
            this(text, null, 0, -1);
        }
    }

    public static class TextStyle extends DialogTextStyle {
        public TextStyle(String text, String color, int size, int gravity) {
            super(text, color, size, gravity);
        }
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public static Builder create(Context context) {
        return new Builder(context);
    }

    public static Builder init(Context context) {
        return new Builder(context);
    }

    public static Builder customBuilder(Context context) {
        return new Builder(context);
    }

    /**
     * This static build(Context) returns a Builder; the dialog itself comes from Builder.build().
     */
    public static Builder build(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private CharSequence title;
        private CharSequence message;
        private CharSequence[] items;
        private DialogInterface.OnClickListener itemsListener;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private DialogInterface.OnClickListener positiveListener;
        private DialogInterface.OnClickListener negativeListener;
        private DialogInterface.OnClickListener buttonListener;
        private DialogInterface.OnCancelListener cancelListener;
        private DialogInterface.OnDismissListener dismissListener;
        private DialogInterface.OnShowListener showListener;
        private int layoutId;
        private View view;
        /**
         * -1 leaves the window gravity as the theme sets it.
         */
        private int gravity = -1;
        /**
         * The width is in pixels; only values above 0 are applied, so MATCH_PARENT (-1) and
         * WRAP_CONTENT (-2) are ignored.
         */
        private int width;
        /**
         * -1 keeps the DialogFragment's default style.
         */
        private int style = -1;
        private boolean cancelable = true;
        /**
         * Both maps are keyed by view id; a second call for the same id replaces the first.
         */
        private final SparseArray<DialogTextStyle> texts = new SparseArray<>();
        private final SparseArray<DialogInterface.OnClickListener> clicks = new SparseArray<>();

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder title(CharSequence title) {
            return setTitle(title);
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder message(CharSequence message) {
            return setMessage(message);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemsListener = listener;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Sets only the listener and keeps any text set before; with no text the button is
         * labelled with the platform's "OK".
         */
        public Builder setPositiveButton(DialogInterface.OnClickListener listener) {
            this.positiveListener = listener;
            return this;
        }

        public Builder positiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setRightButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setPositiveButton(text, listener);
        }

        public Builder setPositiveListener(DialogInterface.OnClickListener listener) {
            return setPositiveButton(listener);
        }

        public Builder setConfirmListener(DialogInterface.OnClickListener listener) {
            return setPositiveButton(listener);
        }

        public Builder setOnConfirmListener(DialogInterface.OnClickListener listener) {
            return setPositiveButton(listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(CharSequence text) {
            // A negative button with no listener still closes the dialog, since alert buttons
            // dismiss after they are clicked.
            return setNegativeButton(text, null);
        }

        public Builder setLeftButton(CharSequence text, DialogInterface.OnClickListener listener) {
            return setNegativeButton(text, listener);
        }

        /** Gets the clicks of both buttons, told apart by DialogInterface.BUTTON_POSITIVE/NEGATIVE. */
        public Builder setClickListener(DialogInterface.OnClickListener listener) {
            // Runs after the listener of the button that was clicked, which receives the same
            // dialog and which value.
            this.buttonListener = listener;
            return this;
        }

        public Builder setOnClickListener(DialogInterface.OnClickListener listener) {
            return setClickListener(listener);
        }

        public Builder listener(DialogInterface.OnClickListener listener) {
            return setClickListener(listener);
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            this.showListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setLayoutId(int layoutId) {
            this.layoutId = layoutId;
            return this;
        }

        public Builder setLayout(int layoutId) {
            return setLayoutId(layoutId);
        }

        public Builder layout(int layoutId) {
            return setLayoutId(layoutId);
        }

        public Builder setLayoutRes(int layoutId) {
            return setLayoutId(layoutId);
        }

        public Builder setContentLayout(int layoutId) {
            return setLayoutId(layoutId);
        }

        /**
         * A view given here takes precedence over a layout id.
         */
        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder gravity(int gravity) {
            return setGravity(gravity);
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        /** The DialogFragment style (STYLE_NORMAL, STYLE_NO_TITLE, ...). */
        public Builder setStyle(int style) {
            this.style = style;
            return this;
        }

        public Builder setText(int viewId, DialogTextStyle style) {
            texts.put(viewId, style);
            return this;
        }

        public Builder setTextStyle(int viewId, DialogTextStyle style) {
            return setText(viewId, style);
        }

        public Builder text(int viewId, DialogTextStyle style) {
            return setText(viewId, style);
        }

        /** The listener gets the dialog and the id of the clicked view. */
        public Builder setOnClickListener(int viewId, DialogInterface.OnClickListener listener) {
            // The which argument is the clicked view's id, not a BUTTON_ constant. Clicking the
            // view does not dismiss the dialog by itself.
            clicks.put(viewId, listener);
            return this;
        }

        public Builder onClick(int viewId, DialogInterface.OnClickListener listener) {
            return setOnClickListener(viewId, listener);
        }

        public Builder setOnClick(int viewId, DialogInterface.OnClickListener listener) {
            return setOnClickListener(viewId, listener);
        }

        public Builder addClickListener(int viewId, DialogInterface.OnClickListener listener) {
            return setOnClickListener(viewId, listener);
        }

        public AwesomeDialog build() {
            AwesomeDialog dialog = new AwesomeDialog();
            // params lives only in this field, so it is lost when the system recreates the
            // fragment (see onCreateDialog).
            dialog.params = this;
            // With false, neither the back key nor a tap outside cancels the dialog.
            dialog.setCancelable(cancelable);
            if (style >= 0) {
                // Theme 0 lets DialogFragment choose the theme that matches the style.
                dialog.setStyle(style, 0);
            }
            return dialog;
        }

        public AwesomeDialog create() {
            return build();
        }
    }

    private Builder params;

    /** Shows the dialog in the activity it was built for. */
    public void show() {
        FragmentActivity activity = findActivity(params.context);
        // A context that unwraps to no FragmentActivity, such as the application context, or an
        // activity that is finishing, shows nothing and reports no error.
        if (activity != null && !activity.isFinishing()) {
            // Every instance uses the same fragment tag.
            show(activity.getSupportFragmentManager(), "AwesomeDialog");
        }
    }

    private static FragmentActivity findActivity(Context context) {
        // Unwraps layers such as ContextThemeWrapper until it reaches a FragmentActivity; if the
        // chain ends at a context that is not a wrapper, the result is null.
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (params == null) {
            // Recreated by the system without its builder: nothing to show.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A plain Dialog is still returned because this method must not return null.
            return new Dialog(requireContext());
        }
        Dialog dialog;
        if (params.layoutId != 0 || params.view != null) {
            final View content = params.view != null ? params.view
                    : LayoutInflater.from(requireContext()).inflate(params.layoutId, null);
            // getTheme gives the theme set through setStyle, or the default one. The content is
            // set in onCreate, which runs when the dialog is first shown.
            dialog = new Dialog(requireContext(), getTheme()) {
                @Override
                protected void onCreate(Bundle savedInstanceState) {
                    super.onCreate(savedInstanceState);
                    setContentView(content);
                }
            };
            // The window feature has to be requested before any content is set; setContentView
            // comes later, in onCreate, so this order holds.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // The binding works on the detached content view, so texts and click listeners are in
            // place before it is shown.
            bindContent(dialog, content);
        } else {
            AlertDialog.Builder b = new AlertDialog.Builder(requireContext());
            if (params.title != null) b.setTitle(params.title);
            if (params.message != null) b.setMessage(params.message);
            if (params.items != null) b.setItems(params.items, params.itemsListener);
            // A positive button appears when a text, a positive listener or a shared listener is
            // set; otherwise the alert has none.
            if (params.positiveListener != null || params.positiveText != null || params.buttonListener != null) {
                b.setPositiveButton(params.positiveText != null ? params.positiveText : requireContext().getString(android.R.string.ok),
                        (d, which) -> {
                            if (params.positiveListener != null) params.positiveListener.onClick(d, which);
                            if (params.buttonListener != null) params.buttonListener.onClick(d, which);
                        });
            }
            // Any alert without items gets a negative button, labelled Cancel by default even if
            // nothing was set for it. So a message-only dialog shows just Cancel.
            if (params.items == null) {
                b.setNegativeButton(params.negativeText != null ? params.negativeText : requireContext().getString(android.R.string.cancel),
                        (d, which) -> {
                            if (params.negativeListener != null) params.negativeListener.onClick(d, which);
                            if (params.buttonListener != null) params.buttonListener.onClick(d, which);
                        });
            }
            dialog = b.create();
        }
        if (params.showListener != null) {
            // Only the show listener is set on the Dialog; the DialogFragment itself listens for
            // cancel and dismiss.
            dialog.setOnShowListener(params.showListener);
        }
        return dialog;
    }

    private void bindContent(Dialog dialog, View content) {
        for (int i = 0; i < params.texts.size(); i++) {
            View v = content.findViewById(params.texts.keyAt(i));
            // Ids that are missing from the layout, or that are not TextViews, are skipped without
            // notice.
            if (!(v instanceof TextView)) continue;
            TextView tv = (TextView) v;
            DialogTextStyle style = params.texts.valueAt(i);
            tv.setText(style.text);
            // A malformed colour string makes Color.parseColor throw IllegalArgumentException.
            if (!TextUtils.isEmpty(style.color)) tv.setTextColor(Color.parseColor(style.color));
            if (style.size > 0) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.size);
            if (style.gravity >= 0) tv.setGravity(style.gravity);
        }
        for (int i = 0; i < params.clicks.size(); i++) {
            final int id = params.clicks.keyAt(i);
            final DialogInterface.OnClickListener l = params.clicks.valueAt(i);
            View v = content.findViewById(id);
            if (v != null) {
                // The lambda passes the Dialog and the view id to the listener, which decides
                // whether to dismiss.
                v.setOnClickListener(view -> l.onClick(dialog, id));
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // Runs on every start; it returns at once for a recreated dialog with no builder, or when
        // there is no window.
        if (params == null || dialog == null || dialog.getWindow() == null) return;
        Window window = dialog.getWindow();
        if (params.layoutId != 0 || params.view != null) {
            // Only the custom form gets a transparent background, so the layout's own background
            // shows; the alert keeps the theme's.
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
        WindowManager.LayoutParams lp = window.getAttributes();
        if (params.gravity >= 0) lp.gravity = params.gravity;
        if (params.width > 0) lp.width = params.width;
        // The changed attributes take effect only when they are set back on the window.
        window.setAttributes(lp);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        // Called on the back key or a tap outside only when the dialog is cancelable; onDismiss
        // follows in every case.
        if (params != null && params.cancelListener != null) {
            params.cancelListener.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (params != null && params.dismissListener != null) {
            params.dismissListener.onDismiss(dialog);
        }
    }
}
