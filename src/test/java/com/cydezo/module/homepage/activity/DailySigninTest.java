package com.cydezo.module.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.cydezo.biz.strategy.dialog.DailySigninDialog;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.fragment.AllLiveFragment;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.AppServer;
import stubs.server.Store;

/** The daily sign-in: the 推荐 list's icon and the popup the main page shows for it, once a day. */
@RunWith(RobolectricTestRunner.class)
public class DailySigninTest {

    /** The list opens the popup by itself on the day's first load; its prefs outlive a test's app. */
    @Before
    public void notShownToday() {
        PrefsUtil.getDefault().remove("signin_info_SHOW");
    }

    /** The sign-in popup, or null once it is gone. */
    private static DailySigninDialog popup(Activity main) {
        return (DailySigninDialog) ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag("DailySigninDialog");
    }

    private static boolean shown(Activity main) {
        return popup(main) != null && popup(main).getDialog() != null && popup(main).getDialog().isShowing();
    }

    /** The sign-in icon among the 推荐 list's action pictures, or null while none shows. */
    private static View icon(Activity main) {
        View banner = Pages.fragment(main, AllLiveFragment.class).getView().findViewById(R.id.act_banner);
        return banner == null || !banner.isShown() ? null : Pages.find(banner, ImageView.class);
    }

    @Test
    public void theSigninIconOpensThePopup() throws Exception {
        AppServer server = Pages.server();
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity main = runner.front();
        // the day's first load opens it by itself; closed, the icon opens it again
        Pages.waitFor(runner::texts, () -> shown(main));
        popup(main).getDialog().findViewById(com.cydezo.biz.strategy.R.id.ib_close).performClick();
        Pages.waitFor(runner::texts, () -> popup(main) == null && icon(main) != null);
        icon(main).performClick();
        Pages.waitFor(runner::texts, () -> shown(main));
    }

    @Test
    public void signingInCreditsTheDaysReward() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity main = runner.front();
        Pages.waitFor(runner::texts, () -> shown(main));
        popup(main).getDialog().findViewById(com.cydezo.biz.strategy.R.id.tv_sigin_button).performClick();
        Pages.waitFor(runner::texts, () -> popup(main) == null && icon(main) == null);
        assertEquals(10, me.diamond);
    }

    @Test
    public void signedInTodayTheListOffersNoSignin() throws Exception {
        AppServer server = Pages.server();
        Store.Account me = server.store.newAccount();
        Pages.call(server, me, "x/sign/new", "");
        AppRunner runner = Pages.start(server, me);
        Pages.settle();
        assertFalse(shown(runner.front()));
        assertNull(icon(runner.front()));
    }

    @Test
    public void loggingInLoadsTheSigninOfTheNewUser() throws Exception {
        AppServer server = Pages.server();
        Store.Account signedIn = server.store.newAccount();
        Pages.call(server, signedIn, "x/sign/new", "");
        AppRunner runner = Pages.start(server, signedIn);
        Activity main = runner.front();
        Pages.settle();
        assertFalse(shown(main));
        Pages.login(server);
        Pages.waitFor(runner::texts, () -> shown(main));
    }
}
