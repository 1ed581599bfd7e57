/*
 * Keeps a single shared MediaPlayer for voice clips. Each playSound call first releases the one
 * before and then prepares the new clip asynchronously; it starts as soon as it is ready. Errors
 * release the shared player and report the same error text to the listener. getVoiceTime works on
 * its own short-lived player, which is released once the length is known or the read fails, and it
 * never touches the shared one.
 */
package com.dravavik.live.friend.util;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.text.TextUtils;

/**
 * Plays one voice clip at a time (a new clip stops the one playing) and reads the length of a clip.
 */
public class MediaHelper {

    /**
     * The one player that pause and release act on; it is null whenever nothing is loaded.
     */
    private static MediaPlayer sPlayer;

    public interface OnPlayListener {
        void onPlayCompletion();

        void onPlayError(String errString);
    }

    public interface OnGetDurationListener {
        /** @param seconds the length in seconds, null when the clip cannot be read */
        void onGetDuration(Integer seconds);
    }

    /**
     * Turns the completion event into onPlayCompletion. The same listener also receives the
     * errors.
     */
    public static void playSound(String path, OnPlayListener listener) {
        playSound(path, mp -> {
            if (listener != null) {
                listener.onPlayCompletion();
            }
        }, listener);
    }

    public static void playSound(String path, MediaPlayer.OnCompletionListener completionListener) {
        playSound(path, completionListener, null);
    }

    /**
     * Releasing first is what stops a clip that is still playing. An empty path therefore stops
     * playback and reports an error.
     */
    private static void playSound(String path, MediaPlayer.OnCompletionListener completionListener, OnPlayListener listener) {
        release();
        if (TextUtils.isEmpty(path)) {
            if (listener != null) {
                listener.onPlayError("播放失败");
            }
            return;
        }
        MediaPlayer player = new MediaPlayer();
        // The player is stored before it is prepared. That way release() and pause() reach it even
        // while it is still preparing.
        sPlayer = player;
        try {
            player.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
            player.setOnCompletionListener(completionListener);
            player.setOnErrorListener((mp, what, extra) -> {
                release();
                if (listener != null) {
                    listener.onPlayError("播放失败");
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            });
            // Playback begins only once prepareAsync has finished.
            player.setOnPreparedListener(MediaPlayer::start);
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            release();
            if (listener != null) {
                listener.onPlayError("播放失败");
            }
        }
    }

    public static void pause() {
        if (sPlayer != null && sPlayer.isPlaying()) {
            sPlayer.pause();
        }
    }

    public static void release() {
        if (sPlayer != null) {
            sPlayer.release();
            sPlayer = null;
        }
    }

    public static void getVoiceTime(String path, OnGetDurationListener listener) {
        if (TextUtils.isEmpty(path)) {
            listener.onGetDuration(null);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setOnPreparedListener(mp -> {
                // The length is cut down to whole seconds, so a clip of 2,500 ms reports 2.
                int seconds = mp.getDuration() / 1000;
                mp.release();
                listener.onGetDuration(seconds);
            });
            player.setOnErrorListener((mp, what, extra) -> {
                mp.release();
                listener.onGetDuration(null);
                return true;
            });
            player.setDataSource(path);
            player.prepareAsync();
        } catch (Exception e) {
            player.release();
            listener.onGetDuration(null);
        }
    }
}
