/*
 * Orders a seller's skill as a second account. Before each test, a seller adds a skill of config
 * 2, takes orders every day at all hours, and the skill is read back. Each test then logs in a
 * buyer with a chosen diamond balance and runs order(). Balances are set directly on the store's
 * account: 100 pays the 20-diamond hour, and 5 does not. The tests check the success page and its
 * hand-off to the chat, the recharge prompt, that a double tap places one order, and that a count
 * raised after a refusal is what gets paid.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.JsonUtil;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.mintv.AppRunner;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** Placing an order for another user's skill at a time they take orders, and paying it in diamonds. */
@RunWith(RobolectricTestRunner.class)
public class SkillOrderTest {
    private final AppRunner runner = new AppRunner();
    private AppServer server;
    private Store.Account seller;
    private SkillItemInfo skill;

    @Before
    public void aSellerOffersASkill() throws Exception {
        server = Pages.server();
        seller = Pages.login(server);
        ApiServiceSY api = ApiFactory.create(ApiServiceSY.class);
        api.addMySkill(2, "Quick hands", "Plays every night", "", "").blockingFirst();
        api.setTakeOrder("1,2,3,4,5,6,7", "00:00", "24:00").blockingFirst();
        // The skill as the server lists it for the seller, later passed to the order page as JSON.
        skill = api.getSkillList(String.valueOf(seller.uid)).blockingFirst().data.list.get(0);
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    /** Opens the order page the way the skill's detail does, picks the first time offered and orders. */
    private Activity order() {
        // Started here, after the buyer has logged in, so the app runs as the buyer.
        Pages.start(runner);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/friend/placeorder")
                .withInt("USER_ID", seller.uid).withString("SKILL_INFO", JsonUtil.toJson(skill)));
        assertTrue(page instanceof SkillPlaceOrderActivity);
        // Waits for both the price line and the order button turning selected before any tap.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("20钻石/小时") && page.findViewById(R.id.bt_place_order).isSelected());
        page.findViewById(R.id.rl_change_time).performClick();
        // Confirms the first time the picker offers.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        page.findViewById(R.id.bt_place_order).performClick();
        return page;
    }

    @Test
    public void anOrderPaidInDiamondsOpensTheSuccessPage() throws Exception {
        Store.Account buyer = Pages.login(server);
        buyer.diamond = 100;
        // The count stays at its default of one hour, so 100 - 20 leaves 80.
        order();
        Activity success = runner.open(Pages.next(runner));
        assertTrue(success instanceof PlaceOrderSuccessActivity);
        assertTrue(runner.texts().toString(), runner.texts().contains("支付20钻石"));
        assertEquals(80, buyer.diamond);
        // after its 3 s countdown the page opens the chat with the seller
        Intent chat = null;
        // Polls up to 60 times, each a 100 ms wait plus a 100 ms sleep, so about 12 s, for the
        // chat intent the countdown fires.
        for (int i = 0; i < 60 && chat == null; i++) {
            chat = runner.waitForNext(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        assertEquals(String.valueOf(seller.uid), chat.getStringExtra("account"));
        assertTrue(success.isFinishing());
    }

    /** Too few diamonds: the order is not paid and the recharge sheet is offered instead. */
    @Test
    public void tooFewDiamondsOfferARechargeAndLeaveTheOrderUnpaid() {
        Store.Account buyer = Pages.login(server);
        buyer.diamond = 5;
        Activity page = order();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "钻石不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No next page opens while the balance is short.
        assertEquals(null, runner.waitForNext(Duration.ofSeconds(1)));
        assertFalse(page.isFinishing());
        assertEquals(5, buyer.diamond);
    }

    /** A second tap on the order button before the first order comes back places no second order. */
    @Test
    public void aDoubleTapPlacesOneOrder() {
        Store.Account buyer = Pages.login(server);
        buyer.diamond = 5;
        Activity page = order();
        // The second tap comes right after the first; the store must still hold only one order for
        // the buyer.
        page.findViewById(R.id.bt_place_order).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "钻石不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.store.orders.values().stream().filter(uid -> uid == buyer.uid).count());
    }

    /** After too few diamonds, a changed count is what the next tap orders and pays. */
    @Test
    public void aChangedCountAfterTooFewDiamondsIsWhatIsPaid() {
        Store.Account buyer = Pages.login(server);
        buyer.diamond = 5;
        Activity page = order();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> "钻石不足，请充值".equals(ShadowToast.getTextOfLatestToast()));
        // Closes the recharge sheet so the page can be tapped again.
        ShadowDialog.getLatestDialog().dismiss();
        // The balance is raised directly on the store account before the retry.
        buyer.diamond = 100;
        // Raises the count from 1 to 2, so the retry pays 2 x 20 = 40 and 100 - 40 leaves 60.
        page.findViewById(R.id.tv_increase).performClick();
        page.findViewById(R.id.bt_place_order).performClick();
        assertEquals(PlaceOrderSuccessActivity.class.getName(), Pages.next(runner).getComponent().getClassName());
        assertEquals(60, buyer.diamond);
    }
}
