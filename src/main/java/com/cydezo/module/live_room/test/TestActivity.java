/*
 * A test screen with three buttons. The recreation button launches a live room through
 * DiamondDialogHelper's LiveRoomRouter using fixed values.
 */
package com.cydezo.module.live_room.test;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module_live_room.R;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_live_room_activity_test);

        findViewById(R.id.btn_showing).setOnClickListener(this);
        findViewById(R.id.btn_recreation).setOnClickListener(this);
        findViewById(R.id.btn_game).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_showing) {

        } else if (v.getId() == R.id.btn_recreation) {
            // Opens a fixed test room without any extra input.
            launchTestRoom();
        } else if (v.getId() == R.id.btn_game) {
            openGameRoom(3722, "3722", 17, null, false);
        }
    }

    private void openGameRoom(int anchor_uid, String serialNo, int liveRoomCategoryId, String streamUrl, boolean isClosed) {


    }

    /**
     * 拉起测试直播间
     */
    private void launchTestRoom() {
        // Uses the same number for the anchor uid and the serial number, sets a play URL and a
        // cover URL, and marks the launch as coming from home before launching directly.
        new DiamondDialogHelper.LiveRoomRouter()
                .setAnchorUid(6280540)
                .setSerialNo("6280540")
                .setLiveRoomCategoryId(38)
                .setPlayUrl("http://flv.stream.example/live/6280540.flv")
                .setPortrait("http://snap.stream.example/6280540-1484806803-622.jpg?imageView2/1/w/558/h/315/q/80/format/webp")
                .setFromHome(true)
                .launchDirect();
    }

}
