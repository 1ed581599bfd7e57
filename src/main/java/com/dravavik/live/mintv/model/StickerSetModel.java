/*
 * Sticker setting with a picture, a room, and begin and end times as strings.
 */
package com.dravavik.live.mintv.model;

public class StickerSetModel {
    public String pic;

    public String room;
    public String begin_time;
    public String end_time;
}
