/*
 * Starts the app logged in as a fresh account against the shared server from Pages.server, then
 * opens a UserCardDialog for a second fresh account over the front activity. The tests check
 * follow, @ and the manager role through the server's store, the app's UserInfoCache and the
 * server's manager list. The test instance subscribes itself to EventBus only around the @ tap,
 * and the events it gets are collected in ats.
 */
package com.cydezo.biz.usercard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.cydezo.biz.live.R;
import com.cydezo.biz.usercard.event.UserCardEvent;
import com.dravavik.live.friend.Pages;

import account.UserInfoCache;

import java.util.ArrayList;
import java.util.List;

import la.shanggou.live.models.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** The user card of a live room: follow and @ against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class UserCardDialogTest {
    /**
     * Shared through Pages.server and not stopped by this class.
     */
    private static AppServer server;
    private final List<UserCardEvent> ats = new ArrayList<>();
    private Store.Account me;
    private Store.Account other;
    /**
     * Taken from the store's first live room and used as the card's anchor uid.
     */
    private int owid;
    private AppCompatActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }


    @Subscribe
    public void onAt(UserCardEvent event) {
        ats.add(event);
    }

    @Before
    public void setUp() {
        // New accounts for each test, so follows and roles made by one test do not reach the next.
        me = server.store.newAccount();
        me.nickname = "Viewer";
        other = server.store.newAccount();
        other.nickname = "Other";
        owid = server.store.liveRooms().get(0).owid;
        // the app's start, logged in; the card opens over its main page
        activity = (AppCompatActivity) Pages.start(server, me).front();
    }

    private UserCardDialog open() {
        return open(owid);
    }

    private UserCardDialog open(int owid) {
        // The card is for the other account, with the given anchor uid and the @ action enabled.
        UserCardDialog card = new UserCardDialog.Builder(activity, new User(other.uid, other.nickname))
                .setAnchorUid(owid).setAtEnabled(true).build();
        card.show();
        shadowOf(Looper.getMainLooper()).idle();
        return card;
    }

    @Test
    public void followAndAtFromTheCard() {
        UserCardDialog card = open();
        card.findViewById(R.id.fl_follow).performClick();
        // The follow is checked on the server's records: the viewer's follows and the other
        // account's fans.
        Pages.waitFor(() -> me.follows, () -> me.follows.contains(other.uid));
        assertTrue(other.fans.contains(me.uid));
        // the app's user stays the viewer; the followed one joins the cache's follows
        Pages.waitFor(UserInfoCache::getFollowedUsers, () -> UserInfoCache.isFollowing(other.uid));
        assertEquals(me.uid, UserInfoCache.getUid());

        // Subscribed only after the follow, so ats can hold only the @ event.
        EventBus.getDefault().register(this);
        try {
            card.findViewById(R.id.tv_at).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, ats.size());
            assertEquals(other.uid, ats.get(0).user.uid);
            // The @ tap also closes the card.
            assertFalse(card.isShowing());
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anchorMakesAViewerManagerFromTheCardsManageMenu() {
        // With the viewer as anchor, the card offers the manage action once its label has loaded.
        UserCardDialog card = open(me.uid);
        android.widget.TextView manage = card.findViewById(R.id.tv_manage);
        Pages.waitFor(manage::getText, () -> "管理".contentEquals(manage.getText()));
        manage.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        android.app.Dialog menu = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The menu entry is found by its text, and its confirm dialog is accepted with the
        // positive button.
        Pages.text(menu.getWindow().getDecorView(), "设为管理").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls the server's manager list for the viewer's room until it names the other account.
        Pages.waitFor(() -> Pages.call(server, me, "user/room/manager_list", "owid=" + me.uid),
                () -> Pages.call(server, me, "user/room/manager_list", "owid=" + me.uid).contains("Other"));
    }
}
