/*
 * Drives the live-room float window through its permission flow and its overlay. setUp resets the
 * helper's guide flag, denies overlay drawing and builds a themed host activity. askAndComeBack
 * clicks through the guide dialog, checks that the overlay settings page was launched, sets the
 * permission result and pauses and resumes the host so the helper checks again. The permission
 * tests read the helper's flags. In the granted case a cached room is shown in the out-of-app
 * window, which is then tapped. The last test runs the app against a stub server and checks that a
 * room opened from the in-app live bar keeps the bar's stream.
 */
package com.cydezo.biz.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.provider.Settings;

import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.server.AppServer;
import stubs.server.Store;
import tv.danmaku.ijk.media.widget.TextureVideoView;

/** The float window of a live room: the overlay permission guide, then the window over other apps. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application app;
    /**
     * The host activity that the guide dialog and permission requests are made from, shared by the
     * helpers below.
     */
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The guide-clicked flag is static, so it is reset before each test; otherwise one test's
        // click would hide the guide in the next.
        FloatWindowHelper.setClickPermissionGuide(false);
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        // The guide is an AppCompat AlertDialog, which needs an AppCompat theme on its host.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    /** Asks through the guide dialog; the settings page opens, then the user comes back. */
    private void askAndComeBack(boolean grant) {
        FloatWindowHelper.requestFloatWindowPermission(controller.get());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click's posted work, so the settings activity is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(grant);
        // Pausing and resuming the host is how the user comes back here; the permission set on the
        // line before is what the helper reads then.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started; ARouter hands navigation to its interceptor thread, so real time passes too. */
    private Intent nextStarted() throws InterruptedException {
        // Up to 50 rounds of 100 ms, about five seconds in all. Each round drains the main looper
        // first, so work posted back from the other thread runs; null means nothing started.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void grantedPermissionShowsTheWindowOverOtherAppsAndATapGoesBackToTheRoom() throws Exception {
        askAndComeBack(true);
        assertTrue(FloatWindowHelper.isFloatWindowPermission());
        assertTrue(FloatWindowHelper.isFloatWindow());

        LiveHistoryBean history = new LiveHistoryBean();
        history.roomId = 10001;
        history.playUrl = "";
        history.orientation = 1;
        LiveFloatWindowController window = LiveFloatWindowController.getInstance();
        window.addCacheData(history);
        FloatWindowHelper.setNeedShowOut(true);
        window.showOutApp();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(window.isFloatWindowVisible());

        // The newest view added to the window manager is taken to be the float window.
        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        overlays.get(overlays.size() - 1).performClick();
        Intent room = nextStarted();
        // The room page is matched by class name, and the room id arrives as the anchorUid extra.
        assertEquals("com.cydezo.module.live_room.activity.RecreationLiveActivity", room.getComponent().getClassName());
        assertEquals(10001, room.getIntExtra("anchorUid", 0));
    }

    @Test
    public void refusedPermissionKeepsTheWindowOff() {
        askAndComeBack(false);
        assertEquals("获取权限失败，请在手机设置中开启悬浮窗权限。", ShadowToast.getTextOfLatestToast());
        assertFalse(FloatWindowHelper.isFloatWindowPermission());
        assertFalse(FloatWindowHelper.isFloatWindow());
        // The guide is shown once only.
        FloatWindowHelper.requestFloatWindowPermission(controller.get());
        // The second request starts no settings page, so the guide is not shown again.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    private boolean musicPaused() {
        // True once any broadcast with the music service command action was sent, which the test
        // takes as the sign that a stream was opened.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "com.android.music.musicservicecommand".equals(i.getAction()));
    }

    @Test
    public void theLiveBarsRoomGoesOnWithTheBarsStream() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        // Index 1 picks the second live room in the stub store.
        Store.Room live2 = server.store.liveRooms().get(1);
        // the live bar is allowed and plays the room's SD line
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowHelper.setFloatWindowPermission(true);
        FloatWindowHelper.setLiveBar(true);
        // E.g. the server url followed by main/live/<owid>_sd.flv, the address the room page must
        // end up playing.
        String sd = server.url() + "main/live/" + live2.owid + "_sd.flv";
        LiveHistoryBean history = new LiveHistoryBean();
        history.roomId = live2.owid;
        history.playUrl = sd;
        history.orientation = 1;
        LiveFloatWindowController.getInstance().addHistory(history);
        LiveFloatWindowController.getInstance().showInApp();
        // the bar shows its card in the page in front and opens its stream (an open asks music players to pause)
        View front = runner.front().getWindow().getDecorView();
        Pages.waitFor(runner::texts, () -> Pages.find(front, LiveView.class) != null && musicPaused());
        // Cleared so the last musicPaused check sees only broadcasts sent after the tap.
        shadowOf(app).clearBroadcastIntents();

        ((ViewGroup) Pages.find(front, LiveView.class)).getChildAt(0).performClick();
        // Pages.next gives the intent the tap started, and runner.open launches it.
        Activity room = runner.open(Pages.next(runner));
        // Focus is given by hand, since nothing else in the test delivers it.
        room.onWindowFocusChanged(true);

        // the room goes on with the bar's player and stream: it opens none of its own
        String anchor = server.store.users.get(live2.owid).nickname;
        Pages.waitFor(runner::texts, () -> runner.texts().contains(anchor));
        Pages.settle();
        // The room's video view must hold the bar's address, and the absence of a new pause
        // broadcast shows it opened no stream of its own.
        assertEquals(sd, Pages.find(room.getWindow().getDecorView(), TextureVideoView.class).getDataSource());
        assertFalse(musicPaused());
    }
}
