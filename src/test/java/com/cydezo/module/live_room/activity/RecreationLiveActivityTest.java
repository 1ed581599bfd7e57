package com.cydezo.module.live_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** The recreation room's own menus: the bottom menu's "more" button opens the more-function menu and its entries. */
@RunWith(RobolectricTestRunner.class)
public class RecreationLiveActivityTest {

    @Test
    public void moreMenuOpensAndItsPrivateLetterEntryOpensTheLetters() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = Pages.start(server, me);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        assertTrue(room instanceof RecreationLiveActivity);
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.iv_bottom_menu_more) != null);

        room.findViewById(R.id.iv_bottom_menu_more).performClick();
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_private_letter) != null
                && room.findViewById(R.id.tv_private_letter).isShown());
        // a room outside category 29 offers screen casting, not the microphone link
        assertEquals(View.GONE, room.findViewById(R.id.tv_link_microphone).getVisibility());
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_shoot_screen).getVisibility());

        room.findViewById(R.id.tv_private_letter).performClick();
        Pages.waitFor(runner::texts, () -> {
            for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("PrivateLetterDialog") && f.isAdded()) {
                    return true;
                }
            }
            return false;
        });
    }
}
