package com.cydezo.lib.widget.frame;

/**
 * A WelcomeFrame under the name the welcome cache uses.
 */
public class MediaItem extends WelcomeFrame {

    public MediaItem(String filePath, int duration) {
        super(filePath, duration);
    }
}
