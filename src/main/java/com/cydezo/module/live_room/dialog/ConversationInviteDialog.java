/*
 * Builds a single-button bottom sheet with a title and a confirm button. Each call to one of the
 * two static entry points creates a fresh instance. showToggle picks the text, text color and
 * background from whether the user has already asked, while showCustom takes caller-supplied text
 * and an optional background drawable. In both, a button click runs the caller's callback and then
 * dismisses the sheet. The private setters return this for chaining, and their results are
 * ignored.
 */
package com.cydezo.module.live_room.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.cydezo.biz.core.base.dialog.BottomDialog;
import com.cydezo.module_live_room.R;

/**
 * Silences warnings for the ignored return values of the chained setters.
 */
@SuppressWarnings("UnusedReturnValue")
public class ConversationInviteDialog {
    /**
     * The BottomDialog inflates the layout, and titleView and confirmButton are looked up inside
     * its content view.
     */
    private BottomDialog dialog;
    private TextView     titleView;
    private Button       confirmButton;

    public interface ActionCallback {
        void execute();
    }

    /**
     * Private, so instances exist only through showToggle and showCustom.
     */
    private ConversationInviteDialog(@NonNull Context context) {
        dialog = new BottomDialog(context, R.layout.include_conversation, R.style.BottomViewThemeDark);
        View contentView = dialog.getContentView();
        titleView = contentView.findViewById(R.id.title);
        confirmButton = contentView.findViewById(R.id.button);
    }

    /**
     * 显示申请对话模式的dialog
     *
     * @param context  context
     * @param inInvite 是否已经申请成为对话者
     * @param callback 回调
     */
    public final static void showToggle(@NonNull Context context, boolean inInvite, @NonNull final ActionCallback callback) {
        // Nothing is cached, so two calls show two separate sheets.
        final ConversationInviteDialog dialog = new ConversationInviteDialog(context);
        dialog.setTitleRes(inInvite ? R.string.already_asked_for_conversation : R.string.ask_for_conversation);
        dialog.setButtonTextRes(inInvite ? R.string.cancel_link : R.string.ask_for_link);

        // The already-invited state uses black text on the startlight selector; otherwise the text
        // is white on the start selector.
        dialog.setButtonColor(inInvite ? Color.BLACK : Color.WHITE);
        dialog.setButtonBackgroundRes(inInvite ? R.drawable.selector_btn_startlight_2 : R.drawable.selector_btn_start);
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so if it throws, the sheet stays open.
                callback.execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final static void showCustom(@NonNull Context context, CharSequence title, CharSequence buttonText, Drawable backgroundDrawable, @NonNull final ActionCallback callback) {
        final ConversationInviteDialog dialog = new ConversationInviteDialog(context);
        dialog.setTitle(title);
        dialog.setButtonText(buttonText);
        // A null drawable keeps the layout's own button background.
        if (backgroundDrawable != null) {
            dialog.setButtonBackground(backgroundDrawable);
        }
        dialog.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.execute();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    private void show() {
        dialog.show();
    }

    private ConversationInviteDialog setTitle(CharSequence title) {
        titleView.setText(title);
        return this;
    }

    private ConversationInviteDialog setTitleRes(@StringRes int id) {
        titleView.setText(id);
        return this;
    }

    private ConversationInviteDialog setButtonText(CharSequence text) {
        confirmButton.setText(text);
        return this;
    }

    private ConversationInviteDialog setButtonTextRes(@StringRes int id) {
        confirmButton.setText(id);
        return this;
    }

    private ConversationInviteDialog setButtonColor(@ColorInt int color) {
        confirmButton.setTextColor(color);
        return this;
    }

    private ConversationInviteDialog setButtonBackgroundRes(@DrawableRes int id) {
        confirmButton.setBackgroundResource(id);
        return this;
    }

    private ConversationInviteDialog setButtonBackground(Drawable drawable) {
        confirmButton.setBackgroundDrawable(drawable);
        return this;
    }

    private ConversationInviteDialog setButtonClickListener(View.OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);
        return this;
    }

    /**
     * Sets text and click listener in one call; the overload below takes a CharSequence instead of
     * a string resource.
     */
    private ConversationInviteDialog setButtonAction(@StringRes int textId, View.OnClickListener onClickListener) {
        confirmButton.setText(textId);
        confirmButton.setOnClickListener(onClickListener);
        return this;
    }

    private ConversationInviteDialog setButtonAction(CharSequence text, View.OnClickListener onClickListener) {
        confirmButton.setText(text);
        confirmButton.setOnClickListener(onClickListener);
        return this;
    }
}
