/*
 * Follows one reported error from Logger.reportError to a file in ErrorReporter.logDirPath. It
 * then goes through the diagnostics page's upload button to the upload page, and checks that the
 * stub server kept the file under app_logs, the user number and the file name. The test starts its
 * own AppServer and waits for diagnostics to finish before pressing upload. Afterwards it hands
 * the upload page's result back to diagnostics through Robolectric's shadow before expecting the
 * done status.
 */
package com.cydezo.module.setting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.cydezo.lib.util.ErrorReporter;
import com.cydezo.lib.util.logger.Logger;
import com.dravavik.live.friend.Pages;
import com.cydezo.module.setting.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import account.UserInfoCache;
import stubs.server.AppServer;

/** Log upload: an error the app reports is written to its log folder, and the page reached from diagnostics uploads it. */
@RunWith(RobolectricTestRunner.class)
public class LogUploadTest {

    @Test
    public void aReportedErrorIsUploadedFromDiagnostics() throws Exception {
        AppServer server = AppServer.start();
        AppRunner runner = Pages.start(server, server.store.newAccount());
        // The %d argument is expected in the written text as player failed 7.
        Logger.reportError(new IllegalStateException("decoder gone"), "player failed %d", 7);
        File[] logs = new File(ErrorReporter.logDirPath).listFiles();
        // Exactly one file is expected, so the folder must hold no other logs when this runs.
        assertEquals(1, logs.length);
        String written = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(written.contains("player failed 7"));
        assertTrue(written.contains("decoder gone"));

        // SettingTest's helpers open diagnostics from the settings page's network row.
        Activity diagnosis = SettingTest.row(runner, SettingTest.settings(runner), R.id.layout_mysetting_network);
        TextView status = diagnosis.findViewById(R.id.status_text);
        Pages.waitFor(runner::texts, () -> status.getText().toString().equals(diagnosis.getString(R.string.diagnostic_finished)));
        diagnosis.findViewById(R.id.upload_button).performClick();
        Intent open = Pages.next(runner);
        Activity upload = runner.open(open);
        assertTrue(upload instanceof LogUploaderActivity);
        // The upload page finishes itself when done, which is the wait condition.
        Pages.waitFor(runner::texts, upload::isFinishing);

        byte[] kept = server.store.files.get("app_logs/" + UserInfoCache.getUserNo() + "/" + logs[0].getName());
        assertNotNull(kept);
        // startsWith lets the kept file hold more than the text read earlier, as long as it begins
        // with it.
        assertTrue(new String(kept, StandardCharsets.UTF_8).startsWith(written));
        // the diagnostics page takes the page's answer as done
        shadowOf(diagnosis).receiveResult(open, shadowOf(upload).getResultCode(), null);
        Pages.waitFor(runner::texts, () -> status.getText().toString().equals(diagnosis.getString(R.string.diagnostic_done)));
        assertEquals(diagnosis.getString(R.string.diagnostic_done), status.getText().toString());
    }
}
