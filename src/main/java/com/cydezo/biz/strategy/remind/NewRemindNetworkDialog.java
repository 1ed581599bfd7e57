package com.cydezo.biz.strategy.remind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.biz.strategy.R;

import java.lang.ref.WeakReference;

/**
 * Reminds that playback runs on mobile data: a message, a question, an optional data-flow offer
 * button, and stop / go-on buttons (go-on only when continuing is allowed).
 */
public class NewRemindNetworkDialog extends BaseDialogFragment {
    public WeakReference<RemindNetworkCallback> listener;
    private boolean allowContinue = true;
    private boolean flowVisible = true;
    private CharSequence messageText;
    private CharSequence questionText;
    private CharSequence flowButtonText;
    private CharSequence cancelLabel;
    private CharSequence confirmLabel;

    public void setListener(RemindNetworkCallback callback) {
        listener = new WeakReference<>(callback);
    }

    public void setCallback(RemindNetworkCallback callback) {
        setListener(callback);
    }

    public void setAllowContinue(boolean allowContinue) {
        this.allowContinue = allowContinue;
    }

    public void setFlowVisible(boolean flowVisible) {
        this.flowVisible = flowVisible;
    }

    public void setMessageText(CharSequence text) {
        this.messageText = text;
    }

    public void setQuestionText(CharSequence text) {
        this.questionText = text;
    }

    public void setFlowButtonText(CharSequence text) {
        this.flowButtonText = text;
    }

    public void setCancelLabel(CharSequence text) {
        this.cancelLabel = text;
    }

    public void setConfirmLabel(CharSequence text) {
        this.confirmLabel = text;
    }

    private RemindNetworkCallback callback() {
        return listener == null ? null : listener.get();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (callback() != null) {
            callback().onShow();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_remind_network, container, false);
        ((TextView) view.findViewById(R.id.tv_remind_message)).setText(messageText);
        ((TextView) view.findViewById(R.id.tv_remind_question)).setText(questionText);
        TextView flow = view.findViewById(R.id.tv_remind_flow);
        flow.setText(flowButtonText);
        flow.setVisibility(flowVisible ? View.VISIBLE : View.GONE);
        flow.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback() != null) callback().onFlowClick();
        });
        TextView cancel = view.findViewById(R.id.tv_remind_cancel);
        cancel.setText(cancelLabel);
        cancel.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (callback() != null) callback().onCancel();
        });
        TextView confirm = view.findViewById(R.id.tv_remind_confirm);
        confirm.setText(confirmLabel);
        confirm.setVisibility(allowContinue ? View.VISIBLE : View.GONE);
        confirm.setOnClickListener(v -> {
            dismissAllowingStateLoss();
            com.cydezo.biz.strategy.kingcard.DialogTypeResolver.getInstance().allowMobilePlay = true;
            if (callback() != null) callback().onConfirm();
        });
        return view;
    }
}
