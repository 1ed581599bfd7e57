/*
 * Edits a numeric guardian password of at most PASSWORD_LENGTH digits and reports each change to
 * one optional PasswordListener. The constructor sets number-password input and a length filter,
 * then adds a TextWatcher whose afterTextChanged builds the listener calls. clearPassword empties
 * the text, and that change goes through the same watcher.
 */
package com.cydezo.module.homepage.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/** Input of the youth-mode guardian password: PASSWORD_LENGTH digits, shown as dots. */
public class PasswordView extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 4;

    public interface PasswordListener {
        /** Every change, with whether all digits are in. */
        void onInputStateChanged(String password, boolean complete);

        /** All digits are in. */
        void onInputFinished();

        void onInputChanged(String password);
    }

    private PasswordListener passwordListener;

    public PasswordView(Context context) {
        this(context, null);
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // setFilters replaces the whole filter array, so this length cap is the only filter after
        // construction. Typing or pasting beyond four digits is cut off before the watcher sees
        // it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener, edits are accepted silently; a listener set later is not told
                // the current text.
                if (passwordListener == null) return;
                String password = s.toString();
                boolean complete = password.length() == PASSWORD_LENGTH;
                passwordListener.onInputChanged(password);
                // The call order is fixed: onInputChanged, then onInputStateChanged, then
                // onInputFinished only when complete. Typing 1,2,3 gives complete false; the
                // fourth digit gives "1234", true, then onInputFinished. clearPassword gives ""
                // and false.
                passwordListener.onInputStateChanged(password, complete);
                if (complete) {
                    passwordListener.onInputFinished();
                }
            }
        });
    }

    public void setPasswordListener(PasswordListener passwordListener) {
        this.passwordListener = passwordListener;
    }

    public String getPassword() {
        // An empty string stands in for null text, so callers never get null.
        return getText() == null ? "" : getText().toString();
    }

    public void clearPassword() {
        setText("");
    }
}
