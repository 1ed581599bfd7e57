/*
 * A DialogFragment that builds its view in code: a centred vertical LinearLayout holding a message
 * and one button. Tapping the button first dismisses the dialog and then calls the
 * ExitGuideListener if one is set, so the exit itself runs after the guide is closed.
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
 * Guide shown once when the user leaves the room: the float window keeps playing. The button closes it and calls the exit listener.
 */
public class ExitRoomGuideDialog extends DialogFragment {

    public interface ExitGuideListener {
        void onExit();
    }

    /**
     * This is a plain field that is not saved in the fragment state, so it is null after the
     * fragment is recreated until the caller sets it again.
     */
    private ExitGuideListener listener;

    public void setExitGuideListener(ExitGuideListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        // Converts 16 dp to pixels, truncating the result; density 2.0 gives 32 px and density 1.5
        // gives 24 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView message = new TextView(inflater.getContext());
        message.setText("退出直播间后，可在悬浮窗中继续观看");
        Button button = new Button(inflater.getContext());
        button.setText("我知道了");
        button.setOnClickListener(v -> {
            // Using dismissAllowingStateLoss means a tap after the host has saved its state does
            // not throw. The listener is still called afterwards.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onExit();
            }
        });
        root.addView(message);
        root.addView(button);
        return root;
    }
}
