package com.cydezo.module.live_room.controller.lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cydezo.module.live_room.RecreationRoom;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.LotApi;
import stubs.server.Store;

/** A room's command lottery: started by the anchor, it shows in the room and its popup shows the server's command word. */
@RunWith(RobolectricTestRunner.class)
public class LottoTest {

    @Test
    public void commandLotteryStartShowsInTheRoomAndItsPopup() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = RecreationRoom.login(server, 0);
        int owid = server.store.liveRooms().get(1).owid;
        Activity room = RecreationRoom.enter(owid);
        room.onWindowFocusChanged(true);
        assertTrue(RecreationRoom.waitFor(() -> server.gateway.members(owid).contains(me.uid)));

        LotApi.of(server).start(owid, "lucky" + me.uid, 100, 1, 1, 60);
        assertTrue(RecreationRoom.waitFor(() -> room.findViewById(R.id.tv_lotto_status) != null
                && room.findViewById(R.id.tv_lotto_status).isShown()));
        room.findViewById(R.id.tv_lotto_status).performClick();
        assertTrue(RecreationRoom.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing()));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(RecreationRoom.waitFor(() -> ("lucky" + me.uid).equals(
                ((TextView) popup.findViewById(R.id.tv_send_command)).getText().toString())));
        assertEquals("口令抽奖", ((TextView) popup.findViewById(R.id.tv_lotto_type)).getText().toString());
    }
}
