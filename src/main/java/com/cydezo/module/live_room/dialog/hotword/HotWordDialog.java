/*
 * Lists hot words as TextViews in a scrolling vertical layout, reading the words from the fragment
 * arguments. Tapping a word asks the host activity for its
 * RecreationDanmuContract.RecreationDanmuView controller and hands it an Intent with action
 * BROAD_LIVE_SEND_COMMENT and the word under live_comment. The dialog then dismisses itself.
 */
package com.cydezo.module.live_room.dialog.hotword;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;

import java.util.List;

import tv.fennevel.arch.ControllerActivity;

/**
 * Hot words of the landscape room. The words come as the Serializable argument
 * "key_param_hot_word"; tapping one sends it as a danmu through the room's danmu list, the same
 * intent the input sends.
 */
public class HotWordDialog extends DialogFragment {

    public static final String KEY_PARAM_HOT_WORD = "key_param_hot_word";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        // Converts 12 dp to pixels for each item's padding; density 2.0 gives 24 px.
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        @SuppressWarnings("unchecked")
        List<String> words = getArguments() == null ? null : (List<String>) getArguments().getSerializable(KEY_PARAM_HOT_WORD);
        if (words != null) {
            for (String word : words) {
                TextView item = new TextView(inflater.getContext());
                item.setPadding(pad, pad, pad, pad);
                item.setText(word);
                // Each listener captures its own loop word, so a tap always sends the text shown
                // on that item.
                item.setOnClickListener(v -> send(word));
                list.addView(item);
            }
        }
        return scroll;
    }

    private void send(String word) {
        // If the host is not a ControllerActivity, or it has no danmu controller, nothing is sent,
        // but the dialog is still dismissed below.
        if (getActivity() instanceof ControllerActivity) {
            RecreationDanmuContract.RecreationDanmuView danmuView = ((ControllerActivity) getActivity())
                    .getController(RecreationDanmuContract.RecreationDanmuView.class);
            if (danmuView != null) {
                Intent intent = new Intent("BROAD_LIVE_SEND_COMMENT");
                intent.putExtra("live_comment", word);
                danmuView.handleIntent(intent);
            }
        }
        dismissAllowingStateLoss();
    }
}
