/*
 * Covers the youth-mode password page, reached by its routes from a started main page: the
 * two-step setting of a guardian password, what happens when the two entries differ or back is
 * pressed, and unlocking with the stored password. Each test checks the stored password and open
 * flag in prefs, and an @After hook clears the open flag so a test that turns the mode on does not
 * lock the main page of the next.
 */
package com.cydezo.module.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.widget.PasswordView;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;

/** Youth mode: the hint page leads to setting the guardian password, which later unlocks the mode. */
@RunWith(RobolectricTestRunner.class)
public class YoungModeTest {
    /**
     * Shared by all tests in the class; started once before them and stopped once after.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void youthModeOff() {
        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", false);
    }

    @Test
    public void hintPageSetsThePasswordTwiceAndOpensTheYouthList() throws Exception {
        AppRunner runner = new AppRunner();
        // from the main page, the way the settings page opens it
        Activity main = Pages.start(runner);
        ARouter.getInstance().build("/homepage/young/mode/hint").withBoolean("is_open", true).navigation(main);
        // runner.open turns the intent the route started into the running activity.
        Activity hint = runner.open(Pages.next(runner));
        assertTrue(hint instanceof YoungModeHintActivity);

        // On the hint page, btn_back is the control that leads on to the password page.
        hint.findViewById(R.id.btn_back).performClick();
        Intent next = Pages.next(runner);
        Activity pass = runner.open(next);
        assertTrue(pass instanceof JuvenilePasswordActivity);
        PasswordView input = pass.findViewById(R.id.password);
        input.setText("1234");
        // The first four digits move the page to its confirmation step, whose prompt the runner's
        // visible texts must contain.
        assertTrue(runner.texts().contains("确认密码"));
        input.setText("1234");

        assertTrue(pass.isFinishing());
        // Only a matching second entry stores the password and turns the mode on.
        assertEquals("1234", PrefsUtil.getInstance().getString("TEENAGERS_MODEL_LOCK_PASS"));
        assertTrue(PrefsUtil.getInstance().getBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", false));
        // the hint page hears the set-password event and goes on to the youth live list
        Intent list = Pages.next(runner);
        assertEquals(YoungModeLiveListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(hint.isFinishing());
    }

    @Test
    public void secondEntryThatDiffersStartsOver() throws Exception {
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        // An empty stored password makes the page start from setting a new one.
        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", "");
        ARouter.getInstance().build("/juvenile/set/pass").navigation(main);
        Activity pass = runner.open(Pages.next(runner));
        PasswordView input = pass.findViewById(R.id.password);
        input.setText("1234");
        // A mismatched confirmation keeps the page open, empties the input and stores nothing.
        input.setText("4321");

        assertFalse(pass.isFinishing());
        assertEquals("", input.getPassword());
        assertEquals("", PrefsUtil.getInstance().getString("TEENAGERS_MODEL_LOCK_PASS"));
    }

    @Test
    public void backFromTheConfirmationSetsANewPassword() throws Exception {
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", "");
        ARouter.getInstance().build("/juvenile/set/pass").navigation(main);
        Activity pass = runner.open(Pages.next(runner));
        PasswordView input = pass.findViewById(R.id.password);
        input.setText("1234");
        // back on the confirmation step returns to setting the password
        pass.onBackPressed();
        // After going back, two equal entries of a new code complete the setting as usual.
        input.setText("5678");
        input.setText("5678");

        assertTrue(pass.isFinishing());
        assertEquals("5678", PrefsUtil.getInstance().getString("TEENAGERS_MODEL_LOCK_PASS"));
    }

    @Test
    public void unlockNeedsTheStoredPassword() throws Exception {
        AppRunner runner = new AppRunner();
        Activity main = Pages.start(runner);
        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", "2468");
        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", true);
        // The JuvenileModel extra opens the page in unlock mode, which asks for the existing
        // guardian password.
        ARouter.getInstance().build("/juvenile/set/pass").withBoolean("JuvenileModel", true).navigation(main);
        Activity pass = runner.open(Pages.next(runner));
        assertTrue(runner.texts().contains("输入监护密码"));
        PasswordView input = pass.findViewById(R.id.password);

        // A wrong code keeps the page open and empties the input, as on the lock popup.
        input.setText("1357");
        assertFalse(pass.isFinishing());
        assertEquals("", input.getPassword());

        input.setText("2468");
        assertTrue(pass.isFinishing());
        // The default passed is true, so reading false shows the flag was actually written as off
        // and not merely missing.
        assertFalse(PrefsUtil.getInstance().getBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", true));
    }
}
