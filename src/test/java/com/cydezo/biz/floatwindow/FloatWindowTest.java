package com.cydezo.biz.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.provider.Settings;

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

/** The float window of a live room: the overlay permission guide, then the window over other apps. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    private Application app;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        FloatWindowHelper.setClickPermissionGuide(false);
        ShadowSettings.setCanDrawOverlays(false);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
    }

    /** Asks through the guide dialog; the settings page opens, then the user comes back. */
    private void askAndComeBack(boolean grant) {
        FloatWindowHelper.requestFloatWindowPermission(controller.get());
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        guide.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        ShadowSettings.setCanDrawOverlays(grant);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity started; ARouter hands navigation to its interceptor thread, so real time passes too. */
    private Intent nextStarted() throws InterruptedException {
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

        List<View> overlays = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        overlays.get(overlays.size() - 1).performClick();
        Intent room = nextStarted();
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
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
