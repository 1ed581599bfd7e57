package com.cydezo.module.live_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dravavik.live.friend.Pages;
import com.cydezo.module.live_room.adapter.OnlineUsersAdapter;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;
import tv.danmaku.ijk.media.widget.TextureVideoView;

/** Entering a live room from the home list: its info from the server, its stream on the player, the gateway, follow. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomEnterTest {

    @Test
    public void homeListOpensTheRoomWithItsInfoStreamAndChat() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Store.Room live1 = server.store.liveRooms().get(0);
        Activity room = Pages.tap(runner, live1.title);
        room.onWindowFocusChanged(true);
        assertTrue(room instanceof RecreationLiveActivity);
        String anchor = server.store.users.get(live1.owid).nickname;

        // the room's info from the server names its anchor in the top bar
        Pages.waitFor(() -> runner.texts().toString(), () -> runner.texts().contains(anchor));
        // with the anchor's number (his uid)
        assertTrue(runner.texts().toString(), runner.texts().contains("星河号 " + live1.owid));
        // the player plays the main line's HD stream of the room info
        TextureVideoView player = Pages.find(room.getWindow().getDecorView(), TextureVideoView.class);
        String hd = server.url() + "main/live/" + live1.owid + ".flv";
        Pages.waitFor(() -> String.valueOf(player.getDataSource()), () -> hd.equals(player.getDataSource()));
        // and the chat gateway has the viewer in the room
        Pages.waitFor(runner::texts, () -> server.gateway.members(live1.owid).contains(me.uid));
    }

    @Test
    public void followButtonFollowsTheAnchor() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Store.Room live2 = server.store.liveRooms().get(1);
        Activity room = Pages.tap(runner, live2.title);
        room.onWindowFocusChanged(true);
        // the top bar (with its follow button) comes once the player has started
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.btn_follow) != null
                && room.findViewById(R.id.btn_follow).isShown());
        View follow = room.findViewById(R.id.btn_follow);

        follow.performClick();

        Pages.waitFor(runner::texts, () -> me.follows.contains(live2.owid));
        assertTrue(server.store.users.get(live2.owid).fans.contains(me.uid));
        // a followed anchor's button goes away
        Pages.waitFor(runner::texts, () -> follow.getVisibility() == View.GONE);
        assertEquals(View.GONE, follow.getVisibility());
    }

    @Test
    public void aViewerWhoComesInJoinsTheRoomsUserList() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Store.Room live3 = server.store.liveRooms().get(2);
        Activity room = Pages.tap(runner, live3.title);
        room.onWindowFocusChanged(true);
        // the top bar's user list, from the server's members of the room: the viewer himself
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.rv_online_users) != null
                && ((RecyclerView) room.findViewById(R.id.rv_online_users)).getAdapter().getItemCount() > 0);
        OnlineUsersAdapter users = (OnlineUsersAdapter) ((RecyclerView) room.findViewById(R.id.rv_online_users)).getAdapter();
        Store.Account other = server.store.newAccount();

        server.gateway.notifyJoin(live3.owid, other);

        Pages.waitFor(() -> users.getList().size(), () -> users.getList().stream().anyMatch(u -> u.uid == other.uid));
    }
}
