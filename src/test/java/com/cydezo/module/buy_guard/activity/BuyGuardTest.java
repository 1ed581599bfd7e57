/*
 * Exercises the guard purchase page against a local stub AppServer, opened by route with the
 * anchor's uid as the room id. A purchase picks a term option, presses buy and confirms an
 * AlertDialog. The outcome is read from the next dialog or a toast, and from the balances of both
 * accounts: diamonds for the buyer and starlight for the anchor. latestShown waits for a dialog
 * other than the one it is given, which separates the confirmation from the recharge dialog that
 * follows it.
 */
package com.cydezo.module.buy_guard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.buy_guard.R;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** Buying a guard for an anchor: paid in diamonds; without them it is refused and sends to recharge. */
@RunWith(RobolectricTestRunner.class)
public class BuyGuardTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    private static Activity guardPage(AppRunner runner, int anchorUid) throws Exception {
        // The anchor's uid travels as a string extra named intent_change_room_id.
        Activity page = Pages.open(runner, ARouter.getInstance().build("/buyguard/buy/guard")
                .withString("intent_change_room_id", String.valueOf(anchorUid)));
        assertTrue(page instanceof BuyGuardActivity);
        return page;
    }

    private static Dialog latestShown(Dialog before) throws InterruptedException {
        // Passing null waits for any showing dialog; passing the previous dialog waits until a
        // different one is the latest and showing.
        Pages.waitFor(ShadowDialog::getLatestDialog, () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void guardWithoutDiamondsIsRefusedAndLeadsToRecharge() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account anchor = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity page = guardPage(runner, anchor.uid);
        // A term is picked, then buy is pressed with an empty balance.
        page.findViewById(R.id.tx_1).performClick();
        page.findViewById(R.id.bt_buy).performClick();
        Dialog confirm = latestShown(null);
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The refusal is a second dialog that appears after the confirmation is accepted.
        Dialog recharge = latestShown(confirm);
        assertTrue(Pages.text(recharge.getWindow().getDecorView(), "钻石余额不足") != null);
        // Neither balance moves: the buyer had no diamonds and the anchor gets no starlight.
        assertEquals(0, me.diamond);
        assertEquals(0, anchor.starlight);
        // The recharge label sits on the negative button, not the positive one.
        assertEquals("立即充值", ((AlertDialog) recharge).getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    @Test
    public void guardForThreeMonthsIsChargedThreeMonths() throws Exception {
        Store.Account me = server.store.newAccount();
        me.diamond = 30000;
        Store.Account anchor = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity page = guardPage(runner, anchor.uid);
        // tx_2 is the term that the toast below reports as three months.
        page.findViewById(R.id.tx_2).performClick();
        page.findViewById(R.id.bt_buy).performClick();
        ((AlertDialog) latestShown(null)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Pages.waitFor(runner::texts, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("你已开通3个月的守护神", ShadowToast.getTextOfLatestToast());
        // 30000 diamonds leave 3 after the charge, so 29997 were taken, and the anchor's starlight
        // rises by that same 29997.
        assertEquals(3, me.diamond);
        assertEquals(29997, anchor.starlight);
    }

    @Test
    public void anchorCannotBuyHisOwnGuard() throws Exception {
        Store.Account me = server.store.newAccount();
        me.diamond = 20000;
        AppRunner runner = Pages.start(server, me);
        // The page is opened with the buyer's own uid as the room, and buy is pressed without
        // picking a term.
        Activity page = guardPage(runner, me.uid);
        page.findViewById(R.id.bt_buy).performClick();
        Pages.waitFor(runner::texts, () -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("自己不能给自己买守护哦,亲", ShadowToast.getTextOfLatestToast());
        // The refusal comes as a toast and no dialog is ever shown, and the balance stays at
        // 20000.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(20000, me.diamond);
    }
}
