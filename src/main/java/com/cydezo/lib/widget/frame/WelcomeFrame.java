package com.cydezo.lib.widget.frame;

/**
 * One frame of a frame animation: its image file and how long it shows (ms).
 */
public class WelcomeFrame {

    private final String filePath;
    private final int duration;

    public WelcomeFrame(String filePath, int duration) {
        this.filePath = filePath;
        this.duration = duration;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getDuration() {
        return duration;
    }
}
