package com.dravavik.live.mintv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.config.ViewManager;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.activity.HomepageActivity;
import com.cydezo.module.homepage.index.fragment.IndexFragment;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.ui.activity.SplashAdsActivity;
import com.dravavik.live.mintv.ui.fragment.home.MineFragment;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** The app starts as Android starts it: the splash from the manifest, then the main page; its analytics report to the server. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppServer.start();
    }

    @Test
    public void splashOpensTheMainPageWithItsTabs() {
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        assertEquals(SplashAdsActivity.class, runner.opened().get(0).getClass());
        Activity main = runner.front();
        assertTrue(main instanceof HomepageActivity);
        // The first tab shows the home index; the start-up delegate handed the "me" tab's page over.
        assertTrue(((FragmentActivity) main).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof IndexFragment));
        assertTrue(ViewManager.getInstance().getFragment(0) instanceof MineFragment);
    }

    /** The start sets the analytics up: a logged-in user's tap on the main page is reported to the server. */
    @Test
    public void aTapIsReportedToTheServer() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = Pages.login(server);
        Activity main = Pages.start(new AppRunner());
        main.findViewById(R.id.ll_tab_me).performClick();
        Pages.waitFor(() -> server.store.events, () -> server.store.events.getOrDefault(me.uid, List.of()).stream()
                .anyMatch(e -> HomepageActivity.class.getCanonicalName().equals(e.get("a")) && "ll_tab_me".equals(e.get("v2"))));
        UserInfoCache.logout();
    }
}
