/*
 * Plays a seller and a buyer through one stub server. The seller adds a skill of config 3 and
 * takes orders every day at all hours. A second login, as the buyer, then places an order for that
 * skill through ApiServiceQM. With the "my_skills" config switch served on, the tests open either
 * the chat with the seller or the order's payment page. One test checks that paying without
 * diamonds leaves the order unpaid; the other checks that a diamond payment fires the success page
 * carrying the seller's uid. After each test the switch goes back to "0", and both the chat SDK
 * and the app log out.
 */
package com.dravavik.live.friend.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.friend.R;
import com.dravavik.live.friend.api.ApiServiceQM;
import com.dravavik.live.friend.api.ApiServiceSY;
import com.dravavik.live.friend.model.SkillItemInfo;
import com.dravavik.live.mintv.AppRunner;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;

/** My order with a user, shown in the chat with them, and its order page, where paying leaves it unpaid. */
@RunWith(RobolectricTestRunner.class)
public class PlayOrderTest {
    private final AppRunner runner = new AppRunner();

    @After
    public void logOut() throws Exception {
        // Restores the switch so later tests see it off.
        Pages.serveSwitch(Pages.server(), "my_skills", "0");
        NIMClient.getService(AuthService.class).logout();
        UserInfoCache.logout();
    }

    @Test
    public void theChatShowsMyUnpaidOrderWhosePageCannotPayIt() throws Exception {
        AppServer server = Pages.server();
        // The first login is the seller. Its fields are changed in place on the store's account,
        // so the order page later shows this nickname.
        Store.Account seller = Pages.login(server);
        seller.nickname = "Seller Order";
        ApiServiceSY sy = ApiFactory.create(ApiServiceSY.class);
        sy.addMySkill(3, "Late games", "", "", "").blockingFirst();
        sy.setTakeOrder("1,2,3,4,5,6,7", "00:00", "24:00").blockingFirst();
        // The seller's only skill; its skill_id is what the buyer orders.
        SkillItemInfo skill = sy.getSkillList(String.valueOf(seller.uid)).blockingFirst().data.list.get(0);

        // A second login replaces the seller's session, so the calls below are made as the buyer.
        Store.Account buyer = Pages.login(server);
        // Waits until the chat SDK has switched to the buyer before ordering and opening the chat.
        Pages.waitFor(NIMClient::getAccount, () -> String.valueOf(buyer.uid).equals(NIMClient.getAccount()));
        ApiServiceQM qm = ApiFactory.create(ApiServiceQM.class);
        // Two hours at 30 diamonds an hour: the page later shows "30钻石/小时 x 2" and "60钻石".
        String orderId = qm.doPlaceOrder(UserInfoCache.getSessionIdOrStored(), seller.uid, skill.skill_id, 2, "2026-12-16 20:00")
                .blockingFirst().data.order_id;
        // the "my_skills" switch of the app's config
        Pages.serveSwitch(server, "my_skills", "1");

        // The app is started only after all server state is in place, the switch included.
        Pages.start(runner);
        Activity chat = Pages.open(runner, ARouter.getInstance().build("/nim/p2pMessageActivity")
                .withString("account", String.valueOf(seller.uid)).withString("nickname", seller.nickname));
        // The order card in the chat must show its pay label, the skill name and the hourly price.
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList("去付款", "Late games", "30钻石/小时")));

        chat.findViewById(com.cydezo.module.nim.R.id.ll_skill).performClick();
        // Pages.next gives the intent the tap fired, and runner.open turns it into the activity.
        Activity page = runner.open(Pages.next(runner));
        assertTrue(String.valueOf(page), page instanceof PlaceOrderPaymentActivity);
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList(
                orderId, "Seller Order", "立即支付", "30钻石/小时 x 2", "60钻石")));

        // no diamonds: the sheet offers Alipay, whose payment answers unpaid
        page.findViewById(R.id.tv_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_bt).performClick();
        // Polls the store until two entries map to the buyer's uid; one of them is the order
        // placed above.
        Pages.waitFor(() -> server.store.orders, () -> server.store.orders.values().stream().filter(u -> u == buyer.uid).count() == 2);
        // No page opens within a second of the unpaid answer.
        assertEquals(null, runner.waitForNext(Duration.ofSeconds(1)));
        // Status 1 is the order's unpaid status, unchanged by the attempt, and the buyer still has
        // 0 diamonds.
        assertEquals(1, qm.getPlaceOrderDetail(orderId).blockingFirst().data.status);
        assertEquals(0, buyer.diamond);
    }

    /** Paying my order in diamonds on its page hands the seller, not me, to the success page. */
    @Test
    public void anOrderPaidOnItsPageOpensTheSuccessPageForTheSeller() throws Exception {
        AppServer server = Pages.server();
        Store.Account seller = Pages.login(server);
        ApiServiceSY sy = ApiFactory.create(ApiServiceSY.class);
        sy.addMySkill(3, "Late games", "", "", "").blockingFirst();
        sy.setTakeOrder("1,2,3,4,5,6,7", "00:00", "24:00").blockingFirst();
        SkillItemInfo skill = sy.getSkillList(String.valueOf(seller.uid)).blockingFirst().data.list.get(0);

        Store.Account buyer = Pages.login(server);
        // Enough for one hour at 30 diamonds: 100 - 30 leaves the 70 asserted at the end.
        buyer.diamond = 100;
        String orderId = ApiFactory.create(ApiServiceQM.class).doPlaceOrder(UserInfoCache.getSessionIdOrStored(), seller.uid, skill.skill_id, 1, "2026-12-16 20:00")
                .blockingFirst().data.order_id;

        Pages.start(runner);
        // Refreshed so the cached balance reads 100 before the page is opened.
        UserInfoCache.refreshUserInfo();
        PlaceOrderPaymentActivity page = (PlaceOrderPaymentActivity) Pages.open(runner, ARouter.getInstance().build("/friend/orderpay").withString("ORDER_ID", orderId));
        // Besides the pay button, waits for the page's user info and a cached balance of 100, so
        // the tap below finds enough diamonds.
        Pages.waitFor(runner::texts, () -> runner.texts().contains("立即支付") && page.getUserInfo() != null && UserInfoCache.getDiamond() == 100);
        page.findViewById(R.id.tv_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay_bt).performClick();
        // The success page is not opened, so its countdown does not open a chat in a later test.
        Intent success = Pages.next(runner);
        assertEquals(PlaceOrderSuccessActivity.class.getName(), success.getComponent().getClassName());
        // The success intent carries the seller's uid under USER_ID, not the buyer's.
        assertEquals(seller.uid, success.getIntExtra("USER_ID", 0));
        assertEquals(70, buyer.diamond);
    }
}
