/*
 * Checks the diamond wallet page against a shared stub AppServer. One test reaches it from the me
 * tab by tapping its 我的钻石 text and waits for the account's diamond count to appear. The other
 * opens it by route and attempts an Alipay recharge. That payment is expected to fail, yet an
 * order is still recorded on the server and the diamond count stays unchanged.
 */
package com.cydezo.module.money.activity;

import static com.dravavik.live.friend.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.RadioGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.money.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** The diamond wallet: the me tab's 我的钻石 opens it with the server's balance; a recharge stays unpaid. */
@RunWith(RobolectricTestRunner.class)
public class MyMoneyTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void meTabOpensTheWalletWithTheServersBalance() throws Exception {
        Store.Account me = server.store.newAccount();
        me.diamond = 345;
        AppRunner runner = Pages.start(server, me);
        // The tab id comes from the homepage module, whose page is in front after start.
        runner.front().findViewById(com.cydezo.module.homepage.R.id.ll_tab_me).performClick();
        // The entry is found by its visible text, and the page it starts is returned.
        Activity page = Pages.tap(runner, "我的钻石");
        assertTrue(page instanceof MyMoneyActivity);
        Pages.waitFor(runner::texts, () -> "345".equals(text(page, R.id.tv_diamond_balance)));
    }

    @Test
    public void rechargeThroughAlipayStaysUnpaid() throws Exception {
        Store.Account me = server.store.newAccount();
        me.diamond = 5;
        AppRunner runner = Pages.start(server, me);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/money/my/money"));
        // The wait is for the four payment options to be present in rg_payment before a package is
        // chosen.
        Pages.waitFor(runner::texts, () -> ((RadioGroup) page.findViewById(R.id.rg_payment)).getChildCount() == 4);
        // The package is matched by its full visible text, including the two spaces.
        Pages.text(page.getWindow().getDecorView(), "300钻石  ¥30").performClick();
        Pages.waitFor(runner::texts, () -> "充值满30元送Heart".equals(text(page, R.id.tv_reward_tips)));
        page.findViewById(R.id.rb_alipay).performClick();
        page.findViewById(R.id.btn_recharge).performClick();

        // The payment is expected to fail. Even so, store.orders must hold an order whose value is
        // this uid, and the balance stays 5 both on the server and on the page.
        Pages.waitFor(runner::texts, () -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store.orders.containsValue(me.uid));
        assertEquals(5, me.diamond);
        assertEquals("5", text(page, R.id.tv_diamond_balance));
    }
}
