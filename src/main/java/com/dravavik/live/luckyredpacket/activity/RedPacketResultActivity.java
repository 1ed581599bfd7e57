/*
 * Shows a lucky red packet's receivers as a full page. The packet JSON from the intent is passed
 * on to RPReceiveResultFragment, and the fragment's top bar action closes the page.
 */
package com.dravavik.live.luckyredpacket.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.fragments.RPReceiveResultFragment;

/** Who got how much of a lucky red packet, as a page (extra s_rp_message_info: the packet as JSON). */
@Route(path = "/luckyredpacket/result")
public class RedPacketResultActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rp_message_layout);
        // The extra is handed on as it is; a missing extra reaches the fragment as null.
        RPReceiveResultFragment fragment = RPReceiveResultFragment.getInstance(getIntent().getStringExtra(RPReceiveResultFragment.S_RP_MESSAGE_INFO));
        fragment.setOnTopClickListener(this::finish);
        getSupportFragmentManager().beginTransaction().replace(R.id.root_frame, fragment).commit();
    }
}
