package com.cydezo.module.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.module.login.R;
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
import java.util.function.BooleanSupplier;

import account.UserInfoCache;
import stubs.server.AppServer;
import stubs.server.Store;
import tv.fennevel.api.ApiGlobalConfig;
import tv.fennevel.api.impl.ApiFactory;

/** Logging in by SMS code on "/login/phone/quick/on". */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void appStart() throws Exception {
        // ARouter keeps the first test's application in a static; each test has its own.
        Field context = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(null, RuntimeEnvironment.getApplication());
        // What the app's start does before these pages (its splash and start-up are out of the build).
        ApiFactory.init(new ApiGlobalConfig.ApiParams());
        UserInfoCache.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void logOut() {
        UserInfoCache.logout();
    }

    private static Activity page(AppRunner runner, String path) {
        ARouter.getInstance().build(path).navigation();
        return runner.open(runner.waitForNext(Duration.ofSeconds(5)));
    }

    /** Runs the main looper (and lets the server's real time pass) until the condition holds, at most 5 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    @Test
    public void smsCodeFromTheServerLogsIn() throws Exception {
        Store.Account account = server.store.newAccount();
        account.mobile = "13800000003";
        AppRunner runner = new AppRunner();
        Activity page = page(runner, "/login/phone/quick/on");
        assertTrue(page instanceof PhoneLoginActivity);

        ((EditText) page.findViewById(R.id.text_phone_number)).setText("13800000003");
        page.findViewById(R.id.tv_phoregister_reget_code).performClick();
        waitFor(() -> server.store.smsCodes.containsKey("13800000003"));
        String code = server.store.smsCodes.get("13800000003");
        assertTrue(code != null);
        ((EditText) page.findViewById(R.id.edt_phoregister_input_code2)).setText(code);
        ((CheckBox) page.findViewById(R.id.cb_phoregister)).setChecked(true);
        page.findViewById(R.id.btn_register_next).performClick();
        waitFor(() -> UserInfoCache.getUid() == account.uid);

        assertEquals(account.uid, UserInfoCache.getUid());
        assertEquals(Integer.valueOf(account.uid), server.store.uidOf(UserInfoCache.getSessionId()));
        assertFalse(server.store.smsCodes.containsKey("13800000003"));
    }

    @Test
    public void wrongSmsCodeDoesNotLogIn() throws Exception {
        AppRunner runner = new AppRunner();
        Activity page = page(runner, "/login/phone/quick/on");
        ((EditText) page.findViewById(R.id.text_phone_number)).setText("13800000004");
        page.findViewById(R.id.tv_phoregister_reget_code).performClick();
        waitFor(() -> server.store.smsCodes.containsKey("13800000004"));
        String code = server.store.smsCodes.get("13800000004");
        ((EditText) page.findViewById(R.id.edt_phoregister_input_code2)).setText(code.equals("1111") ? "2222" : "1111");
        ((CheckBox) page.findViewById(R.id.cb_phoregister)).setChecked(true);
        int toasts = ShadowToast.shownToastCount();
        page.findViewById(R.id.btn_register_next).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        assertTrue(ShadowToast.shownToastCount() > toasts);

        assertFalse(UserInfoCache.isLoggedIn());
        assertFalse(page.isFinishing());
        assertEquals(code, server.store.smsCodes.get("13800000004"));
    }
}
