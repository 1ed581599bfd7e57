/*
 * Runs the in-room chat dialog end to end against the stub AppServer and the IM client. Bob logs
 * in and sends Ann a P2P text. Ann then logs in, opens a live room by its owner id, goes through
 * the bottom menu to private letters, and taps the one conversation to reach ImMessageDialog. The
 * test checks that Bob's text is listed, sends a reply, and logs in as Bob again to read his
 * recent contact with Ann. The one IM client is switched between accounts, so the order of the
 * logIn calls decides who is sending.
 */
package com.netease.nim.uikit.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module.live_room.dialog.PrivateLetterDialog;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module.nim.R;
import com.dravavik.live.friend.Pages;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The chat dialog of a live room: opened from the room's private letters, it shows and sends messages. */
@RunWith(RobolectricTestRunner.class)
public class ImMessageDialogTest {

    @After
    public void logOut() {
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.logout();
    }

    /**
     * The IM sign-in follows the app login asynchronously, so this polls until the IM client
     * reports the user's uid as its account.
     */
    private static void logIn(AppServer server, Store.Account user) {
        Pages.login(server, user);
        Pages.waitFor(NIMClient::getAccount, () -> String.valueOf(user.uid).equals(NIMClient.getAccount()));
    }

    @Test
    public void aLetterOpensItsChatWhichShowsTheOtherUsersMessageAndSendsMine() throws Exception {
        AppServer server = Pages.server();
        Store.Account ann = server.store.newAccount();
        Store.Account bob = server.store.newAccount();
        // the other user writes first, from his own app
        logIn(server, bob);
        // Sent while Bob is signed in and addressed to Ann's uid as a P2P session, so it waits in
        // Ann's letters.
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(String.valueOf(ann.uid), SessionTypeEnum.P2P, "Hi Ann, from the room"), false);

        logIn(server, ann);
        // The owid of the second live room in the store is used as the anchor uid the router
        // opens.
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        // Pages.next gives the intent the router fired, and open builds the room activity from it.
        Activity room = runner.open(Pages.next(runner));
        // The room is given window focus by hand; the loops below then poll until the menu button
        // exists.
        room.onWindowFocusChanged(true);
        Pages.waitFor(() -> room, () -> room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more) != null);
        room.findViewById(com.cydezo.module_live_room.R.id.iv_bottom_menu_more).performClick();
        // The private letter entry has to exist and be shown before it is clicked, since it
        // appears only after the more button is tapped.
        Pages.waitFor(() -> room, () -> room.findViewById(com.cydezo.module_live_room.R.id.tv_private_letter) != null
                && room.findViewById(com.cydezo.module_live_room.R.id.tv_private_letter).isShown());
        room.findViewById(com.cydezo.module_live_room.R.id.tv_private_letter).performClick();

        // One-element arrays let the waiting lambdas store the fragment they find, since a lambda
        // may only capture effectively final locals.
        DialogFragment[] letters = new DialogFragment[1];
        // Waits until the letters dialog exists and its list holds exactly one conversation, the
        // one Bob started.
        Pages.waitFor(() -> "no private letters", () -> (letters[0] = Pages.fragment(room, PrivateLetterDialog.class)) != null
                && ((RecyclerView) letters[0].getView().findViewById(R.id.recycler_view)).getAdapter().getItemCount() == 1);
        RecyclerView list = letters[0].getView().findViewById(R.id.recycler_view);
        // The list is laid out by hand so that getChildAt(0) returns a row that can be clicked.
        layOut(list);
        list.getChildAt(0).performClick();

        DialogFragment[] chat = new DialogFragment[1];
        Pages.waitFor(() -> "no chat",
                () -> (chat[0] = Pages.fragment(room, ImMessageDialog.class)) != null && chat[0].getDialog() != null && chat[0].getDialog().isShowing());
        // The chat's views are looked up in the dialog's own window, not in the room.
        View window = chat[0].getDialog().getWindow().getDecorView();
        View messages = window.findViewById(R.id.messageListView);
        layOut(messages);
        assertTrue(Pages.texts(messages).toString(), Pages.texts(messages).contains("Hi Ann, from the room"));
        ((EditText) window.findViewById(R.id.editTextMessage)).setText("Hello Bob");
        window.findViewById(R.id.buttonSendMessage).performClick();
        // Lays the list out again on each poll, because newly added rows are not placed otherwise;
        // layOut returns true so it can sit inside the && chain.
        Pages.waitFor(() -> Pages.texts(messages), () -> layOut(messages) && Pages.texts(messages).contains("Hello Bob"));

        // the other user gets it in his conversation with her
        logIn(server, bob);
        // After switching to Bob, the recent contact keyed by Ann's uid must hold her reply as its
        // content and her uid as its sender.
        RecentContact last = NIMClient.getService(MsgService.class).queryRecentContact(String.valueOf(ann.uid), SessionTypeEnum.P2P);
        assertEquals("Hello Bob", last.getContent());
        assertEquals(String.valueOf(ann.uid), last.getFromAccount());
    }

    /** Lays a list out on a phone screen: Robolectric leaves the lists of a dialog over a live room unlaid. */
    private static boolean layOut(View list) {
        // Exact specs force a 1080 by 1920 size, so the children get measured and placed without a
        // real screen.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // Returns true in every case so it can be chained with && inside a waitFor condition.
        return true;
    }

}
