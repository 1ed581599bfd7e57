/*
 * Declares the views of the guess-win dialog layout and the two variables, dialog and darkMode,
 * that a subclass binds into them. Views are fixed at construction; the variables start null and
 * are set only through the abstract setters, which the getters read back.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of dialog_guess_win: the award title and list, and the two views that close the dialog.
 */
public abstract class DialogGuessWinBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.LinearLayout detailsView;

    @NonNull
    public final android.widget.FrameLayout titleView;

    @NonNull
    public final android.widget.Button cancelButton;

    @NonNull
    public final android.widget.ImageButton contentLayout;

    @NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;

    /**
     * Dialog variable of the layout; stays null until a subclass's setDialog stores it.
     */
    @Nullable
    protected com.cydezo.module.live_room.controller.guess.window.GuessWinDialog dialog;

    /**
     * Boxed, so null means darkMode has not been set, which is distinct from false.
     */
    @Nullable
    protected Boolean darkMode;

    /**
     * localFieldCount goes to the base class as the number of observed fields; the five views come
     * from the layout and cannot be replaced later.
     */
    protected DialogGuessWinBinding(Object bindingComponent, View root, int localFieldCount, android.widget.LinearLayout detailsView, android.widget.FrameLayout titleView, android.widget.Button cancelButton, android.widget.ImageButton contentLayout, androidx.recyclerview.widget.RecyclerView recyclerView) {
        super(bindingComponent, root, localFieldCount);
        this.detailsView = detailsView;
        this.titleView = titleView;
        this.cancelButton = cancelButton;
        this.contentLayout = contentLayout;
        this.recyclerView = recyclerView;
    }

    public abstract void setDialog(@Nullable com.cydezo.module.live_room.controller.guess.window.GuessWinDialog dialog);

    @Nullable
    public com.cydezo.module.live_room.controller.guess.window.GuessWinDialog getDialog() {
        return dialog;
    }

    public abstract void setDarkMode(@Nullable Boolean darkMode);

    @Nullable
    public Boolean getDarkMode() {
        return darkMode;
    }
}
