/*
 * Opens the anchor's cover confirm page on a picture path that does not exist, presses upload, and
 * checks for an error toast, an open page and no file stored on the stub server. The server is
 * shared by the class. Before each test a fresh anchor account logs in, external storage is
 * mounted and read and write permission are granted, so only the missing file can stop the upload.
 */
package com.cydezo.biz.anchor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cydezo.biz.live.R;
import com.dravavik.live.friend.Pages;

import java.io.File;


import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.server.AppServer;
import stubs.server.Store;

/** The anchor's cover confirm page: covers that could not be made from the chosen picture are not uploaded. */
@RunWith(RobolectricTestRunner.class)
public class AnchorCoverConfirmActivityTest {
    /**
     * Started once by startServer; tests count its store before and after to isolate their own
     * effect.
     */
    private static AppServer server;
    private Application app;

    @BeforeClass
    public static void startServer() throws Exception {
        server = Pages.server();
    }


    @Before
    public void login() {
        app = RuntimeEnvironment.getApplication();
        Store.Account me = server.store.newAccount();
        me.anchor = true;
        Pages.login(server, me);
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /**
     * The page reads the picture path from the extra keyed below, and setup drives it through
     * create, start and resume.
     */
    private Activity open(String path) {
        Intent intent = new Intent(app, AnchorCoverConfirmActivity.class)
                .putExtra("AnchorCoverConfirmActivity:extra_file", path);
        return Robolectric.buildActivity(AnchorCoverConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void aMissingPictureIsNotUploaded() {
        // Counted first, so files stored by earlier tests do not affect the comparison.
        int files = server.store.files.size();
        // The name sits in the cache directory but is never written, so the file is absent.
        Activity page = open(new File(app.getCacheDir(), "none.jpg").getAbsolutePath());
        // One second of main-looper time lets the page finish its startup work before the click.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        page.findViewById(R.id.btnAnchorCoverUpload).performClick();
        // The toast may follow background work, so the test waits for any toast before comparing
        // its text.
        Pages.waitFor(ShadowToast::getTextOfLatestToast, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("选择图片出错，请重新选择", ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
        assertEquals(files, server.store.files.size());
    }
}
