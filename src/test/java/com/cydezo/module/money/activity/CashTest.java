package com.cydezo.module.money.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.money.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import account.UserInfoCache;
import com.dravavik.live.mintv.model.LoginData;
import la.shanggou.live.models.User;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.impl.ApiFactory;
import tv.fennevel.api.ApiGlobalConfig;

/** Cash balance: the balance page shows the server's balance and hands it to the exchange page. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {
    private static AppServer server;
    private AppRunner runner;
    private Store.Account me;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void logIn() throws Exception {
        // ARouter keeps the first test's application in a static; each test has its own.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        runner = new AppRunner();
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
        UserInfoCache.init(RuntimeEnvironment.getApplication());
        me = server.store.newAccount();
        LoginData login = new LoginData();
        login.userInfo = new User(me.uid, me.nickname);
        login.token = server.store.login(me);
        login.sid = login.token;
        UserInfoCache.onLogin(login);
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    @Test
    public void balancePageShowsCashAndHandsItToExchange() {
        me.cash = 1234;
        ARouter.getInstance().build("/money/my/cash").navigation();
        Activity cash = runner.open(runner.waitForNext(Duration.ofSeconds(5)));
        runner.waitForNext(Duration.ofSeconds(1));
        assertTrue(((TextView) cash.findViewById(R.id.tv_cash_balance)).getText().toString().startsWith("12.34"));

        cash.findViewById(R.id.btnExchange).performClick();
        Intent next = runner.waitForNext(Duration.ofSeconds(3));
        assertEquals(1234, next.getIntExtra("MyCashExchangeActivity:balance", 0));
        Activity exchange = runner.open(next);
        assertTrue(((TextView) exchange.findViewById(R.id.tv_cash_balance)).getText().toString().startsWith("12.34"));
    }

    @Test
    public void exchangeAboveTheBalanceAsksNothing() {
        me.cash = 300;
        ARouter.getInstance().build("/money/cash/exchange").withInt("MyCashExchangeActivity:balance", 300).navigation();
        Activity exchange = runner.open(runner.waitForNext(Duration.ofSeconds(5)));
        ViewGroup items = exchange.findViewById(R.id.exchange_layout);
        items.getChildAt(1).findViewById(R.id.btn).performClick();
        runner.waitForNext(Duration.ofMillis(500));

        assertEquals(null, ((FragmentActivity) exchange).getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(300, me.cash);
    }
}
