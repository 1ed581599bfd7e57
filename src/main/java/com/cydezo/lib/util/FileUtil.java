/*
 * Plays one audio clip at a time through a single static MediaPlayer. Each play call first
 * releases the current player, then builds a new one from a file, a directory or an asset and
 * starts it synchronously. The player frees itself when playback completes. All access to the
 * shared field, including the completion callback, is synchronized on the class.
 */
package com.cydezo.lib.util;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.MediaPlayer;

import java.io.File;

/**
 * Plays the sound that goes with an animation: one player at a time, replaced by the next
 * sound and freed by release().
 */
public class FileUtil {

    private static MediaPlayer player;

    public static synchronized void playSound(File file) {
        if (file == null || !file.isFile()) {
            return;
        }
        // Releasing before the new player is built means at most one MediaPlayer holds audio
        // resources.
        release();
        try {
            player = new MediaPlayer();
            player.setDataSource(file.getAbsolutePath());
            start();
        } catch (Exception e) {
            e.printStackTrace();
            // Frees the half-built player, so a failed setDataSource or prepare leaves the field
            // null.
            release();
        }
    }

    public static synchronized void playAssetAudio(AssetManager assets, String name) {
        release();
        // MediaPlayer lets the descriptor be closed once setDataSource returns, so
        // try-with-resources closing it is fine.
        try (AssetFileDescriptor fd = assets.openFd(name)) {
            player = new MediaPlayer();
            player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            start();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    public static void playAssetSound(AssetManager assets, String name) {
        playAssetAudio(assets, name);
    }

    /**
     * Plays the sound at the path: the file itself, or the first audio file of the directory.
     */
    public static void handleFile(String path) {
        if (path == null) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            // listFiles gives no order, so with several audio files in the directory the one
            // played may vary.
            for (File f : files) {
                String n = f.getName().toLowerCase();
                if (n.endsWith(".mp3") || n.endsWith(".m4a") || n.endsWith(".aac") || n.endsWith(".wav")) {
                    playSound(f);
                    return;
                }
            }
        } else {
            playSound(file);
        }
    }

    public static void prepare(String path) {
        handleFile(path);
    }

    private static void start() throws Exception {
        // Captured locally so that the listener can compare the finished player with the field; a
        // player already replaced does not release its successor.
        final MediaPlayer p = player;
        p.setOnCompletionListener(mp -> {
            synchronized (FileUtil.class) {
                if (player == mp) {
                    release();
                }
            }
        });
        // prepare is synchronous: the calling thread waits while the source loads.
        p.prepare();
        p.start();
    }

    public static synchronized void release() {
        if (player != null) {
            try {
                // stop throws IllegalStateException in some player states; it is caught so that
                // release still runs.
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
            player = null;
        }
    }
}
