package com.cydezo.biz.strategy.ui;

/** A popup's width and height in dp. */
public final class PopupSize {
    public final int width;
    public final int height;

    private PopupSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static PopupSize of(int width, int height) {
        return new PopupSize(width, height);
    }
}
