package com.netease.nim.uikit.app;

/** An animated emoji: the address of its picture and its size. */
public class GifEmojiMessage {
    public String src;
    public int w;
    public int h;
}
