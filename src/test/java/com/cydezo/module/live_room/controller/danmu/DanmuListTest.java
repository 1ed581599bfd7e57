package com.cydezo.module.live_room.controller.danmu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.EditText;

import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.live_room.controller.danmu.recreation.RecreationDanmuContract;
import com.cydezo.module.live_room.controller.danmu.widget.NewDanmuListView;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.proto.gateway.ChatUp;
import la.shanggou.live.proto.gateway.User;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.arch.ControllerActivity;

/** The room's danmu list: what the chat gateway pushes shows in it, and what the viewer sends goes out and back. */
@RunWith(RobolectricTestRunner.class)
public class DanmuListTest {

    private AppRunner runner;

    /** Starts the app logged in as me, taps the room in the home list and waits for its danmu list, input and chat link. */
    private Activity enter(AppServer server, Store.Account me, Store.Room live) {
        runner = Pages.start(server, me);
        Activity room = Pages.enter(runner, server, me, live);
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.danmu_list_view) != null
                && room.findViewById(R.id.tv_bottom_menu_input) != null);
        return room;
    }

    /** The texts of the room's danmu list, each item bound by the list's own adapter (the list shows only its last few). */
    static List<String> danmu(Activity room) {
        List<String> texts = new ArrayList<>();
        NewDanmuListView view = room.findViewById(R.id.danmu_list_view);
        RecyclerView list = view == null ? null : Pages.find(view, RecyclerView.class);
        if (list != null) {
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
                adapter.bindViewHolder(holder, i);
                collect(holder.itemView, texts);
            }
        }
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    static boolean shows(Activity room, String part) {
        return danmu(room).stream().anyMatch(t -> t.contains(part));
    }

    @Test
    public void gatewayChatGiftAndEntryShowInTheList() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live3 = server.store.liveRooms().get(2);
        Activity room = enter(server, me, live3);
        Store.Account other = server.store.newAccount();
        other.nickname = "Chatter" + other.uid;

        server.gateway.chat(live3.owid, other, new ChatUp.Builder().setTxt("hello from the gateway").build());
        server.gateway.chat(live3.owid, other, new ChatUp.Builder().setTxt("in orange").setColor(0xFF8800).build());
        // the gift list (from the server's gift config) is loaded with the room
        Pages.waitFor(runner::texts, () -> GiftConfigManager.getInstance().findByAttrId(2, 2) != null);
        server.gateway.pushGift(live3.owid, other, 2, 3);
        server.gateway.notifyJoin(live3.owid, other);

        Pages.waitFor(() -> danmu(room).toString(), () -> shows(room, other.nickname + ": hello from the gateway")
                && shows(room, other.nickname + ": in orange")
                && shows(room, other.nickname + " 送给了主播Heart") && shows(room, other.nickname + " 来了"));
    }

    @Test
    public void chatStillArrivesAfterTheRoomResumes() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live2 = server.store.liveRooms().get(1);
        Activity room = enter(server, me, live2);
        Store.Account other = server.store.newAccount();
        other.nickname = "Chatter" + other.uid;

        // the room resumes: the list stays on the chat link, so what is said after it arrives
        ((ControllerActivity) room).getController(RecreationDanmuContract.RecreationDanmuView.class).onResume();
        server.gateway.chat(live2.owid, other, new ChatUp.Builder().setTxt("after the resume").build());

        Pages.waitFor(() -> danmu(room).toString(), () -> shows(room, other.nickname + ": after the resume"));
    }

    @Test
    public void aChatMentioningTheViewerKeepsTheTextAroundTheMention() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live3 = server.store.liveRooms().get(2);
        Activity room = enter(server, me, live3);
        Store.Account other = server.store.newAccount();
        other.nickname = "Chatter" + other.uid;

        // the text before the mention, and after a second mention, was dropped from the row
        ChatUp.Builder up = new ChatUp.Builder().setTxt("hey @" + me.nickname + " welcome, " + me.nickname + "!");
        up.toUsers.add(new User.Builder().setUid(me.uid).setNickname(me.nickname).build());
        server.gateway.chat(live3.owid, other, up.build());

        Pages.waitFor(() -> danmu(room).toString(), () -> shows(room, "hey @" + me.nickname + " welcome, " + me.nickname + "!"));
    }

    @Test
    public void aRoomWhereAGiftWasSentReplaysItsHistory() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live1 = server.store.liveRooms().get(0);
        Store.Account giver = server.store.newAccount();
        server.gateway.pushGift(live1.owid, giver, 2, 1);
        Activity room = enter(server, me, live1);

        // the room's history replays an item each half second, the gift among them (it crashed the room when
        // kept without its attrId); the list shows it unless it came before the list was up
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500L * (live1.danmu.size() + 1)));
        String anchor = server.store.users.get(live1.owid).nickname;
        Pages.waitFor(runner::texts, () -> runner.texts().contains(anchor));
        assertFalse(room.isFinishing());
    }

    /** Opens the room's input from the bottom bar, types the text and taps send. */
    static void send(Activity room, String text) {
        room.findViewById(R.id.tv_bottom_menu_input).performClick();
        EditText input = room.findViewById(R.id.sendbarrage_edit);
        input.setText(text);
        room.findViewById(R.id.sendbarrage_send).performClick();
    }

    @Test
    public void sentDanmuGoesThroughTheGatewayIntoTheList() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live1 = server.store.liveRooms().get(0);
        Activity room = enter(server, me, live1);
        int kept = live1.danmu.size();

        send(room, "my first danmu");

        // the gateway relays it to the room and keeps it in the room's history
        Pages.waitFor(runner::texts, () -> live1.danmu.size() > kept);
        assertEquals("my first danmu", live1.danmu.get(kept).getAsJsonObject("content").get("txt").getAsString());
        assertEquals(me.uid, live1.danmu.get(kept).getAsJsonObject("content").getAsJsonObject("user").get("uid").getAsInt());
        Pages.waitFor(() -> danmu(room).toString(), () -> shows(room, me.nickname + ": my first danmu"));
    }

    @Test
    public void colourPickedInTheInputsColourPanelGoesOutAsColourDanmu() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live1 = server.store.liveRooms().get(0);
        Activity room = enter(server, me, live1);
        int kept = live1.danmu.size();
        room.findViewById(R.id.tv_bottom_menu_input).performClick();
        // the input takes its focus 50 ms after opening and closes panels 200 ms later: the user taps after that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        EditText input = room.findViewById(R.id.sendbarrage_edit);
        input.setText("in colour");
        room.findViewById(R.id.sendbarrage_color_danmu).performClick();
        // the colour panel shows the server's colours; the viewer taps the first, then send
        RecyclerView colours = Pages.find(room.findViewById(R.id.layout_color), RecyclerView.class);
        Pages.waitFor(runner::texts, () -> colours.isShown() && colours.getChildCount() > 0);
        Pages.touch(colours.getChildAt(0).findViewById(R.id.sdv_color_danmu));
        Pages.touch(room.findViewById(R.id.sendbarrage_send));

        Pages.waitFor(() -> ShadowToast.getTextOfLatestToast(), () -> live1.danmu.size() > kept);
        assertEquals(1, live1.danmu.get(kept).getAsJsonObject("content").get("type").getAsInt());
    }

    @Test
    public void sendRefusesEmptyTooLongAndRepeatedDanmu() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Store.Room live2 = server.store.liveRooms().get(1);
        Activity room = enter(server, me, live2);
        int kept = live2.danmu.size();

        send(room, "   ");
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        send(room, "123456789012345678901234");
        assertEquals("最多可输入20字,已超过4字", ShadowToast.getTextOfLatestToast());
        send(room, "twice");
        send(room, "twice");
        assertEquals("3秒内请不要重复发言", ShadowToast.getTextOfLatestToast());

        // only the one allowed danmu reaches the gateway
        Pages.waitFor(runner::texts, () -> live2.danmu.size() > kept);
        Pages.settle();
        assertEquals(kept + 1, live2.danmu.size());
        assertEquals("twice", live2.danmu.get(kept).getAsJsonObject("content").get("txt").getAsString());
    }
}
