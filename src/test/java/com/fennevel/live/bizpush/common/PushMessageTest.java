/*
 * Follows a push from its raw payload to the app. The first two tests feed JSON strings into
 * DataTransferStation.meizuMessageArrived and record what the listener on the QmPushInstance
 * singleton receives, flattened to "liveId|webUrl|title". The last two run GeTuiIntentService with
 * a UTF-8 byte payload. They read the notification back from the shadow NotificationManager and
 * fire its content intent, expecting a live room to open for the payload's live id. The listener
 * sits on a singleton, so tearDown clears it after each test.
 */
package com.fennevel.live.bizpush.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.cydezo.module.live_room.activity.RecreationLiveActivity;
import com.dravavik.live.friend.Pages;
import com.dravavik.live.mintv.AppRunner;
import com.dravavik.live.mintv.getui.GeTuiIntentService;

import java.nio.charset.StandardCharsets;
import java.time.Duration;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A push payload arriving: parsed into the message model and handed to the app's listener. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    /**
     * The one application context used by the push singleton, the station and the intent service.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Gets one entry per delivered message or click, in arrival order.
     */
    private final List<String> received = new ArrayList<>();

    private void listen() {
        // Replaces whatever listener the singleton held before; tearDown puts it back to null.
        QmPushInstance.getInstance(app).setOnMessageReceiverListener(new QmPushInstance.OnMessageReceiverListener() {
            @Override
            public void onMessageReceiver(QmMessageModel m) {
                // The assertions expect unset fields to come out as empty strings, so a type-1
                // payload with body 8812 gives "8812||".
                received.add(m.getLiveId() + "|" + m.getWebUrl() + "|" + m.getWebTitle());
            }

            @Override
            public void onMessageClick(QmMessageModel m) {
                received.add("click");
            }
        });
    }

    @After
    public void tearDown() {
        // Without this, a later test's pushes would write into this instance's list.
        QmPushInstance.getInstance(app).setOnMessageReceiverListener(null);
    }

    @Test
    public void arrivingPushesReachTheListenerAsRoomOrWebPage() {
        listen();
        DataTransferStation station = new DataTransferStation(app);
        // Type 1 puts its body into the live id; type 2 puts its body into the web URL and its
        // title into the web title, as the assertions below show.
        station.meizuMessageArrived("{\"type\":\"1\",\"body\":\"8812\"}");
        station.meizuMessageArrived("{\"type\":\"2\",\"body\":\"http://127.0.0.1/act\",\"title\":\"Act\"}");
        assertEquals("8812||", received.get(0));
        assertEquals("|http://127.0.0.1/act|Act", received.get(1));
        assertEquals(2, received.size());
    }

    @Test
    public void unknownOrBrokenPayloadArrivesEmptyAndNoListenerDropsIt() {
        listen();
        DataTransferStation station = new DataTransferStation(app);
        station.meizuMessageArrived("{\"type\":\"1\",\"body\":\"77\"}");
        // An unknown type 9 and text that is not JSON still reach the listener, at indexes 1 and
        // 2, with every field empty; index 0 is the ordinary type-1 message.
        station.meizuMessageArrived("{\"type\":\"9\",\"body\":\"x\"}");
        station.meizuMessageArrived("not json");
        assertEquals("||", received.get(1));
        assertEquals("||", received.get(2));

        // With no listener the next message is dropped without error, so the size stays at the
        // three entries from before.
        QmPushInstance.getInstance(app).setOnMessageReceiverListener(null);
        station.meizuMessageArrived("{\"type\":\"1\",\"body\":\"78\"}");
        assertEquals(3, received.size());
    }

    /** A GeTui payload reaches the app's intent service, which posts a notification; tapping it opens the page it names. */
    @Test
    public void aGeTuiPayloadPostsANotificationThatOpensItsRoom() throws Exception {
        AppRunner runner = new AppRunner();
        // Starts the app on this runner so that the activity started by the notification's intent
        // can be caught with waitForNext.
        Pages.start(runner);
        byte[] payload = "{\"title\":\"On air\",\"content\":\"Come and see\",\"live\":\"8812\"}".getBytes(StandardCharsets.UTF_8);
        // create() followed by handleIntent() runs the service's intent handling on the test
        // thread, so the notification has been posted when the call returns.
        Robolectric.buildIntentService(GeTuiIntentService.class,
                new Intent(app, GeTuiIntentService.class).putExtra("payload", payload)).create().handleIntent();

        List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The payload's own notification is taken as the last one the manager holds.
        Notification notification = posted.get(posted.size() - 1);
        assertEquals("On air", shadowOf(notification).getContentTitle().toString());
        // send() fires the PendingIntent; the activity it starts is then awaited for up to two
        // seconds.
        notification.contentIntent.send();
        Activity page = runner.open(runner.waitForNext(Duration.ofSeconds(2)));
        // the main page, started by the tap, goes on to the room
        assertTrue(String.valueOf(page), page instanceof RecreationLiveActivity);
        // The live value "8812" from the payload must arrive as the int extra anchorUid; the
        // default of 0 would mean it was missing.
        assertEquals(8812, page.getIntent().getIntExtra("anchorUid", 0));
    }

    /** Two GeTui payloads, the first with no title: its notification shows the default title, and a tap on it still opens its room. */
    @Test
    public void theFirstOfTwoGeTuiNotificationsKeepsTheDefaultTitleAndOpensItsRoom() throws Exception {
        AppRunner runner = new AppRunner();
        Pages.start(runner);
        // The first payload has no title and the second has one, so their notifications differ in
        // title but are told apart here by their content text.
        for (String payload : new String[]{"{\"content\":\"Room 8812\",\"live\":\"8812\"}",
                "{\"title\":\"On air\",\"content\":\"Room 8813\",\"live\":\"8813\"}"}) {
            Robolectric.buildIntentService(GeTuiIntentService.class, new Intent(app, GeTuiIntentService.class)
                    .putExtra("payload", payload.getBytes(StandardCharsets.UTF_8))).create().handleIntent();
        }

        // Found by content text rather than by position, since both payloads post a notification.
        Notification first = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().stream()
                .filter(n -> "Room 8812".equals(String.valueOf(shadowOf(n).getContentText()))).findFirst().get();
        // A payload without a title falls back to this fixed default title.
        assertEquals("开播啦", shadowOf(first).getContentTitle().toString());
        first.contentIntent.send();
        Activity page = runner.open(runner.waitForNext(Duration.ofSeconds(2)));
        assertTrue(String.valueOf(page), page instanceof RecreationLiveActivity);
        assertEquals(8812, page.getIntent().getIntExtra("anchorUid", 0));
    }
}
