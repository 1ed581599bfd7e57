/*
 * Opens InterchangeActivity with VIEW intents carrying app links and checks where each link ends
 * up. A category link, plain or percent-encoded, reaches the category page; a room link reaches
 * the live room through the transit page; a web link opens the web page only when it points at the
 * app's own mobile URL. A single stub server is started before the class and stopped after it, and
 * all the tests share it. link builds an intent aimed directly at InterchangeActivity, and follow
 * opens it and, when the front page is still a hand-off page, opens the next intent that page
 * started.
 */
package com.cydezo.module.interchange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.cydezo.module.awesome.activity.LiveTransitActivity;
import com.cydezo.module.h5.VerAdsWebActivity;
import com.cydezo.module.homepage.recreation.RecreationConcreteActivity;
import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.AppServer;
import tv.fennevel.api.impl.env.EnvironmentConfig;

/** The interchange page turns an app link into the page it names and closes itself. */
@RunWith(RobolectricTestRunner.class)
public class InterchangeActivityTest {
    /**
     * Shared by every test in the class, so changes one test makes to it, such as the login in the
     * room test, stay in place for tests that run later.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }


    /**
     * Setting the class name sends the intent straight to InterchangeActivity instead of leaving
     * Android to resolve the link's scheme.
     */
    private static Intent link(String uri) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                .setClassName(RuntimeEnvironment.getApplication(), InterchangeActivity.class.getName());
    }

    /**
     * Only one hand-off is followed: if the interchange page leads to the transit page, the
     * transit page is what gets returned.
     */
    private static Activity follow(AppRunner runner, Intent link) throws Exception {
        Activity page = runner.open(link);
        // the transit page opens the room when the server's answer comes, which may take longer than open waits
        return page instanceof InterchangeActivity || page instanceof LiveTransitActivity ? runner.open(Pages.next(runner)) : page;
    }

    @Test
    public void categoryLinkOpensTheCategoryPage() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = follow(runner, link("tujitvmin://mobile.app/category?slug=music&title=Music&cateId=3"));
        // The first page opened is the interchange page itself, and it must already be finishing
        // once it has handed on.
        assertTrue(runner.opened().get(0).isFinishing());
        assertTrue(page instanceof RecreationConcreteActivity);
        assertTrue(runner.texts().contains("Music"));
    }

    @Test
    public void encodedLinkIsDecodedBeforeItsPathIsRead() throws Exception {
        AppRunner runner = new AppRunner();
        // The path and query are percent-encoded as one string, so the category and its parameters
        // can only be read after decoding. Two opened pages means the interchange page plus the
        // category page, with nothing in between.
        Activity page = follow(runner, link("tujitvmin://mobile.app/category%3Fslug%3Dchat%26title%3DChat%26cateId%3D1"));
        assertEquals(2, runner.opened().size());
        assertTrue(runner.texts().contains("Chat"));
        assertTrue(page instanceof RecreationConcreteActivity);
    }

    @Test
    public void roomLinkOpensTheRoomThroughTheTransitPage() throws Exception {
        // The room test logs in against the shared server before opening the link.
        Pages.login(server);
        AppRunner runner = new AppRunner();
        int owid = server.store.liveRooms().get(0).owid;
        Activity room = follow(runner, link("tujitvmin://mobile.app/liveroom?live=" + owid));
        assertTrue(runner.opened().stream().anyMatch(page -> page instanceof LiveTransitActivity));
        assertTrue(room instanceof RecreationLiveActivity);
        // The room is given window focus by hand, as a shown window on a device would receive it.
        room.onWindowFocusChanged(true);
        Pages.waitFor(runner::texts, () -> runner.texts().contains("星河号 " + owid));
    }

    @Test
    public void webLinkOpensAPageOfTheAppsOwnServerOnly() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = follow(runner, link("tujitvmin://mobile.app/veradswebview?webUrl=" + EnvironmentConfig.MOBILE_URL + "files/ad.html"));
        assertTrue(page instanceof VerAdsWebActivity);
        AppRunner outside = new AppRunner();
        // For a URL on another host, the interchange page is the only page opened and it is
        // finishing, so no web page was started.
        outside.open(link("tujitvmin://mobile.app/veradswebview?webUrl=https://outside.example/ad.html"));
        assertEquals(1, outside.opened().size());
        assertTrue(outside.opened().get(0).isFinishing());
    }
}
