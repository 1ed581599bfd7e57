/*
 * Exercises MediaPlayerWrapper under Robolectric through a full playback cycle: open, prepare,
 * first frame, pause, resume, errors with a backup stream, completion and release. Each test gets
 * its player from newPlayer, which records listener callbacks into the shared events list and
 * attaches a surface. The test then drives the player with setVideoPath, seekTo, pause,
 * openOrResume and direct calls to the error and completion callbacks. Work posted to the main
 * thread is flushed by idle. Work that runs elsewhere is awaited with waitFor. Play states are
 * asserted as bare numbers: 3 once playing, 4 once paused.
 */
package tv.danmaku.ijk.media.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.view.Surface;

import com.dravavik.live.mintv.ui.widgets.qmvideo.QMAdsVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The video player wrapper on the ijkplayer stand-in: open, prepare, start, pause/resume, errors. */
@RunWith(RobolectricTestRunner.class)
public class MediaPlayerWrapperTest {

    /**
     * JUnit makes a new test instance per test method, so every test starts with an empty list.
     * Entries are strings, so tests can check both presence and order with indexOf.
     */
    private final List<String> events = new ArrayList<>();

    /**
     * Only prepared, connected, firstFrame, bufferingStart, complete and error are recorded; the
     * other callbacks are left empty. An error entry has the form "error what,extra", so a test
     * can match an exact pair of codes.
     */
    private MediaPlayerWrapper newPlayer() {
        MediaPlayerWrapper player = new MediaPlayerWrapper(null);
        player.setPlayerListener(new PlayerListener() {
            public void onPrepared() { events.add("prepared"); }
            public void onConnected() { events.add("connected"); }
            public void onFirstFrame() { events.add("firstFrame"); }
            public void onInfo(int what, int extra) { }
            public void onBufferingStart() { events.add("bufferingStart"); }
            public void onBufferingEnd() { }
            public void onComplete() { events.add("complete"); }
            public void onStopped() { }
            public void onError(int what, int extra) { events.add("error " + what + "," + extra); }
        });
        // The player gets an output surface before any path is set.
        player.setSurface(new Surface(new SurfaceTexture(0)));
        return player;
    }

    private static void idle() {
        // Runs every task queued on the main looper; under Robolectric, posted work waits until
        // this is called.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsStreamFromOpenToFirstFrame() {
        MediaPlayerWrapper player = newPlayer();
        player.setVideoPath("http://127.0.0.1:1/live/room.flv", null);
        // isOpened is checked before idle, so opening happens synchronously inside setVideoPath,
        // while preparation needs the looper to run.
        assertTrue(player.isOpened());
        idle();
        assertEquals("http://127.0.0.1:1/live/room.flv", player.getDataSource());
        assertEquals(3, player.getPlayState());
        assertTrue(events.indexOf("prepared") >= 0);
        // indexOf returns -1 for a missing entry, so this check alone would pass if both entries
        // were missing; the line above rules that out by requiring prepared.
        assertTrue(events.indexOf("firstFrame") > events.indexOf("prepared"));

        player.pause();
        assertEquals(4, player.getPlayState());
        assertFalse(player.isPlaying());
        // Called on a paused player, openOrResume resumes it back to state 3.
        player.openOrResume();
        assertEquals(3, player.getPlayState());

        player.release();
        assertTrue(player.isIdle());
    }

    @Test
    public void seekBeforePrepareIsAppliedAsStartPosition() {
        MediaPlayerWrapper player = newPlayer();
        player.setVideoPath("http://127.0.0.1:1/vod.mp4", null);
        // The seek is issued before idle, so before preparation has run. The >= check allows
        // playback to have moved past 5000 ms by the time the position is read.
        player.seekTo(5000);
        idle();
        assertTrue(player.getCurrentPosition() >= 5000);
    }

    @Test
    public void errorSwitchesToBackupStreamOnceThenReports() throws Exception {
        MediaPlayerWrapper player = newPlayer();
        player.setVideoPath("http://127.0.0.1:1/main.flv", "http://127.0.0.1:1/backup.flv");
        idle();
        // The first error with a backup path set should switch to the backup. The switch completes
        // off the main thread, so waitFor polls getDataSource instead of relying on a single idle.
        player.onError(null, 1, -858797304);
        waitFor(() -> "http://127.0.0.1:1/backup.flv".equals(player.getDataSource()));
        idle();
        assertEquals(3, player.getPlayState());
        // The switch absorbs the error: no "error" entry reaches the listener.
        assertFalse(events.contains("error 1,-858797304"));

        // The backup has already been used, so this identical error is reported at once and leaves
        // the player idle.
        player.onError(null, 1, -858797304);
        assertTrue(events.contains("error 1,-858797304"));
        assertTrue(player.isIdle());
    }

    @Test
    public void completedStreamIsReopened() {
        MediaPlayerWrapper player = newPlayer();
        player.setVideoPath("http://127.0.0.1:1/vod.mp4", null);
        idle();
        // Completion is reported to the listener and leaves the player idle; openOrResume then
        // opens the stream again rather than resuming it.
        player.onCompletion(null);
        assertTrue(events.contains("complete"));
        assertTrue(player.isIdle());
        player.openOrResume();
        idle();
        assertEquals(3, player.getPlayState());
    }

    @Test
    public void adViewStopEndsPlayback() throws Exception {
        // setPlayUrl starts playback asynchronously, so both the start and the stop are awaited.
        QMAdsVideoView view = new QMAdsVideoView(RuntimeEnvironment.getApplication());
        view.setPlayUrl("http://127.0.0.1:1/ad.mp4");
        waitFor(view::isPlaying);
        view.stopPlayerAsync();
        waitFor(() -> !view.isPlaying());
    }

    /**
     * Polls at most 100 times with 20 ms sleeps, about 2 s in all. Each round also idles the main
     * looper, so both background work and main-thread posts can advance. The final assert fails
     * the test if the condition never became true.
     */
    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
