/*
 * One push-stream resolution option. It holds a definition key and a display name, height and
 * width, bitrate and frame rate, all read and written through getters and setters.
 */
package com.dravavik.live.mintv.model;

import java.io.Serializable;

public class PushRateBean implements Serializable {

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getDefinition_name() {
        return definition_name;
    }

    public void setDefinition_name(String definition_name) {
        this.definition_name = definition_name;
    }

    public String getHigh() {
        return high;
    }

    public void setHigh(String high) {
        this.high = high;
    }

    public String getWide() {
        return wide;
    }

    public void setWide(String wide) {
        this.wide = wide;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getFrame_rate() {
        return frame_rate;
    }

    public void setFrame_rate(String frame_rate) {
        this.frame_rate = frame_rate;
    }

    /**
     * The fields are declared after their accessors. Every value is a string, so callers such as
     * PushStreamModel, which keeps its own width, height, rate and bitrate as strings, take them
     * without converting. A value that is not a valid number only fails where it is parsed.
     */
    private String definition;
    private String definition_name;
    private String high;
    private String wide;
    private String rate;
    private String frame_rate;
}
