/*
 * Plays the first live room and checks the settings panel opened from the bottom bar's more
 * button. The saved quality is reset to -1 before the room opens, and the player is expected to
 * start on the main HD stream. lineButtons gathers the panel's line buttons in layout order, and
 * the test relies on that order. Checking the second button must switch the player's data source
 * to the SD stream and save quality 1. The volume bar is then checked against AudioManager's music
 * stream.
 */
package com.cydezo.module.live_room.controller.more_function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.cydezo.biz.strategy.room.LineQualityUtils;
import com.dravavik.live.friend.Pages;
import com.cydezo.module_live_room.R;
import com.dravavik.live.mintv.AppRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stubs.server.AppServer;
import stubs.server.Store;
import tv.danmaku.ijk.media.widget.TextureVideoView;

/** The room's settings panel (bottom bar "more"): volume, and the lines and qualities of the room's stream. */
@RunWith(RobolectricTestRunner.class)
public class RoomSettingsTest {

    /**
     * Collects every RadioButton under v depth-first in child order, checking v before its
     * children, so the list follows the panel's layout order.
     */
    private static void lineButtons(View v, List<RadioButton> into) {
        if (v instanceof RadioButton) {
            into.add((RadioButton) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                lineButtons(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }

    @Test
    public void settingsPanelSetsVolumeAndSwitchesTheLine() throws Exception {
        AppServer server = AppServer.start();
        Store.Account me = server.store.newAccount();
        AppRunner runner = Pages.start(server, me);
        LineQualityUtils.setNewSaveQuality(-1);
        Store.Room live1 = server.store.liveRooms().get(0);
        Activity room = Pages.tap(runner, live1.title);
        room.onWindowFocusChanged(true);
        TextureVideoView player = Pages.find(room.getWindow().getDecorView(), TextureVideoView.class);
        // The HD source is the server URL plus main/live/<owid>.flv, so owid 7 gives
        // main/live/7.flv; the SD source adds _sd before the extension.
        String hd = server.url() + "main/live/" + live1.owid + ".flv";
        Pages.waitFor(runner::texts, () -> room.findViewById(R.id.iv_bottom_menu_more) != null
                && hd.equals(player.getDataSource()));

        room.findViewById(R.id.iv_bottom_menu_more).performClick();
        List<RadioButton> lines = new ArrayList<>();
        // The list is cleared on each poll so a half-built panel leaves no duplicates, and the
        // wait ends when exactly four buttons are found.
        Pages.waitFor(runner::texts, () -> {
            lines.clear();
            View container = room.findViewById(R.id.ll_video_line);
            if (container != null) {
                lineButtons(container, lines);
            }
            return lines.size() == 4;
        });
        // main line HD, SD, then the spare line's; the playing one (main HD) is checked
        assertEquals("HD", lines.get(0).getText().toString());
        assertTrue(lines.get(0).isChecked());
        assertNotNull(Pages.text(room.findViewById(R.id.ll_video_line), "主线"));
        assertNotNull(Pages.text(room.findViewById(R.id.ll_video_line), "备线1"));

        // picking the main line's SD plays its stream and keeps the quality for the next room
        lines.get(1).setChecked(true);
        String sd = server.url() + "main/live/" + live1.owid + "_sd.flv";
        Pages.waitFor(() -> String.valueOf(player.getDataSource()), () -> sd.equals(player.getDataSource()));
        // The saved quality has moved from the -1 set at the start to 1.
        assertEquals(1, LineQualityUtils.getNewSaveQuality());

        // the volume bar sets the music stream's volume, in percent of its maximum
        AudioManager audio = (AudioManager) room.getSystemService(Context.AUDIO_SERVICE);
        SeekBar volume = room.findViewById(R.id.seekbar_volume);
        volume.setProgress(50);
        // Integer division truncates, so a maximum of 15 expects 15 * 50 / 100 = 7.
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 50 / 100, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
