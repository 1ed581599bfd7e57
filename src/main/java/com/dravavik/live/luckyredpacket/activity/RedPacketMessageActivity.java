/*
 * Shows the red packet message list as a full page. It puts RedPacketMessageFragment into the
 * layout's root_frame and routes the fragment's top bar actions: back closes the page, and
 * settings opens the push setting route.
 */
package com.dravavik.live.luckyredpacket.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.luckyredpacket.R;
import com.dravavik.live.luckyredpacket.fragments.RedPacketMessageFragment;

/** The lucky red packet messages as a page (outside a live room). */
@Route(path = "/luckyredpacket/message")
public class RedPacketMessageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rp_message_layout);
        RedPacketMessageFragment fragment = RedPacketMessageFragment.getInstance(false, 0);
        fragment.setOnTopClickListener(new RedPacketMessageFragment.OnTopClickListener() {
            @Override
            public void onBack() {
                finish();
            }

            @Override
            public void onSetting() {
                // This route is the one that RedPacketPushActivity registers.
                ARouter.getInstance().build("/luckyredpacket/push").navigation();
            }
        });
        getSupportFragmentManager().beginTransaction().replace(R.id.root_frame, fragment).commit();
    }
}
