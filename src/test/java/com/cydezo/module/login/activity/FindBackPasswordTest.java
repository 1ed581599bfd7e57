/*
 * Runs the find-back flow as a guest against a stub server started once for the class. The number
 * typed on the first page reaches the reset page as the mobile extra. The reset page asks the
 * server for a code, and the test reads that code from the store's smsCodes map and types it in.
 * Completing the form must overwrite the stored account's password and finish both pages.
 */
package com.cydezo.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.login.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** Finding back a password: the number, then a code sent to it and a new password. */
@RunWith(RobolectricTestRunner.class)
public class FindBackPasswordTest {
    /**
     * Shared by every test in the class and set once in startServer, so accounts added here stay
     * in its store.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void codeToTheNumberSetsTheNewPassword() throws Exception {
        Store.Account account = server.store.newAccount();
        // The account gets this number and an old password first, so the reset has to find it by
        // mobile and replace the password.
        account.mobile = "13800000101";
        account.password = "old-secret";
        AppRunner runner = Pages.start(server, null);
        Activity findBack = Pages.open(runner, ARouter.getInstance().build("/login/findback/password"));
        assertTrue(findBack instanceof NewFindBackActivity);

        ((EditText) findBack.findViewById(R.id.edt_phoregister_input_phonenum)).setText("13800000101");
        findBack.findViewById(R.id.btn_register_next).performClick();
        Intent next = Pages.next(runner);
        assertEquals("13800000101", next.getStringExtra("mobile"));
        Activity reset = runner.open(next);
        assertTrue(reset instanceof ResetPassWordActivity);

        reset.findViewById(R.id.tv_reset_get_code).performClick();
        // The code exists only after the server has handled the send request, so the test polls
        // for it before typing it.
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000101"));
        ((EditText) reset.findViewById(R.id.edt_reset_code)).setText(server.store.smsCodes.get("13800000101"));
        ((EditText) reset.findViewById(R.id.edt_reset_psw)).setText("new-secret");
        reset.findViewById(R.id.btn_reset_complete).performClick();
        Pages.waitFor(runner::texts, () -> "new-secret".equals(account.password));

        assertEquals("new-secret", account.password);
        // Both pages must be finishing, which means completing the reset also closes the page
        // where the number was typed.
        Pages.waitFor(runner::texts, () -> reset.isFinishing() && findBack.isFinishing());
        assertTrue(reset.isFinishing());
        assertTrue(findBack.isFinishing());
    }
}
