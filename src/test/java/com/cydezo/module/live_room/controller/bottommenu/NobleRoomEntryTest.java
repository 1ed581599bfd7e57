/*
 * Covers a viewer who owns a weight-200 noble title. Before the app starts, the account is funded
 * and the title is bought through the stub server's endpoint. The test routes into the second live
 * room's anchor and waits until the gateway lists the viewer as a member and the bottom input
 * exists. It opens the input and waits for the trumpet button. After a gateway bag push of 3
 * trumpets, it checks that the room's DanmuViewModel holds the count, the send panel is still
 * shown, and the trumpet panel shows 3.
 */
package com.cydezo.module.live_room.controller.bottommenu;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.cydezo.module.live_room.controller.danmu.DanmuViewModel;
import com.cydezo.module_live_room.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import la.shanggou.live.proto.gateway.BagNotify;
import stubs.server.AppServer;
import stubs.server.Store;

/** A count (noble weight 200) enters a recreation room: the room shows, and his trumpets show in its send panel. */
@RunWith(RobolectricTestRunner.class)
public class NobleRoomEntryTest {

    @Test
    public void countEntersARoomAndSeesHisTrumpets() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        // 2000 diamonds pay for the purchase on the next line. The purchase must happen before
        // Pages.start so that the logged-in app already sees the title.
        me.diamond = 2000;
        Pages.call(server, me, "user/noble/wbuy", "weight=200&channel=diamond");
        // Index 1 is the store's second live room. Its owid is both the anchor uid the router
        // launches and the gateway channel pushed to later.
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = Pages.start(server, me);
        assertTrue(UserInfoCache.hasActiveNobleWeight200());

        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        assertTrue(room instanceof RecreationLiveActivity);
        room.onWindowFocusChanged(true);
        // Requiring both gateway membership and the input view makes sure the socket push further
        // down reaches a room that is already listening.
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid)
                && room.findViewById(R.id.tv_bottom_menu_input) != null);

        room.findViewById(R.id.tv_bottom_menu_input).performClick();
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.sendbarrage_trumpet) != null
                && room.findViewById(R.id.sendbarrage_trumpet).isShown());

        // while he types, the room's socket tells of 3 world trumpets: his input stays open and shows them
        server.gateway.push(owid, "Gateway.Bag.Notify", new BagNotify.Builder().setSlug("laba").setNum(3).build());
        // The provider gives the activity-scoped instance, the same one the room's own code gets
        // from this activity, so its trumpet count reflects the push.
        DanmuViewModel danmu = ViewModelProviders.of((FragmentActivity) room).get(DanmuViewModel.class);
        // The count is null until a bag notify arrives, so it is null-checked first.
        Pages.waitFor(runner::texts, () -> danmu.getTrumpetCount() != null && danmu.getTrumpetCount().world.amount == 3);
        assertTrue(room.findViewById(R.id.recreation_send_barrage).isShown());
        room.findViewById(R.id.sendbarrage_trumpet).performClick();
        Pages.waitFor(runner::texts, () -> Pages.texts(room.getWindow().getDecorView()).contains("全站喇叭3个"));
    }
}
