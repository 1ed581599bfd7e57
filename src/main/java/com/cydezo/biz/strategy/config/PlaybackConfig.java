package com.cydezo.biz.strategy.config;

/** Whether the live room keeps playing while the app is in the background. */
public class PlaybackConfig {

    private static final PlaybackConfig INSTANCE = new PlaybackConfig();

    private volatile boolean backgroundPlay;

    public static PlaybackConfig getInstance() {
        return INSTANCE;
    }

    public boolean isBackgroundPlay() {
        return backgroundPlay;
    }

    public void setBackgroundPlay(boolean backgroundPlay) {
        this.backgroundPlay = backgroundPlay;
    }
}
