package com.cydezo.biz.giftcard.widget.parabolaanimallib;

import android.graphics.Canvas;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of animated objects drawn together by an FPSTextureView. Children may be added and
 * removed from any thread, also from their own end callbacks.
 */
public class AnimContainer {

    private final List<AnimObject> children = new CopyOnWriteArrayList<>();

    public void addChild(AnimObject child) {
        children.add(child);
    }

    public void removeChild(AnimObject child) {
        children.remove(child);
    }

    void draw(Canvas canvas, int width, int height) {
        for (AnimObject child : children) {
            child.step(canvas, width, height);
        }
    }
}
