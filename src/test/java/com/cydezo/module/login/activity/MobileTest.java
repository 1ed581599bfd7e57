/*
 * Covers the mobile pages for a logged-in account against one stub server shared by the class. The
 * same route opens VerifyMobileActivity for an account without a mobile and ResetMobileActivity
 * for one that has a mobile. Each step sends a code and waits for it to appear in the server's
 * smsCodes map, keyed by the full number. The test then types the code back and checks the account
 * in the store and in UserInfoCache. The country test hands the picker's result back to the verify
 * page by hand through Robolectric.
 */
package com.cydezo.module.login.activity;

import static com.dravavik.live.friend.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.login.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** Binding a mobile by SMS code (also one of another country), and changing the bound mobile after proving the current one. */
@RunWith(RobolectricTestRunner.class)
public class MobileTest {
    /**
     * Started once for the class, so every test adds its own account and number to the same store.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void codeSentToTheNumberBindsIt() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/verify_mobile"));
        assertTrue(page instanceof VerifyMobileActivity);

        // With no country picked, the number is used as typed: the code below is keyed by the same
        // digits with no prefix.
        type(page, R.id.edit_mobile, "13800000201");
        page.findViewById(R.id.button_send).performClick();
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000201"));
        type(page, R.id.edit_verify, server.store.smsCodes.get("13800000201"));
        page.findViewById(R.id.button_verify).performClick();
        Pages.waitFor(runner::texts, page::isFinishing);

        assertEquals("13800000201", me.mobile);
        assertEquals("13800000201", UserInfoCache.getMobile());
        assertTrue(UserInfoCache.currentUserHasAuth1());
        assertTrue(page.isFinishing());
    }

    @Test
    public void boundMobileIsChangedAfterTheCurrentOneIsVerified() throws Exception {
        Store.Account me = server.store.newAccount();
        me.mobile = "13800000202";
        AppRunner runner = Pages.start(server, me);
        // a user whose mobile is bound is sent on to the change page
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/verify_mobile"));
        assertTrue(page instanceof ResetMobileActivity);

        // Opens the step that proves the current mobile, so its code goes to the bound number
        // 13800000202.
        page.findViewById(R.id.resetmobile_resetcurrent_btn).performClick();
        page.findViewById(R.id.resetmobile_verifycurrent_getverify).performClick();
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000202"));
        type(page, R.id.resetmobile_verifycurrent_verifynum, server.store.smsCodes.get("13800000202"));
        page.findViewById(R.id.resetmobile_verifycurrent_btn).performClick();
        // The new-mobile section is in the page from the start and becomes visible only once the
        // current number's code is accepted.
        View newMobile = page.findViewById(R.id.resetmobile_newmobile_layout);
        Pages.waitFor(runner::texts, () -> newMobile.getVisibility() == View.VISIBLE);

        type(page, R.id.resetmobile_newmobile_mobile, "13800000203");
        page.findViewById(R.id.resetmobile_newmobile_getverify).performClick();
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000203"));
        type(page, R.id.resetmobile_newmobile_verifynum, server.store.smsCodes.get("13800000203"));
        page.findViewById(R.id.resetmobile_newmobile_btn).performClick();
        View success = page.findViewById(R.id.resetmobile_success_layout);
        Pages.waitFor(runner::texts, () -> success.getVisibility() == View.VISIBLE);

        assertEquals("13800000203", me.mobile);
        assertEquals(View.VISIBLE, success.getVisibility());
        // The new number must be both stored on the server and cached locally.
        assertEquals("13800000203", UserInfoCache.getMobile());
    }

    @Test
    public void pickedCountryCodeGoesBeforeTheBoundNumber() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/verify_mobile"));
        // The country button starts the code picker; its Intent is kept so the result can be
        // delivered back against it.
        page.findViewById(R.id.mobile_china).performClick();
        Intent pick = Pages.next(runner);
        Activity countries = runner.open(pick);
        assertTrue(countries instanceof CountryPhoneCodeActivity);
        RecyclerView list = countries.findViewById(R.id.code_recycler_view);
        // Scans only the rows the RecyclerView has laid out for the first one whose code text
        // contains 852. The loop stops at the first match, and hongKong stays -1 if none matches.
        int hongKong = -1;
        for (int i = 0; i < list.getChildCount() && hongKong < 0; i++) {
            hongKong = ((TextView) list.getChildAt(i).findViewById(R.id.code)).getText().toString().contains("852") ? i : -1;
        }
        list.getChildAt(hongKong).performClick();
        assertTrue(countries.isFinishing());
        // The picker's result code and Intent are handed to the page by hand as the reply to pick.
        shadowOf(page).receiveResult(pick, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
        assertTrue(((TextView) page.findViewById(R.id.mobile_china)).getText().toString().endsWith("+852"));

        type(page, R.id.edit_mobile, "61234567");
        page.findViewById(R.id.button_send).performClick();
        // With +852 picked, the number is sent as the country code followed by the typed digits,
        // 852 + 61234567 = 85261234567. That is the key the code is stored under and the mobile
        // that ends up bound.
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("85261234567"));
        type(page, R.id.edit_verify, server.store.smsCodes.get("85261234567"));
        page.findViewById(R.id.button_verify).performClick();
        Pages.waitFor(runner::texts, page::isFinishing);

        assertEquals("85261234567", me.mobile);
    }
}
