/*
 * Starts the main page under Robolectric and checks the popups it raises: the youth-mode lock,
 * driven by values put into the app's prefs beforehand; the server's activity popups and the
 * update offer, driven by entries changed on the local server's store and put back in finally
 * blocks; and the update download's completion, played through the shadow DownloadManager. An
 * @After hook clears the youth-mode flag, because prefs written here would otherwise lock the main
 * page in later tests.
 */
package com.cydezo.module.homepage.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.cydezo.biz.strategy.game.DownloadGameService;
import com.cydezo.lib.util.PrefsUtil;
import com.cydezo.module.homepage.R;
import com.cydezo.module.homepage.index.fragment.HomeTabsTest;
import com.cydezo.module.homepage.widget.PasswordView;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.imageio.ImageIO;

import stubs.server.AppServer;

/** The popups the main page shows at start: youth-mode lock, the server's activity popups, the update offer. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {

    @After
    public void youthModeOff() {
        // Only the open flag is reset; the stored password may stay, because the lock depends on
        // this flag.
        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", false);
    }

    @Test
    public void youthModeLocksTheMainPageUntilTheGuardianPasswordIsGiven() throws Exception {
        // Both values are written before the app starts, because the main page reads them when it
        // starts up.
        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", "3579");
        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", true);
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        PopupWindow lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(lock);
        assertTrue(lock.isShowing());
        PasswordView password = lock.getContentView().findViewById(R.id.password);

        // A wrong code leaves the lock showing and empties the entry, so the next attempt starts
        // from a blank field.
        password.setText("1111");
        assertTrue(lock.isShowing());
        assertEquals("", password.getPassword());
        password.setText("3579");
        assertFalse(lock.isShowing());
    }

    @Test
    public void lockedMainPageLeadsBackToTheYouthList() throws Exception {
        PrefsUtil.getInstance().putString("TEENAGERS_MODEL_LOCK_PASS", "3579");
        PrefsUtil.getInstance().putBoolean("TEENAGERS_MODEL_LOCK_PASS_OPEN", true);
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        PopupWindow lock = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Going back closes the lock and starts the youth live list rather than leaving the main
        // page usable.
        lock.getContentView().findViewById(R.id.back_main_page).performClick();
        assertFalse(lock.isShowing());
        Intent list = Pages.next(runner);
        assertEquals(YoungModeLiveListActivity.class.getName(), list.getComponent().getClassName());
    }

    @Test
    public void activityPopupFromTheServerShowsItsPicture() throws Exception {
        AppServer server = AppServer.start();
        // A 300×300 image encoded as PNG, served from the store's files under the same name the
        // popup's pic URL points to.
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        server.store.files.put("free-props.png", png.toByteArray());
        JsonObject props = new JsonObject();
        props.addProperty("title", "Free props");
        props.addProperty("pic", server.url() + "files/free-props.png");
        JsonObject noPicture = new JsonObject();
        noPicture.addProperty("title", "Text only");
        JsonArray popups = new JsonArray();
        // The text-only entry comes first; the wait below passes only once a shown dialog's image
        // view has a drawable, which needs the entry that has a pic.
        popups.add(noPicture);
        popups.add(props);
        // Stored under app_act, so the server returns both popups to the main page when it starts.
        server.store.udata.put("app_act", popups);
        try {
            AppRunner runner = new AppRunner();
            Pages.start(runner);
            // shown 2 s after the answer; its picture comes over HTTP
            Pages.waitFor(runner::texts, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().isShowing()
                    && ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_draw)).getDrawable() != null);
        } finally {
            // Removed even when the wait fails, so later starts against this store get no popups.
            server.store.udata.remove("app_act");
        }
    }

    @Test
    public void aFinishedUpdateDownloadOpensTheInstallerOnce() throws Exception {
        // FileProvider keeps the first test's folders in a static; each test has its own.
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        DownloadGameService service = Robolectric.buildService(DownloadGameService.class).create().get();
        // the app targets 28, so it keeps the legacy storage (its own folders, under external storage)
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        // SDK_INT is set to P (28) only around startDownload, and the finally block sets it back
        // to VANILLA_ICE_CREAM even if the call throws.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.P);
        try {
            service.startDownload(AppServer.start().url() + "files/update.apk", service);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.VANILLA_ICE_CREAM);
        }
        ShadowDownloadManager downloads = shadowOf(service.getSystemService(DownloadManager.class));
        // The last request enqueued has an id one less than the request count; that id is used
        // both to mark the request and in the completion broadcast.
        long id = downloads.getRequestCount() - 1;
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(id));
        // The shadow download never runs, so the test marks it successful itself and creates an
        // empty file at its destination for the completion handler to find.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        File apk = new File(request.getDestination().getPath());
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        service.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // Idling the main looper delivers the broadcast, and runs anything it posts, before the
        // started activities are counted.
        shadowOf(Looper.getMainLooper()).idle();
        int installers = 0;
        // Drains every started activity and counts those with ACTION_VIEW, so a second installer
        // launch would push the count to 2.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            installers += Intent.ACTION_VIEW.equals(started.getAction()) ? 1 : 0;
        }
        assertEquals(1, installers);
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() throws Exception {
        AppServer server = AppServer.start();
        String latest = server.store.latestVersion;
        // Any version above the app's own triggers the offer; the real value is saved and put back
        // in finally.
        server.store.latestVersion = "99.0.0";
        try {
            AppRunner runner = new AppRunner();
            Pages.start(runner);
            Pages.waitFor(runner::texts, () -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.umeng_update_versionName) != null);
            Dialog update = ShadowDialog.getLatestDialog();
            assertTrue(update.isShowing());
            // The title has to show the server's version with a V prefix after the fixed text.
            assertEquals("发现新版本 V99.0.0", ((TextView) update.findViewById(R.id.umeng_update_versionName)).getText().toString());
            update.findViewById(R.id.btn_cancel).performClick();
            assertFalse(update.isShowing());
        } finally {
            server.store.latestVersion = latest;
        }
    }
}
