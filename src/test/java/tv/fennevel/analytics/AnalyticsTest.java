/*
 * Tests the Analytics engine under Robolectric, with AnalyticsApplication as the app. setUp builds
 * and initialises an engine whose upload filter appends each property map to the uploaded list.
 * The tests produce events either by clicking a button on a real activity or by calling
 * trackEvent, then poll until enough maps have arrived. Uploads happen off the test thread, so the
 * list is copy-on-write and waitForUploads sleeps instead of idling a looper.
 */
package tv.fennevel.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.util.Pair;
import android.widget.Button;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.fennevel.analytics.engine.AnalyticsApplication;

/** The analytics engine: events from pages, queued dispatch, and the upload filter set by the app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AnalyticsApplication.class)
public class AnalyticsTest {

    /**
     * The filter writes to this list from the upload thread while the test thread reads it;
     * CopyOnWriteArrayList lets both do so without locking.
     */
    private final List<Map<String, String>> uploaded = new CopyOnWriteArrayList<>();

    /**
     * A minimal page with one button carrying the platform id button1; the automatic click event
     * is expected to name that id's entry, "button1".
     */
    public static class PageActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            Button button = new Button(this);
            button.setId(android.R.id.button1);
            root.addView(button);
            setContentView(root);
        }
    }

    @Before
    public void setUp() {
        // Runs before each test and builds a new engine whose filter captures into this test
        // instance's list.
        Analytics.builder().setChannel("test-channel").build()
                .setFilter((model, props) -> uploaded.add(props))
                .init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void clickOnPageIsUploadedAsAutomaticEvent() throws Exception {
        PageActivity page = Robolectric.buildActivity(PageActivity.class).setup().get();
        // The main looper is idled first, so the page's setup posts have run before the click.
        shadowOf(Looper.getMainLooper()).idle();
        page.findViewById(android.R.id.button1).performClick();
        waitForUploads(1);
        Map<String, String> event = uploaded.get(0);
        assertEquals(PageActivity.class.getCanonicalName(), event.get("a"));
        assertEquals("automatic_track", event.get("v1"));
        assertEquals("button1", event.get("v2"));
        assertNotEquals("test-channel", event.get("uuid"));
        // UUID.fromString throws on malformed input, so this line really checks that uuid parses
        // as a UUID.
        assertNotNull(UUID.fromString(event.get("uuid")));
    }

    @Test
    public void eventsTrackedBackToBackAreAllUploaded() throws Exception {
        Analytics.getInstance().trackEvent(new LogEventModel("view"));
        Analytics.getInstance().trackEvent(new LogEventModel("leave"));
        // Two events tracked back to back must both arrive, in the order they were tracked.
        waitForUploads(2);
        assertEquals("view", uploaded.get(0).get("a"));
        assertEquals("leave", uploaded.get(1).get("a"));
    }

    @Test
    public void pageParamsGoWithEventsOfThatPage() throws Exception {
        Analytics analytics = Analytics.getInstance();
        // Attaches the page parameter rid=4711 to "live/room"; setCurrentUrl then makes that page
        // current.
        analytics.addPageParam("live/room", new Pair<>("rid", 4711));
        analytics.setCurrentUrl("live/room");
        analytics.trackEvent(new LogEventModel("app_start"));
        LogEventModel other = new LogEventModel("click");
        other.url = "home";
        // Three events are tracked: app_start, a click explicitly on "home", and a click with no
        // url set. Only two uploads are expected; the first carries no rid, and the second carries
        // it as the string "4711".
        analytics.trackEvent(other);
        analytics.trackEvent(new LogEventModel("click"));
        waitForUploads(2);
        // A further wait after two uploads have arrived, so a late third upload would still fail
        // the size check.
        Thread.sleep(200);
        assertEquals(2, uploaded.size());
        assertEquals(null, uploaded.get(0).get("rid"));
        assertEquals("4711", uploaded.get(1).get("rid"));
        // The current room id is read back from the page parameter of the current page.
        assertEquals("4711", analytics.getCurrentRoomId());
    }

    /**
     * Polls at most 150 times with 20 ms sleeps, about 3 s in all; the failure message prints
     * every captured map.
     */
    private void waitForUploads(int count) throws InterruptedException {
        for (int i = 0; i < 150 && uploaded.size() < count; i++) {
            Thread.sleep(20);
        }
        assertTrue("uploaded " + uploaded, uploaded.size() >= count);
    }
}
