/*
 * Exercises SendBarrageView by adding it by hand to the content view of a live room the app
 * entered through its room route, and checks what it sends by recording local broadcasts. Each
 * test calls panelInRoom first: it sets the runner and room fields, optionally buys a noble
 * weight, attaches the panel and only then registers the receiver, so broadcasts from before that
 * point are not recorded. Tests click and type on the panel, idle the main looper, then read the
 * recorded intents by action, the panel's texts, its dialogs and the server's store. The receiver
 * is removed after each test.
 */
package com.cydezo.biz.sendpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cydezo.biz.live.R;
import com.cydezo.biz.sendpanel.giftbag.HorVerGiftBagView;
import com.cydezo.biz.sendpanel.noble.DialogTypeResolver;
import com.cydezo.biz.strategy.config.GiftConfigManager;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.module.h5.VerAdsWebActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import account.UserInfoCache;
import la.shanggou.live.models.GiftConfig;
import stubs.server.AppServer;
import stubs.server.Store;

/**
 * The send panel (SendBarrageView), which no page of the app puts up: each test puts it on the page
 * of a live room entered from the start, where the room hosts its own send views, and uses it there.
 */
@RunWith(RobolectricTestRunner.class)
public class SendPanelTest {
    /** What the panel sends on: danmu, gifts and bag props. */
    private final List<Intent> sent = new CopyOnWriteArrayList<>();
    /**
     * Appends each delivered intent in arrival order; sent(action) filters this list later.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sent.add(intent);
        }
    };
    private AppRunner runner;
    private Activity room;

    @After
    public void stopListening() {
        // Takes the receiver off the application-wide manager so it stops collecting once the test
        // ends.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(receiver);
    }

    /** A new viewer with that many diamonds (and no noble). */
    private static Store.Account viewer(AppServer server, long diamonds) {
        Store.Account me = server.store.newAccount();
        // Names the account after its uid (uid 7 gives Sender7), the same form the room shows
        // senders by.
        me.nickname = "Sender" + me.uid;
        me.diamond = diamonds;
        return me;
    }

    /**
     * Starts the app logged in as the viewer, enters a live room by the app's room route and puts the
     * panel on the room's page. A noble (weight) is bought with diamonds once in the room, and the app
     * reads the user's info again.
     */
    private SendBarrageView panelInRoom(AppServer server, Store.Account me, int noble) {
        // Kept in a field because the noble test reads the next started page from it.
        runner = Pages.start(server, me);
        // The store's second live room, entered through the app's own room route from the front
        // page.
        int owid = server.store.liveRooms().get(1).owid;
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        room = runner.open(Pages.next(runner));
        // Gives the room window focus, as a page on screen would have.
        room.onWindowFocusChanged(true);
        // The room is ready once the server's gateway lists this user as a member.
        Pages.waitFor(() -> server.gateway.members(owid), () -> server.gateway.members(owid).contains(me.uid));
        if (noble > 0) {
            // Tops the balance up by ten times the weight before the buy (3000 for weight 300).
            me.diamond += noble * 10L;
            Pages.call(server, me, "user/noble/wbuy", "weight=" + noble + "&channel=diamond");
            // The app reads the user's info again and the wait ends only when its cached noble
            // weight matches, so the panel built next sees the new tier.
            UserInfoCache.refreshUserInfo();
            Pages.waitFor(UserInfoCache::getNobleWeight, () -> UserInfoCache.getNobleWeight() == noble);
        }
        // Built with the room as its context and added to the room's content view.
        SendBarrageView panel = new SendBarrageView(room);
        ((ViewGroup) room.findViewById(android.R.id.content)).addView(panel);
        // Lets the panel's attach-time work run before the receiver is registered, so nothing it
        // broadcasts while attaching is recorded.
        ShadowLooper.idleMainLooper();
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(receiver, filter(
                "BROAD_LIVE_SEND_COMMENT", "BROAD_ACTION_POP_SEND_GIFT", "BROAD_ACTION_SEND_BAG"));
        return panel;
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        return filter;
    }

    /**
     * Copies the recorded intents with that action in the order received; each call makes a new
     * list, so it shows later sends only when called again.
     */
    private List<Intent> sent(String action) {
        List<Intent> list = new CopyOnWriteArrayList<>();
        for (Intent intent : sent) {
            if (action.equals(intent.getAction())) {
                list.add(intent);
            }
        }
        return list;
    }

    /** The text view under the view whose text is the given one, shown or not (Pages.text takes only shown ones), or null. */
    private static TextView find(View v, String text) {
        // Depth-first, children in order, returning the first match. contentEquals compares
        // characters, so styled text matches too, and null means no view anywhere under v has that
        // text.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(View parent, int id) {
        // Throws if the id is not under parent or is not a text view.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void emojiPickedOnTheEmojiPageLandsInTheInputAndItsDeleteKeyTakesItOut() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = viewer(server, 0);
        SendBarrageView panel = panelInRoom(server, me, 0);

        // The switch button opens the emoji layout in place of the keyboard.
        panel.findViewById(R.id.iv_switch).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(panel.findViewById(R.id.layout_emoji).isShown());
        // The pager's first child is taken as its first page, a grid of emoji cells.
        GridView firstPage = (GridView) ((ViewGroup) panel.findViewById(R.id.ver_emoji_container).findViewById(R.id.viewPager)).getChildAt(0);
        // the page's own cells: the first emoji, and the delete key in the page's last cell
        firstPage.getAdapter().getView(0, null, firstPage).performClick();
        firstPage.getAdapter().getView(1, null, firstPage).performClick();
        // The two picked emoji are appended in tap order, each two UTF-16 chars long.
        assertEquals("\uD83D\uDE00\uD83D\uDE01", panel.getEtComment().getText().toString());
        // Cell 39 is the delete key, and it removes the whole of the last emoji, both its chars,
        // leaving the first.
        firstPage.getAdapter().getView(39, null, firstPage).performClick();
        assertEquals("\uD83D\uDE00", panel.getEtComment().getText().toString());

        panel.findViewById(R.id.send_danmu).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("\uD83D\uDE00", sent("BROAD_LIVE_SEND_COMMENT").get(0).getStringExtra("live_comment"));
        // A send clears the input.
        assertEquals("", panel.getEtComment().getText().toString());
    }

    @Test
    public void danmuIsRefusedWhenEmptyOrRepeatedWithinThreeSeconds() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = viewer(server, 0);
        SendBarrageView panel = panelInRoom(server, me, 0);

        // Whitespace-only input counts as empty and is refused with a toast.
        panel.getEtComment().setText("   ");
        panel.findViewById(R.id.send_danmu).performClick();
        assertEquals("输入为空", ShadowToast.getTextOfLatestToast());
        panel.getEtComment().setText("hello");
        panel.findViewById(R.id.send_danmu).performClick();
        // The same text again right after a send is refused with the repeat toast.
        panel.getEtComment().setText("hello");
        panel.findViewById(R.id.send_danmu).performClick();
        assertEquals("3秒内请不要重复发言", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent("BROAD_LIVE_SEND_COMMENT").size());
        // Only the first hello went out, as type 0, the plain danmu.
        assertEquals(0, sent("BROAD_LIVE_SEND_COMMENT").get(0).getIntExtra("INTENT_DANMU_TYPE", -1));

        // Three seconds on, the repeat window is over; the refused hello is still in the input, so
        // the next click sends it.
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        panel.findViewById(R.id.send_danmu).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, sent("BROAD_LIVE_SEND_COMMENT").size());
    }

    @Test
    public void enterOnAKeyboardSendsTheTypedDanmuOnce() throws Exception {
        AppServer server = Pages.server();
        SendBarrageView panel = panelInRoom(server, viewer(server, 0), 0);

        panel.getEtComment().setText("hello");
        // A full Enter press, down then up, to check the pair sends once.
        panel.getEtComment().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        panel.getEtComment().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        ShadowLooper.idleMainLooper();
        assertEquals("hello", sent("BROAD_LIVE_SEND_COMMENT").get(0).getStringExtra("live_comment"));
        // Had the up event sent again on the cleared input, the latest toast would be the
        // empty-input one.
        assertNotEquals("输入为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void giftPickedOnTheGridIsSentFromTheServersBalanceAndTheBagHasNothingToUse() throws Exception {
        AppServer server = Pages.server();
        // 100 diamonds on the server, which the bag shows as its balance even after the cache is
        // zeroed below.
        Store.Account me = viewer(server, 100);
        SendBarrageView panel = panelInRoom(server, me, 0);
        // the gift list the app loads from the server, handed to the panel as a page hosting it would
        Pages.waitFor(() -> "no gifts", () -> GiftConfigManager.getInstance().getFennevelGifts() != null
                && !GiftConfigManager.getInstance().getFennevelGifts().isEmpty());
        HorVerGiftBagView bag = panel.getHorVerGiftBagView();
        // Hands the loaded gift list to the bag, as a page hosting the panel would.
        bag.setGiftData(GiftConfigManager.getInstance().getFennevelGifts());
        // Zeroing the cached balance shows that the 100 read next comes from the server.
        UserInfoCache.setDiamond(0);

        panel.findViewById(R.id.iv_thelive_gift).performClick();
        Pages.waitFor(() -> text(bag, R.id.tv_coin), () -> bag.isShown() && "100".equals(text(bag, R.id.tv_coin)));
        TextView heart = find(bag, "Heart");
        assertNotNull(find(bag, "Flower"));
        assertNotNull(heart);
        View cell = heart;
        // Climbs from the gift's name view to the cell that holds its send area.
        while (cell.findViewById(R.id.send_parent) == null) {
            cell = (View) cell.getParent();
        }
        // A touch rather than a click selects the gift in its cell.
        Pages.touch(cell.findViewById(R.id.send_parent));
        bag.findViewById(R.id.tv_send).performClick();
        ShadowLooper.idleMainLooper();

        List<Intent> gifts = sent("BROAD_ACTION_POP_SEND_GIFT");
        assertEquals(1, gifts.size());
        assertEquals("Heart", ((GiftConfig) gifts.get(0).getSerializableExtra("gift_Model")).name);
        // The bag's balance falls from 100 to 90 after sending Heart.
        assertEquals("90", text(bag, R.id.tv_coin));

        // the bag tab: the server's bag holds no props, so "use" sends nothing
        ((androidx.viewpager.widget.ViewPager) bag.findViewById(R.id.outsideViewPager)).setCurrentItem(1, false);
        ShadowLooper.idleMainLooper();
        assertEquals("使用", text(bag, R.id.tv_send));
        bag.findViewById(R.id.tv_send).performClick();
        ShadowLooper.idleMainLooper();
        // The server's bag is empty, so use broadcasts nothing.
        assertTrue(sent("BROAD_ACTION_SEND_BAG").isEmpty());
    }

    @Test
    public void medalPageListsTheViewersMedalsAndWearsTheTappedOne() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = viewer(server, 0);
        List<Store.Room> rooms = server.store.liveRooms();
        // Follows the owners of rooms 0 and 2, which gives this viewer their two medals.
        Pages.call(server, me, "user/follow", "fuid=" + rooms.get(0).owid);
        Pages.call(server, me, "user/follow", "fuid=" + rooms.get(2).owid);
        SendBarrageView panel = panelInRoom(server, me, 0);

        panel.findViewById(R.id.tv_medal).performClick();
        assertTrue(panel.findViewById(R.id.fl_medal_container).isShown());
        RecyclerView list = panel.findViewById(R.id.fansmedal_recycleview);
        // the room's header, the two medals, then "wear none"
        Pages.waitFor(() -> list.getAdapter().getItemCount(), () -> list.getAdapter().getItemCount() == 4);
        // Creates and binds the holder for position 2, the second medal, directly through the
        // adapter.
        RecyclerView.ViewHolder second = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(2));
        list.getAdapter().bindViewHolder(second, 2);
        // Position 2 shows room 2's owner, so the medals follow the follow order.
        assertNotNull(find(second.itemView, server.store.users.get(rooms.get(2).owid).nickname));

        second.itemView.performClick();
        Pages.waitFor(() -> text(panel, R.id.fansmedal_wear_status_text), () -> "佩戴中".equals(text(panel, R.id.fansmedal_wear_status_text)));
        // The server's honor list must show room 2's owner with wear true in the same object,
        // since the regex allows no closing brace between them.
        assertTrue(Pages.call(server, me, "user/honor/honorList", "")
                .matches(".*\"owid\":" + rooms.get(2).owid + "[^}]*\"wear\":true.*"));
    }

    @Test
    public void nonNobleAskingForNobleDanmuIsOfferedTheNoblePageAtTheMarquisTier() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = viewer(server, 0);
        SendBarrageView panel = panelInRoom(server, me, 0);

        // A viewer without a noble tapping noble danmu gets the noble guide dialog, while the
        // panel stays on plain danmu.
        panel.findViewById(R.id.iv_danmu_noble).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogTypeResolver && dialog.isShowing());
        assertEquals("贵族弹幕，与众不同", text(dialog.getWindow().getDecorView(), R.id.noble_guide_title));
        assertEquals("普通弹幕", text(panel, R.id.tv_des));
        TextView action = dialog.findViewById(R.id.btn_do);
        assertEquals("开通贵族", action.getText().toString());

        action.performClick();
        Intent page = Pages.next(runner);
        assertEquals(VerAdsWebActivity.class.getName(), page.getComponent().getClassName());
        // The noble page the button opens targets weight 300, the marquis tier.
        assertEquals("300", Uri.parse(page.getStringExtra("web")).getQueryParameter("targetWeight"));
    }

    @Test
    public void countMayUseTheHornButIsAskedToUpgradeForNobleDanmu() throws Exception {
        AppServer server = Pages.server();
        // Buys noble weight 200, the count tier.
        SendBarrageView panel = panelInRoom(server, viewer(server, 0), 200);

        panel.findViewById(R.id.iv_danmu_trumpet).performClick();
        // The horn mode is selected, and its description shows a count of 0.
        assertEquals("全站喇叭0个", text(panel, R.id.tv_des));
        assertTrue(panel.findViewById(R.id.iv_danmu_trumpet).isSelected());

        panel.findViewById(R.id.iv_danmu_noble).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DialogTypeResolver && dialog.isShowing());
        assertEquals("升级贵族", text(dialog.getWindow().getDecorView(), R.id.btn_do));
        // The upgrade dialog leaves the horn selection as it was.
        assertTrue(panel.findViewById(R.id.iv_danmu_trumpet).isSelected());
    }

    @Test
    public void marquisStartsOnNobleDanmuAndSendsItAsSuch() throws Exception {
        AppServer server = Pages.server();
        // Buys weight 300, the marquis tier.
        SendBarrageView panel = panelInRoom(server, viewer(server, 0), 300);

        // The panel starts on noble danmu for a marquis.
        assertEquals("贵族弹幕", text(panel, R.id.tv_des));
        panel.getEtComment().setText("noble hello");
        panel.findViewById(R.id.send_danmu).performClick();
        ShadowLooper.idleMainLooper();
        // The danmu goes out as type 2, against 0 for plain danmu.
        assertEquals(2, sent("BROAD_LIVE_SEND_COMMENT").get(0).getIntExtra("INTENT_DANMU_TYPE", -1));
    }
}
