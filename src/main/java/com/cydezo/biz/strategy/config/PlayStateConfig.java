package com.cydezo.biz.strategy.config;

/** Whether the landscape room's player is playing (the play button state). */
public class PlayStateConfig {

    private static final PlayStateConfig INSTANCE = new PlayStateConfig();

    private volatile boolean playing = true;

    public static PlayStateConfig getInstance() {
        return INSTANCE;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
