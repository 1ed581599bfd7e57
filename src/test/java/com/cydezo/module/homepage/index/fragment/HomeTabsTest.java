/*
 * Starts the main page against the local server and checks its lists: the recommend list, the
 * follow tab for a logged-in user and for a guest, the game tab and the recreation tab with its
 * category pages. Static helpers find the index fragment, count a list's items safely, click an
 * item and check that the started intent targets the live room activity with the room's anchor and
 * category ids. Each test sets up its own server data and login state, and an @After hook logs out
 * so no session carries over.
 */
package com.cydezo.module.homepage.index.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.recreation.entity.CateSubMultipleItem;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment;
import com.cydezo.module.homepage.recreation.fragment.RecreationFragment;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The main page's lists, loaded from the server replacement: each opens the room picked in it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {

    @After
    public void logOut() {
        // Called after every test because a login done through Pages.login would otherwise remain
        // for the next test.
        UserInfoCache.logout();
    }

    /**
     * Looks through the activity's top-level fragments and fails the test with an AssertionError
     * if none is an IndexFragment.
     */
    static IndexFragment index(Activity main) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof IndexFragment) {
                return (IndexFragment) f;
            }
        }
        throw new AssertionError("no index page");
    }

    public static int count(RecyclerView list) {
        // Returns 0 while the list or its adapter does not exist yet, so the waits can poll before
        // the list is built.
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Clicks the list's item at position and returns the page it starts (the room route's intent). */
    public static Intent click(AppRunner runner, RecyclerView list, int position) throws InterruptedException {
        // Needs a view holder already laid out at that adapter position; for an item off screen
        // the lookup returns null and the click throws.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return Pages.next(runner);
    }

    /**
     * getIntExtra returns 0 for a missing extra, so a room with owid or category id 0 would pass
     * without the extra being present.
     */
    public static void assertRoomOpened(Intent room, Store.Room expected) {
        assertNotNull(room);
        assertEquals("com.cydezo.module.live_room.activity.RecreationLiveActivity", room.getComponent().getClassName());
        assertEquals(expected.owid, room.getIntExtra("anchorUid", 0));
        assertEquals(expected.category.id, room.getIntExtra("live_room_category_id", 0));
    }

    @Test
    public void recommendTabListsTheLiveRoomsAndOpensOne() throws Exception {
        AppServer server = AppServer.start();
        // Logged out so the list loads as a guest.
        UserInfoCache.logout();
        List<Store.Room> live = server.store.liveRooms();
        AppRunner runner = new AppRunner();
        IndexFragment index = index(Pages.start(runner));
        View page = index.liveFragment.getView();
        // Waits for at least two rooms so position 1 exists to click.
        Pages.waitFor(runner::texts, () -> count(page.findViewById(R.id.rv_header_live)) >= 2);
        assertTrue(runner.texts().contains(live.get(0).title));

        RecyclerView rooms = page.findViewById(R.id.rv_header_live);
        // Position 1 is expected to open the store's second live room, so the list must keep the
        // server's order.
        assertRoomOpened(click(runner, rooms, 1), live.get(1));
    }

    @Test
    public void followTabListsTheFollowedRoomsAndOpensOne() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = Pages.login(server);
        Store.Room followed = server.store.liveRooms().get(2);
        // Both sides of the follow are written to the store, the user's follows and the anchor's
        // fans.
        me.follows.add(followed.owid);
        server.store.users.get(followed.owid).fans.add(me.uid);

        AppRunner runner = new AppRunner();
        IndexFragment index = index(Pages.start(runner));
        View page = index.followFragment.getView();
        RecyclerView rooms = page.findViewById(R.id.rv_follow);
        // the list holds a header ("正在直播") and the followed room
        Pages.waitFor(runner::texts, () -> count(rooms) == 2);
        assertEquals(View.GONE, page.findViewById(R.id.layout_not_login).getVisibility());
        // Position 0 is the header, so the followed room is at position 1.
        assertRoomOpened(click(runner, rooms, 1), followed);
    }

    @Test
    public void followTabAsksAGuestToLogInAndSuggestsRooms() throws Exception {
        AppServer server = AppServer.start();
        UserInfoCache.logout();
        AppRunner runner = new AppRunner();
        IndexFragment index = index(Pages.start(runner));
        View page = index.followFragment.getView();
        RecyclerView guesses = page.findViewById(R.id.rv_guesslike);
        // A guest still gets suggested rooms, at least as many as the store has live.
        Pages.waitFor(runner::texts, () -> count(guesses) >= server.store.liveRooms().size());
        assertEquals(View.VISIBLE, page.findViewById(R.id.layout_not_login).getVisibility());

        page.findViewById(R.id.text_not_login).performClick();
        Intent login = Pages.next(runner);
        assertNotNull(login);
        // The class name is included in the failure message; any class with "login" in its name
        // passes.
        assertTrue(login.getComponent().getClassName(), login.getComponent().getClassName().contains("login"));
    }

    @Test
    public void gameTabShowsTheGameCenterPageUnderItsTab() throws Exception {
        AppServer.start();
        UserInfoCache.logout();
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        main.findViewById(R.id.ll_tab_game).performClick();
        // Gives the tab switch 200 ms to take effect; whatever intent the wait returns is ignored.
        runner.waitForNext(Duration.ofMillis(200));
        com.cydezo.module.homepage.find.FindFragment find = Pages.fragment(main, com.cydezo.module.homepage.find.FindFragment.class);
        assertNotNull(find);
        // the game-center page's tab is the indicator's first title
        assertNotNull(Pages.text(find.getView().findViewById(R.id.find_tab), "游戏"));
    }

    @Test
    public void recreationTabShowsTheServersCategoriesEachWithItsRooms() throws Exception {
        AppServer server = AppServer.start();
        UserInfoCache.logout();
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        main.findViewById(R.id.ll_tab_recreation).performClick();
        runner.waitForNext(Duration.ofMillis(200));
        RecreationFragment recreation = (RecreationFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("tab_recreation");
        assertNotNull(recreation);
        Store.Category music = server.store.categories.get(2);
        // The category at index 2 (music, matched by its id below) must reach the screen before
        // the tabs are checked.
        Pages.waitFor(runner::texts, () -> runner.texts().contains(music.name));
        // the recommended anchors' carousel names each room's anchor and its plan, nothing "null"
        Pages.waitFor(runner::texts, () -> runner.texts().contains(server.store.liveRooms().get(0).title));
        assertFalse(runner.texts().toString(), runner.texts().contains("null"));

        // the recommend page lists the live rooms; one opens
        RecyclerView recommended = recreation.getView().findViewById(R.id.recycleView);
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) recommended.getAdapter();
        int first = 0;
        // Skips the recommend page's items that are not rooms; if none is a LiveRoomInfoBean the
        // index runs past the list and the test fails with an exception.
        while (!(((RecreationRecommendMultipleItem) adapter.getData().get(first)).data instanceof LiveRoomInfoBean)) {
            first++;
        }
        LiveRoomInfoBean room = (LiveRoomInfoBean) ((RecreationRecommendMultipleItem) adapter.getData().get(first)).data;
        // A data index becomes an adapter position by adding the header count; scrolling first
        // makes sure a view holder exists there for the click.
        recommended.scrollToPosition(first + adapter.getHeaderLayoutCount());
        runner.waitForNext(Duration.ofMillis(200));
        assertRoomOpened(click(runner, recommended, first + adapter.getHeaderLayoutCount()), server.store.rooms.get(room.uid));

        // the tabs after the recommend page are the server's categories, each a list of its rooms
        androidx.viewpager.widget.ViewPager pager = recreation.getView().findViewById(R.id.pager_home_recreation);
        // One recommend page ahead of one page for each category.
        assertEquals(1 + server.store.categories.size(), pager.getAdapter().getCount());
        // With the recommend page at 0, item 3 is the category at index 2, which the filter below
        // expects to be music.
        pager.setCurrentItem(3, false);
        Fragment page = recreation.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment
                        && "music".equals(((com.cydezo.module.homepage.recreation.fragment.CateSubConcreteFragment) f).categoryId))
                .findFirst().orElseThrow(AssertionError::new);
        RecyclerView rooms = page.getView().findViewById(R.id.recycleview);
        // Categories are matched by reference, so only rooms holding this exact category object
        // are counted.
        long inMusic = server.store.rooms.values().stream().filter(r -> r.category == music).count();
        Pages.waitFor(runner::texts, () -> count(rooms) >= inMusic);
        // The category page must have loaded without showing its network error text.
        assertFalse(runner.texts().contains("网络不可用，请检查网络后重试"));
    }

    @Test
    public void aVideoOnACategoryPageOpensNoRoom() throws Exception {
        AppServer server = AppServer.start();
        UserInfoCache.logout();
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        main.findViewById(R.id.ll_tab_recreation).performClick();
        runner.waitForNext(Duration.ofMillis(200));
        RecreationFragment recreation = (RecreationFragment) ((FragmentActivity) main).getSupportFragmentManager()
                .findFragmentByTag("tab_recreation");
        Pages.waitFor(runner::texts, () -> runner.texts().contains(server.store.categories.get(2).name));
        ViewPager pager = recreation.getView().findViewById(R.id.pager_home_recreation);
        pager.setCurrentItem(3, false);
        CateSubConcreteFragment page = (CateSubConcreteFragment) recreation.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CateSubConcreteFragment && "music".equals(((CateSubConcreteFragment) f).categoryId))
                .findFirst().orElseThrow(AssertionError::new);
        RecyclerView rooms = page.getView().findViewById(R.id.recycleview);
        // The category page must list at least one room before its first row is changed.
        Pages.waitFor(runner::texts, () -> count(rooms) >= 1);

        // the first row made a horizontal video, as the server's list makes a room with a video id
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) rooms.getAdapter();
        CateSubMultipleItem video = (CateSubMultipleItem) adapter.getData().get(0);
        ((LiveRoomInfoBean) video.data).videoId = "v1";
        // The first row's data and type are changed in place so that it looks like a horizontal
        // video, and the handler is then called directly with no view.
        video.type = CateSubMultipleItem.TYPE_VIDEO_HOR;
        page.onItemClick(adapter, null, 0);

        Intent opened = runner.waitForNext(Duration.ofMillis(500));
        // Passes if nothing starts within 500 ms, or if what starts is not the live room activity.
        assertTrue(String.valueOf(opened), opened == null
                || !opened.getComponent().getClassName().endsWith("RecreationLiveActivity"));
    }
}
