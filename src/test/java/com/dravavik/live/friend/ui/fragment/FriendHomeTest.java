/*
 * Drives the friend home tab end to end against the stub AppServer: each test seeds the server's
 * store or handlers, logs users in through Pages, starts the app with an AppRunner and then reads
 * the shown texts or the latest toast. The first test switches yue_bai on, gives one user a skill
 * and a picture post, and views the tab as a second user. Both gift tests go through sendTheGift,
 * which seeds a single gift, opens the gift sheet through ARouter and sends it. switchOff resets
 * the switch, the config flag, the custom send handler, the Rx error handler and the login after
 * every test, since these are static or shared state the next test would otherwise see.
 */
package com.dravavik.live.friend.ui.fragment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.cydezo.biz.strategy.config.AppConfigManager;
import com.cydezo.module.userpage.ApiServiceSY;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** The friend home (心动) tab: switched on by the server's yue_bai config, it shows the skill cards of users. */
@RunWith(RobolectricTestRunner.class)
public class FriendHomeTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void switchOff() throws Exception {
        Pages.serveSwitch(Pages.server(), "yue_bai", "0");
        // The flag is cleared on the config singleton as well, because serving the switch off only
        // changes what the server answers from now on.
        AppConfigManager.getInstance().yueBaiEnabled = false;
        // Drops the handler that holds the send answer behind a latch, so a later send does not
        // wait up to five seconds for a countdown that never comes.
        Pages.handlers(Pages.server()).remove("x/app/starmove/send");
        // Null restores RxJava's default handling of undeliverable errors in place of the list the
        // test collected them in.
        RxJavaPlugins.setErrorHandler(null);
        UserInfoCache.logout();
    }

    @Test
    public void theHeartTabShowsTheCardsOfUsersWithASkill() throws Exception {
        AppServer server = Pages.server();
        // Served before Pages.start, because the tab depends on this switch.
        Pages.serveSwitch(server, "yue_bai", "1");
        // a singer posts a picture; the card shows her with her skill
        Store.Account singer = Pages.login(server);
        singer.nickname = "Heart singer";
        // The skill goes through the friend module's ApiServiceSY, while the imported userpage
        // ApiServiceSY posts the dynamic below, so the two calls use different services of the
        // same name.
        ApiFactory.create(com.dravavik.live.friend.api.ApiServiceSY.class)
                .addMySkill(3, "Ballads", "I sing", "", "").blockingFirst();
        // A type 1 dynamic whose single picture is a file on the stub server, which makes it show
        // as a card.
        ApiFactory.create(ApiServiceSY.class)
                .addDynamic("{\"content\":\"Come and listen\",\"type\":1,\"data\":[\"" + server.url() + "files/stage\"]}")
                .blockingFirst();

        // A second login gives a fresh viewer, so the singer's card is seen by another user.
        Pages.login(server);
        Activity main = Pages.start(runner);
        ViewPager pages = main.findViewById(com.cydezo.module.homepage.R.id.vp_home);
        // Page index 2 is the heart tab, which the next line checks by its title.
        pages.setCurrentItem(2);
        assertEquals("心动", pages.getAdapter().getPageTitle(2));
        // The skill line is expected as Music~3元/小时 for the skill added with first argument 3, not
        // as its own name Ballads.
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList(
                "Heart singer", "Come and listen", "Music~3元/小时")));
    }

    @Test
    public void aFriendGiftWithoutANumberIsReportedAsNotSent() throws Exception {
        // An empty number is the failing case, and the toast below is the only sign of it.
        sendTheGift(Pages.server(), "");
        assertEquals("礼物赠送失败！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void closingTheSheetBeforeTheGiftIsSentIsNoError() throws Exception {
        AppServer server = Pages.server();
        // The latch keeps the send answer back until the sheet has been dismissed, so the reply
        // arrives after the sheet is gone.
        CountDownLatch closed = new CountDownLatch(1);
        server.on("x/app/starmove/send", call -> {
            try {
                // The wait is bounded at five seconds so the handler thread cannot block forever
                // if the countdown is never reached.
                closed.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            JsonObject sent = new JsonObject();
            sent.addProperty("uuid", "sent-1");
            return sent;
        });
        BottomSheetDialogFragment sheet = sendTheGift(server, "7");
        List<Throwable> errors = new ArrayList<>();
        // Installed after the send and before the dismissal, so any error delivered once the
        // sheet's subscription is gone lands in this list.
        RxJavaPlugins.setErrorHandler(errors::add);
        sheet.dismiss();
        // Runs the dismissal on the main looper before the answer is released.
        ShadowLooper.idleMainLooper();
        closed.countDown();
        Pages.settle();
        // Comparing the printed list against "[]" shows the errors themselves when the test fails.
        assertEquals("[]", errors.toString());
    }

    /** Offers one gift of the number; the user opens the sheet, picks the gift and sends it. */
    private BottomSheetDialogFragment sendTheGift(AppServer server, String number) {
        JsonObject rose = new JsonObject();
        rose.addProperty("number", number);
        rose.addProperty("name", "Rose");
        rose.addProperty("alias", "rose");
        rose.addProperty("price", 10);
        JsonArray gifts = new JsonArray();
        gifts.add(rose);
        // The only gift offered is stored under making_friends_gifts in the server's user data.
        server.store.udata.put("making_friends_gifts", gifts);
        Store.Account friend = server.store.newAccount();
        // 100 diamonds cover the gift's price of 10.
        Pages.login(server).diamond = 100;
        Activity main = Pages.start(runner);

        // the heart tab's card opens the sheet so; the user picks the gift and sends it
        BottomSheetDialogFragment sheet = (BottomSheetDialogFragment) ARouter.getInstance()
                .build("/liveroom/friendGiftFragment").withInt("_userId", friend.uid).navigation();
        sheet.show(((FragmentActivity) main).getSupportFragmentManager(), "sendGift");
        // Waits until the balance has loaded as 100 and the Rose entry is shown, because sending
        // before either is in place would test something else.
        Pages.waitFor(runner::texts, () -> UserInfoCache.getDiamond() == 100
                && sheet.getView() != null && Pages.text(sheet.getView(), "Rose") != null);
        // The touch goes to the text's parent, which is the gift's item, so the gift becomes the
        // picked one.
        Pages.touch((View) Pages.text(sheet.getView(), "Rose").getParent());
        sheet.getView().findViewById(com.cydezo.module_live_room.R.id.tv_gift_send_ver).performClick();
        // Removed once sent, so the seeded gift list does not carry over into other tests on the
        // same server.
        server.store.udata.remove("making_friends_gifts");
        return sheet;
    }
}
