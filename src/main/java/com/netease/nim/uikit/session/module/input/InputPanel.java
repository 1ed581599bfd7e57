/*
 * Wires the text box, send button and action row of a chat to its Container. Text is sent as a
 * text message through the container's proxy. Each action gets its position and the container, so
 * it can start requests and send messages, and results of those requests are routed back by the
 * action index in the request code. Focusing the text box hides the row, opening the row hides the
 * keyboard, and the proxy is told whenever either opens.
 */
package com.netease.nim.uikit.session.module.input;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydezo.module.nim.R;
import com.netease.nim.uikit.session.SessionCustomization;
import com.netease.nim.uikit.session.actions.BaseAction;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The input bar of a chat: a text box with its send button, and a row of actions (photo, picture,
 * gift...) opened by the "more" button.
 */
public class InputPanel {

    private Container container;
    private final View view;
    /**
     * A copy of the list given to the constructor; positions in it are the indices the actions
     * encode into their request codes.
     */
    private final List<BaseAction> actions = new ArrayList<>();
    private SessionCustomization customization;
    private String uid;

    private final EditText messageEditText;
    private final View sendMessageButton;
    private final View moreFunctionButton;
    private final LinearLayout actionsLayout;

    public InputPanel(Container container, View view, List<BaseAction> actions) {
        this.container = container;
        this.view = view;
        messageEditText = view.findViewById(R.id.editTextMessage);
        sendMessageButton = view.findViewById(R.id.buttonSendMessage);
        moreFunctionButton = view.findViewById(R.id.buttonMoreFuntionInText);
        actionsLayout = view.findViewById(R.id.actionsLayout);
        // Null means no actions, which leaves the row empty.
        if (actions != null) {
            this.actions.addAll(actions);
        }
        init();
    }

    private void init() {
        sendMessageButton.setOnClickListener(v -> onTextMessageSendButtonPressed());
        moreFunctionButton.setOnClickListener(v -> toggleActionPanel());
        // Gaining focus brings up the keyboard, so the action row is hidden to keep the two from
        // stacking.
        messageEditText.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                actionsLayout.setVisibility(View.GONE);
                container.proxy.onInputPanelExpand();
            }
        });
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text made only of whitespace counts as empty, matching the trim done before
                // sending.
                sendMessageButton.setEnabled(!TextUtils.isEmpty(s.toString().trim()));
            }
        });
        // The watcher fires only on changes, so the button starts disabled for the empty box.
        sendMessageButton.setEnabled(false);
        initActions();
    }

    private void initActions() {
        actionsLayout.removeAllViews();
        Context context = view.getContext();
        for (int i = 0; i < actions.size(); i++) {
            BaseAction action = actions.get(i);
            // The index must match the position in actions, because onActivityResult uses it to
            // pick the action back out.
            action.setIndex(i);
            action.setContainer(container);
            TextView button = new TextView(context);
            button.setGravity(Gravity.CENTER);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(v -> action.onClick());
            // Zero width with weight 1 shares the row equally among the buttons.
            actionsLayout.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        actionsLayout.setVisibility(View.GONE);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCustomization(SessionCustomization customization) {
        this.customization = customization;
    }

    public void reload(Container container, SessionCustomization customization) {
        this.container = container;
        this.customization = customization;
        // Indices stay as they were, so request codes made before the reload still find their
        // actions.
        for (BaseAction action : actions) {
            action.setContainer(container);
        }
    }

    private void onTextMessageSendButtonPressed() {
        String text = messageEditText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        IMMessage message = MessageBuilder.createTextMessage(container.account, container.sessionType, text);
        // The text is cleared only when the proxy accepts the message, so refused text stays for
        // another try.
        if (container.proxy.sendMessage(message)) {
            messageEditText.setText("");
        }
    }

    private void toggleActionPanel() {
        if (actionsLayout.getVisibility() == View.VISIBLE) {
            actionsLayout.setVisibility(View.GONE);
        } else {
            // The keyboard is closed before the row opens, so only one of them takes the space.
            hideInputMethod();
            actionsLayout.setVisibility(View.VISIBLE);
            container.proxy.onInputPanelExpand();
        }
    }

    /** The gift action (when there is one) opens from the action row. */
    public void showGiftView() {
        hideInputMethod();
        // Unlike toggleActionPanel, this always opens the row, even when it is already visible.
        actionsLayout.setVisibility(View.VISIBLE);
        container.proxy.onInputPanelExpand();
    }

    private void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, in which case only the focus is cleared.
        if (imm != null) {
            imm.hideSoftInputFromWindow(messageEditText.getWindowToken(), 0);
        }
        // Dropping focus makes the next tap on the box a new focus gain, which hides the action
        // row again through the focus listener.
        messageEditText.clearFocus();
    }

    /**
     * Closes the keyboard and the action row.
     *
     * @return whether something was open
     */
    public boolean collapse(boolean immediately) {
        // Read before anything is hidden, since hiding changes both the row's visibility and the
        // focus.
        boolean open = actionsLayout.getVisibility() == View.VISIBLE || messageEditText.hasFocus();
        actionsLayout.setVisibility(View.GONE);
        hideInputMethod();
        return open;
    }

    /** No voice recording here: the chat sends text and pictures. */
    public boolean isRecording() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reverses makeRequestCode: code 769 gives index (769 >> 8) - 1 = 2, and the action's own
        // code is 769 & 0xff = 1.
        int index = (requestCode >> 8) - 1;
        // Codes below 256, which no action made, give index -1 and are ignored, as are codes
        // pointing past the end of the list.
        if (index < 0 || index >= actions.size()) {
            return;
        }
        actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
    }

    public void onPause() {
        // The keyboard is closed when the page leaves the screen.
        hideInputMethod();
    }

    public void onResume() {
    }
}
