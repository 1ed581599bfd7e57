/*
 * Checks the login module's pages against one stub server shared by the class, whose store keeps
 * accounts, session ids and the SMS codes it sent, keyed by mobile. smsPage and passwordPage bring
 * a page to the point of submitting. Each test then waits on the store, UserInfoCache or the toast
 * count for the outcome. Every test uses its own number so codes and accounts from other tests in
 * the shared store don't clash. The hidden-flag tests set a global AppConfigManager flag and clear
 * it in finally, so later tests see it off.
 */
package com.cydezo.module.login.activity;

import static com.dravavik.live.friend.Pages.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.biz.strategy.config.AppConfigManager;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.login.R;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.boradcast.BroadcastHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;

/** Logging in by SMS code or password, filling in the user's info after the first login, and the gender page. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Started once for the class, so accounts and codes from earlier tests stay in its store.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    /** The SMS login page, its code asked for the number and typed in. */
    private static Activity smsPage(AppRunner runner, String mobile) throws Exception {
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/phone/quick/on"));
        assertTrue(page instanceof PhoneLoginActivity);
        type(page, R.id.text_phone_number, mobile);
        // The server records a code for the number only when this request arrives, which is why
        // the wait follows the click.
        page.findViewById(R.id.tv_phoregister_reget_code).performClick();
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey(mobile));
        ((CheckBox) page.findViewById(R.id.cb_phoregister)).setChecked(true);
        return page;
    }

    @Test
    public void smsCodeFromTheServerLogsIn() throws Exception {
        Store.Account account = server.store.newAccount();
        account.mobile = "13800000003";
        Activity page = smsPage(Pages.start(server, null), "13800000003");
        type(page, R.id.edt_phoregister_input_code2, server.store.smsCodes.get("13800000003"));
        page.findViewById(R.id.btn_register_next).performClick();
        // Waits until the cached uid is the account's; the server must then map the cached session
        // id back to the same uid.
        Pages.waitFor(UserInfoCache::getUid, () -> UserInfoCache.getUid() == account.uid);

        assertEquals(account.uid, UserInfoCache.getUid());
        assertEquals(Integer.valueOf(account.uid), server.store.uidOf(UserInfoCache.getSessionId()));
        // A successful login uses up the code: it is no longer in the store.
        assertFalse(server.store.smsCodes.containsKey("13800000003"));
    }

    @Test
    public void wrongSmsCodeDoesNotLogIn() throws Exception {
        Activity page = smsPage(Pages.start(server, null), "13800000004");
        String code = server.store.smsCodes.get("13800000004");
        // Types a code that surely differs from the real one: 2222 if the real code is 1111,
        // otherwise 1111.
        type(page, R.id.edt_phoregister_input_code2, code.equals("1111") ? "2222" : "1111");
        // The count is taken before the click, so the wait detects a new toast even when earlier
        // tests have already shown some.
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_register_next).performClick();
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> ShadowToast.shownToastCount() > toasts);

        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertFalse(UserInfoCache.isLoggedIn());
        assertFalse(page.isFinishing());
        // The failed attempt leaves the stored code unchanged.
        assertEquals(code, server.store.smsCodes.get("13800000004"));
    }

    /** The password page, reached from the SMS page's password entry, with the name and password typed. */
    private static Activity passwordPage(AppRunner runner, String name, String password) throws Exception {
        Activity sms = Pages.open(runner, ARouter.getInstance().build("/login/phone/quick/on"));
        // This control on the SMS page leads to the password page, whose Intent is taken and
        // opened by hand.
        sms.findViewById(R.id.iv_login_register).performClick();
        Activity page = runner.open(Pages.next(runner));
        assertTrue(page instanceof PwdLoginActivity);
        type(page, R.id.edt_login_username, name);
        type(page, R.id.edt_login_psw, password);
        ((CheckBox) page.findViewById(R.id.cb_phoregister)).setChecked(true);
        // The submit happens here, so callers only wait on the outcome.
        page.findViewById(R.id.btn_login_login).performClick();
        return page;
    }

    @Test
    public void passwordLogsIn() throws Exception {
        Store.Account account = server.store.newAccount();
        account.mobile = "13800000005";
        account.password = "secret-5";
        Activity page = passwordPage(Pages.start(server, null), "13800000005", "secret-5");
        Pages.waitFor(UserInfoCache::getUid, () -> UserInfoCache.getUid() == account.uid);

        assertEquals(account.uid, UserInfoCache.getUid());
        assertEquals(Integer.valueOf(account.uid), server.store.uidOf(UserInfoCache.getSessionId()));
        Pages.waitFor(ShadowToast::getTextOfLatestToast, page::isFinishing);
    }

    @Test
    public void wrongPasswordDoesNotLogIn() throws Exception {
        Store.Account account = server.store.newAccount();
        account.mobile = "13800000006";
        account.password = "secret-6";
        int toasts = ShadowToast.shownToastCount();
        // The typed password differs from the stored secret-6.
        Activity page = passwordPage(Pages.start(server, null), "13800000006", "secret-7");
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> ShadowToast.shownToastCount() > toasts);

        assertTrue(ShadowToast.shownToastCount() > toasts);
        assertFalse(UserInfoCache.isLoggedIn());
        assertFalse(page.isFinishing());
    }

    /**
     * A mobile with no account logs in by SMS and is sent on to the info page; the account the
     * server created for it is then looked up by mobile.
     */
    @Test
    public void firstLoginFillsInTheUsersInfo() throws Exception {
        AppRunner runner = Pages.start(server, null);
        Activity sms = smsPage(runner, "13800000007");
        type(sms, R.id.edt_phoregister_input_code2, server.store.smsCodes.get("13800000007"));
        sms.findViewById(R.id.btn_register_next).performClick();
        Activity info = runner.open(Pages.next(runner));
        assertTrue(info instanceof AddLoginUserInfoActivity);
        Store.Account account = server.store.byMobile("13800000007");

        // the picture the photo picker hands over
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "portrait.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        BroadcastHelper.sendIntent(new Intent("BROAD_ACTION_CHANGE_PHOTO").putExtra("path", picture.getPath()));
        // The activity keeps the received path in its private portraitPath field; reading that
        // field by reflection shows the broadcast was handled.
        java.lang.reflect.Field portrait = AddLoginUserInfoActivity.class.getDeclaredField("portraitPath");
        portrait.setAccessible(true);
        Pages.waitFor(runner::texts, () -> {
            try {
                return portrait.get(info) != null;
            } catch (IllegalAccessException e) {
                // Rethrown as an AssertionError because the lambda cannot throw the checked
                // exception.
                throw new AssertionError(e);
            }
        });
        type(info, R.id.edt_phoregister_nickname, "Newbie7");
        ((RadioButton) info.findViewById(R.id.btn_woman)).setChecked(true);
        type(info, R.id.edt_phoregister_input_psw, "secret-7");
        info.findViewById(R.id.btn_register_complete).performClick();
        Pages.waitFor(runner::texts, () -> "Newbie7".equals(account.nickname));

        assertEquals("Newbie7", account.nickname);
        // Checking the woman button must store gender 0; the gender page test below stores 1 for
        // the boy row.
        assertEquals(0, account.gender);
        assertEquals("secret-7", account.password);
        // The portrait must have been uploaded, so its URL starts with the server's; the failure
        // message is the actual value.
        assertTrue(account.portrait, account.portrait.startsWith(server.url()));
        Pages.waitFor(ShadowToast::getTextOfLatestToast, info::isFinishing);
    }

    @Test
    public void backTwiceOnTheInfoPageClosesIt() throws Exception {
        AppRunner runner = Pages.start(server, null);
        Activity sms = smsPage(runner, "13800000008");
        type(sms, R.id.edt_phoregister_input_code2, server.store.smsCodes.get("13800000008"));
        sms.findViewById(R.id.btn_register_next).performClick();
        Activity info = runner.open(Pages.next(runner));
        info.onBackPressed();
        info.onBackPressed();

        assertTrue(info.isFinishing());
    }

    @Test
    public void backTwiceOnTheLoginPageWithItsBackHiddenClosesIt() throws Exception {
        AppRunner runner = Pages.start(server, null);
        // The flag is global app config, so the finally block clears it even when the test fails.
        AppConfigManager.getInstance().setHiddenFlag(true);
        try {
            Activity page = Pages.open(runner, ARouter.getInstance().build("/login/phone/on"));
            page.onBackPressed();
            page.onBackPressed();

            assertTrue(page.isFinishing());
        } finally {
            AppConfigManager.getInstance().setHiddenFlag(false);
        }
    }

    @Test
    public void loggingInClosesTheLoginPageWithItsBackHidden() throws Exception {
        AppRunner runner = Pages.start(server, null);
        AppConfigManager.getInstance().setHiddenFlag(true);
        try {
            Activity page = Pages.open(runner, ARouter.getInstance().build("/login/phone/on"));
            // The login happens through Pages.login rather than the page's own form, yet the page
            // still has to finish.
            Pages.login(server);
            Pages.waitFor(ShadowToast::getTextOfLatestToast, page::isFinishing);

            assertTrue(page.isFinishing());
        } finally {
            AppConfigManager.getInstance().setHiddenFlag(false);
        }
    }

    @Test
    public void genderPageSetsTheGender() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/user/gender"));
        assertTrue(page instanceof UserGenderActivity);
        // Choosing the boy row and confirming must store gender 1 and close the page.
        page.findViewById(R.id.ll_gender_boy_layout).performClick();
        page.findViewById(R.id.btn_gender_confirm).performClick();
        Pages.waitFor(runner::texts, () -> me.gender == 1);

        assertEquals(1, me.gender);
        assertTrue(page.isFinishing());
    }

    @Test
    public void backTwiceOnTheGenderPageClosesIt() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity page = Pages.open(runner, ARouter.getInstance().build("/login/user/gender"));
        page.onBackPressed();
        page.onBackPressed();

        assertTrue(page.isFinishing());
    }
}
