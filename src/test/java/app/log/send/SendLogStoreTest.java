/*
 * Checks SendLogStore.sendLog, which posts a log body to the server URL with the event key
 * appended to the path, away from the calling thread. A MockWebServer on a loopback port records
 * the request. When a post fails, the log is appended to a file in the app's files folder as one
 * JSON line holding serverUrl, eventKey and logInfo. waitForLines polls that file because it is
 * written asynchronously.
 */
package app.log.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sending the collected logs: the POST to the log server, and keeping a log that could not go out. */
@RunWith(RobolectricTestRunner.class)
public class SendLogStoreTest {

    private final Context app = RuntimeEnvironment.getApplication();

    private File failedFile() {
        // The file name is spelled exactly as the store writes it.
        return new File(app.getFilesDir(), "SendFiledLogInfo.txt");
    }

    @Test
    public void logIsPostedToTheServerUnderItsEventKey() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"rescode\":\"0\"}"));
        // Port 0 takes any free port on loopback.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        try {
            String log = "{\"eventname\":\"chkuser\",\"cpid\":\"cp-1\"}";
            // The event key is appended after the URL's trailing slash.
            SendLogStore.getInstance(app).sendLog(server.url("/logserver/flowvpn/").toString(), log, "chkuser");

            RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("POST", request.getMethod());
            assertEquals("/logserver/flowvpn/chkuser", request.getPath());
            assertEquals(log, request.getBody().readUtf8());
            // A short pause gives a failing send time to write the file before its absence is
            // checked.
            Thread.sleep(300);
            assertFalse(failedFile().exists());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void logsThatCannotBeSentAreAppendedToTheFailureFile() throws Exception {
        MockWebServer closed = new MockWebServer();
        closed.start(InetAddress.getByName("127.0.0.1"), 0);
        String url = closed.url("/log/").toString();
        // Shutting the server down after reading its URL leaves an address nobody listens on, so
        // every post fails.
        closed.shutdown();

        SendLogStore.getInstance(app).sendLog(url, "{\"n\":1}", "WoFlowGetImsi");
        // Waiting for the first line before sending the second keeps the lines in send order.
        waitForLines(1);
        SendLogStore.getInstance(app).sendLog(url, "{\"n\":2}", "WoFlowReauth");
        List<String> lines = waitForLines(2);

        JSONObject first = new JSONObject(lines.get(0));
        assertEquals(url, first.getString("serverUrl"));
        assertEquals("WoFlowGetImsi", first.getString("eventKey"));
        assertEquals("{\"n\":1}", first.getString("logInfo"));
        assertEquals("WoFlowReauth", new JSONObject(lines.get(1)).getString("eventKey"));
    }

    private List<String> waitForLines(int count) throws Exception {
        for (int i = 0; i < 200; i++) {
            if (failedFile().exists()) {
                List<String> lines = Files.readAllLines(failedFile().toPath(), StandardCharsets.UTF_8);
                if (lines.size() >= count) {
                    // Exactly the given count is required, so extra lines fail the test rather
                    // than pass it.
                    assertEquals(count, lines.size());
                    return lines;
                }
            }
            Thread.sleep(50);
        }
        // Fails with a message after 200 polls at 50 ms, about ten seconds.
        assertTrue("no " + count + " lines in " + failedFile(), false);
        return null;
    }
}
