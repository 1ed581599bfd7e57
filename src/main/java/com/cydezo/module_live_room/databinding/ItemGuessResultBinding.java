/*
 * Declares the three text views of one award row and two variables, award and darkMode, that a
 * subclass binds. The getters return the last value given to the abstract setters, or null before
 * that.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of item_guess_result: one award row.
 */
public abstract class ItemGuessResultBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.TextView descView;

    @NonNull
    public final android.widget.TextView awardView;

    @NonNull
    public final android.widget.TextView titleView;

    /**
     * GuessAward shown in the row; null until setAward stores one.
     */
    @Nullable
    protected la.shanggou.live.proto.gateway.GuessAward award;

    /**
     * Boxed Boolean, so an unset dark mode is null rather than false.
     */
    @Nullable
    protected Boolean darkMode;

    /**
     * The three views are fixed here and cannot be replaced.
     */
    protected ItemGuessResultBinding(Object bindingComponent, View root, int localFieldCount, android.widget.TextView descView, android.widget.TextView awardView, android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.descView = descView;
        this.awardView = awardView;
        this.titleView = titleView;
    }

    public abstract void setAward(@Nullable la.shanggou.live.proto.gateway.GuessAward award);

    @Nullable
    public la.shanggou.live.proto.gateway.GuessAward getAward() {
        return award;
    }

    public abstract void setDarkMode(@Nullable Boolean darkMode);

    @Nullable
    public Boolean getDarkMode() {
        return darkMode;
    }
}
