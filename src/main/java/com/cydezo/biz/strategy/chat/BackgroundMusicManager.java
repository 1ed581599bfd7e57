package com.cydezo.biz.strategy.chat;

import android.util.Pair;

import la.shanggou.live.proto.gateway.ChatNotify;
import la.shanggou.live.proto.gateway.ChatUp;

/**
 * App-wide room state shared by the chat views: whether the lotto background sound is on, and
 * the chat strategies every chat passes (see {@link ChatTracker}).
 */
public class BackgroundMusicManager {

    private static final BackgroundMusicManager INSTANCE = new BackgroundMusicManager();

    private final ChatTracker tracker = new ChatTracker();
    private volatile boolean playing;

    public static BackgroundMusicManager getInstance() {
        return INSTANCE;
    }

    public ChatTracker getTracker() {
        return tracker;
    }

    /** Turns the lotto background sound on (no sound asset ships, so only the state changes). */
    public void play() {
        playing = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public Pair<Boolean, Integer> checkChat(ChatUp chatUp) {
        return tracker.check(chatUp);
    }

    /** Lets every chat strategy count a chat message from the room. */
    public void onChatNotify(ChatNotify notify) {
        tracker.onChatNotify(notify);
    }

    public void handleChatNotify(ChatNotify notify) {
        tracker.onChatNotify(notify);
    }

    public Pair<Boolean, Integer> checkChat(ChatNotify notify) {
        return tracker.check(notify);
    }
}
