/*
 * Declares the views of one guess subject page and its two variables: the GuessSubject data and
 * the GuessSubjectView that hosts it. The views are fixed at construction by a subclass; the
 * variables start null and change only through the abstract setters, which the getters read back.
 */
package com.cydezo.module_live_room.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of view_guess_subject: a subject with its two items and the banker inputs.
 */
public abstract class ViewGuessSubjectBinding extends ViewDataBinding {

    @NonNull
    public final android.widget.EditText etAmount;

    @NonNull
    public final android.widget.EditText etOdd;

    /**
     * Exactly two GuessItemView widgets are held, as separate fields rather than a list.
     */
    @NonNull
    public final com.cydezo.module.live_room.controller.guess.widget.GuessItemView guessItem1;

    @NonNull
    public final com.cydezo.module.live_room.controller.guess.widget.GuessItemView guessItem2;

    @NonNull
    public final android.widget.LinearLayout bankerOptions;

    @NonNull
    public final android.widget.LinearLayout itemsLayout;

    @NonNull
    public final android.widget.ImageButton increaseButton;

    @NonNull
    public final android.widget.ImageButton decreaseButton;

    @NonNull
    public final android.widget.TextView titleView;

    /**
     * Host view of this subject; null until setSubjectView stores it.
     */
    @Nullable
    protected com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView;

    /**
     * Subject data for the page; null until setSubject stores one.
     */
    @Nullable
    protected la.shanggou.live.proto.gateway.GuessSubject subject;

    /**
     * Nine views, in the order they are assigned below; a subclass must pass them in this order,
     * because several share a type and a swapped pair would still compile.
     */
    protected ViewGuessSubjectBinding(Object bindingComponent, View root, int localFieldCount, android.widget.EditText etAmount, android.widget.EditText etOdd, com.cydezo.module.live_room.controller.guess.widget.GuessItemView guessItem1, com.cydezo.module.live_room.controller.guess.widget.GuessItemView guessItem2, android.widget.LinearLayout bankerOptions, android.widget.LinearLayout itemsLayout, android.widget.ImageButton increaseButton, android.widget.ImageButton decreaseButton, android.widget.TextView titleView) {
        super(bindingComponent, root, localFieldCount);
        this.etAmount = etAmount;
        this.etOdd = etOdd;
        this.guessItem1 = guessItem1;
        this.guessItem2 = guessItem2;
        this.bankerOptions = bankerOptions;
        this.itemsLayout = itemsLayout;
        this.increaseButton = increaseButton;
        this.decreaseButton = decreaseButton;
        this.titleView = titleView;
    }

    public abstract void setSubjectView(@Nullable com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView subjectView);

    @Nullable
    public com.cydezo.module.live_room.controller.guess.widget.GuessSubjectView getSubjectView() {
        return subjectView;
    }

    public abstract void setSubject(@Nullable la.shanggou.live.proto.gateway.GuessSubject subject);

    @Nullable
    public la.shanggou.live.proto.gateway.GuessSubject getSubject() {
        return subject;
    }
}
