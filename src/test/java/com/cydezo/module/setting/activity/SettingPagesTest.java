/*
 * Walks the smaller pages reachable from the settings page, each test with a fresh account on one
 * shared stub AppServer. Most pages are reached with SettingTest.settings and SettingTest.row. The
 * debug tool and host info pages are opened straight by their routes. Checks read what the page
 * shows and, where a page writes, what the stub SettingApi recorded.
 */
package com.cydezo.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dravavik.live.friend.Pages.text;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cydezo.lib.util.AppUtil;
import com.cydezo.lib.widget.topbar.TopBarNew;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.setting.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ConcurrentSkipListSet;

import stubs.server.AppServer;
import stubs.server.SettingApi;
import stubs.server.Store;

/** The small pages the settings page opens: about us and the debug tool, feedback, blacklist, privacy, network diagnostics, the debug tool and the host info page. */
@RunWith(RobolectricTestRunner.class)
public class SettingPagesTest {
    private static AppServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = AppServer.start();
    }

    @Test
    public void aboutUsShowsTheVersion() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity about = SettingTest.row(runner, SettingTest.settings(runner), R.id.layout_mysetting_aboutus);
        assertTrue(about instanceof NewAboutUsActivity);
        // The version text only has to contain AppUtil's version name.
        assertTrue(text(about, R.id.tv_about_version).contains(AppUtil.getVersionName()));
    }

    @Test
    public void debugToolOpensTheBridgeTestPageItIsGiven() throws Exception {
        AppRunner runner = Pages.start(server, server.store.newAccount());
        // about us offers it only in non-release builds; its route opens it in any
        Activity debug = Pages.open(runner, ARouter.getInstance().build("/setting/debug/tool"));
        assertTrue(debug instanceof DebugToolActivity);
        ((EditText) debug.findViewById(R.id.url_input)).setText(server.url() + "bridge-test.html");
        // The typed URL is the stub server's own address plus a page name, and the click must hand
        // it on in the next intent's web extra.
        debug.findViewById(R.id.js_bridge_test_button).performClick();
        Intent h5 = Pages.next(runner);
        assertEquals(server.url() + "bridge-test.html", h5.getStringExtra("web"));
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity feedback = SettingTest.row(runner, SettingTest.settings(runner), R.id.layout_mysetting_feedback);
        assertTrue(feedback instanceof NewFeedBackActivity);
        ((EditText) feedback.findViewById(R.id.edt_fb_content)).setText("the player stutters");
        // the top bar's right text submits
        feedback.findViewById(((TopBarNew) feedback.findViewById(R.id.topbarnew)).getRightTxtId()).performClick();
        // The feedback page closing itself marks the submit as finished.
        Pages.waitFor(runner::texts, feedback::isFinishing);

        // The stub records feedback as the uid, a colon and space, then the text.
        assertTrue(SettingApi.FEEDBACK.contains(me.uid + ": the player stutters"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void blacklistListsAndReleasesBlockedUsers() throws Exception {
        Store.Account me = server.store.newAccount();
        Store.Account blocked = server.store.newAccount();
        blocked.nickname = "Blocked One";
        // The block is set up on the server before the app starts, in a per-uid concurrent set.
        SettingApi.BLACKLIST.computeIfAbsent(me.uid, k -> new ConcurrentSkipListSet<>()).add(blocked.uid);
        AppRunner runner = Pages.start(server, me);
        Activity page = SettingTest.row(runner, SettingTest.settings(runner), R.id.layout_mysetting_black_list);
        assertTrue(page instanceof BlacklistActivity);
        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Waits for the server's single entry before the list is laid out.
        Pages.waitFor(runner::texts, () -> list.getAdapter().getItemCount() == 1);
        // layOut gives the list a size so row 0 exists as a child view.
        SettingTest.layOut(list);
        assertEquals("Blocked One", ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString().trim());

        // A long press on the row is expected to bring up a confirm dialog; the 200 ms wait lets
        // it be added.
        list.getChildAt(0).performLongClick();
        runner.waitForNext(java.time.Duration.ofMillis(200));
        // The dialog is found as the first DialogFragment among the page's fragments rather than
        // by tag.
        DialogFragment confirm = (DialogFragment) ((FragmentActivity) page).getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        confirm.getDialog().findViewById(R.id.tv_sure).performClick();
        Pages.waitFor(runner::texts, () -> list.getAdapter().getItemCount() == 0);

        // The uid's set on the server must be empty, not just the list on screen.
        assertTrue(SettingApi.BLACKLIST.get(me.uid).isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void privacyPageShowsAPermissionAndItsDetails() throws Exception {
        // Camera is granted before the app starts, so the privacy page reads it as enabled.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        AppRunner runner = Pages.start(server, server.store.newAccount());
        Activity privacy = SettingTest.row(runner, SettingTest.settings(runner), R.id.rl_privacy_setting);
        assertTrue(privacy instanceof PrivacyHomeActivity);
        assertEquals("已开启", text(privacy, R.id.txt_set_permission_camera));

        // The permission's text row also opens its details page.
        Activity details = SettingTest.row(runner, privacy, R.id.txt_set_permission_camera);
        assertTrue(details instanceof PrivacyHomeDetailsActivity);
        assertEquals("相机", text(details, R.id.txt_title));
    }

    @Test
    public void diagnosisRunsOnTheAppsServerHost() throws Exception {
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity diagnosis = SettingTest.row(runner, SettingTest.settings(runner), R.id.layout_mysetting_network);
        assertTrue(diagnosis instanceof AppDiagnosticActivity);
        Pages.waitFor(runner::texts, () -> text(diagnosis, R.id.status_text).equals(diagnosis.getString(R.string.diagnostic_finished)));
        assertTrue(text(diagnosis, R.id.log_text).contains(AppUtil.getVersionName()));
        // the diagnosed host is the app's server
        assertTrue(text(diagnosis, R.id.log_text).contains("127.0.0.1"));

    }

    @Test
    public void hostInfoShowsTheStarlightReceived() throws Exception {
        Store.Account anchor = server.store.newAccount();
        // Starlight set on the account is the number the host info page shows for the month.
        anchor.starlight = 321;
        AppRunner runner = Pages.start(server, anchor);
        Activity host = Pages.open(runner, ARouter.getInstance().build("/setting/about/host/info"));
        assertTrue(host instanceof HostInfoActivity);
        // Waits for the number to end the label, then checks the whole label with its prefix.
        Pages.waitFor(runner::texts, () -> text(host, R.id.gift_number_tv).endsWith("321"));

        assertEquals("当月星光321", text(host, R.id.gift_number_tv));
    }
}
