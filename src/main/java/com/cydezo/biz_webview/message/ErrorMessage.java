/*
 * Builds a message whose type is fixed to TYPE_ERROR and which carries non-null text alongside the
 * code.
 */
package com.cydezo.biz_webview.message;

import androidx.annotation.NonNull;

public class ErrorMessage extends BaseMessage {
    public static final int TYPE_ERROR = 2;
    @NonNull
    public String message;

    public ErrorMessage(int code, @NonNull String message) {
        super(TYPE_ERROR, code);
        this.message = message;
    }
}
