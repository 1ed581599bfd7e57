/*
 * Offers the task red packet in a dialog with a close button and a receive button. The close
 * button dismisses the dialog before reporting closeClick. The receive button only reports
 * enterClick and leaves the dialog open, so the listener decides when to close it. Without a
 * listener, close still dismisses and receive does nothing.
 */
package com.dravavik.live.luckyredpacket.fragments;

import android.view.View;

import androidx.annotation.NonNull;

import com.dravavik.live.luckyredpacket.R;

/**
 * The task red packet is ready: receive it (enterClick) or close (closeClick).
 */
public class RedReceiveDialogFragment extends BaseRedPacketDialogFragment {

    /**
     * Not kept in the arguments, so a recreated dialog has no listener until setTaskClickListener
     * is called again.
     */
    private TaskClickListener mTaskClickListener;

    public static RedReceiveDialogFragment newInstance() {
        return new RedReceiveDialogFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.module_luckyredpacket_fragment_red_receive;
    }

    @Override
    protected void initView(@NonNull View view) {
        view.findViewById(R.id.iv_close).setOnClickListener(v -> {
            // The dialog is dismissed before closeClick runs, so the listener sees it already
            // closing. With dismissAllowingStateLoss, this works after the state is saved too.
            dismissAllowingStateLoss();
            if (mTaskClickListener != null) {
                mTaskClickListener.closeClick();
            }
        });
        // The dialog is not dismissed here; after enterClick it stays open until the caller closes
        // it.
        view.findViewById(R.id.btn_enter).setOnClickListener(v -> {
            if (mTaskClickListener != null) {
                mTaskClickListener.enterClick();
            }
        });
    }

    public void setTaskClickListener(TaskClickListener taskClickListener) {
        mTaskClickListener = taskClickListener;
    }

    public interface TaskClickListener {
        void closeClick();

        void enterClick();
    }
}
