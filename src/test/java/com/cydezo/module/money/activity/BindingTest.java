/*
 * Drives the takeout-account binding pages under Robolectric against one stub AppServer. The
 * server is started once for the class and shared by every test, and each test makes its own Store
 * account. Pages are opened by ARouter route with int and string extras. Results are read from
 * three places: the intent the AppRunner sees next, the latest toast, and what the stub MoneyApi
 * and Store recorded. The WeChat sign-in result is fed in by calling
 * BindingAuthListener.onComplete directly with an empty map.
 */
package com.cydezo.module.money.activity;

import static com.dravavik.live.friend.Pages.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.money.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import stubs.server.AppServer;
import stubs.server.MoneyApi;
import stubs.server.Store;

/** Binding the cash takeout account: WeChat first, then a mobile (of any country), then the finished page. */
@RunWith(RobolectricTestRunner.class)
public class BindingTest {
    /**
     * Shared by all tests in the class; set in startServer and never stopped here.
     */
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void wechatStepAsksForTheWeChatApp() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        // as the cash page opens it for an account with no takeout binding
        Activity page = Pages.open(runner, ARouter.getInstance().build("/money/binding/wechat")
                .withInt("BindingForeignMobileActivity:Mode", 1).withInt("BindingWechatActivity:targetFor", 2));
        assertTrue(page instanceof BindingWechatActivity);
        // The click is expected to stop at a toast asking for the WeChat client, with no page
        // started after it.
        page.findViewById(R.id.startlight_btn_withdraw).performClick();

        assertEquals("请安装微信客户端", ShadowToast.getTextOfLatestToast());
        // settle drains pending work first so a late navigation would still be seen. A null from
        // waitForNext within 100 ms then means no page was started.
        Pages.settle();
        assertEquals(null, runner.waitForNext(java.time.Duration.ofMillis(100)));
    }

    @Test
    public void weChatSignInForAnotherTargetShowsTheLastStep() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity page = Pages.open(runner, ARouter.getInstance().build("/money/binding/wechat")
                .withInt("BindingWechatActivity:Mode", 1).withInt("BindingWechatActivity:targetFor", 3));
        // as the WeChat sign-in answers through the page's listener
        new BindingAuthListener((BindingWechatActivity) page).onComplete(SHARE_MEDIA.WEIXIN, 0, new HashMap<>());

        // With targetFor 3, the listener's completion is expected to lead straight to the finish
        // page rather than the mobile step, and that page keeps its step tips visible.
        Activity finished = runner.open(Pages.next(runner));
        assertTrue(finished instanceof BindingFinishActivity);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.step_tips).getVisibility());
    }

    @Test
    public void mobileCodeBindsTheTakeoutAccountAndShowsTheLastStep() throws Exception {
        // The account is kept so its uid can be looked up in MoneyApi.TAKEOUT at the end.
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // as the WeChat sign-in's listener opens it with what the sign-in answered
        Activity page = Pages.open(runner, ARouter.getInstance().build("/money/binding/foreign/mobile")
                .withString("BindingForeignMobileActivity:map", "{\"openid\":\"wx-open-1\",\"access_token\":\"wx-token-1\"}")
                .withInt("BindingForeignMobileActivity:Mode", 1).withInt("BindingWechatActivity:targetFor", 2));
        assertTrue(page instanceof BindingForeignMobileActivity);
        assertEquals(View.VISIBLE, page.findViewById(R.id.step_tips).getVisibility());

        ((EditText) page.findViewById(R.id.edit_mobile)).setText("13800000301");
        page.findViewById(R.id.button_send).performClick();
        // The send click reaches the stub server on another thread. waitFor keeps the runner going
        // until the Store holds a code for this number, and that code is then typed in.
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000301"));
        ((EditText) page.findViewById(R.id.edit_verify)).setText(server.store.smsCodes.get("13800000301"));
        page.findViewById(R.id.button_next).performClick();
        // The next intent is taken before TAKEOUT is checked, so the bind request has run by the
        // time the stored pair is compared.
        Intent next = Pages.next(runner);

        // The server keeps the pair as mobile first, then the openid taken from the map extra's
        // JSON.
        assertArrayEquals(new String[] {"13800000301", "wx-open-1"}, MoneyApi.TAKEOUT.get(me.uid));
        Activity finished = runner.open(next);
        assertTrue(finished instanceof BindingFinishActivity);
        // The finish page's step label must begin with the step_3 string.
        assertTrue(text(finished, R.id.step).startsWith(finished.getString(R.string.step_3)));
    }

    @Test
    public void wrongCodeBindsNothing() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // Only an openid is passed here, with no Mode or targetFor extras.
        Activity page = Pages.open(runner, ARouter.getInstance().build("/money/binding/foreign/mobile")
                .withString("BindingForeignMobileActivity:map", "{\"openid\":\"wx-open-2\"}"));
        ((EditText) page.findViewById(R.id.edit_mobile)).setText("13800000302");
        page.findViewById(R.id.button_send).performClick();
        Pages.waitFor(runner::texts, () -> server.store.smsCodes.containsKey("13800000302"));
        // The code typed next is chosen to differ from the real one: 2222 when the real code is
        // 1111, otherwise 1111.
        String code = server.store.smsCodes.get("13800000302");
        ((EditText) page.findViewById(R.id.edit_verify)).setText(code.equals("1111") ? "2222" : "1111");
        page.findViewById(R.id.button_next).performClick();

        // A wrong code must open nothing and bind nothing. The stored code must also stay the one
        // sent, so a failed attempt neither consumes nor replaces it.
        Pages.settle();
        assertEquals(null, runner.waitForNext(java.time.Duration.ofMillis(100)));
        assertEquals(null, MoneyApi.TAKEOUT.get(me.uid));
        assertEquals(code, server.store.smsCodes.get("13800000302"));
    }
}
