/*
 * Wraps a plain Dialog to show content pinned to the bottom of the screen at full width over a
 * transparent window. setContentView places the view, applies this window layout and then calls
 * the setContext hook for subclasses. Helpers look up views named "title" and "button" by resource
 * name and quietly do nothing when the view is absent. MenuBuilder collects ids and titles, builds
 * a vertical list of rows in code and wires each row to dismiss the dialog and report its id.
 * Builder is a short path through MenuBuilder for a single menu resource.
 */
package com.cydezo.biz.core.base.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.MenuRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;

import com.cydezo.biz.core.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A dialog that sits at the bottom of the screen, full width, showing a layout. Subclasses bind
 * their views in {@link #setContext(View, boolean)}, which runs once the layout is inflated.
 * {@link MenuBuilder} and {@link Builder} make a plain list of choices (from code or a menu
 * resource) in such a dialog.
 */
public class BottomDialog {

    /** Told the id of the chosen item. */
    public interface OnItemClickListener {
        void onItemClick(int id);
    }

    /**
     * May be any Context; show only checks isFinishing when it is an Activity.
     */
    protected final Context activity;
    protected final Dialog dialog;
    protected View contentView;

    public BottomDialog(Context context) {
        this(context, 0, R.style.BottomDialog);
    }

    public BottomDialog(Context context, @LayoutRes int layoutId) {
        this(context, layoutId, R.style.BottomDialog);
    }

    public BottomDialog(Context context, @LayoutRes int layoutId, @StyleRes int themeId) {
        this.activity = context;
        this.dialog = new Dialog(context, themeId);
        // The feature request is made before any content is set, since a window feature cannot be
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With layoutId 0 nothing is inflated, and contentView stays null until setContentView is
        // called.
        if (layoutId != 0) {
            setContentView(LayoutInflater.from(context).inflate(layoutId, null, false));
        }
    }

    /** Puts {@code view} in the dialog and calls {@link #setContext(View, boolean)}. */
    public void setContentView(View view) {
        contentView = view;
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        if (window != null) {
            // The window settings are applied again on every setContentView call, after the
            // content is set.
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // fromTop is always false here.
        setContext(view, false);
    }

    /** Hook: the content view is in place. {@code fromTop} is true for a dialog shown from the top. */
    protected void setContext(View view, boolean fromTop) {
    }

    public View getContentView() {
        return contentView;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public Context getActivity() {
        return activity;
    }

    public void show() {
        // Does nothing for a finishing activity, and a dialog that is already showing is not shown
        // a second time.
        if (activity instanceof Activity && ((Activity) activity).isFinishing()) {
            return;
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * One flag drives both back-key cancelling and cancelling on a touch outside.
     */
    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(cancelable);
    }

    // The layouts with a title and one button name them "title" and "button".

    private TextView findNamed(String name) {
        if (contentView == null) {
            return null;
        }
        // Looks the id up by name in the content view's package; getIdentifier gives 0 when no
        // such id exists.
        int id = contentView.getResources().getIdentifier(name, "id", contentView.getContext().getPackageName());
        View v = id == 0 ? null : contentView.findViewById(id);
        // A null content view, an unknown name or a view that is not a TextView all give null.
        return v instanceof TextView ? (TextView) v : null;
    }

    public void setTitleRes(@StringRes int resId) {
        TextView title = findNamed("title");
        if (title != null) {
            title.setText(resId);
        }
    }

    public void setButtonTextRes(@StringRes int resId) {
        TextView button = findNamed("button");
        if (button != null) {
            button.setText(resId);
        }
    }

    public void setButtonColor(@ColorInt int color) {
        TextView button = findNamed("button");
        if (button != null) {
            button.setTextColor(color);
        }
    }

    public void setButtonBackgroundRes(@DrawableRes int resId) {
        TextView button = findNamed("button");
        if (button != null) {
            button.setBackgroundResource(resId);
        }
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        TextView button = findNamed("button");
        if (button != null) {
            button.setOnClickListener(listener);
        }
    }

    /** A list of choices in a bottom dialog: items added by code, or from a menu resource. */
    public static class MenuBuilder {
        private final Context context;
        private final int menuRes;
        /**
         * Each id is stored as a one-element array and read back from index 0; entries line up by
         * index with titles.
         */
        private final List<int[]> ids = new ArrayList<>();
        private final List<CharSequence> titles = new ArrayList<>();
        private OnItemClickListener listener;
        private CharSequence title;
        private BottomDialog dialog;

        public MenuBuilder(Context context) {
            this(context, 0);
        }

        public MenuBuilder(Context context, @MenuRes int menuRes) {
            this.context = context;
            this.menuRes = menuRes;
        }

        /** Adds the items of the menu resource given to the constructor. */
        public MenuBuilder inflateMenu() {
            if (menuRes != 0) {
                // The PopupMenu serves only as a source of an empty Menu for the inflater to fill.
                Menu menu = new PopupMenu(context, new View(context)).getMenu();
                new android.view.MenuInflater(context).inflate(menuRes, menu);
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem item = menu.getItem(i);
                    // Items are appended after any added by code, and calling this twice adds them
                    // twice.
                    addItem(item.getItemId(), item.getTitle());
                }
            }
            return this;
        }

        public MenuBuilder addItem(int id, CharSequence text) {
            ids.add(new int[]{id});
            titles.add(text);
            return this;
        }

        public MenuBuilder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Same as setOnItemClickListener.
         */
        public MenuBuilder setOnMenuItemClickListener(OnItemClickListener listener) {
            return setOnItemClickListener(listener);
        }

        public MenuBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Makes the dialog (reading the menu resource when no item was added) without showing it. */
        public MenuBuilder prepare() {
            // The menu resource is read only when no item has been added; with menuRes 0 the list
            // stays empty.
            if (ids.isEmpty()) {
                inflateMenu();
            }
            // Each call makes a new BottomDialog and replaces the one held before.
            dialog = new BottomDialog(context);
            dialog.setContentView(buildList());
            return this;
        }

        /** Makes the dialog and shows it. */
        public BottomDialog build() {
            // A dialog that is already prepared is reused, so later title or item changes do not
            // show until it is rebuilt.
            if (dialog == null) {
                prepare();
            }
            dialog.show();
            return dialog;
        }

        public BottomDialog showWithTitle(CharSequence title) {
            this.title = title;
            // Clearing the dialog forces build to rebuild the list so the new title is shown.
            dialog = null;
            return build();
        }

        public BottomDialog show() {
            return build();
        }

        private View buildList() {
            LinearLayout list = new LinearLayout(context);
            list.setOrientation(LinearLayout.VERTICAL);
            list.setBackgroundColor(Color.WHITE);
            int pad = dp(14);
            // An empty or null title adds no header row.
            if (!TextUtils.isEmpty(title)) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextColor(0xFF999999);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                t.setGravity(Gravity.CENTER);
                t.setPadding(pad, pad, pad, pad);
                list.addView(t, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            for (int i = 0; i < ids.size(); i++) {
                // The id is copied into a final local so each row's click handler reports its own
                // item.
                final int id = ids.get(i)[0];
                TextView item = new TextView(context);
                item.setText(titles.get(i));
                item.setTextColor(0xFF333333);
                item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                item.setGravity(Gravity.CENTER);
                item.setPadding(pad, pad, pad, pad);
                // The dialog field is read when the row is clicked, so it dismisses whichever
                // dialog this builder last made, then reports the id.
                item.setOnClickListener(v -> {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    if (listener != null) {
                        listener.onItemClick(id);
                    }
                });
                list.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return list;
        }

        private int dp(int v) {
            // Converts dp to pixels and drops the fraction; at density 2.0 dp(14) is 28, and at
            // density 1.5 it is 21.
            return (int) (v * context.getResources().getDisplayMetrics().density);
        }
    }

    /** A choice list from a menu resource: {@code new Builder(ctx).menu(res).setOnItemClickListener(l).show()}. */
    public static class Builder {
        private final Context context;
        private int menuRes;
        private OnItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder menu(@MenuRes int menuRes) {
            this.menuRes = menuRes;
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public BottomDialog show() {
            // inflateMenu adds the items first, so prepare inside build finds them and does not
            // read the menu again unless it was empty.
            return new MenuBuilder(context, menuRes).inflateMenu().setOnItemClickListener(listener).build();
        }
    }
}
