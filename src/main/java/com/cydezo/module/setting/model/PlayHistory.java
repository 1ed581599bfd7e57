package com.cydezo.module.setting.model;

/**
 * An anchor's streaming record; allTimeLength is the total length as display text.
 */
public class PlayHistory {
    private String allTimeLength;

    public String getAllTimeLength() {
        return allTimeLength;
    }
}
