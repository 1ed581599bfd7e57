package com.dravavik.live.luckyredpacket.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dravavik.live.friend.Pages;
import com.dravavik.live.luckyredpacket.R;
import com.google.gson.JsonParser;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The danmu red packet of a live room: it opens once the viewer has sent its danmu in the room. */
@RunWith(RobolectricTestRunner.class)
public class DanmuRedPacketTest {
    private static final String DANMU = "好运红包来啦";
    private Activity room;

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    /**
     * The viewer is in a live room when another user sends a packet there whose condition is a danmu; the viewer
     * taps the room's packet icon, then the packet's button, and gets the danmu dialog. Returns the packet.
     */
    private Store.Packet danmuDialog(AppServer server, Store.Account me) {
        Store.Room live = server.store.liveRooms().get(1);
        room = Pages.tap(Pages.start(server, me), live.title);
        room.onWindowFocusChanged(true);
        View icon = room.findViewById(com.cydezo.module_live_room.R.id.iv_lucky_redpacket);
        Pages.waitFor(() -> room, () -> server.gateway.members(live.owid).contains(me.uid));
        // the room takes the gateway's pushes once its info is in (it shows the anchor's number then)
        Pages.waitFor(() -> room, () -> Pages.texts(room.getWindow().getDecorView()).contains("星河号 " + live.owid));

        assertEquals(View.GONE, icon.getVisibility());
        Store.Account sender = server.store.newAccount();
        sender.diamond = 50;
        String sent = Pages.call(server, sender, "activity/cashpacket/send", "owid=" + live.owid + "&code=" + java.net.URLEncoder.encode(DANMU, java.nio.charset.StandardCharsets.UTF_8) + "&num=1&money=50");
        Store.Packet packet = server.store.packets.get(JsonParser.parseString(sent).getAsJsonObject()
                .getAsJsonObject("data").get("id").getAsInt());

        Pages.waitFor(() -> room, () -> icon.getVisibility() == View.VISIBLE);
        icon.performClick();
        Fragment[] lucky = new Fragment[1];
        Pages.waitFor(() -> "no packet dialog; toast " + ShadowToast.getTextOfLatestToast(), () -> (lucky[0] = Pages.fragment(room, LuckyRedPacketDialogFragment.class)) != null
                && lucky[0].getView().findViewById(R.id.btn_enter).getVisibility() == View.VISIBLE);
        lucky[0].getView().findViewById(R.id.btn_enter).performClick();
        Pages.waitFor(() -> "no danmu dialog", () -> danmu() != null);
        return packet;
    }

    @Test
    public void sendTheDanmuThenOpenThePacket() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = server.store.newAccount();
        Store.Packet packet = danmuDialog(server, me);
        View dialog = danmu().getView();
        assertEquals(DANMU, ((EditText) dialog.findViewById(R.id.edt_danmu)).getText().toString());

        dialog.findViewById(R.id.btn_enter).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "恭喜你抢到50金币".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, (int) packet.grabbed.get(me.uid));
        assertEquals(50, me.diamond);
        // the danmu went out to the room
        assertEquals(java.util.Set.of(me.uid), packet.said);
        Pages.waitFor(() -> "the dialog stays", () -> danmu() == null);
    }

    /** Another danmu than the packet's does not open it: the server refuses and the dialog closes. */
    @Test
    public void anotherDanmuDoesNotOpenIt() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = server.store.newAccount();
        Store.Packet packet = danmuDialog(server, me);
        View dialog = danmu().getView();
        ((EditText) dialog.findViewById(R.id.edt_danmu)).setText("主播好");

        dialog.findViewById(R.id.btn_enter).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "send the danmu first".equals(ShadowToast.getTextOfLatestToast()));
        Pages.waitFor(() -> "the dialog stays", () -> danmu() == null);
        assertFalse(packet.grabbed.containsKey(me.uid));
    }

    private Fragment danmu() {
        Fragment f = ((FragmentActivity) room).getSupportFragmentManager().findFragmentByTag("danmuRedPacketDialogFragment");
        return f != null && f.isAdded() && f.getView() != null ? f : null;
    }

}
