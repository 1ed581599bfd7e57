/*
 * Drives the app's recreation tab against a stub server and checks three behaviours: a category's
 * "more" entry opens that category's page, and that page's first room opens; recommended rooms
 * flagged as needing a category name show it; and a failed load-more does not stop a later scroll
 * from loading more. Each test starts the stub server, makes a fresh AppRunner and calls
 * recreationTab, which opens the tab and returns its list only once the feed has stopped growing.
 * Indexes found in the adapter's data are shifted by the adapter's header count before they are
 * used as RecyclerView positions.
 */
package com.cydezo.module.homepage.recreation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.entity.ItemLiveInfoHeader;
import com.cydezo.module.homepage.entity.LiveRoomInfoBean;
import com.cydezo.module.homepage.index.fragment.HomeTabsTest;
import com.cydezo.module.homepage.recreation.entity.RecreationRecommendMultipleItem;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The recreation tab's category pages: a category's "more" opens its page, listing its rooms and recommended anchors. */
@RunWith(RobolectricTestRunner.class)
public class RecreationCategoryTest {

    /**
     * Runs before each test, so every test begins with the cached user logged out rather than with
     * a login left by an earlier test.
     */
    @Before
    public void appStart() throws Exception {
        UserInfoCache.logout();
    }

    /** Opens the 娱乐 tab from the main page and returns its recommend list once loaded. */
    private static RecyclerView recreationTab(AppRunner runner) throws InterruptedException {
        Activity main = Pages.start(runner);
        main.findViewById(R.id.ll_tab_recreation).performClick();
        // This first wait only needs more than one item, which shows the feed has started to
        // arrive; the next wait decides when it is complete.
        Pages.waitFor(runner::texts, () -> HomeTabsTest.count(main.findViewById(R.id.recycleView)) > 1);
        RecyclerView list = main.findViewById(R.id.recycleView);
        // the recommended anchors come in after the feed shows and move the items below them, so
        // the feed is read once it has kept its size for ten rounds
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // size[0] is the size seen at the last poll and size[1] is how many polls in a row found
        // that same size; arrays are used because the lambda cannot reassign locals. Starting at
        // -1 means the first poll always resets the count to 0. For example, with sizes 12, 12, 12
        // and so on, the count reaches 10 on the eleventh poll and the wait ends.
        int[] size = {-1, 0};
        Pages.waitFor(runner::texts, () -> {
            size[1] = items.size() == size[0] ? size[1] + 1 : 0;
            size[0] = items.size();
            return size[1] >= 10;
        });
        return list;
    }

    @Test
    public void categoryMoreOpensTheCategoryPageWhoseRoomsOpen() throws Exception {
        AppServer server = AppServer.start();
        // The test takes the store's third category and expects its name, slug and id to show up
        // in the feed item and in the page's intent.
        Store.Category music = server.store.categories.get(2);
        AppRunner runner = new AppRunner();
        RecyclerView list = recreationTab(runner);

        // the feed's footer of a category ("more") carries the category
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // more stays -1 when no matching item exists, and the assertion below catches that; the
        // loop has no break, so the last match wins.
        int more = -1;
        for (int i = 0; i < items.size(); i++) {
            RecreationRecommendMultipleItem item = (RecreationRecommendMultipleItem) items.get(i);
            if (item.type == 6 && music.name.equals(((ItemLiveInfoHeader) item.data).name)) {
                more = i + ((BaseQuickAdapter<?, ?>) list.getAdapter()).getHeaderLayoutCount();
            }
        }
        assertTrue(more >= 0);
        // The list is scrolled and then given time to lay out, so a bound view holder exists at
        // that position before it is clicked.
        list.scrollToPosition(more);
        runner.waitForNext(java.time.Duration.ofMillis(200));
        // The click yields the Intent it started rather than an open page, so its target class and
        // extras can be checked before runner.open launches it.
        Intent page = HomeTabsTest.click(runner, list, more);
        assertEquals(RecreationConcreteActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(music.slug, page.getStringExtra("slug"));
        assertEquals(String.valueOf(music.id), page.getStringExtra("cateId"));

        Activity category = runner.open(page);
        RecyclerView rooms = category.findViewById(R.id.recycleview);
        List<Store.Room> inMusic = new java.util.ArrayList<>();
        // The expected rooms are the store's rooms in this category with status 2; the page counts
        // as loaded once the first of them, in the store's iteration order, shows its title.
        server.store.rooms.values().stream().filter(r -> r.category == music && r.status == 2).forEach(inMusic::add);
        Pages.waitFor(runner::texts, () -> runner.texts().contains(inMusic.get(0).title));
        assertTrue(runner.texts().contains(music.name));
        // The page must not show the network-unavailable message that a failed request would
        // display.
        assertFalse(runner.texts().contains("网络不可用，请检查网络后重试"));

        // Data index 0 sits after the header views, so the first room's adapter position equals
        // the header count.
        int first = ((BaseQuickAdapter<?, ?>) rooms.getAdapter()).getHeaderLayoutCount();
        rooms.scrollToPosition(first);
        runner.waitForNext(java.time.Duration.ofMillis(200));
        HomeTabsTest.assertRoomOpened(HomeTabsTest.click(runner, rooms, first), inMusic.get(0));
    }

    @Test
    public void recommendedRoomsShowTheirCategoryName() throws Exception {
        // This test only needs the server running; it never reads the store, so the returned
        // instance is not kept.
        AppServer.start();
        AppRunner runner = new AppRunner();
        RecyclerView list = recreationTab(runner);

        // the recommend block's rooms are the ones that ask for their category name
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        int at = -1;
        // The at < 0 condition ends the loop at the first matching item.
        for (int i = 0; i < adapter.getData().size() && at < 0; i++) {
            RecreationRecommendMultipleItem item = (RecreationRecommendMultipleItem) adapter.getData().get(i);
            if (item.type == 5 && ((LiveRoomInfoBean) item.data).need_category_name) {
                at = i;
            }
        }
        assertTrue(at >= 0);
        LiveRoomInfoBean room = (LiveRoomInfoBean) ((RecreationRecommendMultipleItem) adapter.getData().get(at)).data;
        int position = at + adapter.getHeaderLayoutCount();
        list.scrollToPosition(position);
        runner.waitForNext(java.time.Duration.ofMillis(200));
        // findViewHolderForAdapterPosition only returns a holder for a row that has been laid out,
        // which is why the scroll and wait come first.
        TextView category = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_category);
        assertEquals(View.VISIBLE, category.getVisibility());
        assertEquals(room.category_name, category.getText().toString());
    }

    @Test
    public void aFailedLoadMoreLetsTheNextScrollLoadMore() throws Exception {
        AppServer server = AppServer.start();
        AppRunner runner = new AppRunner();
        RecyclerView list = recreationTab(runner);
        List<?> items = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();

        // with no room live the next page comes back empty, which the tab takes as a failed load
        List<Store.Room> live = new java.util.ArrayList<>();
        // The rooms with status 2 are collected first, so exactly these can be set back to 2
        // afterwards.
        server.store.rooms.values().stream().filter(r -> r.status == 2).forEach(live::add);
        live.forEach(r -> r.status = 0);
        // The finally block restores the rooms even if a wait throws, and it runs before the
        // retry, so the retry finds live rooms again.
        try {
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            runner.waitForNext(java.time.Duration.ofMillis(200));
            // awaitQuiet waits for the server to finish answering the failing page, and the wait
            // after it lets the tab handle that empty answer.
            AppServer.awaitQuiet();
            runner.waitForNext(java.time.Duration.ofMillis(200));
        } finally {
            live.forEach(r -> r.status = 2);
        }
        // The size is recorded after the failed load. The list is then scrolled to the top and
        // back to the bottom to trigger a new load, and the test passes only when that load adds
        // items.
        int shown = items.size();
        list.scrollToPosition(0);
        runner.waitForNext(java.time.Duration.ofMillis(200));
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        Pages.waitFor(runner::texts, () -> items.size() > shown);
    }
}
