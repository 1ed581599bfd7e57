/*
 * Shows the lucky red packet result as a dialog with a transparent background. The packet JSON is
 * stored in the arguments, so it survives the dialog being recreated. Once the view exists, the
 * JSON is handed to an RPReceiveResultFragment placed in root_frame, and the fragment's top bar
 * action dismisses the dialog.
 */
package com.dravavik.live.luckyredpacket.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cydezo.biz.core.base.dialog.BaseDialogFragment;
import com.cydezo.lib.util.ScreenUtil2;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.fragments.RPReceiveResultFragment;

/**
 * The result of a lucky red packet (who got how much) as a dialog over the live room.
 */
public class RedPacketReceiveResultDialog extends BaseDialogFragment {

    private static final String S_RP_MESSAGE_INFO = "s_rp_message_info";

    /** @param messageInfo the red packet (RPMessageInfo) as JSON */
    public static RedPacketReceiveResultDialog getInstance(String messageInfo) {
        RedPacketReceiveResultDialog dialog = new RedPacketReceiveResultDialog();
        Bundle args = new Bundle();
        // The JSON goes into the arguments rather than a field, so it is still there after the
        // fragment is recreated.
        args.putString(S_RP_MESSAGE_INFO, messageInfo);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    protected Drawable getBackgroundDrawable() {
        // Transparent, so only the inflated layout is visible.
        return new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    protected int getLayoutParamsHeight() {
        // The height follows the screen width: 1080 px wide gives 1080 × 1.38 = 1490.4, which is
        // cut to 1490 px.
        return (int) ((double) ScreenUtil2.getScreenWidth() * 1.38);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_rp_message_layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the fragment receives null.
        String messageInfo = getArguments() != null ? getArguments().getString(S_RP_MESSAGE_INFO) : null;
        RPReceiveResultFragment fragment = RPReceiveResultFragment.getInstance(messageInfo);
        fragment.setOnTopClickListener(this::dismissAllowingStateLoss);
        // A child fragment manager is used, so the result fragment lives and dies with this
        // dialog. With commitAllowingStateLoss, a commit after the state is saved does not throw.
        getChildFragmentManager().beginTransaction().replace(R.id.root_frame, fragment).commitAllowingStateLoss();
    }
}
