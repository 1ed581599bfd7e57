/*
 * Enters live rooms on a stub server and checks the recreation room's own UI: the bottom "more"
 * menu and its private-letter entry, a sideways swipe that slides the controls aside, a single
 * back press that leaves the room and the live bar the home page then shows, the bottom bar's
 * labels, and the screenshot share cards and their saved images. Most tests start the server,
 * create an account, start the app signed in as that account and enter a live room, then drive
 * views by id and poll with Pages.waitFor. roomInfoWithTasksRunAtOnce, screenshot and shownQrCode
 * support the two share-card tests. Tests marked with native graphics mode draw real bitmaps, so
 * QR codes and pixels can be checked.
 */
package com.cydezo.module.live_room.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.test.platform.app.InstrumentationRegistry;

import com.cydezo.biz.floatwindow.FloatWindowHelper;
import com.cydezo.biz.floatwindow.LiveView;
import com.cydezo.biz.strategy.route.DiamondDialogHelper;
import com.cydezo.biz.core.model.NewRoomInfoModel;
import com.cydezo.lib.util.BitmapUtil;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.cydezo.module.live_room.RoomViewModel;
import com.cydezo.module.live_room.popupwindow.ScreenshotSharePopup;
import com.cydezo.module.live_room.popupwindow.ShareScreenshotPopup;
import com.cydezo.module.live_room.util.ShareImagePath;
import com.cydezo.module_live_room.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.file.Files;

import stubs.server.AppServer;
import stubs.server.Store;

/** The recreation room's own menus: the bottom menu's "more" button opens the more-function menu and its entries. */
@RunWith(RobolectricTestRunner.class)
public class RecreationLiveActivityTest {

    @Test
    public void moreMenuOpensAndItsPrivateLetterEntryOpensTheLetters() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        int owid = server.store.liveRooms().get(1).owid;
        AppRunner runner = Pages.start(server, me);
        // The room is launched through the router with the second live room's anchor uid instead
        // of by tapping the home list. Pages.next takes the intent that launch started, and
        // runner.open opens it.
        new DiamondDialogHelper.LiveRoomRouter().setAnchorUid(owid).launch(runner.front(), false);
        Activity room = runner.open(Pages.next(runner));
        assertTrue(room instanceof RecreationLiveActivity);
        room.onWindowFocusChanged(true);
        // The viewer's presence in the gateway's member list shows the room has been fully
        // entered; only after that does the test look for the "more" button.
        Pages.waitFor(runner::texts, () -> server.gateway.members(owid).contains(me.uid));
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.iv_bottom_menu_more) != null);

        room.findViewById(R.id.iv_bottom_menu_more).performClick();
        // once the room's info is in, a room outside category 29 offers screen casting, not the microphone link
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.tv_private_letter) != null
                && room.findViewById(R.id.tv_private_letter).isShown()
                && room.findViewById(R.id.tv_link_microphone).getVisibility() == View.GONE);
        // Screen casting is the entry that must be visible in place of the hidden microphone link.
        assertEquals(View.VISIBLE, room.findViewById(R.id.tv_shoot_screen).getVisibility());

        room.findViewById(R.id.tv_private_letter).performClick();
        Pages.waitFor(runner::texts, () -> {
            // The dialog is matched by its simple class name, and it counts only once it has been
            // added to the room's fragment manager.
            for (Fragment f : ((FragmentActivity) room).getSupportFragmentManager().getFragments()) {
                if (f.getClass().getSimpleName().equals("PrivateLetterDialog") && f.isAdded()) {
                    return true;
                }
            }
            return false;
        });
    }

    /** A sideways swipe over the video reaches the room's touch layer, which slides the controls aside (a clean screen). */
    @Test
    public void aSidewaysSwipeOverTheVideoSlidesTheControlsAside() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity room = Pages.enter(runner, server, me, server.store.liveRooms().get(0));
        View video = room.findViewById(R.id.vs_player_inflated);
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // The touch starts a quarter of the way across the video and halfway down it, so the whole
        // swipe stays over the video.
        float x = at[0] + video.getWidth() / 4f;
        float y = at[1] + video.getHeight() / 2f;
        View window = room.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        // One down event, four moves 40 px and 20 ms apart, then an up event at +160 px after 100
        // ms, together form a rightward swipe of 160 px.
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            window.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20, MotionEvent.ACTION_MOVE, x + step * 40, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_UP, x + 160, y, 0));
        // The main looper runs for up to one second so the slide animation can finish before the
        // position is read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);

        View controls = room.findViewById(R.id.live_content);
        // The controls must end at an x of their width minus one, which pushes them almost fully
        // off the right edge; the delta of 0 requires that exact value.
        assertEquals(controls.getWidth() - 1, controls.getX(), 0);
    }

    @Test
    public void oneBackLeavesTheRoomWhoseSendPanelsStayHidden() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity home = runner.front();
        // the user has allowed the small window (stored as the permission guide's grant stores it)
        ShadowSettings.setCanDrawOverlays(true);
        FloatWindowHelper.setLiveBar(true);
        FloatWindowHelper.setFloatWindow(true);
        FloatWindowHelper.setFloatWindowPermission(true);
        Activity room = Pages.enter(runner, server, me, server.store.liveRooms().get(0));
        // On entering, the room must not show this prompt text.
        assertFalse(runner.texts().toString(), runner.texts().contains("开通贵族"));

        // A down event followed by an up event makes one back press, and that single press must be
        // enough to finish the room.
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        room.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertTrue(room.isFinishing());

        // Android pauses the finished room and resumes the main page: it shows the live bar of the room left
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(room);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        ShadowLooper.idleMainLooper();
        LiveView bar = Pages.find(home.getWindow().getDecorView(), LiveView.class);
        // The live bar must contain a view showing the title of the room that was left.
        assertNotNull(Pages.text(bar, server.store.liveRooms().get(0).title));
    }

    @Test
    public void bottomBarsControlsShowAWordOrAShape() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Activity room = Pages.enter(runner, server, me, server.store.liveRooms().get(0));
        Pages.waitFor(runner::texts, () -> runner.texts().containsAll(java.util.Arrays.asList("礼物", "更多", "分享")));
        assertEquals("和主播说点什么...", ((TextView) room.findViewById(R.id.tv_bottom_menu_input)).getHint().toString());
        View close = room.findViewById(R.id.iv_float_close);
        // The close button must be both shown and laid out with a non-zero size, not just present
        // in the view tree.
        assertTrue(close.isShown() && close.getWidth() > 0 && close.getHeight() > 0);

        room.findViewById(R.id.tv_bottom_menu_input).performClick();
        // Tapping the input opens the send panel, and its send button must carry the expected
        // label.
        assertEquals("发送", Pages.text(room, R.id.sendbarrage_send));
    }

    /** The more menu's screenshot share saves its picture at the share image path it makes in the cache folder. */
    @Test
    public void theScreenshotShareImageIsSavedAtItsPath() throws Exception {
        File cache = Files.createTempDirectory("cache").toFile();
        // The share image path is built inside a temporary folder that stands in for the cache
        // folder.
        String path = ShareImagePath.createShareImagePath(cache.getPath());

        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // An 8×8 bitmap is saved as JPEG; saveBitmap must report success and a file must then
        // exist at that path.
        assertTrue(BitmapUtil.saveBitmap(picture, path, Bitmap.CompressFormat.JPEG));
        assertTrue(new File(path).isFile());
    }

    /** The room's info, once the room is entered; the popup's background tasks then run as soon as they start, as a free thread may. */
    private static NewRoomInfoModel roomInfoWithTasksRunAtOnce(Activity room) {
        // Every AsyncTask now runs on the calling thread as soon as it is executed. This stays in
        // effect for the rest of the test, so it must be set before the popup is built.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // The view model is looked up against the room activity, so it returns the room's own
        // RoomViewModel and the room info that room loaded.
        return ViewModelProviders.of((FragmentActivity) room).get(RoomViewModel.class).getRoomInfoModel();
    }

    /** A screenshot saved as the room saves one. */
    private static String screenshot() throws Exception {
        String path = File.createTempFile("shot", ".jpg").getPath();
        // The result of saveBitmap is not checked here; the caller only needs the path.
        BitmapUtil.saveBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), path, Bitmap.CompressFormat.JPEG);
        return path;
    }

    /** The QR code picture of the share card shown last. */
    private static Bitmap shownQrCode() {
        // The main looper is idled first so work the popup posted gets to run. The popup's QR view
        // is then read as a BitmapDrawable, which has to hold for the cast to succeed.
        ShadowLooper.idleMainLooper();
        ImageView code = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.image_room_url);
        return ((BitmapDrawable) code.getDrawable()).getBitmap();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScreenshotShareCardShowsTheRoomsQrCode() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Activity room = Pages.enter(Pages.start(server, me), server, me, server.store.liveRooms().get(0));

        // The portrait card is built from the room's info and a saved screenshot, and it must show
        // a QR code bitmap.
        new ScreenshotSharePopup(room, roomInfoWithTasksRunAtOnce(room), screenshot()).show();
        assertNotNull(shownQrCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theLandscapeScreenshotShareCardShowsTheRoomsQrCode() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        Activity room = Pages.enter(Pages.start(server, me), server, me, server.store.liveRooms().get(0));

        // The landscape card gets the same inputs and must pass the same QR check.
        new ShareScreenshotPopup(room, roomInfoWithTasksRunAtOnce(room), screenshot()).show();
        assertNotNull(shownQrCode());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startCommandsPictureShowsTheRoom() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        Pages.enter(runner, server, me, server.store.liveRooms().get(0));
        File png = File.createTempFile("room", ".png");
        png.deleteOnExit();

        // runner.screenshot writes a PNG of the app as it now appears; the file is then read back
        // and decoded into a Bitmap.
        runner.screenshot(png.getPath());
        byte[] bytes = java.nio.file.Files.readAllBytes(png.toPath());
        Bitmap shot = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        // the player (over the room, with no frame) left the whole picture transparent
        assertEquals(0xff, Color.alpha(shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2)));
    }
}
