/*
 * Covers the cash balance page and the exchange page it opens, under Robolectric against one
 * shared stub AppServer. Each test sets a balance in cents on a fresh Store.Account before the
 * runner starts. exchangePage then walks from the cash route to the exchange page once the balance
 * has loaded. The exchange tests press the second item's button and confirm the dialog tagged
 * "dialog". They then check both the page text and the account's cash and diamond fields.
 */
package com.cydezo.module.money.activity;

import static com.dravavik.live.friend.Pages.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.money.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** Cash: the balance page shows the server's balance, hands it to the exchange page, which exchanges cash for diamonds. */
@RunWith(RobolectricTestRunner.class)
public class CashTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** The cash page, then the exchange page it opens with the balance it read. */
    private static Activity exchangePage(AppRunner runner) throws Exception {
        Activity cash = Pages.open(runner, ARouter.getInstance().build("/money/my/cash"));
        assertTrue(cash instanceof MyCashActivity);
        // Waits until the balance text no longer starts with 0, which marks the server's value as
        // loaded. The tests therefore start with at least 100 cents so the loaded text does not
        // itself begin with 0.
        Pages.waitFor(runner::texts, () -> !text(cash, R.id.tv_cash_balance).startsWith("0"));
        cash.findViewById(R.id.btnExchange).performClick();
        // Opens whatever page the exchange button starts; the cash page hands it the balance it
        // read.
        return runner.open(Pages.next(runner));
    }

    @Test
    public void balancePageShowsCashAndHandsItToExchange() throws Exception {
        Store.Account me = server.store.newAccount();
        // Cash is held in cents: 1234 is shown as 12.34.
        me.cash = 1234;
        AppRunner runner = Pages.start(server, me);
        Activity exchange = exchangePage(runner);
        assertTrue(exchange instanceof MyCashExchangeActivity);
        assertTrue(text(exchange, R.id.tv_cash_balance).startsWith("12.34"));
    }

    @Test
    public void confirmedExchangeTurnsCashIntoDiamonds() throws Exception {
        Store.Account me = server.store.newAccount();
        me.cash = 1234;
        AppRunner runner = Pages.start(server, me);
        Activity exchange = exchangePage(runner);
        // the second item: 5 yuan for 50 diamonds
        ((ViewGroup) exchange.findViewById(R.id.exchange_layout)).getChildAt(1).findViewById(R.id.btn).performClick();
        // Used only to let up to 200 ms of work run so the confirm dialog gets added; the returned
        // intent is ignored.
        runner.waitForNext(java.time.Duration.ofMillis(200));
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) exchange).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // 1234 minus the 500-cent item leaves 734, shown as 7.34.
        Pages.waitFor(runner::texts, () -> text(exchange, R.id.tv_cash_balance).startsWith("7.34"));

        // The latest toast is the assert message, so a rejected exchange shows what the page
        // reported.
        assertEquals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()), 734, me.cash);
        assertEquals(50, me.diamond);
        assertTrue(text(exchange, R.id.tv_cash_balance), text(exchange, R.id.tv_cash_balance).startsWith("7.34"));
    }

    @Test
    public void secondExchangeCountsTheBalanceTheFirstLeft() throws Exception {
        Store.Account me = server.store.newAccount();
        // 600 cents covers one 500-cent exchange but not a second, leaving 100.
        me.cash = 600;
        AppRunner runner = Pages.start(server, me);
        Activity exchange = exchangePage(runner);
        // the second item: 5 yuan for 50 diamonds, twice
        View fiveYuan = ((ViewGroup) exchange.findViewById(R.id.exchange_layout)).getChildAt(1).findViewById(R.id.btn);
        fiveYuan.performClick();
        runner.waitForNext(java.time.Duration.ofMillis(200));
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) exchange).getSupportFragmentManager().findFragmentByTag("dialog");
        ((AlertDialog) confirm.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the first exchange the page reads 1.00, so the wait is for text beginning with 1;
        // 6.00 never matches.
        Pages.waitFor(runner::texts, () -> text(exchange, R.id.tv_cash_balance).startsWith("1"));
        // The second press meets 100 cents left against a 500-cent price.
        fiveYuan.performClick();

        // The press is expected to end in the insufficient-balance toast, with the server's cash
        // still 100.
        assertEquals("余额不足", String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals(100, me.cash);
    }

    @Test
    public void exchangeAboveTheBalanceAsksNothing() throws Exception {
        Store.Account me = server.store.newAccount();
        // 300 cents is below the 500-cent item, so no confirm dialog should appear.
        me.cash = 300;
        AppRunner runner = Pages.start(server, me);
        Activity exchange = exchangePage(runner);
        ((ViewGroup) exchange.findViewById(R.id.exchange_layout)).getChildAt(1).findViewById(R.id.btn).performClick();
        // The longer 500 ms wait gives any dialog time to be added before asserting none was.
        runner.waitForNext(java.time.Duration.ofMillis(500));

        assertNull(((FragmentActivity) exchange).getSupportFragmentManager().findFragmentByTag("dialog"));
        assertEquals(300, me.cash);
    }
}
