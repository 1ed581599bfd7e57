package com.cydezo.biz.widget.bubble;

/** Where a bubble's frame sits in its layout: the offset of its top-left corner, in pixels. */
public class FloatFrame {
    public int offsetX;
    public int offsetY;

    public FloatFrame() {
    }

    public FloatFrame(int offsetX, int offsetY) {
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }
}
