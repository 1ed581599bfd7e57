/*
 * A DialogFragment whose view is built in code: a message and one button in a centred vertical
 * LinearLayout. Tapping the button dismisses the dialog first and then calls the OnConfirmListener
 * if one is set.
 */
package com.cydezo.module.live_room.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

/**
 * Guide to the noble private message. The button closes it and calls the confirm listener.
 */
public class NobleImGuideDialog extends DialogFragment {

    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * This is not stored in the fragment state, so after the fragment is recreated it is null and
     * a tap only closes the dialog.
     */
    private OnConfirmListener listener;

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels; density 3.5 gives 56 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(inflater.getContext());
        message.setText("贵族用户可以给主播发送私信啦");
        Button button = new Button(inflater.getContext());
        button.setText("我知道了");
        button.setOnClickListener(v -> {
            // Using dismissAllowingStateLoss avoids an exception if the host has already saved its
            // state. The confirm callback runs after the dismiss call either way.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onConfirm();
            }
        });
        root.addView(message);
        root.addView(button);
        return root;
    }
}
